/*
 * Plots XYZ scatter series. When asked to create a series, the graph accepts only
 * XYZScatterSeriesProperties and builds an XYZScatterSeries bound to itself; all other graph
 * behaviour comes from AXYZGraph.
 */
package eu.zenladex.gui.plot.xyz.scatter;

import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.IGraphWithActivableTooltips;
import eu.zenladex.gui.plot.xyz.AXYZGraph;
import eu.zenladex.gui.plot.xyz.XYZGraphProperties;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;

import org.eclipse.swt.widgets.Composite;

public class XYZScatterGraph extends AXYZGraph<XYZScatterSeries<?, ?>>
implements IGraphWithActivableTooltips {
	
	
	public XYZScatterGraph(Composite parent) {
		super(parent);
	}
	
	public XYZScatterGraph(Composite parent, XYZGraphProperties graphProperties) {
		super(parent, graphProperties);
	}
	
	
	@Override
	protected XYZScatterSeries<?, ?> innerCreate(ASeriesProperties seriesProperties) {
		// Any other properties type goes to ErrorReport.reportAndThrow with its class name in the
		// message; null also takes this path, because instanceof is false for null.
		if(!(seriesProperties instanceof XYZScatterSeriesProperties)) {
			ErrorReport.reportAndThrow(new IllegalArgumentException("Wrong series property: " + JavaUtils.getClassName(seriesProperties)));
		}
		XYZScatterSeries<?, ?> s = new XYZScatterSeries<Object, Object>(this, (XYZScatterSeriesProperties)seriesProperties);
		return s;
	}
	
}
