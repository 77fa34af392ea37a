package eu.zenladex.utils.serialize;

/**
 * An object that writes its state into a command and reads it back.
 * <p>
 * A serializable class must have a constructor with no argument (of any visibility) that
 * {@link ISerializer} uses before calling {@link #read(ICmdUnpacker)}, and may declare these static
 * fields (of any visibility), which are read by reflection:
 * <ul>
 * <li><code>String serializedClassName</code>: the name written into the data; when absent the
 * Java class name is used. Changing it makes data written earlier unreadable.</li>
 * <li><code>int serializedVersion</code>: the version of the written form (0 when absent). Data of
 * another version is passed through the {@link VersionConverter}s registered for the class before
 * {@link #read(ICmdUnpacker)} is called.</li>
 * <li><code>String oldSerializedClassName</code>: a former serialized name still accepted when
 * reading (the converters then turn the command into the current form).</li>
 * </ul>
 * To be found by name when reading, the class must be known to a {@link SerializationConfiguration}
 * (or have been written before in the same session).
 */
public interface ISerializable {

	/**
	 * Writes the state of this object.
	 */
	void write(ICmdPacker writer) throws SerializeException;

	/**
	 * Reads the state of this object, written by {@link #write(ICmdPacker)}, into this object
	 * (freshly created with its no-argument constructor).
	 */
	void read(ICmdUnpacker reader) throws SerializeException;
}
