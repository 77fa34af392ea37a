/*
 * Adapts a FormatDate to an IEditable editor or an IActionable action set, creating a new adapter
 * on each call. Any other adapter type yields null, and an object that is not a FormatDate fails
 * with ClassCastException.
 */
package eu.zenladex.gui.types.formats;

import eu.zenladex.gui.utils.IActionable;
import eu.zenladex.gui.utils.IEditable;

import org.eclipse.core.runtime.IAdapterFactory;

public class FormatDateAdapterFactory implements IAdapterFactory {
	
	@Override
	public <T> T getAdapter(final Object adaptableObject, final Class<T> adapterType) {
		Object ret = null;
		if (adapterType == IEditable.class) {
			ret = new FormatDateEditor((FormatDate<?>)adaptableObject);
		} else if (adapterType == IActionable.class) {
			ret = new FormatDateActions((FormatDate<?>)adaptableObject);
		}
		return adapterType.cast(ret);
	}

	@Override
	public Class<?>[] getAdapterList() {
		return new Class<?>[] { IEditable.class, IActionable.class };
	}
}
