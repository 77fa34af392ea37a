/*
 * Writes an object as a command tree and reads one back. writeObject builds the object's command
 * and passes a CmdPacker to the object's write method. readObject resolves the class from the
 * first argument and applies converter groups until the stored version matches the class's
 * version, then creates the object and passes a CmdUnpacker to its read method. Classes written
 * through this instance are remembered by serialized name and looked up before the configurations.
 */
package eu.zenladex.utils.serialize;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The {@link ISerializer}.
 */
final class Serializer implements ISerializer {

	/**
	 * Upper bound of the conversion steps for one object, against converters that loop.
	 */
	private static final int MAX_CONVERSIONS = 100;

	/**
	 * Classes written in this session, by serialized name, so that they are read back even when no
	 * configuration knows them.
	 */
	private final Map<String, Class<? extends ISerializable>> written = new ConcurrentHashMap<>();

	@Override
	public ICommand serialize(ISerializable object) throws SerializeException {
		if (object == null) throw new SerializeException("Cannot serialize null");
		return writeObject(ROOT_NAME, object);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends ISerializable> T deserialize(ICommand command) throws SerializeException {
		if (command == null) throw new SerializeException("No command to deserialize");
		return (T) readObject(command);
	}

	ICommand writeObject(String key, ISerializable object) throws SerializeException {
		final TypeInfo info = TypeInfo.of(object.getClass());
		// putIfAbsent keeps the first class written under a serialized name; a later class that
		// declares the same name does not replace it.
		written.putIfAbsent(info.name, object.getClass());
		// A version of 0 is left out, and version() reads a missing second argument back as 0.
		final ICommand cmd = info.version == 0 ? new Command(key, List.of(info.name))
				: new Command(key, List.of(info.name, Integer.toString(info.version)));
		try {
			object.write(new CmdPacker(this, cmd));
		} catch (SerializeException e) {
			throw e;
		} catch (RuntimeException e) {
			throw new SerializeException("Cannot write " + info.name, e);
		}
		return cmd;
	}

	ISerializable readObject(ICommand original) throws SerializeException {
		ICommand cmd = original;
		List<String> args = cmd.getArguments();
		// A section has no argument, so it is rejected here rather than resolved.
		if (args.isEmpty()) throw new SerializeException("Not an object: " + cmd.getSignature());
		Class<? extends ISerializable> type = resolve(args.get(0));
		int version = version(cmd);
		// Example: stored version 1, class version 3, groups 1->2 and 2->3: the first pass
		// converts to 2, the second to 3, and the loop stops. The target version is read again
		// each pass because a converted command may name another class.
		for (int steps = 0; version != TypeInfo.of(type).version; steps++) {
			final String current = TypeInfo.of(type).name;
			final VersionConverter.ConverterGroup group = SerializationConfiguration.findGroup(current, version);
			// The step count stops groups that loop back, such as 1->2 together with 2->1, after
			// 100 conversions.
			if (group == null || steps >= MAX_CONVERSIONS) {
				throw new SerializeException("No conversion of " + current + " from version " + version + " to version "
						+ TypeInfo.of(type).version);
			}
			cmd = group.convert(cmd);
			args = cmd.getArguments();
			if (args.isEmpty()) throw new SerializeException("The conversion " + group.getVersions() + " of " + current + " gave no object");
			type = resolve(args.get(0));
			// The version comes from the group, because a RenamingConverter writes only the class
			// name and so no version argument.
			version = group.getVersions().getTo();
		}

		final ISerializable object;
		try {
			final Constructor<? extends ISerializable> constructor = type.getDeclaredConstructor();
			// This allows a private no-argument constructor to be used.
			constructor.setAccessible(true);
			object = constructor.newInstance();
		} catch (ReflectiveOperationException | RuntimeException e) {
			throw new SerializeException("Cannot create " + type.getName() + " (it needs a constructor with no argument)", e);
		}
		try {
			object.read(new CmdUnpacker(this, cmd));
		} catch (SerializeException e) {
			throw e;
		} catch (RuntimeException e) {
			throw new SerializeException("Cannot read " + TypeInfo.of(type).name, e);
		}
		return object;
	}

	private Class<? extends ISerializable> resolve(String name) {
		Class<? extends ISerializable> type = written.get(name);
		if (type == null) type = SerializationConfiguration.resolve(name);
		if (type == null) throw new SerializeException("Unknown serialized class: " + name);
		return type;
	}

	private static int version(ICommand cmd) {
		// A command with a single argument has version 0, as writeObject omits that version.
		if (cmd.getArguments().size() < 2) return 0;
		try {
			return Integer.parseInt(cmd.getArguments().get(1));
		} catch (NumberFormatException e) {
			throw new SerializeException("Bad version in " + cmd.getSignature());
		}
	}

	/**
	 * The objects keep the order of the commands; the first one that fails ends the whole call.
	 */
	List<ISerializable> readObjects(List<ICommand> commands) {
		final List<ISerializable> ret = new ArrayList<>(commands.size());
		for (ICommand c : commands) {
			ret.add(readObject(c));
		}
		return ret;
	}
}
