package eu.zenladex.utils;

import org.eclipse.core.runtime.Platform;

/**
 * Information about the running platform.
 */
public final class PlatformUtils {

	private PlatformUtils() {
	}

	/**
	 * @return a description of the platform, e.g. "linux gtk x86_64 (Java 17)":
	 *         operating system, windowing system and architecture as OSGi sees
	 *         them, or the Java system properties outside OSGi
	 */
	public static String getRunningPlatform() {
		String os = null;
		String ws = null;
		String arch = null;
		// Platform may be missing from the class path (LinkageError) or fail when called; in
		// either case the system properties are used below.
		try {
			if (Platform.isRunning()) {
				os = Platform.getOS();
				ws = Platform.getWS();
				arch = Platform.getOSArch();
			}
		} catch (RuntimeException | LinkageError e) {
			// not in OSGi
		}
		// Outside OSGi there is no windowing system, so ws stays null and is left out.
		if (os == null) {
			os = System.getProperty("os.name");
			arch = System.getProperty("os.arch");
		}
		StringBuilder sb = new StringBuilder(os);
		if (ws != null) {
			sb.append(' ').append(ws);
		}
		sb.append(' ').append(arch).append(" (Java ").append(System.getProperty("java.version")).append(')');
		return sb.toString();
	}
}
