/*
 * Reads the serialized name, old name and version that a class declares in static fields,
 * computing them once per class and caching the result. Missing values fall back to the Java class
 * name, no old name and version 0. Serializer uses it when writing and reading, and
 * SerializationConfiguration when registering classes.
 */
package eu.zenladex.utils.serialize;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The serialized name, old name and version a class declares in its static fields (see
 * {@link ISerializable}); only fields declared by the class itself count.
 */
final class TypeInfo {

	private static final ClassValue<TypeInfo> cache = new ClassValue<TypeInfo>() {
		@Override
		protected TypeInfo computeValue(Class<?> type) {
			return new TypeInfo(type);
		}
	};

	final Class<?> type;
	final String name;
	final String oldName;
	final int version;

	private TypeInfo(Class<?> type) {
		this.type = type;
		final Object n = staticValue(type, "serializedClassName");
		// A missing field, a null value or a value that is not a String all give the Java name,
		// e.g. "a.b.C".
		this.name = n instanceof String ? (String) n : type.getName();
		final Object o = staticValue(type, "oldSerializedClassName");
		this.oldName = o instanceof String ? (String) o : null;
		final Object v = staticValue(type, "serializedVersion");
		// Field.get boxes a static int into an Integer, so an int or an Integer field both count;
		// a value of any other type gives 0.
		this.version = v instanceof Integer ? (Integer) v : 0;
	}

	static TypeInfo of(Class<?> type) {
		return cache.get(type);
	}

	/**
	 * Only the presence of a static field is checked, not its value.
	 */
	static boolean declares(Class<?> type, String field) {
		try {
			return Modifier.isStatic(type.getDeclaredField(field).getModifiers());
		} catch (NoSuchFieldException | LinkageError e) {
			return false;
		}
	}

	private static Object staticValue(Class<?> type, String field) {
		try {
			final Field f = type.getDeclaredField(field);
			// An instance field with this name is ignored, as if it were absent.
			if (!Modifier.isStatic(f.getModifiers())) return null;
			// This lets private static fields be read.
			f.setAccessible(true);
			return f.get(null);
		} catch (NoSuchFieldException e) {
			return null;
		} catch (ReflectiveOperationException | RuntimeException e) {
			throw new SerializeException("Cannot read " + type.getName() + "." + field, e);
		}
	}
}
