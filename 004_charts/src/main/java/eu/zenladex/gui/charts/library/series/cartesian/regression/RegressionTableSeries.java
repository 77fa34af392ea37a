package eu.zenladex.gui.charts.library.series.cartesian.regression;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.library.series.AGraphFigureTableSeries;
import eu.zenladex.gui.charts.library.templates.cartesian.ICartesianTableSubSeries;
import eu.zenladex.gui.charts.library.utils.ATableGraphProvider;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.plot.series.regression.RegressionSeries;
import eu.zenladex.gui.plot.series.regression.RegressionSeriesProperties;
import eu.zenladex.gui.plot.templates.cartesian.CartesianGraph;
import eu.zenladex.gui.plot.templates.cartesian.ICartesianSeries;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

import java.util.List;

/**
 * A series which display the regressions.
 */
public class RegressionTableSeries extends AGraphFigureTableSeries<ICartesianSeries<IView, Row, ?>, CartesianGraph> implements ICartesianTableSubSeries, IWithProperties<RegressionSeriesProperties> {

	/** The class name as it must appear in the serialized files */
	static final String serializedClassName = "eu.zenladex.gui.charts.series.Regression2D"; //$NON-NLS-1$

	// ========================================================================================================
	// CONTENT OF THE SERIES (JUST RELATIVE TO DATA)

	// -- X and Y columns -------------------------------

	/** The name of the column providing value for X */
	private String x;
	/** The name of the column providing value for Y */
	private String y;

	// ========================================================================================================
	// CONTENT OF THE SERIES (JUST RELATIVE TO GRAPHICS)

	/** Storage for graphical properties */
	protected final RegressionSeriesProperties seriesProperties = new RegressionSeriesProperties();

	/** The graph provider feeding the series */
	private final RegressionTableGraphProvider graphProvider = new RegressionTableGraphProvider(this, disposableChain);

	// ========================================================================================================
	// RELATIVE TO THE DERIVATION OF THE GRAPH PROVIDER

	@Override
	protected ATableGraphProvider getTableGraphProvider() {
		return graphProvider;
	}

	@Override
	public RegressionSeriesProperties getProperties() {
		return seriesProperties;
	}

	@Override
	protected Class<RegressionTableSeriesEditor> getEditorType() {
		return RegressionTableSeriesEditor.class;
	}

	// ========================================================================================================
	// GETTER SETTER

	/**
	 * Return the x attribute.
	 * 
	 * @return the x - the column providing value for X
	 */
	@Override
	public String getX() {
		return this.x;
	}

	/**
	 * Set the x attribute.
	 * 
	 * @param x
	 *            the columns
	 */
	@Override
	public void setX(final String x) {
		String oldX = this.x;
		this.x = x;
		// The "x" event is what makes the graph provider re-resolve its columns, so the property
		// name must match the one it subscribes to.
		firePropertyChange("x", oldX, x);
	}

	/**
	 * Return the y attribute.
	 * 
	 * @return the y - the column providing value for Y
	 */
	@Override
	public String getY() {
		return this.y;
	}

	/**
	 * Set the y attribute.
	 * 
	 * @param y
	 *            the column
	 */
	public void setY(final String y) {
		String oldY = this.y;
		this.y = y;
		// The "y" name must match the provider's subscription, or Y changes are not shown.
		firePropertyChange("y", oldY, y);
	}

	// ========================================================================================================
	// PROPERTIES OF THE SERIES

	@Override
	public final List<String> listMandatoryProperties() {
		// These names have to match the property names fired by setX and setY.
		return ImmutableList.of("x", "y");
	}

	@Override
	public final List<String> listOptionalProperties() {
		return ImmutableList.of();
	}

	// ========================================================================================================
	// TOOLS

	@Override
	protected ICartesianSeries<IView, Row, ?> createSeries(final CartesianGraph graph) {
		RegressionSeries<IView, Row, RegressionTableGraphProvider> series = new RegressionSeries<IView, Row, RegressionTableGraphProvider>(graph, seriesProperties);
		// The same provider instance is shared with every created series, so they all follow the
		// same input and columns.
		series.setGraphProvider(graphProvider);
		return series;
	}

}
