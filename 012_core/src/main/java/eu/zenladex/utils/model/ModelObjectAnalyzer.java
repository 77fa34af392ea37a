package eu.zenladex.utils.model;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Reads and writes bean properties of model objects by name, through their
 * public getters (<code>getX</code>/<code>isX</code>) and setters
 * (<code>setX</code>). A name with dots (<code>legend.visible</code>) walks
 * through sub-objects.
 */
public final class ModelObjectAnalyzer {

	private ModelObjectAnalyzer() {
	}

	/** @return <code>true</code> if <code>object</code> has a getter for <code>property</code> */
	public static boolean hasProperty(Object object, String property) {
		// Null or empty input gives false rather than an exception, unlike getValue.
		if (object == null || property == null || property.isEmpty()) {
			return false;
		}
		int dot = property.indexOf('.');
		if (dot >= 0) {
			Method getter = findGetter(object.getClass(), property.substring(0, dot));
			if (getter == null) {
				return false;
			}
			// The intermediate getter is really called; a null result makes the recursion answer
			// false, and its exceptions propagate.
			return hasProperty(invoke(getter, object), property.substring(dot + 1));
		}
		return findGetter(object.getClass(), property) != null;
	}

	/**
	 * @return the value of <code>property</code> of <code>object</code>
	 * @throws IllegalArgumentException if there is no such property
	 */
	public static Object getValue(Object object, String property) {
		int dot = property.indexOf('.');
		if (dot >= 0) {
			// Splits at the first dot; a null intermediate value throws with the rest of the name,
			// e.g. 'visible' for 'legend.visible'.
			return getValue(getValue(object, property.substring(0, dot)), property.substring(dot + 1));
		}
		if (object == null) {
			throw new IllegalArgumentException("Cannot read property " + property + " of null");
		}
		Method getter = findGetter(object.getClass(), property);
		if (getter == null) {
			throw new IllegalArgumentException("No property " + property + " in " + object.getClass().getName());
		}
		return invoke(getter, object);
	}

	/**
	 * Sets <code>property</code> of <code>object</code> through its setter
	 * taking <code>type</code> (or, failing that, any one-argument setter of that
	 * name that accepts the value).
	 *
	 * @throws IllegalArgumentException if there is no such setter; runtime
	 *                                  exceptions of the setter are rethrown as
	 *                                  they are
	 */
	public static <T> void setValue(Object object, String property, T value, Class<? extends T> type) {
		// Splits at the last dot: for 'a.b.c' it reads a.b with getValue and sets c on the result.
		int dot = property.lastIndexOf('.');
		if (dot >= 0) {
			setValue(getValue(object, property.substring(0, dot)), property.substring(dot + 1), value, type);
			return;
		}
		if (object == null) {
			throw new IllegalArgumentException("Cannot set property " + property + " of null");
		}
		String name = "set" + capitalize(property);
		Method setter = null;
		try {
			setter = object.getClass().getMethod(name, type);
		} catch (NoSuchMethodException e) {
			for (Method m : object.getClass().getMethods()) {
				if (m.getName().equals(name) && m.getParameterCount() == 1
						&& (value == null ? !m.getParameterTypes()[0].isPrimitive() : wrap(m.getParameterTypes()[0]).isInstance(value))) {
					setter = m;
					break;
				}
			}
		}
		if (setter == null) {
			throw new IllegalArgumentException("No setter for " + property + " in " + object.getClass().getName());
		}
		invoke(setter, object, value);
	}

	private static Method findGetter(Class<?> c, String property) {
		String cap = capitalize(property);
		for (String prefix : new String[] { "get", "is" }) {
			try {
				Method m = c.getMethod(prefix + cap);
				// "get" is tried before "is", and "is" counts only with a boolean or Boolean
				// result; static and void methods are never getters.
				if (m.getReturnType() != void.class && !Modifier.isStatic(m.getModifiers())
						&& (prefix.equals("get") || m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
					return m;
				}
			} catch (NoSuchMethodException e) {
				// try next
			}
		}
		return null;
	}

	private static Object invoke(Method m, Object target, Object... args) {
		try {
			// Without this, a public method of a non-public class cannot be called reflectively
			// from outside that class.
			if (!Modifier.isPublic(m.getDeclaringClass().getModifiers())) {
				m.setAccessible(true);
			}
			return m.invoke(target, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new IllegalStateException(cause);
		} catch (IllegalAccessException | RuntimeException e) {
			throw new IllegalArgumentException("Cannot call " + m + ": " + e.getMessage(), e);
		}
	}

	private static String capitalize(String s) {
		// Only the first letter changes: 'visible' becomes 'Visible'.
		return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	private static Class<?> wrap(Class<?> c) {
		if (!c.isPrimitive()) {
			return c;
		}
		if (c == int.class) return Integer.class;
		if (c == double.class) return Double.class;
		if (c == boolean.class) return Boolean.class;
		if (c == long.class) return Long.class;
		if (c == float.class) return Float.class;
		if (c == short.class) return Short.class;
		if (c == byte.class) return Byte.class;
		if (c == char.class) return Character.class;
		return Void.class;
	}
}
