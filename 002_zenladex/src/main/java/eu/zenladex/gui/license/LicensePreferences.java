package eu.zenladex.gui.license;

public class LicensePreferences {
	/**
	 * Should the license be regularly checked for updates? Possible values are
	 * as follows:
	 * <ul>
	 * <li><code>yes</code>: updates are always installed automatically; do not
	 * prompt the user for confirmation;</li>
	 * <li><code>ask</code>: normal behavior; the user confirms each update
	 * before installation;</li>
	 * <li><code>no</code>: updates are never installed automatically; do not
	 * prompt for confirmation.</li>
	 * </ul>
	 */
	public static final String CHECK_FOR_UPDATES = "checkForUpdates"; //$NON-NLS-1$
	/**
	 * @see #CHECK_FOR_UPDATES
	 */
	public static final String CHECK_FOR_UPDATES_YES = "yes"; //$NON-NLS-1$
	/**
	 * @see #CHECK_FOR_UPDATES
	 */
	public static final String CHECK_FOR_UPDATES_ASK = "ask"; //$NON-NLS-1$
	/**
	 * @see #CHECK_FOR_UPDATES
	 */
	public static final String CHECK_FOR_UPDATES_NO = "no"; //$NON-NLS-1$

	private LicensePreferences() {
		// hide the constructor
	}

	/**
	 * Case-insensitive, so "YES" also counts; null yields false.
	 */
	public static boolean alwaysUpdateLicense(String preferenceValue) {
		return CHECK_FOR_UPDATES_YES.equalsIgnoreCase(preferenceValue);
	}

	/**
	 * Any value other than yes or no, null included, falls back to asking.
	 */
	public static boolean neverUpdateLicense(String preferenceValue) {
		return CHECK_FOR_UPDATES_NO.equalsIgnoreCase(preferenceValue);
	}
}
