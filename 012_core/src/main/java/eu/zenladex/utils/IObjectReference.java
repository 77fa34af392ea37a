package eu.zenladex.utils;

import eu.zenladex.utils.model.IModelObject;

import java.beans.PropertyChangeListener;

/**
 * An observable value: listeners of the property <code>"value"</code> are told
 * when it changes.
 */
public interface IObjectReference<T> extends IModelObject {

	T getValue();

	/**
	 * A reference whose value never changes, so its listeners are never told anything.
	 */
	static <T> IObjectReference<T> immutable(final T value) {
		// The listener methods drop their argument, so no listener is held and none needs
		// removing; the value itself may be null.
		return new IObjectReference<T>() {

			@Override
			public T getValue() {
				return value;
			}

			@Override
			public void addPropertyChangeListener(PropertyChangeListener listener) {
			}

			@Override
			public void removePropertyChangeListener(PropertyChangeListener listener) {
			}

			@Override
			public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
			}

			@Override
			public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
			}
		};
	}
}
