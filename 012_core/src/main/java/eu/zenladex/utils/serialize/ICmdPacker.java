package eu.zenladex.utils.serialize;

/**
 * Writes the state of an object into a command: values become properties (a second value under
 * the same name replaces the first), objects and sections become sub-commands (several may share a
 * name, and they are read back in the order written).
 * <p>
 * Arrays are copied when added. A float is stored as a double. Read everything back with
 * {@link ICmdUnpacker}.
 */
public interface ICmdPacker {

	/**
	 * Property names match ignoring case, so adding "Width" after "width" replaces it.
	 */
	void add(String name, boolean value);

	/**
	 * Read back as an Integer. getPrimitive with Long.class or Double.class converts it.
	 */
	void add(String name, int value);

	void add(String name, long value);

	void add(String name, double value);

	/**
	 * A null string is stored as null and read back as null.
	 */
	void add(String name, String value);

	void add(String name, boolean[] values);

	void add(String name, int[] values);

	void add(String name, long[] values);

	void add(String name, double[] values);

	/**
	 * Null elements are kept.
	 */
	void add(String name, String[] values);

	/**
	 * Stored as a length followed by the raw bytes. A null array reads back as null.
	 */
	void add(String name, byte[] values);

	/**
	 * Writes an object as a sub-command named <code>name</code> (see {@link ISerializer}); a null
	 * object writes nothing.
	 */
	void add(String name, ISerializable object) throws SerializeException;

	/**
	 * Adds an empty section, a sub-command with no argument, and returns the packer that fills it;
	 * read it back with {@link ICmdUnpacker#getSection(String)} or
	 * {@link ICmdUnpacker#getSections(String)}.
	 */
	ICmdPacker addSection(String name);
}
