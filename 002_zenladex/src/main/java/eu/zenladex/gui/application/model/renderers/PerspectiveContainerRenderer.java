/*
 * Renders the perspective stack through the standard renderer, then gives its composite grid data
 * that fills and grabs space both ways. The argument check accepts only the perspective container
 * stack.
 */
package eu.zenladex.gui.application.model.renderers;

import com.google.common.base.Preconditions;

import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspectiveStack;
import org.eclipse.e4.ui.workbench.renderers.swt.PerspectiveStackRenderer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * Custom renderer which ensures that the cell for the perspective stack
 * fills the remaining space in both directions
 *
 */
public class PerspectiveContainerRenderer extends PerspectiveStackRenderer {

  @Override
  public Object createWidget(MUIElement element, Object parent) {
    Preconditions.checkNotNull(element);
    Preconditions.checkArgument(element instanceof MPerspectiveStack
        && "eu.zenladex.gui.perspectivestack.perspectivecontainer".equals(element.getElementId()));
    Composite ret = (Composite) super.createWidget(element, parent);
    // Grabbing excess space in both directions lets this cell take whatever width and height the
    // other grid cells leave over.
    GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
    ret.setLayoutData(layoutData);
    return ret;
  }
}
