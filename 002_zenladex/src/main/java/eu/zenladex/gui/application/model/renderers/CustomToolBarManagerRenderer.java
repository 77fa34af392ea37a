package eu.zenladex.gui.application.model.renderers;

import eu.zenladex.gui.application.model.renderers.internal.DropDownToolControlContribution;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.ui.MElementContainer;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.menu.MToolBar;
import org.eclipse.e4.ui.model.application.ui.menu.MToolBarElement;
import org.eclipse.e4.ui.model.application.ui.menu.MToolControl;
import org.eclipse.e4.ui.workbench.renderers.swt.ToolBarManagerRenderer;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ToolBarManager;

/**
 * Local renderer for toolbars, taking into account our drop down tool controls
 *
 */
public class CustomToolBarManagerRenderer extends ToolBarManagerRenderer {

  @Override
  public IContributionItem getContribution(MToolBarElement element) {
    // first try the regular super class
    IContributionItem ret = super.getContribution(element);
    // Standard elements keep the superclass contribution; only elements it cannot handle reach the
    // drop-down lookup.
    if (ret != null) {
      return ret;
    }
    // look for the custom drop down tool control
    if (element instanceof MToolControl) {
      if (DropDownToolControlContribution.isDropDownToolControl((MToolControl) element)) {
        Object parent = element.getParent();
        // The contribution needs the manager of its parent toolbar; without one, null is returned
        // and nothing is rendered.
        if (parent instanceof MToolBar) {
          ToolBarManager parentManager = getManager((MToolBar) parent);
          if (parentManager != null) {
            ret = createContribution((MToolControl) element, parentManager);
          }
        }
      }
    }
    return ret;
  }

  /**
   * Builds and registers a drop-down contribution; the renderer must be set on the model before
   * the context lookup and before linking.
   */
  private DropDownToolControlContribution createContribution(MToolControl toolControl, ToolBarManager parentManager) {
    DropDownToolControlContribution ret;
    // 1) attach the renderer to the model
    toolControl.setRenderer(this);

    // 2) get the context
    IEclipseContext lclContext = getContext(toolControl);

    // 3) create the contribution
    ret = ContextInjectionFactory.make(DropDownToolControlContribution.class, lclContext);
    // 4) initialize it
    ret.setModel(toolControl);
    // Visibility is copied from the model once here; setModel already did the same.
    ret.setVisible(toolControl.isVisible());

    // 5) add to the manager
    addToManager(parentManager, toolControl, ret);

    // 6) link the two
    linkModelToContribution(toolControl, ret);

    return ret;
  }

  // Inserts the item at the model's position among its parent's children, or appends it
  private static void addToManager(ToolBarManager parentManager, MToolBarElement model, IContributionItem ci) {
    MElementContainer<MUIElement> parent = model.getParent();
    if (parent == null) {
      parentManager.add(ci);
    } else {
      int index = parent.getChildren().indexOf(model);
      // An index past the manager's size, or a model not found in its parent, appends instead of
      // inserting, since insert would fail out of range.
      if (index > parentManager.getSize() || index == -1) {
        parentManager.add(ci);
      } else {
        parentManager.insert(index, ci);
      }
    }
  }
}
