package eu.zenladex.gui.plot.series;

import eu.zenladex.gui.plot.IGraphProvider;
import eu.zenladex.gui.plot.annotations.Annotation;
import eu.zenladex.gui.plot.annotations.AnnotationPropertiesExtended;
import eu.zenladex.gui.plot.annotations.GraphFigureAnnotation;
import eu.zenladex.gui.plot.annotations.IFigureSeriesWithAnnotations;
import eu.zenladex.gui.plot.templates.AGraphWithSeriesFigure;
import eu.zenladex.gui.utils.ResourceManager;

import java.util.List;

/**
 * Series drawn in a figure graph: annotations go through a manager owned by the series' dispose
 * chain, and every change is forwarded to the graph.
 */
public abstract class ASeriesViewerFigure<I, E, G extends IGraphProvider<I, E>>
	extends ASeriesViewer<I, E, G, AnnotationPropertiesExtended, GraphFigureAnnotation<E>>
	implements IFigureSeriesWithAnnotations<I, E> {

	protected final AGraphWithSeriesFigure<?> graph;
	protected final ResourceManager resourceManager;

	private final GraphFigureAnnotation.Manager<E> annotationManager;


	/**
	 * Constructor.
	 * @param graph
	 * @param properties
	 */
	public ASeriesViewerFigure(AGraphWithSeriesFigure<?> graph, ASeriesProperties properties) {
		super(properties);
		this.graph = graph;
		// Taken once from the graph at construction and kept for the life of the series.
		this.resourceManager = graph.getResourceManager();

		// create annotation manager
		this.annotationManager = chain.addElementToDispose(new GraphFigureAnnotation.Manager<E>(this, graph));
	}

	/**
	 * method to refresh the series.
	 * It is invoked only in the {@link #refresh(boolean)}
	 * method when reloading of data is enabled.
	 * @param elements the elements to represent, provided by the {@link #getContentProvider()}
	 */
	protected abstract void doRefresh(List<E> elements);

	@Override
	public final void refresh(boolean reloadData) {
		// refresh list of points
		if (reloadData) {
			// Needs a content provider to be set; with reloadData true and none set, this throws.
			doRefresh(this.contentProvider.getElements(this.input));
			// Annotations are reloaded after the new elements so they attach to the refreshed
			// data.
			reloadAnnotations();
		}
		// update graph series
		notifySeriesChanged();
	}

	@Override
	public final void reloadAnnotations() {
		this.annotationManager.reloadAnnotations();
	}

	// =============================================================
	//                    TO MANAGE LABELS
	// =============================================================

	@Override
	public final AnnotationPropertiesExtended createAnnotationProperties() {
		return new AnnotationPropertiesExtended();
	}

	@Override
	public final List<GraphFigureAnnotation<E>> getAnnotations() {
		return this.annotationManager.getAnnotations();
	}

	@Override
	public final GraphFigureAnnotation<E> createAnnotation(E element, AnnotationPropertiesExtended properties) {
		return this.annotationManager.createAnnotation(element, properties);
	}

	@Override
	public final void deleteAnnotation(Annotation<E, AnnotationPropertiesExtended> annotation) {
		this.annotationManager.deleteAnnotation(annotation);
	}


	// ============================
	//    SEND MODIFICATION TO GRAPH
	// ============================

	/**
	 * Called each time series has been modified and need
	 * to notify graph.
	 */
	@Override
	protected final void notifySeriesChanged() {
		// Every property change and every refresh ends here, so the whole graph updates once per
		// call.
		this.graph.updateSeries();
	}

}
