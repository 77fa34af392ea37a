package eu.zenladex.utils.serialize;

import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.Collections;
import java.util.Objects;

/**
 * Turns the command of an object written with an older version into the command of a newer
 * version, so that the current class can read it.
 * <p>
 * A converter holds {@link ConverterGroup}s, each going from one version to another
 * ({@link Versions}). When {@link ISerializer} reads an object whose stored version differs from
 * the <code>serializedVersion</code> of its class, it applies the group that starts from the
 * stored version, then the group that starts from the version reached, and so on until the current
 * version is reached; if no group starts from a version on the way, reading fails.
 * <p>
 * Concrete named subclasses with a no-argument constructor are found by the
 * {@link SerializationConfiguration} of their bundle. A group is applied to the class whose
 * serialized name is the one its root converter renames to (see {@link RenamingConverter}); other
 * converters are registered with
 * {@link SerializationConfiguration#register(Class, VersionConverter)}.
 */
public abstract class VersionConverter {

	/**
	 * @return the conversion steps of this converter
	 */
	public abstract ImmutableSet<ConverterGroup> getConverters();

	/**
	 * A conversion step from one version to another.
	 */
	public static final class Versions {

		private final int from;
		private final int to;

		/**
		 * @param from
		 *            the version converted from
		 * @param to
		 *            the version reached
		 */
		public Versions(int from, int to) {
			// A step that keeps the version would leave the reading loop unchanged; any other
			// pair, a lower target included, is accepted.
			if (from == to) throw new IllegalArgumentException("A conversion must change the version: " + from);
			this.from = from;
			this.to = to;
		}

		public int getFrom() {
			return from;
		}

		public int getTo() {
			return to;
		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof Versions && ((Versions) obj).from == from && ((Versions) obj).to == to;
		}

		@Override
		public int hashCode() {
			// E.g. 1->2 hashes to 33.
			return 31 * from + to;
		}

		@Override
		public String toString() {
			return from + "->" + to;
		}
	}

	/**
	 * Converts a whole object command from one version to another.
	 */
	public static abstract class ConverterGroup {

		private final Versions versions;

		protected ConverterGroup(Versions versions) {
			this.versions = Objects.requireNonNull(versions, "versions");
		}

		public final Versions getVersions() {
			return versions;
		}

		/**
		 * @return the converted command (the original is not changed)
		 */
		public abstract ICommand convert(ICommand cmd) throws SerializeException;

		/**
		 * @return the serialized class name the converted command is read as, or null when not
		 *         known
		 */
		String getTargetClassName() {
			// A group without a target is not picked up by scanning and must be registered with
			// its class.
			return null;
		}
	}

	/**
	 * A group that hands the root command to one {@link Converter}.
	 */
	public static class DelegatingConverterGroup extends ConverterGroup {

		private final Converter converter;

		public DelegatingConverterGroup(Versions versions, Converter converter) {
			super(versions);
			this.converter = Objects.requireNonNull(converter, "converter");
		}

		@Override
		public ICommand convert(ICommand cmd) throws SerializeException {
			return converter.convert(cmd);
		}

		@Override
		String getTargetClassName() {
			// Only a RenamingConverter reveals the class name it produces.
			return converter instanceof RenamingConverter ? ((RenamingConverter) converter).getClassName() : null;
		}
	}

	/**
	 * Converts one command.
	 */
	public static abstract class Converter {

		/**
		 * @return the converted command (the original is not changed)
		 */
		public abstract ICommand convert(ICommand cmd) throws SerializeException;
	}

	/**
	 * Rebuilds an object command under a new serialized class name:
	 * <ul>
	 * <li>the result is named <code>name</code> and has the single argument <code>className</code>
	 * (version 0; the version reached is known from the group);</li>
	 * <li>each property whose name is a key of {@link #getPropertiesConverter()} is kept under the
	 * mapped name, every other property is dropped; then the properties of
	 * {@link #generateProperties(ICommand)} are added;</li>
	 * <li>each sub-command whose {@linkplain ICommand#getSignature() signature} is a key of
	 * {@link #getSubcommandConverter()} is converted by the mapped converter, every other
	 * sub-command is kept as it is, in the same order.</li>
	 * </ul>
	 */
	public static abstract class RenamingConverter extends Converter {

		private final String name;
		private final String className;

		/**
		 * @param name
		 *            name of the resulting command (the key it is held under, or
		 *            {@value ISerializer#ROOT_NAME} for the root)
		 * @param className
		 *            serialized class name of the resulting command
		 */
		public RenamingConverter(String name, String className) {
			this.name = Objects.requireNonNull(name, "name");
			this.className = Objects.requireNonNull(className, "className");
		}

		/**
		 * Read by DelegatingConverterGroup to find which class a scanned group applies to.
		 */
		final String getClassName() {
			return className;
		}

		/**
		 * @return old property names mapped to new ones; unmapped properties are dropped
		 */
		protected abstract ImmutableBiMap<String, String> getPropertiesConverter();

		/**
		 * @return properties added to the result, computed from the original command (none by
		 *         default)
		 */
		protected Iterable<IProperty<?>> generateProperties(ICommand orig) {
			return Collections.emptyList();
		}

		/**
		 * @return converters of the sub-commands, by signature of the original sub-command (none by
		 *         default)
		 */
		protected ImmutableMap<String, Converter> getSubcommandConverter() {
			return ImmutableMap.of();
		}

		@Override
		public ICommand convert(ICommand orig) throws SerializeException {
			// The result has no version argument; the reader takes the version reached from the
			// group instead.
			final ICommand ret = ICmdCreator.singleton.newCommand(name, className);
			final ImmutableBiMap<String, String> properties = getPropertiesConverter();
			for (IProperty<?> p : orig.getProperties()) {
				// Lookup is by exact name, unlike getPropertyByName; a bimap keeps new names
				// distinct, so two kept properties never collide.
				final String newName = properties.get(p.getName());
				// The value object is reused, so arrays are shared with the original command.
				if (newName != null) ret.addProperty(new Property<>(newName, p.getValue()));
			}
			for (IProperty<?> p : generateProperties(orig)) {
				// A generated property with the name of a kept one replaces it in place.
				ret.addProperty(p);
			}
			final ImmutableMap<String, Converter> subConverters = getSubcommandConverter();
			for (ICommand sub : orig.getSubcommands()) {
				// Signatures include the quoted arguments, so keys must match exactly, e.g.
				// series("a.b.Series"); unmatched sub-commands are the original objects.
				final Converter c = subConverters.get(sub.getSignature());
				ret.addSubcommand(c != null ? c.convert(sub) : sub);
			}
			return ret;
		}
	}
}
