/*
 * Numeric graph with one vertical axis. createYAxis builds the y range manager and vertical axis,
 * attaches the axis to the plot area and links it to the x axis through syncSlaveAxis. While the y
 * axis is in slave mode, its input domain is computed from the x axis and its scale is recomputed
 * after each layout.
 */
package eu.zenladex.gui.plot.cartesian.numeric;

import eu.zenladex.gui.plot.ISeries;
import eu.zenladex.gui.plot.IWithAxisYProperties;
import eu.zenladex.gui.plot.axis.NumericAxis;
import eu.zenladex.gui.plot.axis.NumericVerticalAxis;
import eu.zenladex.gui.plot.cartesian.ICartesianSeries;
import eu.zenladex.gui.plot.cartesian.IXYCartesianGraph;
import eu.zenladex.gui.plot.util.ConverterCont;
import eu.zenladex.gui.plot.util.ConverterLinear;
import eu.zenladex.gui.plot.util.RangeManagerMergeScalable;
import eu.zenladex.gui.plot.util.ScaleUtils;
import eu.zenladex.utils.range.DoubleRange;

import org.eclipse.draw2d.IFigure;
import org.eclipse.swt.widgets.Composite;

/**
 * @param <S>
 *            series
 */
public abstract class AXYNumericGraph<S extends ISeries & ICartesianSeries & INumericPlottableSeries, GP extends ANumericGraphProperties & IWithAxisYProperties>
		extends ANumericGraph<S, GP> implements IXYCartesianGraph {

	/**
	 * Assigned in createYAxis during the superclass constructor; it has no initializer, so that
	 * assignment survives this class's field initialization.
	 */
	protected RangeManagerMergeScalable<DoubleRange, ConverterCont> yRangeManager;

	/**
	 * Create graph
	 * 
	 * @param parent
	 *            parent composite
	 * @param graphProperties
	 *            graph properties interface
	 */
	public AXYNumericGraph(final Composite parent, final GP graphProperties) {
		super(parent, graphProperties);
	}

	@Override
	protected IFigure createYAxis() {
		this.yRangeManager = new RangeManagerMergeScalable<>(DoubleRange.class);
		this.yRangeManager.setConverter(ConverterLinear.singleton);
		NumericVerticalAxis yAxis = new NumericVerticalAxis(this.resourceManager, this.yRangeManager, this.properties);
		this.chain.addElementToDispose(yAxis);
		// The axis is registered with the area before syncing, so repaints from the sync listeners
		// reach an area that already knows the axis.
		this.area.addVerticalAxis(yAxis, this.properties);
		syncSlaveAxis(yAxis, this.yRangeManager, this.xAxis, this.xRangeManager);

		return yAxis;
	}

	@Override
	public DoubleRange getInputDomainY() {
		// In slave mode the y input domain is derived from the x axis and x range manager instead
		// of being read from the y range manager.
		if (((NumericAxis) this.yAxis).getProperties().isScaleSlave()) {
			return ScaleUtils.computeScaledInputDomain((NumericAxis) this.yAxis, this.yRangeManager, this.xAxis, this.xRangeManager);
		}

		return this.yRangeManager.getInputDomain();
	}

	/**
	 * Arrange all component in the client area
	 */
	@Override
	protected void layout() {
		super.layout();
		if (((NumericAxis) this.yAxis).getProperties().isScaleSlave()) {
			// Rescaled only after super.layout has set the new bounds, since ScaleUtils.scale is
			// given both axis figures.
			ScaleUtils.scale((NumericAxis) this.yAxis, this.yRangeManager, this.xAxis, this.xRangeManager);
		}
	}
}
