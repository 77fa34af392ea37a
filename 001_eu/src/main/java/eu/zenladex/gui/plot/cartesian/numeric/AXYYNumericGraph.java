/*
 * Numeric graph in which each series carries its own y-axis properties. The vertical figure is an
 * axis container, and removing a series also removes the axis entry keyed by that series'
 * properties. No single y input domain exists.
 */
package eu.zenladex.gui.plot.cartesian.numeric;

import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.ISeries;
import eu.zenladex.gui.plot.IWithAxisYProperties;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.plot.axis.NumericVerticalAxisContainer;
import eu.zenladex.gui.plot.cartesian.ICartesianSeries;
import eu.zenladex.utils.range.DoubleRange;

import org.eclipse.draw2d.IFigure;
import org.eclipse.swt.widgets.Composite;

/**
 * @param <S>
 *            series
 */
public abstract class AXYYNumericGraph<S extends ISeries & ICartesianSeries & INumericPlottableSeries & IWithProperties<SP>, GP extends ANumericGraphProperties, SP extends ASeriesProperties & IWithAxisYProperties>
		extends ANumericGraph<S, GP> {

	/**
	 * Assigned in createYAxis during the superclass constructor, so it has no initializer.
	 */
	protected NumericVerticalAxisContainer yAxisContainer;

	/**
	 * Create graph
	 * 
	 * @param parent
	 *            parent composite
	 * @param graphProperties
	 *            graph properties interface
	 */
	public AXYYNumericGraph(final Composite parent, final GP graphProperties) {
		super(parent, graphProperties);
	}

	@Override
	protected IFigure createYAxis() {
		this.yAxisContainer = new NumericVerticalAxisContainer(this.resourceManager);
		this.chain.addElementToDispose(this.yAxisContainer);

		return this.yAxisContainer;
	}

	@Override
	public void remove(S s) {
		super.remove(s);
		// The cast holds because the SP bound makes every series' properties an
		// IWithAxisYProperties.
		this.yAxisContainer.remove((IWithAxisYProperties) s.getProperties());
	}

	@Override
	public DoubleRange getInputDomainY() {
		// Always null here; callers of getInputDomainY must handle that.
		return null;
	}
}
