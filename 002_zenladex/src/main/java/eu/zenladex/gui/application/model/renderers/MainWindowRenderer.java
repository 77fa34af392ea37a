/*
 * Builds the main window through the standard window renderer, then gives the client area of the
 * shell's trimmed layout a two-column grid. If the widget is not a Shell, or its layout is not a
 * TrimmedPartLayout, the problem is reported through ErrorReport and the widget is still returned.
 */
package eu.zenladex.gui.application.model.renderers;

import com.google.common.base.Preconditions;

import eu.zenladex.utils.ErrorReport;

import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.basic.MTrimmedWindow;
import org.eclipse.e4.ui.workbench.renderers.swt.TrimmedPartLayout;
import org.eclipse.e4.ui.workbench.renderers.swt.WBWRenderer;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Shell;

/**
 * Custom renderer which gives the client area of the main window's TrimmedPartLayout a two-column grid layout
 *
 */
public class MainWindowRenderer extends WBWRenderer {

  @Override
  public Object createWidget(MUIElement element, Object parent) {
    Preconditions.checkNotNull(element);
    // Throws IllegalArgumentException for any other element; the factory routes only the main
    // trimmed window here.
    Preconditions.checkArgument(element instanceof MTrimmedWindow && "eu.zenladex.gui.trimmedwindow.main".equals(element.getElementId()));
    Object ret = super.createWidget(element, parent);
    if (ret instanceof Shell) {
      Layout shellLayout = ((Shell) ret).getLayout();
      if (shellLayout instanceof TrimmedPartLayout) {
        // Two columns of unequal width, with 3-pixel margins and spacing. GridData set on the
        // client area's children takes effect only under this grid layout.
        GridLayout layout = new GridLayout(2, false);
        layout.marginHeight = 3;
        layout.marginWidth = 3;
        layout.horizontalSpacing = 3;
        layout.verticalSpacing = 3;
        ((TrimmedPartLayout) shellLayout).clientArea.setLayout(layout);
      } else {
        ErrorReport.report("Main window shell doesn't have a TrimmedPartLayout");
      }
    } else {
      ErrorReport.report("Main window widget creation didn't return a Shell");
    }
    return ret;
  }

}
