package eu.zenladex.gui.project;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import eu.zenladex.block.project.IProjectBlock;
import eu.zenladex.gui.preferences.PreferencePageDescriptor;

/**
 * A project block for GUI projects.
 */
public interface IGuiBlock extends IProjectBlock {
	
	/**
	 * The index gives the position of the perspective in the list returned by getPerspectives.
	 */
	void registerPerspective(final int index, final String id);
	
	ImmutableList<String> getPerspectives();
	
	/**
	 * Activates the first perspective that matches the given id or pattern.
	 * 
	 * @param idOrPattern A perspective id or a perspective wildcard pattern
	 */
	void showPerspective(final String idOrPattern);

	/**
	 * Registered descriptors come back as a set, so registering an equal descriptor twice keeps
	 * only one.
	 */
	void registerPreferencePageDescriptor(final PreferencePageDescriptor<?> descriptor);

	
	ImmutableSet<PreferencePageDescriptor<?>> getPreferencePageDescriptors();
	
}
