/*
 * Sums the absolute values of each category's elements instead of their signed values.
 */
package eu.zenladex.gui.plot.cartesian.category.modality;

public class AbsoluteSumCategoryStrategy<E, T> extends SumCategoryStrategy<E, T> {

	/**
	 * Overrides the sum hook, so values -2 and 3 give 5 rather than 1.
	 */
	@Override
	public double getValue(double y) {
		return Math.abs(y);
	}
}
