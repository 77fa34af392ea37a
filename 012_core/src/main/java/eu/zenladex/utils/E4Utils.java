package eu.zenladex.utils;

import java.util.Optional;

import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.commands.MCommand;

/**
 * Helpers for the e4 application model.
 */
public final class E4Utils {

	private E4Utils() {
	}

	/**
	 * @return the command of the application model with id
	 *         <code>commandId</code>, empty if there is none or no application yet
	 */
	public static Optional<MCommand> getCommand(String commandId) {
		// Without an initialized context there is no application to ask; this case and a null
		// application both give an empty result rather than failing.
		if (!ApplicationContextUtil.isInitialized()) {
			return Optional.empty();
		}
		MApplication app = ApplicationContextUtil.getApplication();
		if (app == null) {
			return Optional.empty();
		}
		return Optional.ofNullable(app.getCommand(commandId));
	}
}
