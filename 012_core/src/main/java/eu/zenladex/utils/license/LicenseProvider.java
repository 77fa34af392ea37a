package eu.zenladex.utils.license;

import com.google.common.collect.ImmutableList;

import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.exceptions.LicenseException;

/**
 * Gives access to the licence of the product through the licence library named by the product.
 * <p>
 * The licence library and the licence server are not part of this build: no library is found,
 * every licence read fails with a {@link LicenseException}, no feature is listed and no library can
 * be explored. Nothing (key, setting, date) makes a licence available.
 */
public class LicenseProvider {

	private final String library;
	private final String version;

	/**
	 * @param library
	 *            name of the licence library the product uses
	 * @param version
	 *            licence version of the product
	 */
	public LicenseProvider(String library, String version) {
		this.library = library;
		this.version = version;
	}

	/**
	 * @return the licence version of the product
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * Reads the licence without taking tokens.
	 *
	 * @return never: no licence library is available
	 * @throws LicenseException
	 *             always, since the licence library cannot be found
	 */
	public ILicense getReadOnlyLicense() throws LicenseException {
		// A null library leaves the name and its quotes out of the message, so it reads "the
		// licence library cannot be found".
		throw new LicenseException("No licence available: the licence library " + (library == null ? "" : "'" + library + "' ")
				+ "cannot be found");
	}

	/**
	 * @return the features described by the licence libraries: none, since no library is
	 *         available
	 */
	public static ImmutableList<IFeature> listFeatures() {
		// Static and independent of any provider: every call returns an empty immutable list,
		// which callers can iterate but not add to.
		return ImmutableList.of();
	}

	/**
	 * Would list the content of a licence library; since no library is available it only logs a
	 * message saying so.
	 */
	public static void exploreLibrary(String libraryName) {
		// Only logs, never throws; a null name shows as 'null' in the message.
		ErrorReport.log("Licence library '" + libraryName + "' is not available: nothing to explore");
	}
}
