package eu.zenladex.gui.charts.library.templates.cartesian3D;

import eu.zenladex.gui.charts.library.ITableSeriesViewer;
import eu.zenladex.gui.plot.annotations.AnnotationProperties;
import eu.zenladex.gui.plot.templates.cartesian3D.Cartesian3DGraph;
import eu.zenladex.gui.plot.templates.cartesian3D.ICartesian3DSeries;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

/**
 * Table-backed series for the 3D chart. The getters return column names, which may be null or
 * empty when an axis is unassigned; such a series is skipped for that axis.
 */
public interface ICartesian3DTableSeries extends ITableSeriesViewer<AnnotationProperties, ICartesian3DSeries<IView, Row, ?>, Cartesian3DGraph> {

	/**
	 * @return the X column name
	 */
	public String getX();

	/**
	 * @return the Y column name
	 */
	public String getY();

	/**
	 * @return the Z column name
	 */
	public String getZ();

}
