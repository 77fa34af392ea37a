/*
 * Reads back what CmdPacker stored in one command: properties by name, nested objects from
 * sub-commands that carry arguments, and sections from sub-commands that carry none; sub-command
 * names are matched case-sensitively.
 */
package eu.zenladex.utils.serialize;

import com.google.common.primitives.Primitives;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The {@link ICmdUnpacker} that reads one command.
 */
final class CmdUnpacker implements ICmdUnpacker {

	private final Serializer serializer;
	private final ICommand cmd;

	CmdUnpacker(Serializer serializer, ICommand cmd) {
		this.serializer = serializer;
		this.cmd = cmd;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getPrimitive(String name) {
		// Unchecked cast: a type mismatch shows up as a ClassCastException where the caller uses
		// the result, and a missing property gives null.
		return (T) cmd.getPropertyValueByName(name);
	}

	@Override
	public <T> T getPrimitive(String name, Class<T> type) throws SerializeException {
		final Object value = cmd.getPropertyValueByName(name);
		if (value == null) return null;
		// Primitives.wrap maps int.class to Integer.class and leaves other classes unchanged, so
		// primitive and wrapper classes are handled alike.
		final Class<T> wrapped = Primitives.wrap(type);
		if (wrapped.isInstance(value)) return wrapped.cast(value);
		if (value instanceof Number) {
			final Number n = (Number) value;
			// Any stored number converts to Double or Float, and an Integer or Long to Long: a
			// stored 3 asked for as long gives 3L, while a stored 2.5 asked for as int throws.
			final boolean integral = value instanceof Integer || value instanceof Long;
			if (wrapped == Double.class) return wrapped.cast(n.doubleValue());
			if (wrapped == Float.class) return wrapped.cast(n.floatValue());
			if (wrapped == Long.class && integral) return wrapped.cast(n.longValue());
		}
		throw new SerializeException("Property \"" + name + "\" holds a " + value.getClass().getSimpleName()
				+ ", not a " + type.getSimpleName());
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getObject(String name) throws SerializeException {
		for (ICommand sub : cmd.getSubcommands()) {
			// Only the first matching sub-command is read; later ones of the same name are
			// ignored.
			if (sub.getName().equals(name) && !sub.getArguments().isEmpty()) return (T) serializer.readObject(sub);
		}
		return null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> Iterable<T> getObjects(String name) throws SerializeException {
		final List<ICommand> objects = cmd.getSubcommands().stream()
				.filter(sub -> sub.getName().equals(name) && !sub.getArguments().isEmpty()).collect(Collectors.toList());
		return (Iterable<T>) serializer.readObjects(objects);
	}

	@Override
	public ICmdUnpacker getSection(String name) throws SerializeException {
		for (ICommand sub : cmd.getSubcommands()) {
			if (sub.getName().equals(name) && sub.getArguments().isEmpty()) return new CmdUnpacker(serializer, sub);
		}
		// Unlike getObject, a missing section throws; getSections returns an empty list instead.
		throw new SerializeException("No section \"" + name + "\" in " + cmd.getSignature());
	}

	@Override
	public List<ICmdUnpacker> getSections(String name) {
		final List<ICmdUnpacker> ret = new ArrayList<>();
		for (ICommand sub : cmd.getSubcommands()) {
			if (sub.getName().equals(name) && sub.getArguments().isEmpty()) ret.add(new CmdUnpacker(serializer, sub));
		}
		return ret;
	}
}
