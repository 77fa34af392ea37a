/*
 * Hands out custom renderers for four kinds of model element and leaves everything else to the
 * standard workbench factory. The main window, the modules part and the perspective stack are
 * matched by both type and element id, while every toolbar gets the custom toolbar renderer. Each
 * renderer is created on its first request and initialised through initRenderer. It is then cached
 * in its field, so the same instance serves all later calls on this factory.
 */
package eu.zenladex.gui.application.model.renderers;

import org.eclipse.e4.ui.internal.workbench.swt.AbstractPartRenderer;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspectiveStack;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MTrimmedWindow;
import org.eclipse.e4.ui.model.application.ui.menu.MToolBar;
import org.eclipse.e4.ui.workbench.renderers.swt.WorkbenchRendererFactory;

/**
 * Customize renderers for the main window, the modules part, the perspective stack and toolbars
 *
 */
public class CustomRendererFactory extends WorkbenchRendererFactory {

  private MainWindowRenderer mainWindowRenderer;
  private PerspectiveViewRenderer perspectiveViewRenderer;
  private PerspectiveContainerRenderer perspectiveContainerRenderer;
  private CustomToolBarManagerRenderer toolbarRenderer;

  @Override
  public AbstractPartRenderer getRenderer(MUIElement uiElement, Object parent) {

    // A null element yields a null id, matches no instanceof test and falls through to the
    // superclass.
    String elementId = (uiElement == null) ? null : uiElement.getElementId();
    if (uiElement instanceof MTrimmedWindow && "eu.zenladex.gui.trimmedwindow.main".equals(elementId)) {
      if (mainWindowRenderer == null) {
        mainWindowRenderer = new MainWindowRenderer();
        this.initRenderer(mainWindowRenderer);
      }
      return mainWindowRenderer;
    }
    if (uiElement instanceof MPart && "eu.zenladex.gui.part.modules".equals(elementId)) {
      if (perspectiveViewRenderer == null) {
        perspectiveViewRenderer = new PerspectiveViewRenderer();
        super.initRenderer(perspectiveViewRenderer);
      }
      return perspectiveViewRenderer;
    }
    if (uiElement instanceof MPerspectiveStack && "eu.zenladex.gui.perspectivestack.perspectivecontainer".equals(elementId)) {
      if (perspectiveContainerRenderer == null) {
        perspectiveContainerRenderer = new PerspectiveContainerRenderer();
        this.initRenderer(perspectiveContainerRenderer);
      }
      return perspectiveContainerRenderer;
    }
    // Toolbars are matched by type alone, so every MToolBar, whatever its id, shares this one
    // renderer.
    if (uiElement instanceof MToolBar) {
      if (toolbarRenderer == null) {
        toolbarRenderer = new CustomToolBarManagerRenderer();
        this.initRenderer(toolbarRenderer);
      }
      return toolbarRenderer;
    }
    return super.getRenderer(uiElement, parent);
  }

}
