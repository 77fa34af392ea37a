package eu.zenladex.gui.charts.library.templates.ternary;

import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.library.utils.GraphAction;
import eu.zenladex.gui.plot.axis.AxisProperties;
import eu.zenladex.gui.plot.axis.AxisPropertiesExtended;
import eu.zenladex.gui.plot.rangeManagers.RangeHistoryManager;
import eu.zenladex.gui.plot.sketch.ASketchLayer;
import eu.zenladex.gui.plot.templates.AGraphWithSeriesFigure;
import eu.zenladex.gui.plot.templates.ternary.TernaryGraph;
import eu.zenladex.gui.plot.templates.ternary.TernaryGraphProperties;
import eu.zenladex.gui.plot.templates.ternary.TernaryPanTool;
import eu.zenladex.gui.plot.templates.ternary.TernarySelectionTool;
import eu.zenladex.gui.plot.templates.ternary.TernarySeriesUtils;
import eu.zenladex.gui.plot.templates.ternary.TernaryTooltipTool;
import eu.zenladex.gui.plot.templates.ternary.TernaryZoomTool;
import eu.zenladex.utils.BooleanReference;
import eu.zenladex.utils.IBooleanReference;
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

/**
 * Creates some common controls and listeners for a {@link TernaryGraph}.
 */
public class TernaryUtils {

	// Actions ID
	public static final String ACTION_TOOLTIP = "tooltip";
	public static final String ACTION_ZOOM_AUTO = "zoomAuto";
	public static final String ACTION_ZOOM_RANGE = "zoomRange";
	public static final String ACTION_ZOOM_IN = "zoomIn";
	public static final String ACTION_ZOOM_OUT = "zoomOut";
	public static final String ACTION_ZOOM_FIT = "zoomFit";
	public static final String ACTION_PAN = "zoomPan";
	public static final String ACTION_ZOOM_BACK = "zoomBack";
	public static final String ACTION_SELECTION = "selection";


	// ============
	//   Actions
	// ============
	
