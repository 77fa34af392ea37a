/*
 * Closes the editor part that matches an editor id and content, both passed as command parameters.
 * The part is looked up through EditorUtils and hidden through the perspective service's part
 * service. If no part matches, nothing happens.
 */
package eu.zenladex.gui.application.model.handlers;

import eu.zenladex.gui.application.editors.EditorUtils;
import eu.zenladex.gui.perspective.IPerspectiveService;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;

/**
 * This handler closes an editor part
 */
public class CloseEditorHandler {

	@Execute
	public void execute(@Named("eu.zenladex.gui.commandparameter.closeeditor.editorid") String editorId, 
			@Named("eu.zenladex.gui.commandparameter.closeeditor.editorcontent") String editorContent,
			IPerspectiveService perspectiveService, EModelService modelService) {

		MPart editorPart = EditorUtils.findEditorPart(editorId, editorContent, modelService, false);
		if(editorPart != null) {
			EPartService partService = perspectiveService.getPartService();
			// Passing true forces the part to be removed from the model, whatever its
			// remove-on-hide tag says.
			partService.hidePart(editorPart, true);
		}
	}
}
