package eu.zenladex.gui.plot;

import eu.zenladex.gui.utils.ResourceManager;

/** Base class for series viewers on a {@link AGraphWithSeriesFigure}.
 * Series changes are forwarded to the graph, which updates all its series.
 *
 */
public abstract class ASeriesViewerFigure <I,E,G extends IGraphProvider<I,E>> extends ASeriesViewer<I,E,G> {

	protected final AGraphWithSeriesFigure<?> graph;
	protected final ResourceManager resourceManager;

	public ASeriesViewerFigure(AGraphWithSeriesFigure<?> graph, ASeriesProperties properties) {
		super(properties);
		this.graph = graph;
		// The resource manager is shared with the graph, not owned by this series.
		this.resourceManager = graph.getResourceManager();
	}
	
	
	// updates management ---------------------------------------------------------------------------
	@Override
	protected void notifySeriesChanged() {
		// Any change of one series makes the graph update all its series.
		graph.updateSeries();
	}
	
	

}
