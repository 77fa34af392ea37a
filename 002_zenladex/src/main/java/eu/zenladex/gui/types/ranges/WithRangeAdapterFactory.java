/*
 * Eclipse adapter factory that turns an IWithRange into an IRangeable, choosing the implementation
 * from the value class returned by getKind. It advertises only IRangeable, and yields null for any
 * other requested type or for a kind other than Double, Integer, Date or Time.
 */
package eu.zenladex.gui.types.ranges;

import eu.zenladex.gui.types.Date;
import eu.zenladex.gui.types.IRangeable;
import eu.zenladex.gui.types.IWithRange;
import eu.zenladex.gui.types.Time;

import org.eclipse.core.runtime.IAdapterFactory;

public class WithRangeAdapterFactory implements IAdapterFactory {

	/** {@inheritDoc} */
	@SuppressWarnings("unchecked")
	@Override
	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {

		Object ret = null;

		if (adapterType == IRangeable.class) {

			// Assumes the adaptable object is an IWithRange; anything else throws
			// ClassCastException here.
			final IWithRange<?> objectWithRange = (IWithRange<?>) adaptableObject;
			// Kinds are compared by identity, so a subclass of these classes matches none.
			if (objectWithRange.getKind() == Double.class) {
				ret = new DoubleRangeable((IWithRange<Double>) objectWithRange);
			} else if (objectWithRange.getKind() == Integer.class) {
				ret = new IntegerRangeable((IWithRange<Integer>) objectWithRange);
			} else if (objectWithRange.getKind() == Date.class) {
				ret = new DateRangeable((IWithRange<Date>) objectWithRange);
			} else if (objectWithRange.getKind() == Time.class) {
				ret = new TimeRangeable((IWithRange<Time>) objectWithRange);
			}

		}

		// Casting null succeeds, so unmatched cases return null.
		return adapterType.cast(ret);
	}

	@Override
	public Class<?>[] getAdapterList() {
		return new Class<?>[] { IRangeable.class };
	}

}
