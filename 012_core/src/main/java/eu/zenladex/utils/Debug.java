package eu.zenladex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.core.runtime.Platform;

/**
 * Debug mode and debug output. Debug mode is on when the system property
 * <code>eu.zenladex.debug=true</code> is set (explicitly) or when the platform
 * runs with <code>-debug</code>.
 */
public final class Debug {

	/**
	 * Read once at class load; setting the property later has no effect.
	 */
	private static final boolean EXPLICIT = Boolean.getBoolean("eu.zenladex.debug");

	private Debug() {
	}

	/** @return <code>true</code> if debug mode was asked for with the system property */
	public static boolean isEnabledExplicitly() {
		return EXPLICIT;
	}

	/** @return <code>true</code> in debug mode */
	public static boolean isEnabled() {
		if (EXPLICIT) {
			return true;
		}
		// Without an OSGi framework on the class path these calls fail with a LinkageError, which
		// counts as not debugging.
		try {
			return Platform.isRunning() && Platform.inDebugMode();
		} catch (RuntimeException | LinkageError e) {
			return false;
		}
	}

	/** Prints <code>message</code> on the standard output in debug mode. */
	public static void log(Object message) {
		if (isEnabled()) {
			System.out.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " DEBUG " + message);
		}
	}

	/** Prints <code>message</code> with the caller's position in debug mode. */
	public static void trace(String message) {
		if (isEnabled()) {
			// Frame 0 is this method, so frame 1 is the caller being traced.
			StackTraceElement[] st = new Throwable().getStackTrace();
			String where = st.length > 1 ? " (" + st[1] + ")" : "";
			log(message + where);
		}
	}
}
