package eu.zenladex.gui.javascript.example;

import eu.zenladex.gui.editors.legacy.utils.LegacyEditorUtils;
import eu.zenladex.gui.javascript.editor.AJavaScriptEditor;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PerspectiveAdapter;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;

/**
 * Example caller of the JavaScript editor: it opens the file named after <code>-jsFile</code> on
 * the command line in the JavaScript editor, once a perspective with the editor area (the Data
 * perspective of an open project) is shown.
 */
public class OpenJavaScriptFile implements IStartup {

	/** Command line argument followed by the JavaScript file to open */
	private static final String FILE_ARGUMENT = "-jsFile";

	@Override
	public void earlyStartup() {
		final List<String> args = Arrays.asList(Platform.getCommandLineArgs());
		final int i = args.indexOf(FILE_ARGUMENT);
		// Nothing is opened without -jsFile, or when -jsFile is the last argument and has no file
		// name after it.
		if (i < 0 || i + 1 >= args.size())
			return;
		// The path is resolved here against the launch's working directory, before the editor
		// input is built from it.
		final File file = new File(args.get(i + 1)).getAbsoluteFile();
		final IWorkbench workbench = PlatformUI.getWorkbench();
		// earlyStartup runs outside the UI thread
		workbench.getDisplay().asyncExec(() -> workbench.getActiveWorkbenchWindow()
				.addPerspectiveListener(new PerspectiveAdapter() {
					// Several activations can queue a run before the listener is removed, so this
					// flag keeps the file from opening twice.
					private boolean opened;

					@Override
					public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
						// opened once the perspective is rendered, if it is still shown (a project's
						// perspectives are also shown for a moment while its blocks are added)
						workbench.getDisplay().asyncExec(() -> {
							if (!opened && page.isEditorAreaVisible()) {
								opened = true;
								// The listener is removed before opening, so later perspective
								// switches queue nothing more.
								page.getWorkbenchWindow().removePerspectiveListener(this);
								AJavaScriptEditor.setEditorPreferences();
								LegacyEditorUtils.openEditor(AJavaScriptEditor.Impl.ID,
										new FileStoreEditorInput(EFS.getLocalFileSystem().fromLocalFile(file)));
							}
						});
					}
				}));
	}
}
