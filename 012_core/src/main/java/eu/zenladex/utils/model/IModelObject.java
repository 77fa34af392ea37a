package eu.zenladex.utils.model;

import java.beans.PropertyChangeListener;

/**
 * An object whose properties can be observed with java.beans
 * {@link PropertyChangeListener}s (the method names follow the JavaBeans
 * convention so data binding can observe it).
 */
public interface IModelObject {

	void addPropertyChangeListener(PropertyChangeListener listener);

	void removePropertyChangeListener(PropertyChangeListener listener);

	/**
	 * The named variants receive only events for that property name.
	 */
	void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

	void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);

	/**
	 * The value of the named property, read through its public getter (see {@link ModelObjectAnalyzer}).
	 */
	default Object getPropertyValue(String property) {
		// Throws IllegalArgumentException when there is no getter; a dotted name reads through
		// sub-objects.
		return ModelObjectAnalyzer.getValue(this, property);
	}
}
