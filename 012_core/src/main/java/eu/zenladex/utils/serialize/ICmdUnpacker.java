package eu.zenladex.utils.serialize;

import java.util.List;

/**
 * Reads back what an {@link ICmdPacker} wrote into a command.
 */
public interface ICmdUnpacker {

	/**
	 * @return the value of the property (arrays as held, not copied), or null when there is none
	 */
	<T> T getPrimitive(String name);

	/**
	 * Returns the value of the property as the given type: a number stored in another numeric type
	 * is converted (e.g. an int read as a Double).
	 *
	 * @return the value, or null when there is no such property
	 * @throws SerializeException
	 *             when the value cannot be given as that type
	 */
	<T> T getPrimitive(String name, Class<T> type) throws SerializeException;

	/**
	 * Reads the first object written under this name.
	 *
	 * @return the object, or null when none was written
	 * @throws SerializeException
	 *             when the object cannot be read
	 */
	<T> T getObject(String name) throws SerializeException;

	/**
	 * Reads every object written under this name, in the order written (empty if none).
	 *
	 * @throws SerializeException
	 *             when an object cannot be read
	 */
	<T> Iterable<T> getObjects(String name) throws SerializeException;

	/**
	 * @return the first section of this name
	 * @throws SerializeException
	 *             when there is no such section
	 */
	ICmdUnpacker getSection(String name) throws SerializeException;

	/**
	 * @return every section of this name, in the order written (empty if none)
	 */
	List<ICmdUnpacker> getSections(String name);
}
