/*
 * Stores values as properties of one command, with nested objects and sections as its
 * sub-commands, in the order the add calls are made.
 */
package eu.zenladex.utils.serialize;

import java.util.List;

/**
 * The {@link ICmdPacker} that fills one command.
 */
final class CmdPacker implements ICmdPacker {

	private final Serializer serializer;
	private final ICommand cmd;

	CmdPacker(Serializer serializer, ICommand cmd) {
		this.serializer = serializer;
		this.cmd = cmd;
	}

	/**
	 * Goes through addProperty, so adding a name again, in any letter case, replaces the earlier
	 * value.
	 */
	private void put(String name, Object value) {
		cmd.addProperty(new Property<>(name, value));
	}

	@Override
	public void add(String name, boolean value) {
		put(name, value);
	}

	@Override
	public void add(String name, int value) {
		put(name, value);
	}

	@Override
	public void add(String name, long value) {
		put(name, value);
	}

	@Override
	public void add(String name, double value) {
		put(name, value);
	}

	@Override
	public void add(String name, String value) {
		put(name, value);
	}

	@Override
	public void add(String name, boolean[] values) {
		// Arrays are cloned, so later changes to the caller's array do not alter the stored
		// property; null is stored as null.
		put(name, values == null ? null : values.clone());
	}

	@Override
	public void add(String name, int[] values) {
		put(name, values == null ? null : values.clone());
	}

	@Override
	public void add(String name, long[] values) {
		put(name, values == null ? null : values.clone());
	}

	@Override
	public void add(String name, double[] values) {
		put(name, values == null ? null : values.clone());
	}

	@Override
	public void add(String name, String[] values) {
		put(name, values == null ? null : values.clone());
	}

	@Override
	public void add(String name, byte[] values) {
		put(name, values == null ? null : values.clone());
	}

	@Override
	public void add(String name, ISerializable object) throws SerializeException {
		// A null object adds nothing, so no sub-command of that name is created.
		if (object != null) cmd.addSubcommand(serializer.writeObject(name, object));
	}

	@Override
	public ICmdPacker addSection(String name) {
		// A section is a sub-command without arguments, and CmdUnpacker treats only such
		// sub-commands as sections. It is attached before it is filled, so its place among the
		// sub-commands follows this call.
		final Command section = new Command(name, List.of());
		cmd.addSubcommand(section);
		return new CmdPacker(serializer, section);
	}
}
