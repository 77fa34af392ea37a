package eu.zenladex.gui.console.internal;

import eu.zenladex.gui.ImgZenlaDex;

public class ShowOnStandardErrAction extends AShowOnContentChangeAction {

	/**
	 * The preference id must match the key read by ZenlaDexIOConsole.setShowOnErr.
	 */
	public ShowOnStandardErrAction() {
		super("Show when something is written to standard error", "zenlaDexIOConsole.showOnErr",
				ImgZenlaDex.CONSOLE_SHOW_ON_ERR.getImageDescriptor());
	}

}