	/**
	 * Creates the zoom actions.
	 */
	public static void createZoomActions(Map<String, IAction> actions, TernaryGraph graph) {
		TernaryGraphProperties properties = graph.getProperties();
		AxisPropertiesExtended xAxis = properties.getAxisX();
		AxisPropertiesExtended yAxis = properties.getAxisY();
		AxisPropertiesExtended zAxis = properties.getAxisZ();
		// One history is shared by zoom, pan and the Back action, so Back undoes whichever tool
		// last changed the view.
		RangeHistoryManager zoomHistoryManager = new RangeHistoryManager();
		TernaryZoomTool zoom = new TernaryZoomTool(graph, zoomHistoryManager);
		TernaryPanTool pan = new TernaryPanTool(graph, zoomHistoryManager);

		actions.put(ACTION_ZOOM_AUTO, new Action("Zoom Auto", IAction.AS_CHECK_BOX) {
			final AtomicBoolean selfUpdating = new AtomicBoolean(false);
			{
				setImageDescriptor(ImgIChart.ZOOM_AUTO.getImageDescriptor());
				// Checked only when all three axes auto-scale; a single manual axis leaves it
				// unchecked.
				setChecked(xAxis.isScaleAuto() && yAxis.isScaleAuto() && zAxis.isScaleAuto());

				// The listener is attached through the graph and subscribed to each axis below, so
				// a scaleAuto change on any axis resyncs the check state.
				IListenerManager mgr = PropertyListeners.subscribeSome(
						new PropertyChangeListener() {
							@Override
							public void propertyChange(PropertyChangeEvent evt) {
								// The flag blocks re-entry: setChecked below fires the action's
								// own CHECKED listener, which would otherwise write scaleAuto back
								// to the axes and loop.
								if (selfUpdating.getAndSet(true) == false) {
									try {
										setChecked(xAxis.isScaleAuto() && yAxis.isScaleAuto() && zAxis.isScaleAuto());
									} finally {
										selfUpdating.set(false);
									}
								}
							}
						}, 
						graph, 
						new String[]{"scaleAuto"});
				mgr.subscribe(xAxis);
				mgr.subscribe(yAxis);
				mgr.subscribe(zAxis);


				this.addPropertyChangeListener(new IPropertyChangeListener() {
					@Override
					public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent evt) {
						// Only user-driven CHECKED changes reach the axes; changes made while
						// selfUpdating is set (by the axis listener or by the setChecked below)
						// are ignored.
						if(evt.getProperty() == IAction.CHECKED && selfUpdating.getAndSet(true) == false) {
							try {
								if(isChecked()) {
									zoomHistoryManager.clear();
									xAxis.setScaleAuto(true);
									yAxis.setScaleAuto(true);
									zAxis.setScaleAuto(true);
								} else {
									// Leaving auto mode records the current view first, so Back
									// can return to it; entering auto mode clears that history
									// instead.
									zoomHistoryManager.push(TernarySeriesUtils.getStatus(graph.getSeries()));
									xAxis.setScaleAuto(false);
									yAxis.setScaleAuto(false);
									zAxis.setScaleAuto(false);
								}
								// Re-reads the axes instead of trusting the click, so the box
								// stays checked only if all three axes actually ended up in auto
								// mode.
								setChecked(xAxis.isScaleAuto() && yAxis.isScaleAuto() && zAxis.isScaleAuto());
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
				enabledIfManualZoomAndNoSketch(this, graph, xAxis, yAxis, zAxis);

				this.addPropertyChangeListener(new IPropertyChangeListener() {
					@Override
					public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent evt) {
						if(evt.getProperty() == IAction.CHECKED) {
							if(isChecked()) {
								zoom.enable();
							} else {
								zoom.disable();
							}
						}
					}
				});

				PropertyListeners.subscribeSome(new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						// Mirrors the zoom tool's own enabled state, so the box follows the tool
						// when something other than this action turns it on or off.
						setChecked((Boolean) evt.getNewValue());
					}
				}, graph, 
				new String[]{"enabled"})
				.subscribe(zoom);
			}
		});


		actions.put(ACTION_ZOOM_IN, new GraphAction("Zoom In", ImgIChart.ZOOM_IN.getImageDescriptor()) {
			{
				enabledIfManualZoom(this, graph, xAxis, yAxis, zAxis);
			}
			@Override
			public void run() {
				// A null argument is passed; how the zoom is centred in that case is left to the
				// zoom tool.
				zoom.zoomIn(null);
			}
		});

		actions.put(ACTION_ZOOM_OUT, new GraphAction("Zoom Out", ImgIChart.ZOOM_OUT.getImageDescriptor()) {
			{
				enabledIfManualZoom(this, graph, xAxis, yAxis, zAxis);
			}
			@Override
			public void run() {
				zoom.zoomOut(null);
			}
		});

		// Enabled only in manual zoom, since in auto mode the axes set their own scale and these
		// limits would have no effect.
		actions.put(ACTION_ZOOM_FIT, new Action("Fit View", ImgIChart.ZOOM_FIT.getImageDescriptor()) {
			{
				enabledIfManualZoom(this, graph, xAxis, yAxis, zAxis);
			}
			@Override
			public void run() {

				// Set min and max axes scales to input data domain ranges.
				DoubleRange rx = graph.getInputDomainX();
				// A null domain leaves that axis untouched, so the fit still applies to the axes
				// that have data.
				if(rx != null) {
					xAxis.setScaleMin(rx.start);
					xAxis.setScaleMax(rx.end);
				}
				DoubleRange ry = graph.getInputDomainY();
				if(ry != null) {
					yAxis.setScaleMin(ry.start);
					yAxis.setScaleMax(ry.end);
				}
				DoubleRange rz = graph.getInputDomainZ();
				if(rz != null) {
					zAxis.setScaleMin(rz.start);
					zAxis.setScaleMax(rz.end);
				}
			}
		});

		actions.put(ACTION_PAN, new Action("Pan", IAction.AS_CHECK_BOX) {
			{
				setImageDescriptor(ImgIChart.PAN.getImageDescriptor());
				enabledIfManualZoomAndNoSketch(this, graph, xAxis, yAxis, zAxis);

				this.addPropertyChangeListener(new IPropertyChangeListener() {
					@Override
					public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent evt) {
						if(evt.getProperty() == IAction.CHECKED) {
							if(isChecked()) {
								pan.enable();
							} else {
								pan.disable();
							}
						}
					}
				});

				PropertyListeners.subscribeSome(new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						setChecked((Boolean) evt.getNewValue());
					}
				}, graph, 
				new String[]{"enabled"})
				.subscribe(pan);
			}
		});

		actions.put(ACTION_ZOOM_BACK, new Action("Back to the previous view", ImgIChart.ZOOM_GOBACK.getImageDescriptor()) {
			{
				// Enabled only while there is a view to go back to; the listener below keeps this
				// in step as the history fills and empties.
				setEnabled(!zoomHistoryManager.isEmpty());

				PropertyListeners.subscribeSome(new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						setEnabled(!zoomHistoryManager.isEmpty());
					}
				}, graph, new String[]{"empty"}).subscribe(zoomHistoryManager);
			}
			@Override
			public void run() {
				zoomHistoryManager.goBack();
			}
		});
	}


	/**
	 * Enables the specified action when all axes are in manual mode.<br>
	 * @param action the Action to enable/disable
	 * @param graph the observed property container
	 * @param x the observed X axis property container
	 * @param y the observed Y axis property container
	 * @param z the observed Z axis property container
	 */
	private static void enabledIfManualZoom(final Action action, TernaryGraph graph, AxisProperties x, AxisProperties y, AxisProperties z) {

		// subscribeAndSync applies the current manual-zoom value at once, so the action starts in
		// the right enabled state instead of waiting for the first change.
		PropertyListeners
		.subscribeSome(
				e -> action.setEnabled((Boolean) e.getNewValue()),
				graph, 
				new String[] {"value"}
				)
		.subscribeAndSync(
				getManualZoom(graph, x, y, z)
				);
	}

	/**
	 * Enables the specified action when all axes are in manual mode AND
	 * sketching is not active.<br>
	 * Example: to enable zoom, pan.<br>
	 */
	static void enabledIfManualZoomAndNoSketch(final Action action, TernaryGraph graph, AxisProperties x, AxisProperties y, AxisProperties z) {
		Chart.enabledIfSketchInactive(action, graph, getManualZoom(graph, x, y, z));
	}


	/**
	 * Gets an observer for the "Manual Zoom" condition (all axes are in manual mode).<br>
	 * @param graph the observed property container
	 * @param x the observed X axis property container
	 * @param y the observed Y axis property container
	 * @param z the observed Z axis property container
	 */
	private static BooleanReference getManualZoom(TernaryGraph graph, AxisProperties x, AxisProperties y, AxisProperties z) {

		// True only when none of the three axes auto-scales; one axis in auto mode makes the whole
		// graph count as auto zoom.
		final BooleanReference manualZoom = new BooleanReference(!x.isScaleAuto() && !y.isScaleAuto() && !z.isScaleAuto());

		// Listen to axes properties with auto-scale
		PropertyListeners.
		subscribeSome(
				e -> manualZoom.setValue(!x.isScaleAuto() && !y.isScaleAuto() && !z.isScaleAuto() ), 
				graph,
				new String[]{"scaleAuto"})
		.subscribe(x, y, z);

		return manualZoom;
	}

	/**
	 * Creates the manual selection action for the specified {@link TernaryGraph}.<br>
	 * Synchronize the manual selection tool with the specified synchEnabledRef.
	 * @param actions the map of actions where the new action has to be added
	 * @param graph the associated {@link TernaryGraph}
	 * @param synchEnabledRef when true, the selection tool becomes the graph's default tool (or the tool restored after sketching)
	 */
	public static void createSelectionAction(Map<String, IAction> actions, TernaryGraph graph, final IBooleanReference synchEnabledRef) {

		// The graph is cast to AGraphWithSeriesFigure; this fails at run time if a TernaryGraph is
		// not also of that type.
		final TernarySelectionTool<?> selection = new TernarySelectionTool((AGraphWithSeriesFigure) graph);

		actions.put(ACTION_SELECTION, new Action("Selection", IAction.AS_CHECK_BOX) {
			{
				Chart.enabledIfSketchInactive(this, graph);

				this.addPropertyChangeListener(new IPropertyChangeListener() {
					@Override
					public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent evt) {
						if(evt.getProperty() == IAction.CHECKED) {
							if(isChecked()) {
								selection.enable();
							} else {
								selection.disable();
							}
						}
					}
				});
				PropertyListeners.subscribeSome(new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						setChecked((Boolean) evt.getNewValue());
					}
				}, graph, 
				new String[]{"enabled"})
				.subscribe(selection);

				ASketchLayer<?> sketchLayer = graph.getSketchLayer();								
				// While sketching is active the tool is only registered to come back after
				// sketching, so the sketch tool is not replaced.
				if(synchEnabledRef.getValue()) {
					if(sketchLayer.isEnabled()) {
						sketchLayer.setRestoredGraphTool(selection);

					} else {
						graph.setDefaultTool(selection);
					}
				}
				PropertyListeners
				.subscribeSome(
						e -> {
							if(synchEnabledRef.getValue()) {
								if(sketchLayer.isEnabled()) {
									sketchLayer.setRestoredGraphTool(selection);
								} else {
									// Unlike the initial setup, a later switch to true also
									// enables the tool, making it active immediately rather than
									// only the default.
									graph.setDefaultTool(selection);

									// put selection in ACTIVE state
									selection.enable();
								}
							}

						},
						graph, new String[]{"value"})
				.subscribe(synchEnabledRef);
			}
		});
	}

	/**
	 * Creates the tooltip action for the specified {@link TernaryGraph}.<br>
	 * @param actions the map of actions where the new action has to be added
	 * @param graph the associated {@link TernaryGraph}
	 * @param synchLockedRef when true, the tooltip tool becomes the graph's default tool (or the tool restored after sketching)
	 */
	public static void createTooltipAction(Map<String, IAction> actions, TernaryGraph graph, final IBooleanReference synchLockedRef) {

		final TernaryTooltipTool tooltip = new TernaryTooltipTool(graph);

		actions.put(ACTION_TOOLTIP, new Action("ToolTips", IAction.AS_CHECK_BOX) {
			{
				Chart.enabledIfSketchInactive(this, graph);

				setImageDescriptor(ImgIChart.TOOLTIPS.getImageDescriptor());
				this.addPropertyChangeListener(new IPropertyChangeListener() {
					@Override
					public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent evt) {
						if(evt.getProperty() == IAction.CHECKED) {
							if(isChecked()) {
								tooltip.enable();
							} else {
								tooltip.disable();

								// The tool can refuse to disable; the box is then rechecked so it
								// never shows off while tooltips stay on.
								if(tooltip.isEnabled()) {
									setChecked(true); // restore the state
								}
							}
						}
					}
				});
				PropertyListeners.subscribeSome(new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						setChecked((Boolean) evt.getNewValue());
					}
				}, graph, 
				new String[]{"enabled"})
				.subscribe(tooltip);


				ASketchLayer<?> sketchLayer = graph.getSketchLayer();				
				// Same handling as for selection: defer to the sketch layer while it is active,
				// otherwise make tooltips the default tool.
				if(synchLockedRef.getValue()) {
					if(sketchLayer.isEnabled()) {
						sketchLayer.setRestoredGraphTool(tooltip);

					} else {
						graph.setDefaultTool(tooltip);
					}
				}
				PropertyListeners
				.subscribeSome(
						e -> {
							if(synchLockedRef.getValue()) {
								if(sketchLayer.isEnabled()) {
									sketchLayer.setRestoredGraphTool(tooltip);
								} else {
									// Making the tooltip the default is followed by enabling it so
									// it becomes active immediately.
									graph.setDefaultTool(tooltip);

									// put tooltip in ACTIVE state
									tooltip.enable();
								}
							}
						}, graph, new String[]{"value"})
				.subscribe(synchLockedRef);

			}
		});
	}
	

}
