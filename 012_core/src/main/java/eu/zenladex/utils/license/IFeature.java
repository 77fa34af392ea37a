package eu.zenladex.utils.license;

import java.util.Map;

/**
 * A product feature described by the licence library, with the baskets that unlock it.
 */
public interface IFeature {

	/**
	 * @return the feature name
	 */
	String getName();

	/**
	 * @return the baskets that unlock the feature, each with the tokens it requires
	 */
	Map<String, Integer> getBaskets();
}
