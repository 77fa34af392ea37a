/*
 * Saves MParts, one at a time as the handler of the save-part command, or all dirty parts of the
 * application in one pass. registerHandler attaches a handler that points back at this class to a
 * part, so the command is handled in that part's context. The workbench then calls isDirty to
 * enable the command and execute to save. savePart invokes the @Persist method of
 * compatibility-layer parts on the UI thread and saves every other part through its part service.
 * saveDirtyParts walks each top-level window and, recursively, its child windows.
 */
package eu.zenladex.gui.application.model.handlers;

import com.google.common.base.Preconditions;

import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.ApplicationContextUtil;
import eu.zenladex.utils.E4Utils;
import eu.zenladex.utils.ErrorReport;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.di.Persist;
import org.eclipse.e4.ui.model.application.commands.MCommand;
import org.eclipse.e4.ui.model.application.commands.MCommandsFactory;
import org.eclipse.e4.ui.model.application.commands.MHandler;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.ui.internal.e4.compatibility.CompatibilityPart;

/**
 * This handler saves the contents of a part. No dialog is displayed to
 * indicate progress.
 */
public class PartSaveHandler {

	public static final String HANDLER_ID = PartSaveHandler.class.getName();
	public static final String COMMAND_ID = "eu.zenladex.gui.command.savePart";
	/**
	 * The workbench uses this URI to create an instance of this class as the object of each
	 * handler added by registerHandler.
	 */
	private final static String CONTRIBUTION_URI = "bundleclass://eu.zenladex.gui/" //$NON-NLS-1$
			+ PartSaveHandler.class.getCanonicalName();

	@Execute
	public void execute(MPart part) {
		savePart(part);
	}

	/**
	 * The command is enabled only while the part has unsaved changes.
	 */
	@CanExecute
	public boolean isDirty(MPart part) {
		return part.isDirty();
	}

	public static void saveDirtyParts() {
		ApplicationContextUtil.getApplication().getChildren().stream()
		.forEach(window -> saveWindowParts(window));
	}

	public static void registerHandler(MPart part) {
		Preconditions.checkNotNull(part);
		// registers the save handler on the part itself, once
		MCommand saveCommand = E4Utils.getCommand(COMMAND_ID).orElse(null);
		if (saveCommand != null) {
			// Matching on HANDLER_ID means registering the same part again adds no duplicate
			// handler.
			boolean alreadyExists = (part.getHandlers().stream().anyMatch(h -> HANDLER_ID.equals(h.getElementId())));
			if (!alreadyExists) {
				MHandler handler = MCommandsFactory.INSTANCE.createHandler();
				handler.setElementId(HANDLER_ID);
				handler.setCommand(saveCommand);
				handler.setContributionURI(CONTRIBUTION_URI);
				part.getHandlers().add(handler);
			}
		} else {
			// When the command is not in the model, no handler is added and the problem is
			// reported with a stack trace.
			ErrorReport.reportWithStack("Unable to find command '" + COMMAND_ID + "'");
		}
	}

	public static void savePart(MPart part) {
		Preconditions.checkNotNull(part);
		final IEclipseContext partContext = part.getContext();
		// The part service comes from the part's own context, so the part must already have a
		// context.
		EPartService partService = partContext.get(EPartService.class);
		// Compatibility parts are saved by invoking their @Persist method directly, on the UI
		// thread. Exceptions from that save are reported. All
		// other parts go through the part service without a confirmation prompt (false).
		if (part.getObject() instanceof CompatibilityPart) {
			try {
				SwtUtils.syncExec(() -> ContextInjectionFactory.invoke(part.getObject(), Persist.class, partContext));
			} catch (Exception ex) {
				ErrorReport.reportWithStack("Unable to save part '" + part.getElementId() + "': " + ex);
			}
		} else {
			partService.savePart(part, false);
		}
	}

	private static void saveWindowParts(MWindow window) {
		// A window whose context has no part service has its own parts skipped, but its child
		// windows are still visited.
		EPartService partService = window.getContext().get(EPartService.class);
		if (partService != null) {
			partService.getDirtyParts().stream()
			.forEach(part -> savePart(part));
		}
		window.getWindows().forEach(child -> saveWindowParts(child));
	}
}
