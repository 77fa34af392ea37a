/*
 * Holds a command's name, its fixed argument list, its properties and its ordered sub-commands;
 * property names are kept unique ignoring case, while sub-command names may repeat.
 */
package eu.zenladex.utils.serialize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Plain mutable {@link ICommand}.
 */
final class Command implements ICommand {

	private final String name;
	private final List<String> arguments;
	private final List<IProperty<?>> properties = new ArrayList<>();
	private final List<ICommand> subcommands = new ArrayList<>();

	Command(String name, List<String> arguments) {
		this.name = Objects.requireNonNull(name, "name");
		for (String a : arguments) {
			Objects.requireNonNull(a, "argument");
		}
		// Arguments are checked for null and copied, so later changes to the caller's list have no
		// effect.
		this.arguments = Collections.unmodifiableList(new ArrayList<>(arguments));
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public List<String> getArguments() {
		return arguments;
	}

	@Override
	public String getSignature() {
		return signature(name, arguments);
	}

	static String signature(String name, List<String> arguments) {
		// Each argument is quoted, with quote and backslash escaped: name p with the argument a"b
		// gives p("a\"b"), and no arguments give p().
		StringBuilder b = new StringBuilder(name).append('(');
		for (int i = 0; i < arguments.size(); i++) {
			if (i > 0) b.append(',');
			b.append('"');
			for (char c : arguments.get(i).toCharArray()) {
				if (c == '"' || c == '\\') b.append('\\');
				b.append(c);
			}
			b.append('"');
		}
		return b.append(')').toString();
	}

	@Override
	public List<IProperty<?>> getProperties() {
		// A read-only view that reflects later addProperty calls.
		return Collections.unmodifiableList(properties);
	}

	@Override
	public IProperty<?> getPropertyByName(String propertyName) {
		for (IProperty<?> p : properties) {
			// Case-insensitive, matching the uniqueness rule of addProperty.
			if (p.getName().equalsIgnoreCase(propertyName)) return p;
		}
		return null;
	}

	@Override
	public Object getPropertyValueByName(String propertyName) {
		IProperty<?> p = getPropertyByName(propertyName);
		return p == null ? null : p.getValue();
	}

	@Override
	public void addProperty(IProperty<?> property) {
		Objects.requireNonNull(property.getName(), "property name");
		for (int i = 0; i < properties.size(); i++) {
			// A name already present in any letter case is replaced in place, keeping its position
			// and taking the new property's spelling.
			if (properties.get(i).getName().equalsIgnoreCase(property.getName())) {
				properties.set(i, property);
				return;
			}
		}
		properties.add(property);
	}

	@Override
	public List<ICommand> getSubcommands() {
		return Collections.unmodifiableList(subcommands);
	}

	@Override
	public void addSubcommand(ICommand subcommand) {
		subcommands.add(Objects.requireNonNull(subcommand, "subcommand"));
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		// Equal to any ICommand with the same name, arguments, properties and sub-commands in the
		// same order; property equality rests on IProperty.equals.
		if (!(obj instanceof ICommand)) return false;
		ICommand other = (ICommand) obj;
		return name.equals(other.getName()) && arguments.equals(other.getArguments())
				&& properties.equals(other.getProperties()) && subcommands.equals(other.getSubcommands());
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, arguments, properties, subcommands);
	}

	@Override
	public String toString() {
		return getSignature() + properties + subcommands;
	}
}
