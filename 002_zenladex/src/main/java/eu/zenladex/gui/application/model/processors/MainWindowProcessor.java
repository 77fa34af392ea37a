package eu.zenladex.gui.application.model.processors;

import com.google.common.base.Preconditions;

import eu.zenladex.block.project.IProject;
import eu.zenladex.block.project.IProjectManager;
import eu.zenladex.gui.Product;
import eu.zenladex.utils.ApplicationContextUtil;
import eu.zenladex.utils.ErrorReport;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.contexts.RunAndTrack;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.di.UISynchronize;
import org.eclipse.e4.ui.model.application.ui.basic.MTrimmedWindow;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.UIEvents;
import org.eclipse.e4.ui.workbench.modeling.IWindowCloseHandler;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

/**
 * Repairs the application main window.
 * Sets bounds and proper label.
 */
public class MainWindowProcessor {

	private static final String PRODUCT_NAME = "zenlaDex " + Product.getName("");
	public static final int MARGIN_X = 100;
	public static final int MARGIN_Y = 100;

	private final MTrimmedWindow mainWindow;
	private final IEventBroker eventBroker;
	private final UISynchronize uiSync;

	@Inject
	public MainWindowProcessor(@Named("eu.zenladex.gui.trimmedwindow.main") MTrimmedWindow mainWindow,
			IEventBroker eventBroker, UISynchronize uiSync, Display display) {
		this.mainWindow = Preconditions.checkNotNull(mainWindow);
		this.eventBroker = Preconditions.checkNotNull(eventBroker);
		this.uiSync = Preconditions.checkNotNull(uiSync);

		// set initial window title and bounds
		mainWindow.setLabel(PRODUCT_NAME);
		// The window fills the primary monitor less a 100-pixel margin on each side. For example,
		// a 1920x1080 screen gives a window at (100,100) sized 1720x880. On a screen under 200
		// pixels in either dimension, the size goes negative.
		final Rectangle screen = display.getPrimaryMonitor().getBounds();
		int width = screen.width - 2 * MARGIN_X;
		int height = screen.height - 2 * MARGIN_Y;
		mainWindow.setX(MARGIN_X);
		mainWindow.setY(MARGIN_Y);
		mainWindow.setWidth(width);
		mainWindow.setHeight(height);
	}

	/**
	 * Re-injected whenever the project in the context changes. Off the UI thread, the update is
	 * reposted asynchronously, because the window label must be set on the display thread.
	 */
	@Inject
	public void setActiveProject(@Optional IProject project) {
		if (Display.getCurrent() == null) {
			uiSync.asyncExec(new Runnable() {
				@Override
				public void run() {
					setActiveProject(project);
				}
			});
			return;
		}

		String projectName = project != null ? project.getName() : null;
		// A null or empty project name shows the bare product name. Otherwise the title becomes
		// "<product> - <project>".
		String fullName = (projectName == null || projectName.isEmpty()) ?
				PRODUCT_NAME :
					PRODUCT_NAME + " - " + projectName;
		this.mainWindow.setLabel(fullName);
	}

	@Execute
	public void installIntoContext() {
		// once the main window has its context, keep our close handler installed in it
		eventBroker.subscribe("org/eclipse/e4/ui/model/ui/Context/context/*", new EventHandler() {
			@Override
			public void handleEvent(Event event) {
				if (UIEvents.isSET(event) && mainWindow.equals(event.getProperty(UIEvents.EventTags.ELEMENT))
						&& mainWindow.getContext() != null) {
					// Tracking re-runs whenever the close handler in the context changes, and puts
					// this handler back if something else replaced it. Returning true keeps the
					// tracking alive.
					mainWindow.getContext().runAndTrack(new RunAndTrack() {
						// A single handler instance per tracker lets the identity check avoid a
						// redundant set that would retrigger tracking.
						private final IWindowCloseHandler quitHandler = new QuitHandler();

						@Override
						public boolean changed(IEclipseContext context) {
							Object value = context.get(IWindowCloseHandler.class);
							if (quitHandler != value) {
								context.set(IWindowCloseHandler.class, quitHandler);
							}
							return true;
						}
					});
				}
			}
		});
	}

	/**
	 * Close handler for the main window. If a project is open, it tries to
	 * close the project first and only allows closing the window if that
	 * succeeded.
	 */
	private static class QuitHandler implements IWindowCloseHandler {

		@Override
		public boolean close(MWindow window) {
			IProjectManager projectManager = IProjectManager.getInstance();
			IProject current = projectManager.getProject();

			//If there is an opened project, we try to close it first
			if(current != null) {
				try {
					ECommandService commandService = ApplicationContextUtil.getContextObject(ECommandService.class);
					EHandlerService handlerService = ApplicationContextUtil.getContextObject(EHandlerService.class);
					ParameterizedCommand cmd = commandService.createCommand("eu.zenladex.gui.command.closeProject", null);
					handlerService.executeHandler(cmd);
				} catch (Exception e) {
					ErrorReport.report(e);
				}
				
				if (projectManager.getProject() != null) {
					// the project is still open, so we're not closing after all
					return false;
				}
			}
			
			//No project is open anymore, we validate the closing
			return true;
		}
	}
}
