/*
 * Opens an editor part for an editor id and content given as command parameters. A matching part
 * is reused unless creation is forced; otherwise a new part is created from the editor id and
 * initialised with the content. The found or new part first has its perspective activated through
 * EditorUtils. It is then either shown and activated, or only added to the part service so the
 * current focus stays where it is.
 */
package eu.zenladex.gui.application.model.handlers;

import eu.zenladex.gui.application.editors.EditorUtils;
import eu.zenladex.gui.application.editors.ZenlaDexEditor;
import eu.zenladex.gui.perspective.IPerspectiveService;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.internal.workbench.PartServiceImpl;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;

/**
 * This handler is responsible to open (or create if needed) a new editor
 */
public class OpenEditorHandler {

	public static final String DEFAULT_EDITOR_CATEGORY = "org.eclipse.e4.primaryDataStack";
	public static final String DEFAULT_EDITOR_PLACEHOLDER = "org.eclipse.ui.editorss";

	@Execute
	public void execute(@Named("eu.zenladex.gui.commandparameter.openeditor.editorid") String editorId, 
			@Named("eu.zenladex.gui.commandparameter.openeditor.editorcontent") String editorContent,
			@Optional @Named("eu.zenladex.gui.commandparameter.openeditor.activateIt") String activateIt,
			@Optional @Named("eu.zenladex.gui.commandparameter.openeditor.forceCreate") String force,
			IPerspectiveService perspectiveService, EModelService modelService) {

		// A missing activateIt means activate, and any present value other than "true"
		// (case-insensitive) means false. A missing forceCreate means an existing part is reused.
		boolean activate = (activateIt==null ? true : Boolean.parseBoolean(activateIt));
		boolean forceCreate = (force==null ? false : Boolean.parseBoolean(force));

		EPartService partService = perspectiveService.getPartService();
		// With forceCreate the lookup is skipped, so a second part for the same content can be
		// created.
		MPart editorPart = (forceCreate ? null : EditorUtils.findEditorPart(editorId, editorContent, modelService, true));
		if(editorPart == null) {
			// the part doesn't exist, create it
			editorPart = partService.createPart(editorId);
			ZenlaDexEditor.initEditor(editorPart, editorContent);
		}
		EditorUtils.activatePerspective(editorPart, modelService, perspectiveService);
		if(activate) {
			partService.showPart(editorPart, EPartService.PartState.ACTIVATE);
		} else {
			onlyAddIt(editorPart, partService);
		}
	}

	private static void onlyAddIt(MPart editorPart, EPartService partService) {
		// adds the part without activating it
		PartServiceImpl impl = (PartServiceImpl) partService;
		// The cast requires the part service to be the PartServiceImpl class; any other
		// implementation makes it throw ClassCastException.
		impl.addPart(editorPart);
	}


}
