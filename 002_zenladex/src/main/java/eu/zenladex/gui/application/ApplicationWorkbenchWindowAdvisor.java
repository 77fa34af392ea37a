package eu.zenladex.gui.application;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * The workbench window advisor configures the window and in particular fills in
 * the actionBarAdvisor for the menu and tool bar.
 */
@SuppressWarnings("restriction")
public class ApplicationWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor {
	private static final int MARGIN_X = 100;
	private static final int MARGIN_Y = 100;
	/**
	 * Set in preWindowOpen and read in postWindowCreate, so preWindowOpen must run first or the
	 * shell gets zero size.
	 */
	private int width = 0;
	private int height = 0;

	public ApplicationWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer);
	}

	public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
		return new ApplicationActionBarAdvisor(configurer);
	}


	/**
	 * Specifies the window size and the visibilities of the cool bar
	 * and status line.
	 */
	public void preWindowOpen() {
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		configurer.setShowCoolBar(true);
		configurer.setShowStatusLine(false);
		Rectangle screen = configurer.getWindow().getWorkbench().getDisplay().getPrimaryMonitor().getBounds();
		// Leaves a margin on each side of the primary monitor; for a 1920 by 1080 screen this
		// gives 1720 by 880. Screens no larger than 200 pixels in a dimension give zero or
		// negative sizes.
		width = screen.width - 2 * MARGIN_X;
		height = screen.height - 2 * MARGIN_Y;
		configurer.setInitialSize(new Point(width, height));

	}

	
	/**
	 * Centres the window on the screen, and set its size.
	 */
	public void postWindowCreate() {
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		// Places the window at the margin offset so equal margins remain on all sides, centring it
		// on a primary monitor whose origin is at zero.
		configurer.getWindow().getShell().setBounds(MARGIN_X, MARGIN_Y, width, height);
	}
}
