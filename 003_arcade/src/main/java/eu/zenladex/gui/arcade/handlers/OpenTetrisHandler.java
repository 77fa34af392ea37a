/*
 * Command handler that opens the tetris game dialog over the active window's shell.
 */
package eu.zenladex.gui.arcade.handlers;

import eu.zenladex.gui.arcade.Dialog;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.swt.widgets.Shell;

public class OpenTetrisHandler {
	@Execute
	public void execute(@Named("activeShell") Shell shell)
	{
		Dialog.openTetrisDialog(shell);
	}
}
