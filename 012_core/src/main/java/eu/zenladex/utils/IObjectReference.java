package eu.zenladex.utils;

import eu.zenladex.utils.model.IModelObject;

/**
 * An observable value: listeners of the property <code>"value"</code> are told
 * when it changes.
 */
public interface IObjectReference<T> extends IModelObject {

	T getValue();
}
