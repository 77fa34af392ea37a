/*
 * Builds JFace actions that drive the interactive tools of cartesian graphs and stores them in a
 * caller-supplied map under the ACTION_* keys. The zoom-related actions share one
 * RangeHistoryManager, one zoom tool and one pan tool, and most of them are enabled only while
 * both axes use a manual scale. Each checkbox action is bridged both ways: toggling it enables or
 * disables its tool, and the tool's "enabled" property change sets the checked state back. The
 * selection and tooltip actions also watch the RowsSynchronizationReference state and make their
 * tool the graph's default tool when that state calls for it.
 */
package eu.zenladex.gui.charts.templates.utils;

import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.templates.GraphAction;
import eu.zenladex.gui.plot.AGraphWithSeriesFigure;
import eu.zenladex.gui.plot.AxisProperties;
import eu.zenladex.gui.plot.IWithAxisXProperties;
import eu.zenladex.gui.plot.IWithAxisYProperties;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.plot.cartesian.CartesianGraphPanTool;
import eu.zenladex.gui.plot.cartesian.CartesianGraphZoomTool;
import eu.zenladex.gui.plot.cartesian.CartesianSeriesUtils;
import eu.zenladex.gui.plot.cartesian.ICartesianSeries;
import eu.zenladex.gui.plot.cartesian.IXYCartesianGraph;
import eu.zenladex.gui.plot.cartesian.category.ACategoryGraph;
import eu.zenladex.gui.plot.cartesian.category.CategoryGraphSelectionTool;
import eu.zenladex.gui.plot.cartesian.category.CategoryGraphTooltipTool;
import eu.zenladex.gui.plot.cartesian.category.ICategoryToolTipSeries;
import eu.zenladex.gui.plot.cartesian.category.area.AreaCategoryGraphTooltipTool;
import eu.zenladex.gui.plot.cartesian.category.area.AreaGraph;
import eu.zenladex.gui.plot.cartesian.numeric.ANumericGraph;
import eu.zenladex.gui.plot.cartesian.numeric.INumericToolTipSeries;
import eu.zenladex.gui.plot.cartesian.numeric.NumericGraphSelectionTool;
import eu.zenladex.gui.plot.cartesian.numeric.NumericGraphTooltipTool;
import eu.zenladex.gui.plot.util.GraphSelectionTool;
import eu.zenladex.gui.plot.util.GraphToolTipTool;
import eu.zenladex.gui.plot.util.RangeHistoryManager;
import eu.zenladex.gui.tables.synchronization.RowsSynchronizationReference;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.IListenerManager;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.range.DoubleRange;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.IPropertyChangeListener;

public class BaseCartesianUtils {

	/**
	 * Map keys for the created actions; Map.put replaces an earlier action stored under the same
	 * key in the same map.
	 */
	public static final String ACTION_TOOLTIP = "tooltip";

	public static final String ACTION_ZOOM_AUTO = "zoomAuto";

	public static final String ACTION_ZOOM_RANGE = "zoomRange";

	public static final String ACTION_ZOOM_IN = "zoomIn";

	public static final String ACTION_ZOOM_OUT = "zoomOut";

	public static final String ACTION_ZOOM_FIT = "zoomFit";

	public static final String ACTION_PAN = "zoomPan";

	public static final String ACTION_ZOOM_BACK = "zoomBack";

	public static final String ACTION_SELECTION = "selection";

