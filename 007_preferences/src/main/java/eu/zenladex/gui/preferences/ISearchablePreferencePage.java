package eu.zenladex.gui.preferences;

import java.util.Set;

import org.eclipse.jface.preference.IPreferencePage;

/**
 * {@link IPreferencePage}s can be search-capable by implementing
 * {@link ISearchablePreferencePage} (useful for {@link PreferencePage} or
 * {@link SearchableFieldEditorPreferencePage}.
 * 
 */
public interface ISearchablePreferencePage extends IPreferencePage {

	/**
	 * List of keywords related to the page.
	 * 
	 * @return the keywords of the page
	 */
	Set<String> getSearchKeywords();

}
