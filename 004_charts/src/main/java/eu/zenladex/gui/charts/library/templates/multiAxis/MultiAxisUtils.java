/*
 * Builds the JFace toolbar actions for a multi-axis graph (zoom, pan, fit, back, axis range auto,
 * selection, tooltips) and stores them in a caller-supplied map under the string keys below. Each
 * check-box action is wired both ways: toggling it drives a tool or a graph property, and property
 * listeners registered through subscribeSome push changes back into the check state. Actions that
 * sync in both directions share an AtomicBoolean guard, so one side's setChecked or setter call
 * does not bounce back through the other. The zoom and pan tools and the Back action share a
 * single RangeHistoryManager created per createZoomActions call.
 */
package eu.zenladex.gui.charts.library.templates.multiAxis;

import static eu.zenladex.utils.model.PropertyListeners.subscribeSome;

import com.google.common.collect.Sets;

import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.library.utils.GraphAction;
import eu.zenladex.gui.plot.rangeManagers.RangeHistoryManager;
import eu.zenladex.gui.plot.sketch.ASketchLayer;
import eu.zenladex.gui.plot.templates.multiAxis.MultiAxisGraph;
import eu.zenladex.gui.plot.templates.multiAxis.MultiAxisGraphProperties;
import eu.zenladex.gui.plot.templates.multiAxis.MultiAxisPanTool;
import eu.zenladex.gui.plot.templates.multiAxis.MultiAxisSelectionTool;
import eu.zenladex.gui.plot.templates.multiAxis.MultiAxisTooltipTool;
import eu.zenladex.gui.plot.templates.multiAxis.MultiAxisZoomTool;
import eu.zenladex.utils.BooleanReference;
import eu.zenladex.utils.IBooleanReference;
import eu.zenladex.utils.model.IListenerManager;
import eu.zenladex.utils.range.DoubleRange;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.IPropertyChangeListener;

public class MultiAxisUtils {
	
