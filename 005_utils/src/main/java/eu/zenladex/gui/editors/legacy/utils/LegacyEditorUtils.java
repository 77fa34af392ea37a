package eu.zenladex.gui.editors.legacy.utils;

import com.google.common.base.Preconditions;

import eu.zenladex.gui.application.editors.EditorUtils;
import eu.zenladex.gui.perspective.IPerspectiveService;
import eu.zenladex.utils.ApplicationContextUtil;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.exceptions.ObjectNotFoundException;

import java.util.Collection;
import java.util.Collections;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.texteditor.AbstractDecoratedTextEditorPreferenceConstants;
import org.eclipse.ui.texteditor.spelling.SpellingService;

/**
 * Static utility methods pertaining to Legacy Eclipse editors.
 * <p>
 * It provides:
 * <ul>
 * <li>Shortcuts to indicate to all legacy text editors that display of line
 * numbers is enabled and spelling is disabled.
 * <li>Helper methods to open newly or already existing Legacy Eclipse editor
 * instances.
 * </ul>
 *
 */
@SuppressWarnings("restriction")
public class LegacyEditorUtils {
	
    /**
     * Indicates to all legacy text editors that display of line numbers is enabled
     * and that spelling is disabled.
     * <p>
     * It will only have effect on editor part that are opened <b>after</b> this
     * call.
     */
	public static void setCommonTextEditorPreferences() {
		// Both settings go to the shared editors preference store, so they affect every text
		// editor opened after this call.
		EditorsUI.getPreferenceStore().setValue(AbstractDecoratedTextEditorPreferenceConstants.EDITOR_LINE_NUMBER_RULER, true);
		EditorsUI.getPreferenceStore().setValue(SpellingService.PREFERENCE_SPELLING_ENABLED, false);
	}
	
	/**
	 * Opens an editor on the given {@link IEditorInput} or activates the
	 * already existing editor on this input (equals() is used on input to check
	 * existence).
	 *
	 * @param <T>
	 *            any type extending {@link IEditorInput}.
	 * @param editorId
	 *            String identifying the editor (provided in plugin.xml or by
	 *            Eclipse).
	 * @param input
	 *            {@link IEditorInput} to give to the editor (new or existing
	 *            one).
	 */
	@SuppressWarnings("unchecked")
	public static <T extends IEditorInput> void openEditor(final String editorId, final T input) {
		Preconditions.checkNotNull(editorId);
		Preconditions.checkNotNull(input);
		
		// The cast is unchecked but holds, since getClass() on a T returns a subclass of T; the
		// existing input is reused as the new one.
		openEditor(editorId, input::equals, () -> input, (Class<? extends T>) input.getClass());
	}
	
	/**
	 * Opens an editor with the given IEditorInput.
	 * <p>
	 * If an editor is already opened on this input (verified with the supplied
	 * test parameter), the method will activate this editor instead of creating
	 * a new one.
	 *
	 * @param <T>
	 *            any type extending {@link IEditorInput}.
	 * @param editorId
	 *            String identifying the editor id (provided in plugin.xml or by
	 *            Eclipse).
	 * @param existingEditorTest
	 *            {@link Predicate} used to check if an editor is already
	 *            opened.
	 * @param newInputSupplier
	 *            {@link Supplier} providing the {@link IEditorInput} to give to
	 *            the editor.
	 * @param inputClass
	 *            type of the editor input.
	 */
	public static <T extends IEditorInput> void openEditor(final String editorId,
			final Predicate<? super T> existingEditorTest, final Supplier<? extends T> newInputSupplier,
			final Class<? extends T> inputClass) {
		
		Preconditions.checkNotNull(editorId);
		Preconditions.checkNotNull(existingEditorTest);
		Preconditions.checkNotNull(newInputSupplier);
		Preconditions.checkNotNull(inputClass);
		
		// If several open editors match, any one of them is activated; which one is not defined.
		Optional<MPart> existingEditor = getOpenEditors(editorId, existingEditorTest, inputClass).stream()
				.findAny();
		if (existingEditor.isPresent()) {
			// getPartService returns null when the perspective service is missing, so this call
			// would then throw NullPointerException.
			getPartService().showPart(existingEditor.get(), EPartService.PartState.ACTIVATE);
		} else {
			// This needs an active workbench window, so the method must run on the UI thread while
			// a window is active.
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			try {
				// The supplier is only called when no matching editor exists, so the input is
				// built only when it is needed.
				page.openEditor(newInputSupplier.get(), editorId);
			} catch (PartInitException e) {
				// A failure to open is reported, not thrown, so callers cannot tell whether an
				// editor was opened.
				ErrorReport.report(e);
			}
		}
	}
	
	/**
	 * Return all opened editors having the given <b>editor id</b> and
	 * <b>input</b>.
	 *
	 * @param <T>
	 *            any type extending {@link IEditorInput}.
	 * @param editorId
	 *            String identifying the editor (provided in plugin.xml or by
	 *            Eclipse).
	 * @param inputTest
	 *            {@link Predicate} used to check the editor compatibility.
	 * @param inputClass
	 *            type of the editor input.
	 * @return {@link Collection} of {@link MPart} opened editors.
	 *
	 */
	public static <T extends IEditorInput> Collection<MPart> getOpenEditors(final String editorId,
			final Predicate<? super T> inputTest, final Class<? extends T> inputClass) {
		
		Preconditions.checkNotNull(editorId);
		Preconditions.checkNotNull(inputTest);
		Preconditions.checkNotNull(inputClass);
		
		try {
			return EditorUtils.findCompatibilityEditors(ApplicationContextUtil.getContextObject(EModelService.class),
					ApplicationContextUtil.getApplication(), editorId,
					EModelService.ANYWHERE,
					p -> EditorUtils.getCompatibilityEditorInput(p, inputClass).map(inputTest::test).orElse(false));
		} catch (ObjectNotFoundException e) {
			ErrorReport.report(e);
			// A missing model service or application gives an empty result, and the caller then
			// opens a new editor.
			return Collections.emptyList();
		}
	}
	
	private static EPartService getPartService() {
		try {
			IPerspectiveService perspectiveService = ApplicationContextUtil.getContextObject(IPerspectiveService.class);
			return perspectiveService.getPartService();
		} catch (ObjectNotFoundException e) {
			ErrorReport.report(e);
			return null;
		}
	}
	
	private LegacyEditorUtils() {
	}
}
