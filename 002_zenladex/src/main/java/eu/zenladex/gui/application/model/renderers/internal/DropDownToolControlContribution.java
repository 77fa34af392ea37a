/*
 * Hosts a DropDownToolControl on a JFace toolbar for a tool control whose contribution URI names a
 * bundle and a DropDownToolControl subclass. setModel must come before fill, which creates the
 * control once through injection and stores it as the model's object. Disposing the control
 * uninjects it and clears that object, so a later fill creates it again. The static check used by
 * the toolbar renderer resolves the same class that fill instantiates.
 */
package eu.zenladex.gui.application.model.renderers.internal;

import com.google.common.base.Preconditions;

import eu.zenladex.gui.application.editors.DropDownToolControl;

import javax.inject.Inject;

import org.eclipse.core.runtime.Platform;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.ui.menu.MToolControl;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.emf.common.util.URI;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.swt.widgets.ToolBar;
import org.osgi.framework.Bundle;

/**
 * Custom contribution item hosting our custom DropDownToolControl
 *
 */
public class DropDownToolControlContribution extends ContributionItem {

  private MToolControl model;

  @Inject
  private EModelService modelService;

  public void setModel(MToolControl item) {
    Preconditions.checkNotNull(item);
    Preconditions.checkArgument(isDropDownToolControl(item));
    this.model = item;
    this.setId(model.getElementId());
    this.updateVisible();
  }

  @Override
  public void fill(ToolBar parent, int index) {
    if (model == null) {
      return;
    }
    // A non-null object means a control already exists for this model, so repeated fills never
    // create a second one.
    if (model.getObject() != null) {
      // already created
      return;
    }
    // The local context supplies the toolbar, the model and the insertion index under these keys,
    // layered over the model's containing context.
    IEclipseContext localContext = EclipseContextFactory.create();
    localContext.set(ToolBar.class.getName(), parent);
    localContext.set(MToolControl.class.getName(), model);
    localContext.set("index", Integer.valueOf(index));
    IEclipseContext parentContext = modelService.getContainingContext(model);
    DropDownToolControl dropDownToolControl = ContextInjectionFactory.make(getClass(model), parentContext, localContext);
    model.setObject(dropDownToolControl);
    dropDownToolControl.addDisposeListener(e -> {
      ContextInjectionFactory.uninject(dropDownToolControl, parentContext);
      model.setObject(null);
    });
  }

  // Hides the contribution item when the model is not visible and marks the parent manager dirty
  private void updateVisible() {
    // When setModel runs before the item joins a manager, getParent is null and no manager is
    // marked dirty.
    setVisible(model.isVisible());
    IContributionManager parent = getParent();
    if (parent != null) {
      parent.markDirty();
    }
  }

  public static boolean isDropDownToolControl(MToolControl item) {
    if (getClass(item) != null) {
      return true;
    }
    return false;
  }

  private static Class<? extends DropDownToolControl> getClass(MToolControl item) {
    if (item == null) {
      return null;
    }
    // the contribution URI names the bundle (authority) and the class (first segment)
    URI uri = URI.createURI(item.getContributionURI());
    Bundle bundle = Platform.getBundle(uri.authority());
    if ((bundle == null) || (uri.segmentCount() <= 0)) {
      return null;
    }
    String className = uri.segment(0);
    try {
      Class<?> clazz = bundle.loadClass(className);
      if (!DropDownToolControl.class.isAssignableFrom(clazz)) {
        return null;
      }
      return clazz.asSubclass(DropDownToolControl.class);
    } catch (ClassNotFoundException e) {
      return null;
    }
  }
}
