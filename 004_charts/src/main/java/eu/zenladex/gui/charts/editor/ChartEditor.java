/*
 * Shows one chart as an editor part and keeps its row selection in step with table views. The
 * constructor sets up a RowsSynchronizationManager as both consumer and provider. The manager
 * shares two row-set references, selected and highlighted, that are also passed to the chart when
 * createPartControl builds its graph. createPartControl then applies the sketch-layer colour from
 * preferences. For charts with series, it also registers drag and drop so that dropped tables open
 * the series editor wizard. trackSketchLayerPreferences reapplies the colour when those
 * preferences change. Active selections reach the manager through setSelection, while
 * forceRequestSelection and forceProvideSelection let the synchronization side pull or push the
 * current rows.
 */
package eu.zenladex.gui.charts.editor;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;

import eu.zenladex.gui.application.editors.GuiObjectEditor;
import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.internal.PluginConstants;
import eu.zenladex.gui.charts.library.IChartWithSeries;
import eu.zenladex.gui.charts.wizards.SeriesEditorWizard;
import eu.zenladex.gui.plot.IGraph;
import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.gui.tables.ITableViewProvider;
import eu.zenladex.gui.tables.synchronization.IRowsSelectionConsumer;
import eu.zenladex.gui.tables.synchronization.IRowsSelectionProvider;
import eu.zenladex.gui.tables.synchronization.RowsSynchronizationManager;
import eu.zenladex.gui.tables.synchronization.RowsSynchronizationReference;
import eu.zenladex.gui.tables.utils.TableTransfer;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.gui.utils.dnd.DNDSupport;
import eu.zenladex.gui.utils.dnd.IDNDSupportProvider;
import eu.zenladex.gui.utils.dnd.TargetTransfer;
import eu.zenladex.gui.utils.dnd.TransferMode;
import eu.zenladex.gui.utils.model.GuiModelUtils;
import eu.zenladex.gui.utils.model.IGuiGroup;
import eu.zenladex.gui.utils.model.IGuiObject;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.IObjectReference;
import eu.zenladex.utils.ObjectReference;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.extensions.Preference;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.ESelectionService;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;

public class ChartEditor extends GuiObjectEditor<Chart> implements IDNDSupportProvider,ITableViewProvider, IRowsSelectionProvider, IRowsSelectionConsumer   {

	/**
	 * The ID of this editor
	 */
	public static final String ID = "eu.zenladex.gui.charts.editor.ChartEditor";
	@Inject private ECommandService commandService;
	@Inject private EHandlerService handlerService;
	private final RowsSynchronizationManager synchManager;
	private final RowsSynchronizationReference synchRef;
	/**
	 * Both references start as empty sets and are the same objects later handed to the chart's
	 * graph. The graph and the synchronization manager therefore work on one shared selection
	 * state.
	 */
	private final ObjectReference<ImmutableSet<Row>> selectedRows;
	private final ObjectReference<ImmutableSet<Row>> highlightedRows;
	
	
	@Inject
	public ChartEditor(final MPart editorPart, final IEclipseContext eclipseContext, ITableManager tableManager, EModelService modelService, ESelectionService selectionService) {
		super(editorPart, eclipseContext);
		synchRef = tableManager.getSynchronizationReference();
		selectedRows = new ObjectReference<>(ImmutableSet.<Row> of());
		highlightedRows = new ObjectReference<>(ImmutableSet.<Row> of());
		// This must run after both references exist, because the manager is configured with them.
		synchManager = RowsSynchronizationManager.configureAsConsumerAndProvider(this, eclipseContext, modelService, selectionService, synchRef, selectedRows, highlightedRows);
	}

	/**
	 * Stays null until createPartControl builds a graph, and remains null when no chart is being
	 * edited.
	 */
	private IGraph graph = null;
	private Composite composite;
	/**
	 * Stays null unless the edited chart implements IChartWithSeries, so getDNDSupport can return
	 * null.
	 */
	private DNDSupport dnd = null;
	
