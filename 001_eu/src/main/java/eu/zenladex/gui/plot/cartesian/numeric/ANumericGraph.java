/*
 * Abstract Draw2d figure for a numeric cartesian graph. It builds the x range manager and
 * horizontal axis, a plot area that draws the series, a y-axis figure supplied by the subclass and
 * an optional legend, then lays them out in the client area. The constructor runs in a fixed
 * order: x converter, x axis, area, then createYAxis and createLegend. Those overrides therefore
 * run before the subclass constructor body and its field initializers. syncSlaveAxis keeps an
 * axis's properties and its range manager in step with each other and with a master axis. Axes,
 * area and listeners go into the dispose chain; the legend has its own chain.
 */
package eu.zenladex.gui.plot.cartesian.numeric;

import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.AGraphWithSeriesFigure;
import eu.zenladex.gui.plot.AxisProperties;
import eu.zenladex.gui.plot.ISeries;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.plot.LegendUtils;
import eu.zenladex.gui.plot.axis.NumericAxis;
import eu.zenladex.gui.plot.axis.NumericHorizontalAxis;
import eu.zenladex.gui.plot.cartesian.ICartesianSeries;
import eu.zenladex.gui.plot.cartesian.IXYCartesianGraph;
import eu.zenladex.gui.plot.util.ConverterCont;
import eu.zenladex.gui.plot.util.ConverterLinear;
import eu.zenladex.gui.plot.util.IColorLegend;
import eu.zenladex.gui.plot.util.Legend;
import eu.zenladex.gui.plot.util.RangeManager;
import eu.zenladex.gui.plot.util.RangeManagerMerge;
import eu.zenladex.gui.plot.util.RangeManagerScalable;
import eu.zenladex.gui.plot.util.ScaleUtils;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.range.DoubleRange;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * @param <S>
 *            series
 */
