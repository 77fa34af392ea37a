/*
 * XY numeric graph on an SWT parent that builds an XYSeries or XYRegressionSeries from series
 * properties. Every series gets the graph's own x and y range managers, so all series share one
 * pair of axes. The no-argument create derives a starting style from the existing series through
 * SeriesStyleUtils before building the series.
 */
package eu.zenladex.gui.plot.cartesian.numeric.xy;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;

import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.IGraphWithActivableTooltips;
import eu.zenladex.gui.plot.cartesian.numeric.AXYLegend;
import eu.zenladex.gui.plot.cartesian.numeric.AXYNumericGraph;
import eu.zenladex.gui.plot.util.Legend;
import eu.zenladex.gui.plot.util.SeriesStyleUtils;
import eu.zenladex.gui.utils.StyleManager;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;

import org.eclipse.swt.widgets.Composite;

public class XYGraph extends
		AXYNumericGraph<XYSeries<?, ?, ?>, XYGraphProperties> implements
		IGraphWithActivableTooltips {

	public XYGraph(final Composite parent) {
		this(parent, new XYGraphProperties());
	}

	public XYGraph(final Composite parent, final XYGraphProperties graphProperties) {
		super(parent, graphProperties);
	}

	@Override
	protected Legend createLegend() {
		return new AXYLegend(this, getProperties());
	}

	@Override
	protected XYSeries<?, ?, ?> innerCreate(final ASeriesProperties seriesProperties) {
		// Any other properties type goes to ErrorReport.reportAndThrow with its class name.
		if (!(seriesProperties instanceof XYSeriesProperties))
			ErrorReport.reportAndThrow(new IllegalArgumentException("Wrong series property: "+ JavaUtils.getClassName(seriesProperties)));

		XYSeries<?, ?, ?> s;
		// The regression check comes first; the plain branch's cast to XYSeriesProperties rests on
		// the check above.
		if (seriesProperties instanceof XYRegressionSeriesProperties)
			s = new XYRegressionSeries<>(
					this, (XYRegressionSeriesProperties) seriesProperties,
				this.xRangeManager, this.yRangeManager);
		else
			s = new XYSeries<>(this,
					(XYSeriesProperties) seriesProperties, this.xRangeManager, this.yRangeManager);

		return s;
	}

	/**
	 * {@inheritDoc}
	 *
	 * Creates a new series whose initial style is chosen from the styles of the existing series.
	 */
	@Override
	public XYSeries<?,?,?> create() {
		// Plain XYSeriesProperties are used, so this method never asks for regression properties.
		AXYSeriesProperties props = new XYSeriesProperties();

		// find new style from series properties
		Iterable<AXYSeriesProperties> seriesProperties = Iterables.transform(this.getSeries(),
				new Function<XYSeries<?,?,?>, AXYSeriesProperties>() {
					@Override
					public AXYSeriesProperties apply(final XYSeries<?,?,?> s) {
						return (AXYSeriesProperties) s.getProperties();
					}
				});
		StyleManager.Style style = SeriesStyleUtils.createNew(
				seriesProperties,
				AXYSeriesProperties.toStyle);
		// With no style found, the XYSeriesProperties defaults stay in place.
		if (style != null)
			props.applyStyle(style);

		// create series
		return (XYSeries<?, ?, ?>) this.create(props);
	}

}
