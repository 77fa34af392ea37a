/*
 * Adds to the cartesian range manager a scaled state with a settable scaled domain, plus access to
 * the domain and input domain without scaling.
 */
package eu.zenladex.gui.plot.rangeManagers;

import eu.zenladex.gui.plot.templates.cartesian.ICartesianRangeManager;
import eu.zenladex.utils.range.Range;

public interface ICartesianRangeManagerScalable<D extends Range<?>> extends ICartesianRangeManager<D> {

	boolean isScaled();
	
	void setScaledDomain(D scaledDomain);

	D getNotScaledDomain();

	D getNotScaledInputDomain();
}
