package eu.zenladex.gui.charts.library.series;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import eu.zenladex.gui.charts.library.ITableReferenceListener;
import eu.zenladex.gui.charts.library.ITableSeriesViewer;
import eu.zenladex.gui.charts.library.utils.ATableGraphProvider;
import eu.zenladex.gui.charts.library.utils.ATooltipTableGraphProvider;
import eu.zenladex.gui.charts.library.utils.ChartUtils;
import eu.zenladex.gui.charts.library.utils.TableReferenceManager;
import eu.zenladex.gui.plot.IGraphWithSeries;
import eu.zenladex.gui.plot.ISeriesViewer;
import eu.zenladex.gui.plot.annotations.AnnotationModel;
import eu.zenladex.gui.plot.annotations.AnnotationProperties;
import eu.zenladex.gui.plot.annotations.IAnnotationProvider;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.serialize.ICmdPacker;
import eu.zenladex.utils.serialize.ICmdUnpacker;
import eu.zenladex.utils.serialize.SerializeException;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.ITableListener;
import eu.zenladex.utils.tabdata.ITableListener.ITableUpdate;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.eclipse.collections.api.set.primitive.IntSet;
import org.eclipse.collections.impl.collector.Collectors2;
import org.eclipse.collections.impl.set.mutable.primitive.IntHashSet;