	/**
	 * Init and links the actions used by zoom and pan. They must be added to a Zoom toolbar. Different zoom types
	 *
	 * @param actions
	 * @param graph
	 */
	public static <G extends AGraphWithSeriesFigure<? extends ICartesianSeries> & IXYCartesianGraph & IWithProperties<GP>,
			GP extends IWithAxisXProperties & IWithAxisYProperties> void createZoomActions(
			final Map<String, IAction> actions, final G graph) {
		GP properties = graph.getProperties();
		final AxisProperties xAxis = properties.getAxisX(), yAxis = properties.getAxisY();
		// One history is shared by zoom, pan, zoom-auto and zoom-back, so each view change pushed
		// by one of them can be undone by the back action.
		final RangeHistoryManager zoomHistoryManager = new RangeHistoryManager();
		final CartesianGraphZoomTool zoom = new CartesianGraphZoomTool(graph, zoomHistoryManager);
		final CartesianGraphPanTool pan = new CartesianGraphPanTool(graph, zoomHistoryManager);
		// Checked only while both axes are in auto scale; selfUpdating stops setChecked from
		// re-entering the listeners below, because setChecked fires a CHECKED property change.
		actions.put(ACTION_ZOOM_AUTO, new Action("Zoom Auto", IAction.AS_CHECK_BOX) {
			/** Is the change produced by property modification in progress? */
			final AtomicBoolean selfUpdating = new AtomicBoolean(false);
			{
				setImageDescriptor(ImgIChart.ZOOM_AUTO.getImageDescriptor());
				setChecked(xAxis.isScaleAuto() && yAxis.isScaleAuto());
				// Recomputes the checked state whenever either axis changes its "scaleAuto"
				// property, unless this action is itself changing the axes.
				IListenerManager mgr = PropertyListeners.subscribeSome(new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent evt) {
						if (!selfUpdating.getAndSet(true)) {
							try {
								setChecked(xAxis.isScaleAuto() && yAxis.isScaleAuto());
							} finally {
								selfUpdating.set(false);
							}
						}
					}
				}, graph, new String[] { "scaleAuto" });
				mgr.subscribe(xAxis);
				mgr.subscribe(yAxis);
				addPropertyChangeListener(new IPropertyChangeListener() {
					public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent evt) {
						// Unchecking pushes the current series status before switching both axes
						// to manual, so the back action can return to the auto-scaled view;
						// checking clears the history because auto scale ignores it.
						if (evt.getProperty() == CHECKED && !selfUpdating.getAndSet(true)) {
							try {
								if (isChecked()) {
									zoomHistoryManager.clear();
									xAxis.setScaleAuto(true);
									yAxis.setScaleAuto(true);
								} else {
									zoomHistoryManager.push(CartesianSeriesUtils.getStatus(graph.getSeries()));
									xAxis.setScaleAuto(false);
									yAxis.setScaleAuto(false);
								}
								// Re-syncs the check box with the axes' actual state, in case a
								// setScaleAuto call did not take effect.
								setChecked(xAxis.isScaleAuto() && yAxis.isScaleAuto());
							} finally {
								selfUpdating.set(false);
							}
						}
					}
				});
			}
		});
		actions.put(ACTION_ZOOM_RANGE, new Action("Zoom", IAction.AS_CHECK_BOX) {
			{
				setImageDescriptor(ImgIChart.ZOOM_MANUAL.getImageDescriptor());
				// Enabled only while both axes are manual; when auto scale is switched, the helper
				// unchecks this action, and that CHECKED change disables the zoom tool.
				enabledIfManualZoom(this, graph, xAxis, yAxis);
				addPropertyChangeListener(new IPropertyChangeListener() {
					public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent evt) {
						if (evt.getProperty() == CHECKED) {
							if (isChecked()) {
								zoom.enable();
							} else {
								zoom.disable();
							}
						}
					}
				});
				/* Bridge between zoom.enabled and the checked state */
				PropertyListeners.subscribeSome(new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent evt) {
						setChecked((Boolean) evt.getNewValue());
					}
				}, graph, new String[] { "enabled" }).subscribe(zoom);
			}
		});
		// One-shot action that zooms in through the shared zoom tool, so the resulting view shares
		// history with the other zoom actions.
		actions.put(ACTION_ZOOM_IN, new GraphAction("Zoom In", ImgIChart.ZOOM_IN.getImageDescriptor()) {
			{
				enabledIfManualZoom(this, graph, xAxis, yAxis);
			}

			@Override
			public void run() {
				zoom.zoomIn(null);
			}
		});
		// One-shot action that zooms out through the shared zoom tool.
		actions.put(ACTION_ZOOM_OUT, new GraphAction("Zoom Out", ImgIChart.ZOOM_OUT.getImageDescriptor()) {
			{
				enabledIfManualZoom(this, graph, xAxis, yAxis);
			}

			@Override
			public void run() {
				zoom.zoomOut(null);
			}
		});
		// Fit View sets each axis scale to the graph's input domain.
		actions.put(ACTION_ZOOM_FIT, new Action("Fit View", ImgIChart.ZOOM_FIT.getImageDescriptor()) {
			{
				enabledIfManualZoom(this, graph, xAxis, yAxis);
			}

			@Override
			public void run() {
				// A null domain leaves that axis unchanged; for example an X domain of 0 to 10
				// sets scaleMin 0 and scaleMax 10.
				DoubleRange rx = graph.getInputDomainX();
				if (rx != null) {
					xAxis.setScaleMin(rx.start);
					xAxis.setScaleMax(rx.end);
				}
				DoubleRange ry = graph.getInputDomainY();
				if (ry != null) {
					yAxis.setScaleMin(ry.start);
					yAxis.setScaleMax(ry.end);
				}
			}
		});
		/** Enables the pan action: it allows the dragging of the axes in order to change the data they show */
		actions.put(ACTION_PAN, new Action("Pan", IAction.AS_CHECK_BOX) {
			{
				setImageDescriptor(ImgIChart.PAN.getImageDescriptor());
				// Same enable rule as the zoom action; unchecking on a scale-mode change disables
				// the pan tool through the listener below.
				enabledIfManualZoom(this, graph, xAxis, yAxis);
				addPropertyChangeListener(new IPropertyChangeListener() {
					public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent evt) {
						if (evt.getProperty() == CHECKED) {
							if (isChecked()) {
								pan.enable();
							} else {
								pan.disable();
							}
						}
					}
				});
				/* Bridge between pan.enabled and the checked state */
				PropertyListeners.subscribeSome(new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent evt) {
						setChecked((Boolean) evt.getNewValue());
					}
				}, graph, new String[] { "enabled" }).subscribe(pan);
			}
		});
		actions.put(ACTION_ZOOM_BACK, new Action("Back to the previous view", ImgIChart.ZOOM_GOBACK.getImageDescriptor()) {
			{
				// Enabled only when there is a view to return to; the listener on the manager's
				// "empty" property keeps this current as entries are pushed or consumed.
				setEnabled(!zoomHistoryManager.isEmpty());
				PropertyListeners.subscribeSome(new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent evt) {
						setEnabled(!zoomHistoryManager.isEmpty());
					}
				}, graph, new String[] { "empty" }).subscribe(zoomHistoryManager);
			}

			@Override
			public void run() {
				zoomHistoryManager.goBack();
			}
		});
	}

	/**
	 * Enables the action only when neither axis is in auto scale: x auto and y manual gives
	 * disabled. On every "scaleAuto" change of either axis it also unchecks a checked action, even
	 * when both axes become manual.
	 */
	static void enabledIfManualZoom(final Action action, IDisposableChain graph, final AxisProperties xAxis, final AxisProperties yAxis) {
		action.setEnabled(!xAxis.isScaleAuto() && !yAxis.isScaleAuto());
		IListenerManager mgr = PropertyListeners.subscribeSome(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				action.setEnabled(!xAxis.isScaleAuto() && !yAxis.isScaleAuto());
				if (action.isChecked()) {
					action.setChecked(false);
				}
			}
		}, graph, new String[] { "scaleAuto" });
		mgr.subscribe(xAxis);
		mgr.subscribe(yAxis);
	}

	/** Creates an Action to add to a toolbar or to a view toolbar to add a selection tool to the chart */
	@SuppressWarnings("unchecked")
	public static <G extends ANumericGraph<?, ?>> void createSelectionAction(Map<String, IAction> actions, G graph,
			RowsSynchronizationReference synchRef) {
		// Raw construction matches the graph's unknown type parameters; the unchecked warning is
		// suppressed for it.
		NumericGraphSelectionTool<?> selection = new NumericGraphSelectionTool(graph);
		commonCreateSelectionAction(actions, graph, synchRef, selection);
	}

	/** Creates an Action to add to a toolbar or to a view toolbar to add a selection tool to the chart */
	@SuppressWarnings("unchecked")
	public static <G extends ACategoryGraph<?, ?, ?>> void createSelectionAction(Map<String, IAction> actions, G graph,
			RowsSynchronizationReference synchRef) {
		// Category graphs get their own selection tool; the shared helper then wires it exactly
		// like the numeric one.
		CategoryGraphSelectionTool<?, ?> selection = new CategoryGraphSelectionTool(graph);
		commonCreateSelectionAction(actions, graph, synchRef, selection);
	}

	/**
	 * Creates an Action to add to a toolbar or to a view toolbar to add a selection tool to the chart
	 *
	 * @param actions
	 * @param graph
	 * @param synchRef
	 * @param selection
	 */
	private static void commonCreateSelectionAction(Map<String, IAction> actions, final AGraphWithSeriesFigure<?> graph, final RowsSynchronizationReference synchRef,
			final GraphSelectionTool selection) {
		// Stores the "Selection" checkbox action; checking it enables the given selection tool and
		// unchecking disables it.
		actions.put(ACTION_SELECTION, new Action("Selection", IAction.AS_CHECK_BOX) {
			{
				addPropertyChangeListener(new IPropertyChangeListener() {
					public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent evt) {
						if (evt.getProperty() == CHECKED) {
							if (isChecked()) {
								selection.enable();
							} else {
								selection.disable();
							}
						}
					}
				});
				/* Bridge between selection.enabled and the checked state */
				PropertyListeners.subscribeSome(new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent evt) {
						setChecked((Boolean) evt.getNewValue());
					}
				}, graph, new String[] { "enabled" }).subscribe(selection);
				// At creation the selection tool becomes the graph's default tool if the
				// synchronization reference is in selection or highlight mode.
				if (synchRef.isSelectionMode() || synchRef.isHighlightMode()) {
					graph.setDefaultTool(selection);
				}
				// On every "currentState" change that lands in selection or highlight mode, the
				// tool is made default and enabled; its "enabled" event then checks the action.
				// Leaving those modes does not reset the default tool.
				PropertyListeners.subscribeSome(new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent evt) {
						if (synchRef.isSelectionMode() || synchRef.isHighlightMode()) {
							graph.setDefaultTool(selection);
							selection.enable();
						}
					}
				}, graph, new String[] { "currentState" }).subscribe(synchRef);
			}
		});
	}

	/** Creates an Action to add to a toolbar or to a view toolbar to add a tooltip tool to the chart */
	public static <G extends ANumericGraph<? extends INumericToolTipSeries, ?>> void createTooltipAction(Map<String, IAction> actions, G graph,
			RowsSynchronizationReference synchRef) {
		// Numeric graphs use the numeric tooltip tool; the shared helper builds and wires the
		// action around it.
		NumericGraphTooltipTool tooltip = new NumericGraphTooltipTool(graph);
		commonToolTip(actions, graph, synchRef, tooltip);
	}

	/** Creates an Action to add to a toolbar or to a view toolbar to add a tooltip tool to the chart */
	@SuppressWarnings("unchecked")
	public static <G extends ACategoryGraph<?, ? extends ICategoryToolTipSeries<?>, ?>> void createTooltipAction(Map<String, IAction> actions, G graph,
			RowsSynchronizationReference synchRef) {
		// Area graphs get the area-specific tooltip tool; the cast gives both branches of the
		// conditional the common GraphToolTipTool type.
		commonToolTip(actions, graph, synchRef,
				(graph instanceof AreaGraph) ? (GraphToolTipTool) new AreaCategoryGraphTooltipTool(graph) : new CategoryGraphTooltipTool(graph));
	}

	@SuppressWarnings("unchecked")
	private static void commonToolTip(Map<String, IAction> actions, final AGraphWithSeriesFigure<?> graph, final RowsSynchronizationReference synchRef,
			final GraphToolTipTool tooltip) {
		// Stores the "ToolTips" checkbox action; its checked state follows the tooltip tool's
		// "enabled" property in both directions.
		actions.put(ACTION_TOOLTIP, new Action("ToolTips", IAction.AS_CHECK_BOX) {
			{
				setImageDescriptor(ImgIChart.TOOLTIPS.getImageDescriptor());
				addPropertyChangeListener(new IPropertyChangeListener() {
					public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent evt) {
						if (evt.getProperty() == CHECKED) {
							if (isChecked()) {
								tooltip.enable();
							} else {
								tooltip.disable();
								// If the tool stays enabled after disable, the box is checked
								// again so it never shows off while tooltips are still active.
								if (tooltip.isEnabled()) {
									setChecked(true);
								}
							}
						}
					}
				});
				/* Bridge between tooltip.enabled and the checked state */
				PropertyListeners.subscribeSome(new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent evt) {
						setChecked((Boolean) evt.getNewValue());
					}
				}, graph, new String[] { "enabled" }).subscribe(tooltip);
				// A locked synchronization reference makes the tooltip tool the default at
				// creation.
				if (synchRef.isLocked()) {
					graph.setDefaultTool(tooltip);
				}
				/* Bridge between synchRef.locked and tooltip.enabled */
				PropertyListeners.subscribeSome(new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent evt) {
						// On each state change that leaves the reference locked, the tooltip
						// becomes the default tool and is enabled, which checks the action through
						// the bridge above; unlocking changes nothing here.
						if (synchRef.isLocked()) {
							graph.setDefaultTool(tooltip);
							tooltip.enable();
						}
					}
				}, graph, new String[] { "currentState" }).subscribe(synchRef);
			}
		});
	}
}
