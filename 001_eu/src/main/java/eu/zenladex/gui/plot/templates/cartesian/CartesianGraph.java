/*
 * A draw2d figure that lays out a plot area, a horizontal axis and a vertical axis, plus an
 * optional movable legend. The x axis is fed by an x range manager and the y axis by a scalable y
 * range manager. The constructor wires property listeners: padding colour changes repaint, the x
 * axis is synced through syncAxis, and the y axis follows its own range manager or, when its scale
 * is slaved, is rescaled from the x axis. updateSeries re-initialises both converters with padding
 * offsets, forces new ticks, and refreshes the area and legend. layout places the parts around an
 * origin derived from the axes' preferred sizes. Each sync routine shares one AtomicBoolean across
 * its listeners, so a listener's own write-backs do not re-enter that routine.
 */
package eu.zenladex.gui.plot.templates.cartesian;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.IGraphWithTooltips;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.plot.axis.AxisProperties;
import eu.zenladex.gui.plot.rangeManagers.ICartesianRangeManagerScalable;
import eu.zenladex.gui.plot.rangeManagers.IRangeManager;
import eu.zenladex.gui.plot.templates.AGraphWithSeriesFigure;
import eu.zenladex.gui.plot.util.LegendFigure;
import eu.zenladex.gui.plot.util.MovableUtils;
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
 * Simple draw2d Cartesian Graph
 */