public abstract class ATableSeriesViewer<AP extends AnnotationProperties, S extends ISeriesViewer<IView, Row, ?, AP, ?>, G extends IGraphWithSeries<? super S>>
		extends AToolTipSeriesReference implements ITableSeriesViewer<AP, S, G> {

	/**
	 * Property for the annotations.
	 */
	public static final String PROPERTY_ANNOTATIONS = "annotations";

	/**
	 * The annotation section in cmd serialization
	 */
	private static final String SECTION_ANNOTATION = "annotation";

	/**
	 * The row id attribute in cmd serialization
	 */
	private static final String ROW_ID = "rowId";

	/**
	 * The properties section in cmd serialization
	 */
	private static final String SECTION_ANNOTATION_PROPERTIES = "properties";

	/**
	 * Bridges one created series to this viewer's annotation list, filtered to the rows of the
	 * view the series currently shows.
	 */
	private class SeriesAnnotationProvider implements IAnnotationProvider<IView, Row, AP> {

		private final S series;

		private IView currentView = null;

		private SeriesAnnotationProvider(final S series) {
			super();
			this.series = series;
			// Registers itself on the series at construction, so creating a provider is enough to
			// attach it.
			series.setAnnotationProvider(this);
		}

		@Override
		public void inputChanged(final IView oldInput, final IView newInput) {
			currentView = newInput;
		}

		@Override
		public List<? extends AnnotationModel<AP>> getAnnotations() {
			// Reads the field once so a concurrent input change cannot turn it null between the
			// check and its use.
			final IView tmp = currentView;
			if (tmp != null) {
				// build a set of IDs for efficient filtering
				final IntSet rowIdsSet = tmp.getMaskedRows().stream()
						.collect(Collectors2.collectInt(Row::getId, IntHashSet::new));

				// Only annotations whose row ID is among the view's masked rows are returned; with
				// no view the list is empty.
				return annotations.stream().filter(a -> rowIdsSet.contains(a.getElementId()))
						.collect(Collectors.toList());
			}
			return Collections.emptyList();
		}

		@Override
		public AnnotationModel<AP> createAnnotation(final Row element, final AP properties) {
			final AnnotationModel<AP> annotation = new AnnotationModel<>(element.getId(), properties);
			ATableSeriesViewer.this.add(annotation);
			return annotation;
		}

		@Override
		public void deleteAnnotation(final AnnotationModel<AP> annotation) {
			ATableSeriesViewer.this.remove(annotation);
		}

		@Override
		public Optional<Row> getElement(final int id) {
			// Empty when there is no view or the table has no row with this ID.
			return Optional.ofNullable(currentView).map(IView::getTable).flatMap(table -> table.getRow(id));
		}

		/**
		 * Forces the recomputation of annotations. </br>
		 * <b>WARNING:</b> should only be called if surely necessary
		 */
		private void forceReload() {
			series.reloadAnnotations();
		}
	}

	/**
	 * The list of annotations associated to this series
	 */
	private final List<AnnotationModel<AP>> annotations = Lists.newArrayList();

	/**
	 * Listener to involve when the active table changes
	 */
	private final ITableReferenceListener referenceTableListener = () -> updateActiveTable();

	/**
	 * Listener to involve when the active view changes
	 */
	private final ITableReferenceListener referenceViewListener = () -> updateActiveView();

	/**
	 * Listens for changes in the active table (to clean up annotations)
	 */
	private final ITableListener rowDeleteListener = e -> {
		// Only data changes trigger a purge of annotations whose rows are gone.
		if (e.getType() == ITableUpdate.DATA_CHANGED) {
			refreshAnnotations();
		}
	};

	/**
	 * The table currently being observed (to remove row deletion listener)
	 */
	private volatile ITable activeTable = null;

	/**
	 * The view currently in use
	 */
	private volatile IView activeView = null;

	/**
	 * The provider currently being used used to get the annotations corresponding to the last view
	 */
	private volatile SeriesAnnotationProvider activeProvider = null;

	/**
	 * Creates the series displayed in the given graph
	 */
	protected abstract S createSeries(G graph);

	/**
	 * Default constructor
	 */
	public ATableSeriesViewer() {
		super();

		// clear annotations on table change
		PropertyListeners.subscribeSome(e -> {
			// Annotations are cleared only when the "table" property change leaves no active
			// table.
			if (activeTable == null)
				clearAnnotations();
		}, disposableChain, "table").subscribe(this);

		// update the annotation provider when column configurations are modified
		PropertyListeners.subscribeSome(e -> refreshActiveProvider(), disposableChain, "standardColumns",
				"advancedColumns").subscribe(this);

		// the global table reference (customizable)
		final TableReferenceManager referenceManager = getTableReferenceManager();

		// Each listener is added together with its matching removal on dispose so the reference
		// manager keeps no stale viewer.
		referenceManager.addTableReferenceListener(referenceTableListener);
		disposableChain.addElementToDispose(() -> referenceManager.removeTableReferenceListener(referenceTableListener));

		referenceManager.addTableReferenceListener(referenceViewListener);
		disposableChain.addElementToDispose(() -> referenceManager.removeTableReferenceListener(referenceViewListener));

		// remove listener in case of deletion
		disposableChain.addElementToDispose(() -> {
			if (activeTable != null)
				activeTable.removeListener(rowDeleteListener);
		});

		// run setup for first time
		updateActiveTable();
		updateActiveView();
	}

	/**
	 * Updates reference to table including annotation reset if necessary
	 */
	private void updateActiveTable() {
		final ITable newTable = getTableReferenceManager().getTable();
		// Compared by identity: the same table instance keeps its listener and annotations.
		if (activeTable != newTable) {
			if (activeTable != null) {
				// unsubscribe from modifications for old table
				activeTable.removeListener(rowDeleteListener);
				// no hook on new table --> delete annotations
				clearAnnotations();
			}

			activeTable = newTable;

			if (activeTable != null)
				activeTable.registerListener(rowDeleteListener);
		}
	}

	/**
	 * Updates reference to view
	 */
	private void updateActiveView() {
		final IView newView = getTableReferenceManager().getView();
		if (activeView != newView) {
			// update table graph provider (excluding case when it has been hooked)
			final ATableGraphProvider graphProvider = getTableGraphProvider();
			// While a graph is hooked, input changes are not forwarded here.
			if (!graphProvider.isGraphHooked())
				graphProvider.inputChanged(activeView, newView);

			// feed new input view tooltip provider
			if (graphProvider instanceof ATooltipTableGraphProvider)
				((ATooltipTableGraphProvider) graphProvider).updateToolTips(newView);

			// update internal reference
			activeView = newView;
		}
	}

	/**
	 * @return the proper {@link ATableGraphProvider} to use for setting up series
	 */
	protected abstract ATableGraphProvider getTableGraphProvider();

	/**
	 * Order matters: the graph is hooked before the provider is created, and both are undone when
	 * the series is disposed.
	 */
	@Override
	public final S createSeriesAndConfigure(final G graph) {
		final S series = createSeries(graph);

		// hook graph (events, etc)
		hookGraph(series, graph);

		// setup annotation provider
		activeProvider = new SeriesAnnotationProvider(series);
		// Disposing the series drops the provider, after which refreshes do nothing.
		series.addElementToDispose(() -> activeProvider = null);

		return series;
	}

	/**
	 * (Un)subscribe table graph provider to graph when disposing / initializing series
	 * 
	 * @param series
	 * @param graph
	 */
	private void hookGraph(final S series, final G graph) {
		final ATableGraphProvider tableGraphProvider = getTableGraphProvider();
		tableGraphProvider.hook(graph);
		// The previous view is passed as the old input with no new input.
		tableGraphProvider.inputChanged(activeView, null);
		series.addElementToDispose(() -> tableGraphProvider.unhook(graph));
	}

	/**
	 * @return a safety copy of the annotations associated to this series
	 */
	@Override
	public ImmutableList<AnnotationModel<AP>> getAnnotations() {
		return ImmutableList.copyOf(annotations);
	}

	/**
	 * Reset the annotations on this series
	 * 
	 * @param annotations
	 *            the new annotations to display
	 */
	@Override
	public void setAnnotations(final List<? extends AnnotationModel<AP>> annotations) {
		Preconditions.checkNotNull(annotations);

		final ImmutableList<AnnotationModel<AP>> before = getAnnotations();
		this.annotations.clear();
		this.annotations.addAll(annotations);
		// Listeners get separate immutable snapshots from before and after the change.
		firePropertyChange(PROPERTY_ANNOTATIONS, before, getAnnotations());

		refreshActiveProvider();
	}

	/**
	 * Replaces the annotations with those read; no property change is fired and the provider is
	 * not reloaded.
	 */
	@Override
	public void read(final ICmdUnpacker reader) throws SerializeException {
		super.read(reader);

		annotations.clear();
		reader.getSections(SECTION_ANNOTATION).forEach(annotationReader -> {
			// read element id
			final int rowId = annotationReader.getPrimitive(ROW_ID);

			// read annotation properties
			final AP props = createAnnotationProperties();
			// Each annotation section holds a row ID and a nested properties section, mirroring
			// write.
			ChartUtils.read(annotationReader.getSection(SECTION_ANNOTATION_PROPERTIES), props);

			// add to model
			annotations.add(new AnnotationModel<>(rowId, props));
		});
	}

	@Override
	public void write(final ICmdPacker writer) throws SerializeException {
		super.write(writer);

		getAnnotations().forEach(annotation -> {
			// write element id
			final ICmdPacker annotationWriter = writer.addSection(SECTION_ANNOTATION);
			annotationWriter.add(ROW_ID, annotation.getElementId());

			// write annotation properties
			ChartUtils.write(annotationWriter.addSection(SECTION_ANNOTATION_PROPERTIES), annotation.getProperties());
		});
	}

	/**
	 * Creates properties specific to annotation and series associated to this element
	 */
	protected abstract AP createAnnotationProperties();

	/**
	 * Removes all annotations associated to this series
	 */
	private void clearAnnotations() {
		final ImmutableList<AnnotationModel<AP>> before = getAnnotations();
		annotations.clear();
		firePropertyChange(PROPERTY_ANNOTATIONS, before, getAnnotations());

		refreshActiveProvider();
	}

	/**
	 * Removes annotations whose reference have disappeared for any reason
	 */
	private void refreshAnnotations() {
		// A local copy keeps the check and the purge working on the same table.
		final ITable tmp = activeTable;
		if (tmp != null) {

			final ImmutableList<AnnotationModel<AP>> before = getAnnotations();

			// purge illegal annotations
			annotations.removeIf(a -> !tmp.hasRow(a.getElementId()));

			firePropertyChange(PROPERTY_ANNOTATIONS, before, getAnnotations());

			refreshActiveProvider();

		}
	}

	/**
	 * Refreshes the active provider (in case the modifications of things could involve some issue on the last view)
	 */
	private void refreshActiveProvider() {
		final SeriesAnnotationProvider tmp = activeProvider;
		if (tmp != null)
			tmp.forceReload();
	}

	/**
	 * @param annotation
	 *            the new annotation to add
	 */
	private void add(final AnnotationModel<AP> annotation) {
		// Unlike setAnnotations, add and remove fire the change but do not force the provider to
		// reload.
		final ImmutableList<AnnotationModel<AP>> before = getAnnotations();
		annotations.add(annotation);
		firePropertyChange(PROPERTY_ANNOTATIONS, before, getAnnotations());
	}

	/**
	 * @param annotation
	 *            an old annotation to delete
	 */
	private void remove(final AnnotationModel<AP> annotation) {
		final ImmutableList<AnnotationModel<AP>> before = getAnnotations();
		annotations.remove(annotation);
		firePropertyChange(PROPERTY_ANNOTATIONS, before, getAnnotations());
	}

}
