package eu.zenladex.gui.preferences.dialog;

import java.util.Set;

import org.eclipse.jface.preference.IPreferenceNode;

/**
 * A {@link IPreferenceNode} having a list of keywords for search
 * 
 */
public interface ISearchablePreferenceNode extends IPreferenceNode {

	/**
	 * List of keywords related to this preference node.
	 * 
	 * @return the keywords of the node
	 */
	Set<String> getSearchKeywords();

}
