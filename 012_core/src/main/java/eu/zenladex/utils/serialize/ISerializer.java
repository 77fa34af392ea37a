package eu.zenladex.utils.serialize;

/**
 * Turns a serializable object, with every object it holds, into a command and back.
 * <p>
 * The object becomes the root command <code>serialized("&lt;serialized class name&gt;")</code>
 * (with the version as second argument when it is not 0), filled by
 * {@link ISerializable#write(ICmdPacker)}. Reading resolves the serialized class name (current or
 * old) to a class through the {@link SerializationConfiguration}s, runs the
 * {@link VersionConverter}s of the class when the stored version differs from the class's
 * <code>serializedVersion</code>, creates the object with its no-argument constructor and calls
 * {@link ISerializable#read(ICmdUnpacker)}. Objects held by the object are handled the same way.
 * <p>
 * Store commands in files or streams with {@link ICmdCreator}.
 */
public interface ISerializer {

	/**
	 * Name of the root command of a serialized object.
	 */
	String ROOT_NAME = "serialized";

	/**
	 * Interface fields are implicitly public, static and final, so every user shares this one
	 * instance and with it the set of classes it remembers as written in this session.
	 */
	ISerializer singleton = new Serializer();

	/**
	 * @return the root command holding the object
	 * @throws SerializeException
	 *             when the object cannot be written
	 */
	ICommand serialize(ISerializable object) throws SerializeException;

	/**
	 * @return a new object read from the command
	 * @throws SerializeException
	 *             when the command is not an object, its class is unknown, no converter leads from
	 *             its version to the current one, or the object cannot be read
	 */
	<T extends ISerializable> T deserialize(ICommand command) throws SerializeException;
}
