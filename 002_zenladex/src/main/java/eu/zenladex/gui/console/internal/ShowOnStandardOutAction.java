package eu.zenladex.gui.console.internal;

import eu.zenladex.gui.ImgZenlaDex;

public class ShowOnStandardOutAction extends AShowOnContentChangeAction {

	/**
	 * The preference id must match the key read by ZenlaDexIOConsole.setShowOnOut.
	 */
	public ShowOnStandardOutAction() {
		super("Show when something is written to standard out", "zenlaDexIOConsole.showOnOut",
				ImgZenlaDex.CONSOLE_SHOW_ON_OUT.getImageDescriptor());
	}

}
