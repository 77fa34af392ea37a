/*
 * Opens a table in the editor by running the generic open-editor command with two parameters: the
 * TableEditor editor id and the table name as editor content. commandService builds the command
 * and handlerService runs it at once.
 */
package eu.zenladex.gui.tables;

import com.google.common.collect.ImmutableMap;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;

public class TableUtils {

	private TableUtils() {
		// Private constructor
	}

	public static void openTable(ECommandService commandService, EHandlerService handlerService, String name) {
		ParameterizedCommand cmd = commandService.createCommand("eu.zenladex.gui.command.openeditor",
				ImmutableMap.<String, Object>of("eu.zenladex.gui.commandparameter.openeditor.editorid", //
						"eu.zenladex.gui.tables.editor.TableEditor", //
						"eu.zenladex.gui.commandparameter.openeditor.editorcontent", name));
		handlerService.executeHandler(cmd);
	}

}
