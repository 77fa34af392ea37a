package eu.zenladex.gui.application;

import eu.zenladex.gui.internal.PluginConstants;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * The application started by the product: it creates the display and runs the workbench on it
 * until the workbench closes.
 */
public class Application implements IApplication {

	/**
	 * Runs the workbench with the {@link ApplicationWorkbenchAdvisor}.
	 *
	 * @return {@link IApplication#EXIT_RESTART} if the workbench was closed to be restarted,
	 *         {@link IApplication#EXIT_OK} otherwise
	 */
	@Override
	public Object start(IApplicationContext context) throws Exception {
		// The display must exist before the workbench is created on it.
		Display display = PlatformUI.createDisplay();
		try {
			// Blocks until the workbench closes.
			int returnCode = PlatformUI.createAndRunWorkbench(display, new ApplicationWorkbenchAdvisor());
			// what the program set in the plug-in's preferences (recent projects and workspaces) is
			// written to the workspace once the workbench has closed
			((IPersistentPreferenceStore) PluginConstants.PREFERENCE_STORE).save();
			if (returnCode == PlatformUI.RETURN_RESTART) {
				return IApplication.EXIT_RESTART;
			}
			return IApplication.EXIT_OK;
		} finally {
			display.dispose();
		}
	}

	/**
	 * Closes the workbench when the platform stops the application; the close runs on the
	 * display thread, as the workbench requires.
	 */
	@Override
	public void stop() {
		// The platform may stop the application when no workbench is running, and then there is
		// nothing to close.
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		final IWorkbench workbench = PlatformUI.getWorkbench();
		final Display display = workbench.getDisplay();
		// syncExec holds the calling thread until the close has run on the display thread.
		display.syncExec(new Runnable() {
			@Override
			public void run() {
				// The display may already be disposed when the runnable gets its turn.
				if (!display.isDisposed()) {
					workbench.close();
				}
			}
		});
	}
}
