/*
 * Contract for objects whose name can be read and replaced, as used by
 * RenamableObjectEditingSupport.
 */
package eu.zenladex.gui.utils.model;

public interface IRenamebleObject {
	public String getName();
	public void setName(String newName);

}