	/**
	 * Create the part control.
	 */
	@PostConstruct
	public void createPartControl(final Composite parent) {
		final @Nullable Chart chart = getEditedObject();
		// With no edited object, an error control takes the graph's place. composite is still set,
		// so setFocus works, but graph stays null.
		if (chart == null) {
			composite = showError(parent);
			return;
		}
		graph = chart.createChart(parent, commandService, handlerService, synchRef, selectedRows, highlightedRows);
		
		// The initial colour and alpha come from the plug-in preference store and are combined
		// into one RGBA for the sketch layer.
		final RGB layerColor = RGB.fromRGB(PreferenceConverter.getColor(PluginConstants.PREFERENCE_STORE,
				"SKETCH_LAYER_COLOR"));
		final float layerAlpha = PluginConstants.PREFERENCE_STORE
				.getFloat("SKETCH_LAYER_ALPHA");
		graph.getSketchLayer().setLayerColor(RGBA.fromRGB(layerColor, layerAlpha));
		
		// The graph canvas becomes both the focus target and the control that receives drops.
		composite = graph.getCanvas();
		if (chart instanceof IChartWithSeries) {
			final TargetTransfer targetTransfer = new TargetTransfer() {
				private final TableTransfer tableTransfer = TableTransfer.getInstance();
				
				@Override
				public Iterable<Transfer> targetTransfers() {
					return ImmutableList.<Transfer>of(tableTransfer);
				}
				@Override
				public TransferMode targetMode(final Iterable<?> target) {
					// Every drop is offered as a copy, whatever the target.
					return TransferMode.Copy;
				}
				@Override
				public TransferMode performTarget(final Iterable<?> target, final Transfer t, final TransferMode mode, final Object content) {
					// Only content carrying the table transfer opens the series editor wizard for
					// this chart; in every case the method returns None.
					if (t == tableTransfer) {
						@SuppressWarnings("unchecked")
						final Iterable<IGuiObject> elems = (Iterable<IGuiObject>) content;
						Iterables.filter(Iterables.concat(elems, GuiModelUtils.allElements(Iterables.filter(elems, IGuiGroup.class))), IGuiTable.class);
						SeriesEditorWizard.open(chart, ChartEditor.this.composite.getShell());
					}
					return TransferMode.None;
				}
				
			};
			dnd = new DNDSupport(composite, () -> ImmutableList.of(chart), targetTransfer);
		}
	}

	@Inject
	public void trackSketchLayerPreferences(@Preference(nodePath = "eu.zenladex.gui.charts", value = "SKETCH_LAYER_COLOR") String colorString,
			@Preference(nodePath = "eu.zenladex.gui.charts", value = "SKETCH_LAYER_ALPHA") float alpha) {
		// Injection can call this before createPartControl has built a graph, and such calls are
		// ignored. Later preference changes are applied at once; the colour string is parsed into
		// RGB values, for example "255,0,0".
		if (graph != null) {
			final RGB rgb = RGB.fromRGB(StringConverter.asRGB(colorString));
			graph.getSketchLayer().setLayerColor(RGBA.fromRGB(rgb, alpha));
		}
	}

	/**
	 * Passing the focus request to the viewer's control.
	 */
	@Focus
	public void setFocus() {
		// createPartControl sets composite on both of its paths, so focus goes to the graph canvas
		// or to the error control.
		composite.setFocus();
	}

	@Override
	public DNDSupport getDNDSupport() {
		return dnd;
	}
	
	@Override
	public IObjectReference<ImmutableSet<IView>> getViewsRef(IDisposableChain chain) {
		final Chart chart = getEditedObject();
		if (chart == null) {
			// Without an edited chart, the EMPTY reference is returned so callers still receive a
			// reference.
			return EMPTY;
		} else {
			return chart.getViewsRef(chain);
		}
	}
	
	@Inject
	  public void setSelection(@Named(IServiceConstants.ACTIVE_SELECTION) Object selectedObject) {
	    if (selectedObject!=null){
	    	// Only ImmutableSet selections are passed on as row selections; other selection
	    	// objects are ignored.
	    	if (selectedObject instanceof ImmutableSet<?>){
				@SuppressWarnings("unchecked")
				ImmutableSet<Row> selection = (ImmutableSet<Row>) selectedObject;
				synchManager.consumeSelection(selection);
	    	}
	    }
	}


	@Override
	public ImmutableSet<Row> forceRequestSelection() {
		// Answers from the shared selected-rows reference rather than asking the graph.
		return selectedRows.getValue();
	}


	@Override
	public void forceProvideSelection() {
		// Hands the push to the manager, which was configured with the same row references.
		synchManager.provideSelection();
	}
	
}