public abstract class ANumericGraph<S extends ISeries & ICartesianSeries & INumericPlottableSeries, GP extends ANumericGraphProperties>
		extends AGraphWithSeriesFigure<S> implements IWithProperties<GP>, IXYCartesianGraph {

	/**
	 * Graph-wide settings; the constructor ties repaint to paddingColor on it and passes it to the
	 * x axis, the plot area and LegendUtils.
	 */
	protected final GP properties;

	@Override
	public GP getProperties() {
		return this.properties;
	}

	/**
	 * Range manager of the x axis, shared with the x axis; subclasses pass it as the master range
	 * manager to syncSlaveAxis.
	 */
	protected final RangeManagerMerge<DoubleRange, ConverterCont> xRangeManager = new RangeManagerMerge<>(DoubleRange.class);

	protected final NumericHorizontalAxis xAxis;

	/**
	 * Held as a plain IFigure because subclasses return different kinds of vertical figure; layout
	 * only needs its preferred size and bounds.
	 */
	protected final IFigure yAxis;

	protected final NumericPlotArea area;

	protected final Legend legend;

	/**
	 * Separate chain for the legend and its listener, disposed in dispose before the superclass
	 * chain.
	 */
	private final IDisposableChain legendChain = new IDisposableChain.Impl();

	/**
	 * Create graph
	 * 
	 * @param parent
	 *            parent composite
	 * @param graphProperties
	 *            graph properties interface
	 */
	public ANumericGraph(final Composite parent, final GP graphProperties) {
		super(parent);

		// The converter is set before the x axis that reads this range manager is built.
		this.xRangeManager.setConverter(ConverterLinear.singleton);

		this.properties = graphProperties;

		// A paddingColor change needs only a repaint, because paintFigure reads the color on every
		// paint; the listener is tied to this.chain.
		PropertyListeners.subscribeSome(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				repaint();
			}
		}, this.chain, "paddingColor").subscribe(graphProperties);

		// create axis
		this.xAxis = new NumericHorizontalAxis(this.resourceManager, this.xRangeManager, graphProperties);
		this.chain.addElementToDispose(this.xAxis);

		// Reverse to have the first series above the others.
		Iterable<S> reverseSeries = Lists.reverse(getSeries());
		// Lists.reverse returns a reversed view, not a copy, so the area also sees series added
		// after construction.
		this.area = new NumericPlotArea(this.resourceManager, reverseSeries, graphProperties, this.xAxis);
		this.chain.addElementToDispose(this.area);

		add(this.area);
		add(this.xAxis);
		syncAxis(graphProperties.getAxisX(), this.xRangeManager);

		// Called only after area and xAxis exist, so an override can attach to the area and use
		// the x axis as master. A subclass field assigned here must have no initializer, or the
		// initializer would overwrite it afterwards.
		this.yAxis = createYAxis();
		add(this.yAxis);

		this.legend = createLegend();
		// createLegend may return null; the graph then has no legend and layout keeps its default
		// bounds.
		if (this.legend != null) {
			this.legendChain.addElementToDispose(this.legend);
			add(this.legend);
			// layout is passed as the callback, so the legend handling can re-arrange the figures.
			LegendUtils.registerToAdaptGraphBound(this.legend, this.properties.getLegend(), this, this.legendChain, new Runnable() {

				@Override
				public void run() {
					layout();
				}
			});
		}
	}

	protected abstract IFigure createYAxis();

	protected abstract Legend createLegend();

	@Override
	public DoubleRange getInputDomainX() {
		return this.xRangeManager.getInputDomain();
	}

	/**
	 * Four listeners share one updating flag: each returns at once while another is running, so
	 * the property writes they make do not set off the others in a loop. The first is subscribed
	 * with sync and runs once immediately; the other three run only on later changes.
	 */
	protected void syncSlaveAxis(final NumericAxis axisSlave, final RangeManagerScalable<DoubleRange, ?, ?> rangeManagerSlave, final NumericAxis axisMaster, final RangeManager<DoubleRange, ?, ?> rangeManagerMaster) {
		final AxisProperties axis = axisSlave.getProperties();

		final AtomicBoolean updating = new AtomicBoolean(false);
		PropertyListeners.subscribeSome(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (!updating.compareAndSet(false, true)) {
					return;
				}

				try {
					// Auto scale clears any manual domain so the range manager computes its own.
					// Slave mode then scales from the master. The resulting input domain is copied
					// back into scaleMin and scaleMax.
					if (axis.isScaleAuto()) {
						rangeManagerSlave.setManualDomain(null);
						if (axis.isScaleSlave()) {
							ScaleUtils.scale(axisSlave, rangeManagerSlave, axisMaster, rangeManagerMaster);
						} else {
							ScaleUtils.resetScale(rangeManagerSlave);
						}
						DoubleRange dom = rangeManagerSlave.getInputDomain();
						if (dom != null) {
							axis.setScaleMin(dom.start);
							axis.setScaleMax(dom.end);
						}
					} else if (axis.isScaleSlave()) {
						double scaledMin;
						double scaledMax;
						switch (evt.getPropertyName()) {
							case "scaleMax":
								Double oldMax = ((DoubleRange) rangeManagerSlave.getDomain()).getMax();
								scaledMin = axis.getScaleMin() + (axis.getScaleMax() - oldMax);
								scaledMax = axis.getScaleMax();
								break;
							case "scaleMin":
								Double oldMin = ((DoubleRange) rangeManagerSlave.getDomain()).getMin();
								scaledMin = axis.getScaleMin();
								scaledMax = axis.getScaleMax() + (axis.getScaleMin() - oldMin);
								break;
							default:
								scaledMin = axis.getScaleMin();
								scaledMax = axis.getScaleMax();
								break;
						}
						// The domain produced by scaling is pinned as the manual domain so later
						// automatic updates do not replace it. The bounds are then written back.
						ScaleUtils.scale(axisSlave, rangeManagerSlave, axisMaster, rangeManagerMaster, scaledMin, scaledMax);
						DoubleRange scaledRangeSlave = (DoubleRange) rangeManagerSlave.getDomain();
						rangeManagerSlave.setManualDomain(scaledRangeSlave);
						axis.setScaleMin(scaledMin);
						axis.setScaleMax(scaledMax);
					} else {
						// Manual and not slave: the property bounds become the manual domain
						// directly.
						rangeManagerSlave.setManualDomain(new DoubleRange(axis.getScaleMin(), axis.getScaleMax()));
						ScaleUtils.resetScale(rangeManagerSlave);
					}
					repaint();
				} finally {
					updating.set(false);
				}
			}
		}, this.chain, "scaleAuto", "scaleMin", "scaleMax").subscribeAndSync(axis);

		// Toggling scaleSlave on rescales from the master: automatically in auto mode, otherwise
		// from the current bounds, pinning the result. Toggling it off resets the scale. Either
		// way the resulting domain is reflected into the bounds.
		PropertyListeners.subscribeSome(new PropertyChangeListener() {

			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				if (!updating.compareAndSet(false, true)) {
					return;
				}

				try {
					if (axis.isScaleSlave()) {
						if (axis.isScaleAuto()) {
							ScaleUtils.scale(axisSlave, rangeManagerSlave, axisMaster, rangeManagerMaster);
							DoubleRange scaledRangeSlave = (DoubleRange) rangeManagerSlave.getDomain();
							axis.setScaleMin(scaledRangeSlave.getStart());
							axis.setScaleMax(scaledRangeSlave.getEnd());
						} else {
							ScaleUtils.scale(axisSlave, rangeManagerSlave, axisMaster, rangeManagerMaster, axis.getScaleMin(), axis.getScaleMax());
							DoubleRange scaledRangeSlave = (DoubleRange) rangeManagerSlave.getDomain();
							rangeManagerSlave.setManualDomain(scaledRangeSlave);
							axis.setScaleMin(scaledRangeSlave.getStart());
							axis.setScaleMax(scaledRangeSlave.getEnd());
						}
					} else {
						ScaleUtils.resetScale(rangeManagerSlave);
						DoubleRange range = (DoubleRange) rangeManagerSlave.getDomain();
						if (range != null) {
							axis.setScaleMin(range.getStart());
							axis.setScaleMax(range.getEnd());
						}
					}
					repaint();
				} finally {
					updating.set(false);
				}
			}
		}, this.chain, "scaleSlave").subscribe(axis);

		// Runs the other way: changes made on the range manager itself, to automatic or domain,
		// are copied into the axis properties.
		PropertyListeners.subscribeSome(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (!updating.compareAndSet(false, true)) {
					return;
				}

				try {
					axis.setScaleAuto(rangeManagerSlave.isAutomatic());
					DoubleRange d = rangeManagerSlave.getDomain();
					if (d != null) {
						axis.setScaleMin(d.start);
						axis.setScaleMax(d.end);
					}
					repaint();
				} finally {
					updating.set(false);
				}
			}
		}, this.chain, "automatic", "domain").subscribe(rangeManagerSlave);

		// A change of the master's domain rescales the slave only while slave mode is on.
		PropertyListeners.subscribeSome(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (!updating.compareAndSet(false, true)) {
					return;
				}

				try {
					if (axis.isScaleSlave()) {
						ScaleUtils.scale(axisSlave, rangeManagerSlave, axisMaster, rangeManagerMaster);
						repaint();
					}
				} finally {
					updating.set(false);
				}
			}
		}, this.chain, "domain").subscribe(rangeManagerMaster);
	}

	@Override
	protected void updateSeries() {
		// The area is refreshed first; a legend that implements IColorLegend is then refreshed
		// too.
		this.area.updateSeries();
		if (this.legend != null && this.legend instanceof IColorLegend) {
			((IColorLegend) this.legend).refresh();
		}
	}

	@Override
	public IFigure getPlotArea() {
		return this.area;
	}

	/**
	 * Arrange all component in the client area
	 */
	protected void layout() {
		Rectangle client = getClientArea();
		Dimension yAxisSize = this.yAxis.getPreferredSize(client.width, client.height);
		Dimension xAxisSize = this.xAxis.getPreferredSize(client.width, client.height);

		Point origin = new Point(client.x + yAxisSize.width - 1, client.height - xAxisSize.height + 1);

		Rectangle areaBound = new Rectangle(origin.x, client.y + 20 - 1, client.right() - origin.x - 20 + 1, origin.y - client.y - 20 + 1);
		Rectangle xAxisBound = new Rectangle(origin.x - 20, origin.y - 1, client.right() - origin.x + 20, client.bottom() - origin.y + 1);
		Rectangle yAxisBound = new Rectangle(client.x, client.y, origin.x - client.x + 1, origin.y - client.y + 20);

		if (this.legend != null) {
			// The legend may shrink all three rectangles before they are applied.
			LegendUtils.adaptGraphBounds(this.legend, this.properties.getLegend(), areaBound, xAxisBound, yAxisBound);
		}

		this.area.setBounds(areaBound);

		this.xAxis.setBounds(xAxisBound);

		this.yAxis.setBounds(yAxisBound);
	}

	@Override
	protected void paintFigure(Graphics g) {
		// The padding color fills the whole client area; the child figures paint over it
		// afterwards.
		super.paintFigure(g);
		Rectangle clientArea = getClientArea();
		g.setBackgroundColor(this.resourceManager.getColor(this.properties.getPaddingColor()));
		g.fillRectangle(clientArea);
	}

	@Override
	public void dispose() {
		// The legend chain is disposed before the superclass chain.
		this.legendChain.dispose();
		super.dispose();
	}
}
