/*
 * Specialises the range manager for numeric ranges with a factory for input domain managers that
 * receive ranges.
 */
package eu.zenladex.gui.plot.rangeManagers;

import eu.zenladex.utils.range.Range;

public interface IRangeManagerNumeric<D extends Range<?>, C> extends IRangeManager<D, C> {

	INumericInputDomainManager<D> createNumericInputDomainManager();

	public interface INumericInputDomainManager<R extends Range<?>> extends IInputDomainManager<R> {
	}

}
