/*
 * Plots XYZ surface series. When asked to create a series, the graph accepts only
 * XYZSurfaceSeriesProperties and builds an XYZSurfaceSeries bound to itself; all other graph
 * behaviour comes from AXYZGraph.
 */
package eu.zenladex.gui.plot.xyz.surface;

import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.IGraphWithActivableTooltips;
import eu.zenladex.gui.plot.xyz.AXYZGraph;
import eu.zenladex.gui.plot.xyz.XYZGraphProperties;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;

import org.eclipse.swt.widgets.Composite;

public class XYZSurfaceGraph extends AXYZGraph<XYZSurfaceSeries<?, ?>>
implements IGraphWithActivableTooltips {
	
	
	public XYZSurfaceGraph(Composite parent) {
		super(parent);
	}
	
	public XYZSurfaceGraph(Composite parent, XYZGraphProperties graphProperties) {
		super(parent, graphProperties);
	}
	
	@Override
	protected XYZSurfaceSeries<?, ?> innerCreate(ASeriesProperties seriesProperties) {
		// Any other properties type goes to ErrorReport.reportAndThrow with its class name in the
		// message; null also takes this path, because instanceof is false for null.
		if(!(seriesProperties instanceof XYZSurfaceSeriesProperties)) {
			ErrorReport.reportAndThrow(new IllegalArgumentException("Wrong series property: " + JavaUtils.getClassName(seriesProperties)));
		}
		XYZSurfaceSeries<?, ?> s = new XYZSurfaceSeries<Object, Object>(this, (XYZSurfaceSeriesProperties)seriesProperties);
		return s;
	}
	
}
