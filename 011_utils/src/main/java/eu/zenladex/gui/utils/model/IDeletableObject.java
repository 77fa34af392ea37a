package eu.zenladex.gui.utils.model;

/**
 * An object the user can remove from its parent.
 */
public interface IDeletableObject {

	/** Remove the object from its parent */
	public void delete() throws IllegalStateException;

}
