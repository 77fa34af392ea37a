package eu.zenladex.utils.license;

import com.google.common.collect.ImmutableSetMultimap;

import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.exceptions.LicenseException;

/**
 * A licence read through the licence library: baskets of features, each in a version, with their
 * tokens and the days left before they expire. Dispose it (or close it) when done.
 * <p>
 * No licence library is available in this build, so no licence is ever obtained (see
 * {@link LicenseProvider#getReadOnlyLicense()}).
 */
public interface ILicense extends IDisposable, AutoCloseable {

	/**
	 * @return the baskets of the licence: basket name to the versions licensed
	 * @throws LicenseException
	 *             when the licence cannot be read
	 */
	ImmutableSetMultimap<String, String> listBaskets() throws LicenseException;

	/**
	 * @return the days left before the basket expires (0 or less when expired)
	 */
	int getDaysLeft(String basket, String version);

	/**
	 * @return the tokens bought for the basket (0 or less when the basket is not counted)
	 */
	int countMaxTokens(String basket, String version);

	/**
	 * @return the tokens of the basket not in use
	 */
	int countFreeTokens(String basket, String version);

	/**
	 * Same as {@link #dispose()}.
	 */
	@Override
	default void close() {
		// close declares no checked exception, so a try-with-resources on an ILicense needs no
		// catch clause for it. Each call disposes again.
		dispose();
	}
}