	/**
	 * Keys under which the create methods put their actions; Map.put replaces any action already
	 * stored under the same key.
	 */
	public static final String ACTION_TOOLTIP = "tooltip";
	public static final String ACTION_ZOOM_AUTO = "zoomAuto";
	public static final String ACTION_ZOOM_RANGE = "zoomRange";
	public static final String ACTION_ZOOM_IN = "zoomIn";
	public static final String ACTION_ZOOM_OUT = "zoomOut";
	public static final String ACTION_ZOOM_FIT = "zoomFit";
	public static final String ACTION_PAN = "zoomPan";
	public static final String ACTION_ZOOM_BACK = "zoomBack";
	public static final String ACTION_RANGE_AUTO = "rangeAuto";
	public static final String ACTION_SELECTION = "selection";
	
	
	/**
	 * Every action built here closes over the same properties, zoom tool, pan tool and history
	 * manager, so Back works on the one history that the auto-zoom action writes to.
	 */
	public static void createZoomActions(final Map<String, IAction> actions, MultiAxisGraph<?, ?> graph) {
		final MultiAxisGraphProperties properties = graph.getProperties();
		final RangeHistoryManager zoomHistoryManager = new RangeHistoryManager();
		final MultiAxisZoomTool zoom = new MultiAxisZoomTool(graph, zoomHistoryManager);
		final MultiAxisPanTool pan = new MultiAxisPanTool(graph, zoomHistoryManager);

		actions.put(ACTION_ZOOM_AUTO, new Action("Zoom Auto", Action.AS_CHECK_BOX) {
			// Claimed with getAndSet(true) by whichever listener runs first; while it is set, the
			// other listener skips its body, which stops setChecked from re-triggering the
			// property setters and vice versa.
			final AtomicBoolean selfUpdating = new AtomicBoolean(false);
			{
				setImageDescriptor(ImgIChart.ZOOM_AUTO.getImageDescriptor());
				// Checked only when both axes are auto; with zoomAutoX true and zoomAutoY false
				// the box starts unchecked.
				setChecked(properties.isZoomAutoX() && properties.isZoomAutoY());
				IListenerManager mgr = subscribeSome(new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						if (!selfUpdating.getAndSet(true)) {
							try {
								setChecked(properties.isZoomAutoX() && properties.isZoomAutoY());
							} finally {
								selfUpdating.set(false);
							}
						}
					}
				}, graph, "zoomAutoX", "zoomAutoY");
				mgr.subscribe(properties);
				addPropertyChangeListener(new IPropertyChangeListener() {
					@Override
					public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent event) {
						if (event.getProperty() == "checked" && !selfUpdating.getAndSet(true)) {
							try {
								// Checking clears the history; unchecking first pushes the graph's
								// current status, so Back can return to the auto-zoomed view.
								if (isChecked()) {
									zoomHistoryManager.clear();
									properties.setZoomAutoX(true);
									properties.setZoomAutoY(true);
								} else {
									zoomHistoryManager.push(eu.zenladex.gui.plot.templates.multiAxis.MultiAxisUtils.getStatus(graph));
									properties.setZoomAutoX(false);
									properties.setZoomAutoY(false);
								}
								// Re-reads the properties after the setters, so the box shows what
								// they actually hold rather than what was clicked.
								setChecked(properties.isZoomAutoX() && properties.isZoomAutoY());
							} finally {
								selfUpdating.set(false);
							}
						}
					}
				});
			}
		});

		actions.put(ACTION_ZOOM_RANGE, new Action("Zoom", Action.AS_CHECK_BOX) {
			{
				setImageDescriptor(ImgIChart.ZOOM_MANUAL.getImageDescriptor());
				// Enablement comes from the manual-zoom reference combined with the sketch state
				// in Chart.enabledIfSketchInactive.
				enabledIfManualZoomAndNoSketch(this, graph, properties);
				addPropertyChangeListener(new IPropertyChangeListener() {
					@Override
					public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent event) {
						if (event.getProperty() == "checked") {
							if (isChecked()) {
								zoom.enable();
							} else {
								zoom.disable();
							}
						}
					}
				});
				// Mirrors the zoom tool's "enabled" property into the box, so the check follows
				// when the tool is switched on or off elsewhere; the new value is unboxed, so the
				// event must carry a Boolean.
				subscribeSome(new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						setChecked((boolean) evt.getNewValue());
					}
				}, graph, "enabled").subscribe(zoom);
			}
		});

		// Zoom In and Out are enabled only while both axes are in manual zoom; unlike Zoom and
		// Pan, the sketch layer does not affect them.
		actions.put(ACTION_ZOOM_IN, new GraphAction("Zoom In", ImgIChart.ZOOM_IN.getImageDescriptor()) {
			{
				enabledIfManualZoom(this, graph, properties);
			}

			@Override
			public void run() {
				zoom.zoomIn(null);
			}
		});

		actions.put(ACTION_ZOOM_OUT, new GraphAction("Zoom Out", ImgIChart.ZOOM_OUT.getImageDescriptor()) {
			{
				enabledIfManualZoom(this, graph, properties);
			}

			@Override
			public void run() {
				zoom.zoomOut(null);
			}
		});

		actions.put(ACTION_ZOOM_FIT, new Action("Fit View", ImgIChart.ZOOM_FIT.getImageDescriptor()) {
			{
				enabledIfManualZoom(this, graph, properties);
			}

			@Override
			public void run() {
				// Copies each axis's input domain into its zoom bounds; with an X domain of [0,
				// 100], zoomMinX becomes 0 and zoomMaxX 100. A null domain leaves that axis's
				// bounds unchanged.
				DoubleRange rx = graph.getXZoomManager().getInputDomain();
				if (rx != null) {
					properties.setZoomMinX(rx.start);
					properties.setZoomMaxX(rx.end);
				}
				DoubleRange ry = graph.getYZoomManager().getInputDomain();
				if (ry != null) {
					properties.setZoomMinY(ry.start);
					properties.setZoomMaxY(ry.end);
				}
			}
		});

		actions.put(ACTION_PAN, new Action("Pan", Action.AS_CHECK_BOX) {
			{
				setImageDescriptor(ImgIChart.PAN.getImageDescriptor());
				// Same wiring as the Zoom action, but for the pan tool, which shares the zoom
				// history.
				enabledIfManualZoomAndNoSketch(this, graph, properties);
				addPropertyChangeListener(new IPropertyChangeListener() {
					@Override
					public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent event) {
						if (event.getProperty() == "checked") {
							if (isChecked()) {
								pan.enable();
							} else {
								pan.disable();
							}
						}
					}
				});
				subscribeSome(new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						setChecked((boolean) evt.getNewValue());
					}
				}, graph, "enabled").subscribe(pan);
			}
		});

		actions.put(ACTION_ZOOM_BACK, new Action("Back to the previous view", ImgIChart.ZOOM_GOBACK.getImageDescriptor()) {
			{
				// Starts disabled on an empty history; the "empty" listener below re-evaluates
				// enablement whenever that property of the history manager changes.
				setEnabled(!zoomHistoryManager.isEmpty());
				subscribeSome(new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						setEnabled(!zoomHistoryManager.isEmpty());
					}
				}, graph, "empty").subscribe(zoomHistoryManager);
			}

			@Override
			public void run() {
				zoomHistoryManager.goBack();
			}
		});
	}

	/**
	 * Enables the action from the manual-zoom reference through subscribeAndSync, whose name marks
	 * it apart from the plain subscribe calls used elsewhere in this class.
	 */
	private static void enabledIfManualZoom(final Action action, MultiAxisGraph<?, ?> graph, MultiAxisGraphProperties properties) {
		BooleanReference ref = getManualZoom(graph, properties);
		subscribeSome(e -> action.setEnabled((boolean) e.getNewValue()), graph, "value").subscribeAndSync(ref);
	}

	static void enabledIfManualZoomAndNoSketch(final Action action, MultiAxisGraph<?, ?> graph, MultiAxisGraphProperties properties) {
		BooleanReference manualZoom = getManualZoom(graph, properties);
		Chart.enabledIfSketchInactive(action, graph, manualZoom);
	}
	
	/**
	 * Manual zoom holds only when neither axis is auto; autoX true with autoY false gives false.
	 * Each call creates a new reference and a new subscription on the properties.
	 */
	private static BooleanReference getManualZoom(MultiAxisGraph<?, ?> graph, MultiAxisGraphProperties properties) {
		BooleanReference manualZoom = new BooleanReference(!properties.isZoomAutoX() && !properties.isZoomAutoY());
		subscribeSome(e -> manualZoom.setValue(!properties.isZoomAutoX() && !properties.isZoomAutoY()), graph, "zoomAutoX", "zoomAutoY").subscribe(properties);
		return manualZoom;
	}

	/**
	 * Built as one action whose meaning depends on unionDomain: in union mode it reflects the
	 * graph-level scaleAuto flag, otherwise the per-axis flags of the chart's axes.
	 */
	public static void createRangeActions(Map<String, IAction> actions, MultiAxisGraph<?, ?> graph, MultiAxisChart chart) {		
		final MultiAxisGraphProperties properties = graph.getProperties();

		actions.put(ACTION_RANGE_AUTO, new Action("Axis Range Auto", Action.AS_CHECK_BOX) {
			final AtomicBoolean selfUpdating = new AtomicBoolean(false);
			{
				setImageDescriptor(ImgIChart.RANGE_AUTO.getImageDescriptor());
				setChecked(isScaleRangeAuto(properties, chart.getAxis()));

				// Created without a source; it is subscribed to each axis's properties below and
				// kept in step with the chart's axis list.
				IListenerManager scaleListener = subscribeSome(new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						if (!selfUpdating.getAndSet(true)) {
							try {
								setChecked(isScaleRangeAuto(properties, chart.getAxis()));
							} finally {
								selfUpdating.set(false);
							}
						}
					}
				}, graph, "scaleAuto");

				// Listens on the graph properties, because toggling unionDomain switches which
				// flags decide the check state, even when no scaleAuto value changes.
				IListenerManager mgr = subscribeSome(new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						if (!selfUpdating.getAndSet(true)) {
							try {
								setChecked(isScaleRangeAuto(properties, chart.getAxis()));
							} finally {
								selfUpdating.set(false);
							}
						}
					}
				}, graph, "unionDomain", "scaleAuto");
				mgr.subscribe(properties);
				
				addPropertyChangeListener(new IPropertyChangeListener() {
					@Override
					public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent event) {
						if (event.getProperty() == "checked" && !selfUpdating.getAndSet(true)) {
							try {
								// In per-axis mode every axis gets the same flag; in union mode
								// only the graph-level flag is written and the axis flags are left
								// as they are.
								if (isChecked()) {
									if (!properties.isUnionDomain()) {
										for (final SingleTableAxis axis : chart.getAxis()) {
											axis.getProperties().setScaleAuto(true);
										}
									} else {
										properties.setScaleAuto(true);
									}
								} else {
									if (!properties.isUnionDomain()) {
										for (final SingleTableAxis axis : chart.getAxis()) {
											axis.getProperties().setScaleAuto(false);
										}
									} else {
										properties.setScaleAuto(false);
									}
								}
								setChecked(isScaleRangeAuto(properties, chart.getAxis()));
							} finally {
								selfUpdating.set(false);
							}
						}
					}
				});
				
				for (final SingleTableAxis axis : chart.getAxis()) {
					scaleListener.subscribe(axis.getProperties());
				}
				
				// keep the scale listener subscribed to exactly the chart's current axes
				subscribeSome(new PropertyChangeListener() {
					@SuppressWarnings("unchecked")
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						// Both lists go into hash sets, so duplicate axes collapse; the
						// differences give the axes to subscribe to and to unsubscribe from.
						Set<SingleTableAxis> oldAxis = Sets.newHashSet((Iterable<SingleTableAxis>) evt.getOldValue());
						Set<SingleTableAxis> newAxis = Sets.newHashSet((Iterable<SingleTableAxis>) evt.getNewValue());
						Sets.SetView<SingleTableAxis> added = Sets.difference(newAxis, oldAxis);
						for (SingleTableAxis axis : added) {
							scaleListener.subscribe(axis.getProperties());
						}
						Sets.SetView<SingleTableAxis> removed = Sets.difference(oldAxis, newAxis);
						for (SingleTableAxis axis : removed) {
							scaleListener.unsubscribe(axis.getProperties());
						}
						// The check state is recomputed afterwards because adding or removing an
						// axis can change the AND over the axes.
						if (!selfUpdating.getAndSet(true)) {
							try {
								setChecked(isScaleRangeAuto(properties, chart.getAxis()));
							} finally {
								selfUpdating.set(false);
							}
						}
					}
				}, graph, "axis").subscribe(chart);
			}
		});
	}

	/**
	 * In per-axis mode ANDs every axis flag, so axes with flags true and false give false, and an
	 * empty axis list gives true; in union mode only the graph flag counts.
	 */
	static boolean isScaleRangeAuto(MultiAxisGraphProperties props, Iterable<SingleTableAxis> axis) {
		boolean scaleAuto = true;
		if (!props.isUnionDomain()) {
			for (final SingleTableAxis a : axis) {
				scaleAuto &= a.getProperties().isScaleAuto();
			}
		} else {
			scaleAuto = props.isScaleAuto();
		}
		return scaleAuto;
	}

	/**
	 * When synchEnabledRef holds true, the selection tool becomes the graph's default tool; if the
	 * sketch layer is enabled, it is instead recorded as the tool to restore when sketching ends.
	 */
	public static void createSelectionAction(Map<String, IAction> actions, MultiAxisGraph<?, ?> graph, IBooleanReference synchEnabledRef) {
		final MultiAxisSelectionTool<?> selection = new MultiAxisSelectionTool<>(graph);
		actions.put(ACTION_SELECTION, new Action("Selection", Action.AS_CHECK_BOX) {
			{
				Chart.enabledIfSketchInactive(this, graph);
				addPropertyChangeListener(new IPropertyChangeListener() {
					@Override
					public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent event) {
						if (event.getProperty() == "checked") {
							if (isChecked()) {
								selection.enable();
							} else {
								selection.disable();
							}
						}
					}
				});
				subscribeSome(new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						setChecked((boolean) evt.getNewValue());
					}
				}, graph, "enabled").subscribe(selection);
				
				ASketchLayer<?> sketchLayer = graph.getSketchLayer();
				if (synchEnabledRef.getValue()) {
					if (sketchLayer.isEnabled()) {
						sketchLayer.setRestoredGraphTool(selection);
					} else {
						graph.setDefaultTool(selection);
					}
				}
				// On a later change to true, the tool is also enabled directly when no sketch is
				// active, which the initial setup above does not do; a change to false does
				// nothing here.
				subscribeSome(e -> {
					if (synchEnabledRef.getValue()) {
						if (sketchLayer.isEnabled()) {
							sketchLayer.setRestoredGraphTool(selection);
						} else {
							graph.setDefaultTool(selection);
							selection.enable();
						}
					}
				}, graph, "value").subscribe(synchEnabledRef);
			}
		});
	}

	/**
	 * Same wiring as the selection action, with synchLockedRef deciding whether tooltips become
	 * the default or restored tool.
	 */
	public static void createTooltipAction(Map<String, IAction> actions, final MultiAxisGraph<?, ?> graph, IBooleanReference synchLockedRef) {
		final MultiAxisTooltipTool tooltip = new MultiAxisTooltipTool(graph);
		actions.put(ACTION_TOOLTIP, new Action("ToolTips", Action.AS_CHECK_BOX) {
			{
				Chart.enabledIfSketchInactive(this, graph);
				setImageDescriptor(ImgIChart.TOOLTIPS.getImageDescriptor());
				addPropertyChangeListener(new IPropertyChangeListener() {
					@Override
					public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent event) {
						if (event.getProperty() == "checked") {
							if (isChecked()) {
								tooltip.enable();
							} else {
								tooltip.disable();
								// If the tool still reports enabled after disable, the box is
								// re-checked, so it never shows unchecked while tooltips stay on.
								if (tooltip.isEnabled()) {
									setChecked(true);
								}
							}
						}
					}
				});
				subscribeSome(new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						setChecked((boolean) evt.getNewValue());
					}
				}, graph, "enabled").subscribe(tooltip);
				
				ASketchLayer<?> sketchLayer = graph.getSketchLayer();
				if (synchLockedRef.getValue()) {
					if (sketchLayer.isEnabled()) {
						sketchLayer.setRestoredGraphTool(tooltip);
					} else {
						graph.setDefaultTool(tooltip);
					}
				}
				subscribeSome(e -> {
					if (synchLockedRef.getValue()) {
						if (sketchLayer.isEnabled()) {
							sketchLayer.setRestoredGraphTool(tooltip);
						} else {
							graph.setDefaultTool(tooltip);
							tooltip.enable();
						}
					}
				}, graph, "value").subscribe(synchLockedRef);
			}
		});

	}
}
