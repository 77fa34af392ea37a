package eu.zenladex.gui.preferences;

import java.util.Set;

/**
 * Mechanism for adding a set of global preference pages; typically an user of the API will provide a single class
 * implementing this interface.
 */
public interface IGlobalPreferencePageProvider {

	/**
	 * Returns an immutable set of preference page descriptors.
	 * @return  an immutable set of preference page descriptors
	 */
	Set<PreferencePageDescriptor<?>> getGlobalPreferencePages();

}
