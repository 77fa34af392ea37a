/*
 * Connects a 3D scatter table series to its properties, graph provider and editor. Each instance
 * owns one properties object and one provider. Every call to createSeries builds a new
 * Scatter3DSeries for the given graph that shares both objects. As a result, one property change
 * is seen by every graph built from this series.
 */
package eu.zenladex.gui.charts.library.series.cartesian3D.scatter;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.library.series.cartesian3D.ACartesian3DTableSeries;
import eu.zenladex.gui.charts.library.utils.ATableGraphProvider;
import eu.zenladex.gui.charts.library.utils.IToolTipReferenceEditable;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.plot.series.ASeriesProperties;
import eu.zenladex.gui.plot.series.scatter3D.Scatter3DSeries;
import eu.zenladex.gui.plot.series.scatter3D.Scatter3DSeriesProperties;
import eu.zenladex.gui.plot.templates.cartesian3D.Cartesian3DGraph;
import eu.zenladex.gui.plot.templates.cartesian3D.ICartesian3DSeries;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

import java.util.List;

/**
 * Represent a Scatter 3D plot on a table
 * 
 */
public class Scatter3DTableSeries extends ACartesian3DTableSeries implements IWithProperties<Scatter3DSeriesProperties> {

	/**
	 * For deserialization
	 */
	static final String serializedClassName = "eu.zenladex.gui.charts.series.Scatter3D";

	/**
	 * Field initialisers run in textual order, so the properties already exist when the provider
	 * below is constructed with a reference to this still-initialising series.
	 */
	private final Scatter3DSeriesProperties seriesProperties = new Scatter3DSeriesProperties();
	/**
	 * disposableChain is inherited, so it is set up by the superclass before this initialiser
	 * runs.
	 */
	private final Scatter3DTableGraphProvider graphProvider = new Scatter3DTableGraphProvider( this, disposableChain );

	/**
	 * Returns the graphProvider
	 */
	@Override
	protected ATableGraphProvider getTableGraphProvider() {
		// The same provider instance is returned on every call.
		return graphProvider;
	}

	/**
	 * Returns the properties
	 */
	@Override
	public Scatter3DSeriesProperties getProperties() {
		return seriesProperties;
	}

	/**
	 * This series has no optional properties
	 */
	@Override
	public final List<String> listOptionalProperties() {
		// An empty immutable list; because the method is final, subclasses cannot add optional
		// properties, and callers cannot modify the list.
		return ImmutableList.<String> of();
	}

	/**
	 * Returns the class handling the properties of the Table
	 */
	@Override
	protected Class<? extends IToolTipReferenceEditable> getEditorType() {
		// Only the class is returned; the editor offers constructors that take either an
		// ITableSeries or an IToolTipTableReference.
		return Scatter3DTableSeriesEditor.class;
	}

	/**
	 * Create a new Series to use in the various graphs
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected ICartesian3DSeries<IView, Row, ?> createSeries( Cartesian3DGraph graph ) {
		// A fresh series is built for each graph, but it receives the shared properties object
		// rather than a copy.
		Scatter3DSeries<IView, Row, Scatter3DTableGraphProvider> series = new Scatter3DSeries<IView, Row, Scatter3DTableGraphProvider>( graph,
				seriesProperties );
		// Attaching the shared provider makes this graph draw its elements from this table series.
		series.setGraphProvider( graphProvider );
		return series;
	}

	/**
	 * Returns the Properties
	 */
	@Override
	public ASeriesProperties getProperties_2() {
		// This returns the same object as getProperties, typed as the base ASeriesProperties for
		// callers that handle series generically.
		return getProperties();
	}
}
