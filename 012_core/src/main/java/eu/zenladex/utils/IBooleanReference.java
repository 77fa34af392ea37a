package eu.zenladex.utils;

import eu.zenladex.utils.model.IModelObject;

/**
 * An observable boolean: listeners of the property <code>"value"</code> are
 * told when it changes.
 */
public interface IBooleanReference extends IModelObject {

	/**
	 * Current value; ImmutableBooleanReference always returns the same one.
	 */
	boolean getValue();
}
