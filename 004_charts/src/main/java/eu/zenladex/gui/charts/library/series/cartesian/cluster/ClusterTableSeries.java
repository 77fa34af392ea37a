/*
 * Holds the X, Y and cluster column names of a cluster series and announces each change as a
 * property event, which the graph provider it creates listens to. X and Y are declared mandatory
 * and cluster optional, and each plotted ClusterSeries shares this object's properties and
 * provider.
 */
package eu.zenladex.gui.charts.library.series.cartesian.cluster;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.library.series.cartesian.ACartesianTableSeries;
import eu.zenladex.gui.charts.library.utils.ATableGraphProvider;
import eu.zenladex.gui.plot.series.cluster.ClusterSeries;
import eu.zenladex.gui.plot.series.cluster.ClusterSeriesProperties;
import eu.zenladex.gui.plot.templates.cartesian.CartesianGraph;
import eu.zenladex.gui.plot.templates.cartesian.ICartesianSeries;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

import java.util.List;

public class ClusterTableSeries extends ACartesianTableSeries {
	static final String serializedClassName = "eu.zenladex.gui.charts.series.Cluster";

	private final ClusterSeriesProperties seriesProperties;
	private final ClusterTableGraphProvider graphProvider;

	private String x;
	private String y;
	private String cluster;

	public ClusterTableSeries() {
		super();
		// The properties must exist before the provider is built, since the provider's constructor
		// subscribes to getProperties() and reads the colour settings from it.
		seriesProperties = new ClusterSeriesProperties();
		graphProvider = new ClusterTableGraphProvider(this, disposableChain);
	}

	@Override
	protected ATableGraphProvider getTableGraphProvider() {
		return graphProvider;
	}

	@Override
	public ClusterSeriesProperties getProperties() {
		return seriesProperties;
	}

	/**
	 * @return the column name for X.
	 */
	@Override
	public String getX() {
		return x;
	}

	@Override
	public void setX(String x) {
		String oldX = this.x;
		// The field is updated before the event fires, so listeners that call getX already see the
		// new name; the name is also passed on to the superclass.
		this.x = x;
		firePropertyChange("x", oldX, x);
		super.setX(x);
	}

	/**
	 * @return the column name for Y.
	 */
	@Override
	public String getY() {
		return y;
	}

	public void setY(String y) {
		String oldY = this.y;
		this.y = y;
		firePropertyChange("y", oldY, y);
	}

	public String getCluster() {
		return cluster;
	}

	public void setCluster(String cluster) {
		String oldCluster = this.cluster;
		this.cluster = cluster;
		firePropertyChange("cluster", oldCluster, cluster);
	}

	@Override
	public final List<String> listMandatoryProperties() {
		return ImmutableList.of("x", "y");
	}

	@Override
	public final List<String> listOptionalProperties() {
		return ImmutableList.of("cluster");
	}

	@Override
	protected Class<ClusterTableSeriesEditor> getEditorType() {
		return ClusterTableSeriesEditor.class;
	}

	@Override
	protected ICartesianSeries<IView, Row, ?> createSeries(CartesianGraph graph) {
		// Every created series reads its data through the same provider, so column and colour
		// updates reach all of them.
		ClusterSeries<IView, Row> series = new ClusterSeries<>(graph, seriesProperties);
		series.setGraphProvider(graphProvider);
		return series;
	}

}
