/*
 * Range manager that can temporarily override its domains with a scaled one.
 */
package eu.zenladex.gui.plot.util;

public interface RangeManagerScalable<D, I, C> extends RangeManager<D, I, C> {

	boolean isScaled();

	void setScaledDomain(D domain);

	D getNotScaledDomain();

	D getNotScaledInputDomain();

}