public class CartesianGraph extends AGraphWithSeriesFigure<ICartesianSeries<?, ?, ?>> //
		implements IWithProperties<CartesianGraphProperties>, IGraphWithTooltips {

	private final CartesianGraphProperties properties;

	@Override
	public CartesianGraphProperties getProperties() {
		return properties;
	}

	/**
	 * Range Managers
	 */
	protected final ICartesianRangeManager<DoubleRange> xRangeManager;
	/**
	 * Created at field initialisation, before the constructor body runs, so it already exists when
	 * the y axis is built. Unlike the x manager, it has no overridable factory.
	 */
	private final ICartesianRangeManagerScalable<DoubleRange> yRangeManager = new CartesianRangeManagerMergeScalable(
			DoubleRange.class);

	/**
	 * Axis + Area
	 */
	private final CartesianHorizontalAxis xAxis;
	private final CartesianVerticalAxis yAxis;
	private final CartesianPlotArea area;

	/**
	 * Legend
	 */
	protected final LegendFigure legend;
	/**
	 * Disposed separately in dispose(), and only holds anything when the graph was built with a
	 * legend.
	 */
	private final IDisposableChain legendChain = new IDisposableChain.Impl();

	public CartesianGraph(final Composite parent) {
		this(parent, new CartesianGraphProperties());
	}

	public CartesianGraph(final Composite parent, final CartesianGraphProperties graphProperties) {
		this(parent, graphProperties, true);
	}

	/**
	 * Children are added in paint order: the area first, then the axes, then the legend. draw2d
	 * paints later children on top, so axes and legend overlay the plot area.
	 */
	public CartesianGraph(final Composite parent, final CartesianGraphProperties graphProperties,
			final boolean withLegend) {
		super(parent);

		// Properties
		properties = graphProperties;
		// Only paddingColor is watched here, because paintFigure fills the whole client area with
		// that colour.
		PropertyListeners.subscribeSome(new PropertyChangeListener() {

			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				repaint();
			}
		}, chain, "paddingColor").subscribe(graphProperties);

		// Range Managers
		xRangeManager = initRangeManagerX();

		// Axis
		xAxis = new CartesianHorizontalAxis(resourceManager, xRangeManager, graphProperties.getAxisX());
		chain.addElementToDispose(xAxis);
		yAxis = new CartesianVerticalAxis(resourceManager, yRangeManager, graphProperties.getAxisY());
		chain.addElementToDispose(yAxis);

		// Area
		final Iterable<ICartesianSeries<?, ?, ?>> reverseSeries = Lists.reverse(getSeries());
		area = new CartesianPlotArea(resourceManager, reverseSeries, graphProperties, xAxis, yAxis);
		chain.addElementToDispose(area);
		add(area);
		syncPlotArea(area, xRangeManager, yRangeManager);

		add(xAxis);
		syncAxis(graphProperties.getAxisX(), xRangeManager);
		add(yAxis);
		// The y axis is the slave and the x axis is the master. Scale changes on x can drive the y
		// domain, but never the reverse.
		syncSlaveAxis(yAxis, yRangeManager, xAxis, xRangeManager);

		// Legend
		if (withLegend) {
			legend = new LegendFigure(this);
			legendChain.addElementToDispose(legend);
			add(legend);
			addMovable(legend);
		} else {
			// A null legend is checked in updateSeries, so a graph without a legend skips the
			// legend refresh.
			legend = null;
		}
	}

	public ICartesianRangeManager<DoubleRange> initRangeManagerX() {
		return new CartesianRangeManagerMerge(DoubleRange.class);
	}

	/**
	 * @return the rangeManagerX
	 */
	public ICartesianRangeManager<DoubleRange> getRangeManagerX() {
		return xRangeManager;
	}

	public DoubleRange getInputDomainX() {
		return xRangeManager.getInputDomain();
	}

	/**
	 * @return the rangeManagerY
	 */
	public ICartesianRangeManager<DoubleRange> getRangeManagerY() {
		return yRangeManager;
	}

	public DoubleRange getInputDomainY() {
		// When y is slaved, its input domain is derived from the x axis and manager through
		// ScaleUtils rather than read directly from the y manager.
		if (yAxis.getProperties().isScaleSlave()) {
			return ScaleUtils.computeScaledInputDomain(yAxis, yRangeManager, xAxis, xRangeManager);
		} else {
			return yRangeManager.getInputDomain();
		}
	}

	@Override
	public IFigure getPlotArea() {
		return area;
	}

	/**
	 * Cumulative category series are refreshed with refresh(true). If at least one was refreshed,
	 * updateSeries is not called here; only when none exist does it run directly.
	 */
	@Override
	protected void updateSeriesInner() {

		// Cumulative category series must be recomputed
		boolean dataUpdated = false;
		for (final ICartesianSeries<?, ?, ?> s : getSeries()) {
			if (s instanceof ICartesianSeries.ICategorySeries.Cumulative) {
				s.refresh(true);
				dataUpdated = true;
			}
		}

		if (!dataUpdated) {
			updateSeries();
		}
	}

	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void updateSeries() {
		// Padding is computed from all series and passed to the converter's init. forceUpdateTicks
		// follows so the ticks reflect the new offset, and y repeats the same steps.
		final int offsetX = CartesianSeriesUtils.computePaddingX(getSeries());
		((ICartesianRangeManager.ICartesianConverter) xRangeManager.getConverter()).init(offsetX);
		xAxis.forceUpdateTicks();

		final int offsetY = CartesianSeriesUtils.computePaddingY(getSeries());
		((ICartesianRangeManager.ICartesianConverter) yRangeManager.getConverter()).init(offsetY);
		yAxis.forceUpdateTicks();

		area.updateSeries();

		if (legend != null) {
			legend.getLegend().update();
		}
	}

	/**
	 * Four listeners keep axis properties, the slave manager and the master manager consistent.
	 * They share one flag, so setter calls made inside one listener (such as setScaleMin) fire
	 * events that are dropped instead of recursing.
	 */
	private void syncSlaveAxis(final ACartesianAxis axisSlave, final ICartesianRangeManagerScalable<DoubleRange> rangeManagerSlave,
			final ACartesianAxis axisMaster, final ICartesianRangeManager<DoubleRange> rangeManagerMaster) {

		final AxisProperties axis = axisSlave.getProperties();
		final AtomicBoolean updating = new AtomicBoolean(false);
		PropertyListeners.subscribeSome(new PropertyChangeListener() {

			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				// compareAndSet fails while another listener of this group is running. The nested
				// event is then ignored and the outer listener finishes the update.
				if (!updating.compareAndSet(false, true)) {
					return;
				}
				try {

					double scaledMin;
					double scaledMax;

					// Auto mode clears any manual domain, then either scales from the master or
					// resets the scale. The resulting input domain is copied back into scaleMin
					// and scaleMax.
					if (axis.isScaleAuto()) {
						rangeManagerSlave.setManualDomain(null);
						if (axis.isScaleSlave()) {
							ScaleUtils.scale(axisSlave, rangeManagerSlave, axisMaster, rangeManagerMaster);
						} else {
							ScaleUtils.resetScale(rangeManagerSlave);
						}

						final DoubleRange dom = rangeManagerSlave.getInputDomain();
						if (dom != null) {
							axis.setScaleMin(dom.start);
							axis.setScaleMax(dom.end);
						}
					} else {
						// In manual slave mode the edited bound is kept and the other bound is
						// shifted by the same delta, which preserves the span.
						if (axis.isScaleSlave()) {
							switch (evt.getPropertyName()) {
							case "scaleMin": {
								// Example: the domain is [0,10], scaleMax is 10 and scaleMin is
								// set to 2, giving scaledMin 2 and scaledMax 10 + (2 - 0) = 12, so
								// the new range is [2,12].
								final Double oldMin = rangeManagerSlave.getDomain().getMin();
								scaledMin = axis.getScaleMin();
								scaledMax = axis.getScaleMax() + (axis.getScaleMin() - oldMin);
								break;
							}
							case "scaleMax": {
								final Double oldMax = rangeManagerSlave.getDomain().getMax();
								// Example: the domain is [0,10], scaleMin is 0 and scaleMax is set
								// to 15, giving scaledMin 0 + (15 - 10) = 5, so the new range is
								// [5,15].
								scaledMin = axis.getScaleMin() + (axis.getScaleMax() - oldMax);
								scaledMax = axis.getScaleMax();
								break;
							}
							// Reached when scaleAuto is switched off; the current min and max are
							// used unchanged.
							default: {
								scaledMin = axis.getScaleMin();
								scaledMax = axis.getScaleMax();
								break;
							}
							}
							ScaleUtils.scale(axisSlave, rangeManagerSlave, axisMaster, rangeManagerMaster, scaledMin, scaledMax);
							final DoubleRange scaledRangeSlave = rangeManagerSlave.getDomain();
							// The scaled domain is pinned as the manual domain so it holds. It is
							// then written back to the properties, and the resulting events are
							// swallowed by the flag.
							rangeManagerSlave.setManualDomain(scaledRangeSlave);
							axis.setScaleMin(scaledMin);
							axis.setScaleMax(scaledMax);
						} else {
							// Without slaving, the manual domain is taken straight from the axis
							// min and max.
							rangeManagerSlave.setManualDomain(new DoubleRange(axis.getScaleMin(), axis.getScaleMax()));
							ScaleUtils.resetScale(rangeManagerSlave);
						}
					}
					repaint();
				} finally {
					updating.set(false);
				}
			}
		}, chain, "scaleAuto", "scaleMin", "scaleMax").subscribeAndSync(axis);

		// Toggling scaleSlave on rescales from the master: in auto mode from scratch, otherwise
		// within the current min and max, and the result is pinned. Toggling it off resets the
		// scale and copies the domain back.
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
							final DoubleRange scaledRangeSlave = rangeManagerSlave.getDomain();
							axis.setScaleMin(scaledRangeSlave.getStart());
							axis.setScaleMax(scaledRangeSlave.getEnd());
						} else {
							ScaleUtils.scale(axisSlave, rangeManagerSlave, axisMaster, rangeManagerMaster, axis.getScaleMin(),
									axis.getScaleMax());
							final DoubleRange scaledRangeSlave = rangeManagerSlave.getDomain();
							rangeManagerSlave.setManualDomain(scaledRangeSlave);
							axis.setScaleMin(scaledRangeSlave.getStart());
							axis.setScaleMax(scaledRangeSlave.getEnd());
						}
					} else {
						ScaleUtils.resetScale(rangeManagerSlave);
						final DoubleRange range = rangeManagerSlave.getDomain();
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
		}, chain, "scaleSlave").subscribe(axis);

		// This is the reverse direction: changes to the slave manager's automatic flag or domain
		// are mirrored into the axis properties.
		PropertyListeners.subscribeSome(new PropertyChangeListener() {

			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				if (!updating.compareAndSet(false, true)) {
					return;
				}
				try {
					axis.setScaleAuto(rangeManagerSlave.isAutomatic());
					final DoubleRange d = rangeManagerSlave.getDomain();
					if (d != null) {
						axis.setScaleMin(d.start);
						axis.setScaleMax(d.end);
					}
					repaint();
				} finally {
					updating.set(false);
				}
			}
		}, chain, "automatic", "domain").subscribe(rangeManagerSlave);

		// When the master's domain changes, the slave is rescaled only while slaving is enabled.
		PropertyListeners.subscribeSome(new PropertyChangeListener() {

			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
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
		}, chain, "domain").subscribe(rangeManagerMaster);
	}

	/**
	 * A change to the automatic flag on either manager makes the area recompute its series. This
	 * routine has its own guard flag, separate from syncSlaveAxis.
	 */
	private final void syncPlotArea(final CartesianPlotArea area, final IRangeManager<DoubleRange, ?> xRangeManager,
			final IRangeManager<DoubleRange, ?> yRangeManager) {
		final AtomicBoolean updating = new AtomicBoolean(false);
		PropertyListeners.subscribeSome(new PropertyChangeListener() {

			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				if (!updating.compareAndSet(false, true)) {
					return;
				}
				try {
					area.updateSeries();
				} finally {
					updating.set(false);
				}
			}
		}, chain, "automatic").subscribe(xRangeManager, yRangeManager);
	}

	/**
	 * Example: client area (0,0,500,300), y axis preferred width 50, x axis preferred height 40.
	 * Then orig is (49,261), the area is (49,19,432,242), the x axis is (29,260,471,40) and the y
	 * axis is (0,0,50,281). The x axis starts 20 px left of orig because it draws from its own
	 * x+20.
	 */
	@Override
	public void layout() {

		final Rectangle c = getClientArea();

		final Dimension y = yAxis.getPreferredSize(c.width, c.height);

		// initial computation
		final Dimension x = xAxis.getPreferredSize(c.width, c.height);
		Point orig = new Point(c.x + y.width - 1, c.y + c.height - x.height + 1);

		// 20 px of padding is kept around the plot area for the tick labels
		final Rectangle areaBound = new Rectangle(orig.x, c.y + 20 - 1,
				c.right() - orig.x - 20 + 1,
				orig.y - c.y - 20 + 1);

		final Rectangle xAxisBound = new Rectangle(orig.x - 20, orig.y - 1,
				c.right() - orig.x + 20,
				c.bottom() - orig.y + 1);

		final Rectangle yAxisBound = new Rectangle(c.x, c.y, orig.x - c.x + 1, orig.y - c.y + 20);

		// The movable figures, such as the legend, may adjust the three rectangles before they are
		// applied.
		MovableUtils.adaptGraphBounds(getMovables(), areaBound, xAxisBound, yAxisBound);

		area.setBounds(areaBound);
		xAxis.setBounds(xAxisBound);
		yAxis.setBounds(yAxisBound);

		// Slave scaling runs after setBounds, because the axes' getLength is derived from their
		// client area.
		if (yAxis.getProperties().isScaleSlave()) {
			ScaleUtils.scale(yAxis, yRangeManager, xAxis, xRangeManager);
		}

	}

	@Override
	protected void paintFigure(final Graphics g) {
		super.paintFigure(g);

		final Rectangle clientArea = getClientArea();

		g.setBackgroundColor(resourceManager.getColor(properties.getPaddingColor()));
		g.fillRectangle(clientArea);
	}

	@Override
	public void dispose() {
		// The legend is disposed before super.dispose tears down the main chain.
		legendChain.dispose();
		super.dispose();
	}

	/**
	 * The categories go to the range manager as an explicit order for the category axis.
	 */
	public void setCategoriesX(final ImmutableList<Object> categories) {
		xRangeManager.setExplicitlyOrderedCategories(categories);
	}

	public void setCategoriesY(final ImmutableList<Object> categories) {
		yRangeManager.setExplicitlyOrderedCategories(categories);
	}
}
