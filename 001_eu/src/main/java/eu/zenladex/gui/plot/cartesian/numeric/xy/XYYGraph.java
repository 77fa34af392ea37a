/*
 * Builds a numeric X/Y graph in which each series gets its own Y axis. innerCreate gives every new
 * series an independent linear Y range manager, adds a vertical axis for that manager, and syncs
 * it through the series' axis-Y properties. remove drops the series and then its axis. create()
 * picks a new style that differs from those of the existing series before it creates the series.
 */
package eu.zenladex.gui.plot.cartesian.numeric.xy;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;

import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.axis.NumericVerticalAxis;
import eu.zenladex.gui.plot.cartesian.numeric.AXYLegend;
import eu.zenladex.gui.plot.cartesian.numeric.AXYYNumericGraph;
import eu.zenladex.gui.plot.util.ConverterCont;
import eu.zenladex.gui.plot.util.ConverterLinear;
import eu.zenladex.gui.plot.util.Legend;
import eu.zenladex.gui.plot.util.RangeManagerIndependent;
import eu.zenladex.gui.plot.util.SeriesStyleUtils;
import eu.zenladex.gui.utils.StyleManager;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.range.DoubleRange;

import org.eclipse.swt.widgets.Composite;

/**
 * 2D x/y
 */
public class XYYGraph extends AXYYNumericGraph<XYYSeries<?,?>, XYYGraphProperties, XYYSeriesProperties> {

	public XYYGraph(Composite parent) {
		this(parent, new XYYGraphProperties());
	}

	public XYYGraph(Composite parent, XYYGraphProperties graphProperties) {
		super(parent, graphProperties);
	}

	@Override
	protected Legend createLegend() {
		return new AXYLegend(this, getProperties());
	}

	@Override
	protected XYYSeries<?, ?> innerCreate(ASeriesProperties seriesProperties) {
		// Every series has its own Y range manager, while all of them share the graph's
		// xRangeManager.
		RangeManagerIndependent<DoubleRange, ConverterCont> yRangeManager = new RangeManagerIndependent<>();
		yRangeManager.setConverter(ConverterLinear.singleton);
		if (!(seriesProperties instanceof XYYSeriesProperties)) {
			// Properties of any other type are reported here; the cast below assumes they are
			// XYYSeriesProperties.
			ErrorReport.reportAndThrow(new IllegalArgumentException("Wrong series property: " + JavaUtils.getClassName(seriesProperties)));
		}
		XYYSeriesProperties xyySeriesProperties = (XYYSeriesProperties) seriesProperties; 
		XYYSeries s = new XYYSeries<>(this, xyySeriesProperties, xRangeManager, yRangeManager);
		// create the axis Y
		NumericVerticalAxis yAxis = yAxisContainer.add(yRangeManager, xyySeriesProperties);
		// add it to the graph for drawing
		area.addVerticalAxis(yAxis, xyySeriesProperties);
		// synchronize axis Y across graphs (if not already synchronized)
		syncAxis(xyySeriesProperties.getAxisY(), yRangeManager);
		return s;
	}

	@Override
	public void remove(XYYSeries<?,?> s) {
		super.remove(s);
		// The axis is found by the series' properties object, so that object must be the one used
		// at creation.
		yAxisContainer.remove(s.getProperties());
	}

	@Override
	public XYYSeries<?, ?> create() {
		// The object is built as XYYSeriesProperties, so it passes the type check in innerCreate.
		AXYSeriesProperties props = new XYYSeriesProperties();
		Iterable<AXYSeriesProperties> seriesProperties = Iterables.transform(getSeries(), new Function<XYYSeries<?,?>, AXYSeriesProperties>() {
			@Override
			public AXYSeriesProperties apply(XYYSeries<?, ?> s) {
				return s.getProperties();
			}
		});

		// The style is derived from the styles of the current series; when none is returned, the
		// properties keep their defaults.
		StyleManager.Style style = SeriesStyleUtils.createNew(seriesProperties, AXYSeriesProperties.toStyle);
		if (style != null) {
			props.applyStyle(style);
		}

		return (XYYSeries<?, ?>) create(props);
	}
}
