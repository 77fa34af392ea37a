package eu.zenladex.gui.types.formats;

import eu.zenladex.gui.utils.IActionable;
import eu.zenladex.gui.utils.IEditable;

import org.eclipse.core.runtime.IAdapterFactory;

/**
 * Supplies an editor or action list for a FormatDecimal; other adapter types yield null through
 * cast.
 */
public class FormatDecimalAdapterFactory<I extends Number> implements IAdapterFactory {
	
	@SuppressWarnings("unchecked")
	@Override
	public <T> T getAdapter(final Object adaptableObject, final Class<T> adapterType) {
		Object ret = null;
		if (adapterType == IEditable.class) {
			// The unchecked cast throws ClassCastException only when the object is not a
			// FormatDecimal; the type argument is not checked.
			ret = new FormatDecimalEditor((FormatDecimal<I>)adaptableObject);
		} else if (adapterType == IActionable.class) {
			ret = new FormatDecimalActions((FormatDecimal<I>)adaptableObject);
		}
		return adapterType.cast(ret);
	}

	@Override
	public Class<?>[] getAdapterList() {
		return new Class<?>[] { IEditable.class, IActionable.class };
	}
}
