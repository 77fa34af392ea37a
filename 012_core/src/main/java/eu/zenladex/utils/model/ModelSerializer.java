package eu.zenladex.utils.model;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import eu.zenladex.utils.ErrorReport;

/**
 * Turns the state of a model object into a map of property values and back.
 * A property is a bean property with a public getter and setter; a
 * <em>sub-model</em> is a getter returning an {@link IModelObject}, whose
 * properties are included with the dotted name <code>sub.property</code>.
 */
public class ModelSerializer {

	/**
	 * @return the properties (getter and setter, not sub-models) that
	 *         <code>c</code> adds to its superclass, sorted by name
	 */
	public static Set<String> getProperties(Class<?> c) {
		// describe returns a TreeMap, so names come out sorted and the LinkedHashSet keeps that
		// order.
		Set<String> result = new LinkedHashSet<>();
		// For an interface the superclass is null, and describe then gives an empty map.
		Map<String, PropertyDescriptor> inherited = describe(c.getSuperclass());
		for (PropertyDescriptor pd : describe(c).values()) {
			// Names alone are compared: a property the superclass also has is left out, even when
			// c overrides its methods.
			if (isValueProperty(pd) && !inherited.containsKey(pd.getName())) {
				result.add(pd.getName());
			}
		}
		return result;
	}

	/**
	 * @return the sub-models that <code>c</code> adds to its superclass: name
	 *         and declared type of every getter returning an {@link IModelObject}
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Class<? extends IModelObject>> getSubModels(Class<?> c) {
		Map<String, Class<? extends IModelObject>> result = new LinkedHashMap<>();
		Map<String, PropertyDescriptor> inherited = describe(c.getSuperclass());
		for (PropertyDescriptor pd : describe(c).values()) {
			if (isSubModel(pd) && !inherited.containsKey(pd.getName())) {
				// The cast holds because isSubModel checked that the type is assignable to
				// IModelObject.
				result.put(pd.getName(), (Class<? extends IModelObject>) pd.getPropertyType());
			}
		}
		return result;
	}

	/** @return every property of <code>mobj</code> and its sub-models with its value */
	public Map<String, Object> convert(IModelObject mobj) {
		Map<String, Object> result = new LinkedHashMap<>();
		convert("", mobj, result);
		return result;
	}

	private void convert(String prefix, Object mobj, Map<String, Object> result) {
		for (PropertyDescriptor pd : describe(mobj.getClass()).values()) {
			if (isValueProperty(pd)) {
				result.put(prefix + pd.getName(), read(pd.getReadMethod(), mobj));
			} else if (isSubModel(pd)) {
				Object sub = read(pd.getReadMethod(), mobj);
				// Only a getter returning the object itself is skipped.
				if (sub != null && sub != mobj) {
					convert(prefix + pd.getName() + ".", sub, result);
				}
			}
		}
	}

	/** @return the type of every property of <code>mobj</code> and its sub-models */
	public Map<String, Class<?>> getPropertyType(IModelObject mobj) {
		Map<String, Class<?>> result = new LinkedHashMap<>();
		types("", mobj, result);
		return result;
	}

	private void types(String prefix, Object mobj, Map<String, Class<?>> result) {
		for (PropertyDescriptor pd : describe(mobj.getClass()).values()) {
			if (isValueProperty(pd)) {
				result.put(prefix + pd.getName(), pd.getPropertyType());
			} else if (isSubModel(pd)) {
				Object sub = read(pd.getReadMethod(), mobj);
				if (sub != null && sub != mobj) {
					types(prefix + pd.getName() + ".", sub, result);
				}
			}
		}
	}

	/**
	 * Sets the properties of <code>mobj</code> (and of its sub-models, for dotted
	 * names) to the values of <code>properties</code>. Each failure is reported
	 * and the other properties are still set.
	 */
	public void restore(IModelObject mobj, Map<String, ?> properties) {
		for (Map.Entry<String, ?> e : properties.entrySet()) {
			try {
				// Each entry gets its own try, so one bad key does not stop the rest; entries are
				// set in the map's iteration order.
				restore(mobj, e.getKey(), e.getValue());
			} catch (RuntimeException ex) {
				ErrorReport.report("Cannot restore property " + e.getKey(), ex);
			}
		}
	}

	private void restore(Object target, String key, Object value) {
		// One level per call: 'legend.font.size' goes to legend, then 'font.size' is applied to
		// it.
		int dot = key.indexOf('.');
		Map<String, PropertyDescriptor> pds = describe(target.getClass());
		if (dot >= 0) {
			PropertyDescriptor pd = pds.get(key.substring(0, dot));
			// Only read-only IModelObject getters are walked into; one with a setter is a value
			// property and is set whole.
			if (pd == null || !isSubModel(pd)) {
				throw new IllegalArgumentException("No sub-model " + key.substring(0, dot) + " in " + target.getClass().getName());
			}
			Object sub = read(pd.getReadMethod(), target);
			if (sub == null) {
				throw new IllegalStateException("Null sub-model " + key.substring(0, dot));
			}
			restore(sub, key.substring(dot + 1), value);
			return;
		}
		PropertyDescriptor pd = pds.get(key);
		if (pd == null || !isValueProperty(pd)) {
			throw new IllegalArgumentException("No property " + key + " in " + target.getClass().getName());
		}
		if (value == null && pd.getPropertyType().isPrimitive()) {
			throw new IllegalArgumentException("Null value for the primitive property " + key);
		}
		// The value is not converted. It must fit the setter's parameter, boxed for primitives, or
		// invoke throws IllegalArgumentException, which restore reports.
		invoke(pd.getWriteMethod(), target, value);
	}

	private static Map<String, PropertyDescriptor> describe(Class<?> c) {
		Map<String, PropertyDescriptor> result = new java.util.TreeMap<>();
		// Stopping at Object keeps getClass out of the properties.
		if (c == null || c == Object.class) {
			return result;
		}
		try {
			for (PropertyDescriptor pd : Introspector.getBeanInfo(c).getPropertyDescriptors()) {
				// Write-only properties, and indexed ones without a plain getter, are left out.
				if (pd.getReadMethod() != null && pd.getPropertyType() != null) {
					result.put(pd.getName(), pd);
				}
			}
		} catch (IntrospectionException e) {
			// After a failure the class counts as having no properties.
			ErrorReport.report(e);
		}
		return result;
	}

	private static boolean isValueProperty(PropertyDescriptor pd) {
		return pd.getWriteMethod() != null && pd.getReadMethod() != null;
	}

	private static boolean isSubModel(PropertyDescriptor pd) {
		return pd.getWriteMethod() == null && IModelObject.class.isAssignableFrom(pd.getPropertyType());
	}

	private static Object read(Method m, Object target) {
		return invoke(m, target);
	}

	private static Object invoke(Method m, Object target, Object... args) {
		try {
			if (!m.canAccess(target)) {
				m.setAccessible(true);
			}
			return m.invoke(target, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			// Unlike ModelObjectAnalyzer, this also wraps an Error thrown by the method in
			// IllegalStateException.
			throw new IllegalStateException(cause);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
