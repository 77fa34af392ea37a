/*
 * Opens a chart in the chart editor: it builds the generic open-editor command, passing
 * ChartEditor's ID and the chart name as parameters, and runs it through the handler service.
 */
package eu.zenladex.gui.charts;

import com.google.common.collect.ImmutableMap;

import eu.zenladex.gui.charts.editor.ChartEditor;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;

public class ChartUtils {

	/**
	 * Do not instantiate this class
	 */
	private ChartUtils() {
	}
	
	/**
	 * Opens a chart view in an editor
	 */
	public static void openChart(final ECommandService commandService, EHandlerService handlerService, String name) {
		final ParameterizedCommand cmd = commandService.createCommand(
				"eu.zenladex.gui.command.openeditor", ImmutableMap.of(
						"eu.zenladex.gui.commandparameter.openeditor.editorid",ChartEditor.ID, 
						"eu.zenladex.gui.commandparameter.openeditor.editorcontent", name)
		);
		// The handler active for this command does the actual opening, and any value it returns is
		// discarded.
		handlerService.executeHandler(cmd); 
	}
}
