package eu.zenladex.utils.serialize;

/**
 * A serializable object stored on its own in a file of the project (a table, a chart) together
 * with everything it holds. Its owner writes it when it is dirty and then calls {@link #saved()}.
 */
public interface ISerializableGroup extends ISerializable {

	/**
	 * @return true if the object changed since it was last saved or loaded
	 */
	boolean isDirty();

	/**
	 * Marks the object as saved (no longer dirty).
	 */
	void saved();
}
