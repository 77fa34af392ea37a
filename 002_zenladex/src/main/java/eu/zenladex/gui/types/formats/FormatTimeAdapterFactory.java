/*
 * Adapts a FormatTime to the editor or action view the platform asks for. The adaptable is cast to
 * FormatTime, so other objects fail with ClassCastException.
 */
package eu.zenladex.gui.types.formats;

import eu.zenladex.gui.utils.IActionable;
import eu.zenladex.gui.utils.IEditable;

import org.eclipse.core.runtime.IAdapterFactory;

public class FormatTimeAdapterFactory implements IAdapterFactory {

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
		Object ret = null;
		if (adapterType == IEditable.class) {
			ret = new FormatTimeEditor((FormatTime<?>) adaptableObject);
		} else if (adapterType == IActionable.class) {
			ret = new FormatTimeActions((FormatTime<?>) adaptableObject);
		}
        // Unlisted adapter types leave ret null, and Class.cast(null) returns null.
        return adapterType.cast(ret);
	}

	@Override
	public Class<?>[] getAdapterList() {
        return new Class[] { IEditable.class, IActionable.class };
	}

}
