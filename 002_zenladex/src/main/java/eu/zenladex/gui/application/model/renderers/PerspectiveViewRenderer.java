/*
 * Renders the modules part through the standard contributed-part renderer, then lays out its
 * composite as a narrow, full-height grid cell.
 */
package eu.zenladex.gui.application.model.renderers;

import com.google.common.base.Preconditions;

import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.renderers.swt.ContributedPartRenderer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * Custom renderer which ensures that the cell for the perspective view is
 * a narrow column that fills the height
 *
 */
public class PerspectiveViewRenderer extends ContributedPartRenderer {

  @Override
  public Object createWidget(MUIElement element, Object parent) {
    Preconditions.checkNotNull(element);
    Preconditions.checkArgument(element instanceof MPart && "eu.zenladex.gui.part.modules".equals(element.getElementId()));
    Composite ret = (Composite) super.createWidget(element, parent);
    // The cell is centred horizontally without grabbing extra width, and fills and grabs
    // vertically. The widthHint asks for a 48-pixel preferred width instead of the content's own
    // width.
    GridData layoutData = new GridData(SWT.CENTER, SWT.FILL, false, true);
    layoutData.widthHint = 48;
    ret.setLayoutData(layoutData);
    return ret;
  }
}
