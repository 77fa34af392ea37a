/*
 * Builds the JFace actions that drive a ternary graph's interactive tools (zoom, pan, view
 * history, selection and tooltips) and stores them in a caller-supplied map under the ACTION_*
 * keys. createZoomActions shares one RangeHistoryManager among the zoom tool, the pan tool, the
 * auto-zoom toggle and the back action, so the back action steps through views that any of them
 * pushed. Check-box actions and tools stay in sync both ways: the action's CHECKED property
 * enables or disables the tool, and the tool's "enabled" property sets the check. Every
 * PropertyListeners.subscribeSome call receives the graph along with the listener and the property
 * names to watch.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.ternary;

import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.templates.GraphAction;
import eu.zenladex.gui.plot.AxisProperties;
import eu.zenladex.gui.plot.AxisPropertiesExtended;
import eu.zenladex.gui.plot.cartesian.numeric.ternary.ATernaryGraph;
import eu.zenladex.gui.plot.cartesian.numeric.ternary.ATernaryGraphProperties;
import eu.zenladex.gui.plot.cartesian.numeric.ternary.TernaryGraphPanTool;
import eu.zenladex.gui.plot.cartesian.numeric.ternary.TernaryGraphSelectionTool;
import eu.zenladex.gui.plot.cartesian.numeric.ternary.TernaryGraphTooltipTool;
import eu.zenladex.gui.plot.cartesian.numeric.ternary.TernaryGraphZoomTool;
import eu.zenladex.gui.plot.cartesian.numeric.ternary.TernarySeriesUtils;
import eu.zenladex.gui.plot.util.RangeHistoryManager;
import eu.zenladex.utils.IBooleanReference;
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

public class TernaryUtils {

	/**
	 * Keys under which the actions are stored in the map; callers look actions up by these
	 * strings.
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

	public static void createZoomActions(Map<String, IAction> actions, final ATernaryGraph<?, ?> graph) {
		ATernaryGraphProperties p = graph.getProperties();
		final AxisPropertiesExtended xAxis = p.getAxisX();
		final AxisPropertiesExtended yAxis = p.getAxisY();
		final AxisPropertiesExtended zAxis = p.getAxisZ();
		// Created once per call and captured by the zoom, pan, auto-zoom and back actions, so
		// their view histories are shared.
		final RangeHistoryManager zoomHistoryManager = new RangeHistoryManager();
		final TernaryGraphZoomTool zoom = new TernaryGraphZoomTool(graph, zoomHistoryManager);
		final TernaryGraphPanTool pan = new TernaryGraphPanTool(graph, zoomHistoryManager);
		// Checked only when all three axes scale automatically; for example, X and Y auto with Z
		// manual leaves it unchecked.
		actions.put(ACTION_ZOOM_AUTO,
				new Action("Zoom Auto", IAction.AS_CHECK_BOX) {

					// guards against re-entrant updates between the check state and the axes
					final AtomicBoolean selfUpdating = new AtomicBoolean(false);

					{
						setImageDescriptor(ImgIChart.ZOOM_AUTO.getImageDescriptor());
						setChecked(xAxis.isScaleAuto() && yAxis.isScaleAuto() && zAxis.isScaleAuto());

						IListenerManager mgr = PropertyListeners.subscribeSome(new PropertyChangeListener() {
							@Override
							public void propertyChange(PropertyChangeEvent evt) {
								// getAndSet returns the previous flag, so when this fires during
								// the action's own axis updates the flag is already true and the
								// check is left alone.
								if (!selfUpdating.getAndSet(true)) {
									try {
										setChecked(xAxis.isScaleAuto() && yAxis.isScaleAuto() && zAxis.isScaleAuto());
									}
									finally {
										selfUpdating.set(false);
									}
								}
							}
						}, graph, new String[]{"scaleAuto"});
						mgr.subscribe(xAxis);
						mgr.subscribe(yAxis);
						mgr.subscribe(zAxis);
						addPropertyChangeListener(new IPropertyChangeListener() {
							@Override
							public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent evt) {
								if (evt.getProperty() == IAction.CHECKED) {
									// The same flag keeps the setChecked near the end of this
									// block, which raises CHECKED again, from re-entering this
									// listener.
									if (!selfUpdating.getAndSet(true)) {
										try {
											if (isChecked()) {
												// Switching to auto scale discards earlier manual
												// views, so Back becomes disabled through the
												// manager's "empty" property.
												zoomHistoryManager.clear();
												xAxis.setScaleAuto(true);
												yAxis.setScaleAuto(true);
												zAxis.setScaleAuto(true);
											} else {
												// Records the current view before the axes are
												// fixed, so Back can restore it after manual
												// zooming.
												zoomHistoryManager.push(TernarySeriesUtils.getStatus(graph.getSeries()));
												xAxis.setScaleAuto(false);
												yAxis.setScaleAuto(false);
												zAxis.setScaleAuto(false);
											}
											// Re-reads the axes so the check matches their real
											// state even if a setter left an axis unchanged.
											setChecked(xAxis.isScaleAuto() && yAxis.isScaleAuto() && zAxis.isScaleAuto());
										}
										finally {
											selfUpdating.set(false);
										}
									}
								}
							}
						});
					}
				});
		actions.put(ACTION_ZOOM_RANGE, new Action("Zoom", IAction.AS_CHECK_BOX) {
			{
				setImageDescriptor(ImgIChart.ZOOM_MANUAL.getImageDescriptor());
				// Zoom is usable only while all three axes are in manual scale.
				enabledIfManualZoom(this, graph, xAxis, yAxis, zAxis);
				addPropertyChangeListener(new IPropertyChangeListener() {
					@Override
					public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent evt) {
						if (evt.getProperty() == IAction.CHECKED) {
							// The tool follows the check box; the listener below feeds the tool's
							// own enabled changes back into the check.
							if (isChecked()) 
								zoom.enable();
							else 
								zoom.disable();
						}
					}
				});
				PropertyListeners.subscribeSome(new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						// Assumes the "enabled" event carries a Boolean new value; a null value
						// would fail when unboxed.
						setChecked((Boolean)evt.getNewValue());
					}
				}, graph, new String[]{"enabled"}).subscribe(zoom);
			}
		});
		actions.put(ACTION_ZOOM_IN, new GraphAction("Zoom In", ImgIChart.ZOOM_IN.getImageDescriptor()) {
			{
				enabledIfManualZoom(this, graph, xAxis, yAxis, zAxis);
			}
			@Override
			public void run() {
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
		actions.put(ACTION_ZOOM_FIT, new Action("Fit View", ImgIChart.ZOOM_FIT.getImageDescriptor()) {
			{
				enabledIfManualZoom(this, graph, xAxis, yAxis, zAxis);
			}
			@Override
			public void run() {
				// Each axis with a known input domain gets that domain as its scale range; for
				// example, an X domain 0..100 sets min 0 and max 100. A null domain leaves that
				// axis as it was.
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
				DoubleRange rz = graph.getInputDomainZ();
				if (rz != null) {
					zAxis.setScaleMin(rz.start);
					zAxis.setScaleMax(rz.end);
				}
			}
		});
		actions.put(ACTION_PAN, new Action("Pan", IAction.AS_CHECK_BOX) {
			{
				setImageDescriptor(ImgIChart.PAN.getImageDescriptor());
				// Like Zoom, Pan is available only while no axis scales automatically.
				enabledIfManualZoom(this, graph, xAxis, yAxis, zAxis);
				addPropertyChangeListener(new IPropertyChangeListener() {
					@Override
					public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent evt) {
						if (evt.getProperty() == IAction.CHECKED) {
							if (isChecked()) 
								pan.enable(); 
							else 
								pan.disable();
						}
					}
				});
				PropertyListeners.subscribeSome(new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						setChecked((Boolean)evt.getNewValue());
					}
				}, graph, new String[]{"enabled"}).subscribe(pan);
			}
		});
		actions.put(ACTION_ZOOM_BACK, new Action("Back to the previous view", ImgIChart.ZOOM_GOBACK.getImageDescriptor()) {
			{
				// Enabled only while the shared history has an entry to go back to, refreshed on
				// the manager's "empty" property.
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
	 * Enables the action only when none of the three axes scales automatically. Any scaleAuto
	 * change on an axis also unchecks a checked action, which, through that action's CHECKED
	 * listener, disables its tool. For example, turning X to auto disables and unchecks Pan, so
	 * pan.disable() runs. The uncheck also happens when an axis returns to manual.
	 */
	static void enabledIfManualZoom(final Action action, IDisposableChain graph, final AxisProperties xAxis, final AxisProperties yAxis, final AxisProperties zAxis) {
		action.setEnabled(!xAxis.isScaleAuto() && !yAxis.isScaleAuto() && !zAxis.isScaleAuto());
		IListenerManager mgr = PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				action.setEnabled(!xAxis.isScaleAuto() && !yAxis.isScaleAuto() && !zAxis.isScaleAuto());
				if (action.isChecked()) {
					action.setChecked(false);
				}
			}
		}, graph, new String[]{"scaleAuto"});
		mgr.subscribe(xAxis);
		mgr.subscribe(yAxis);
		mgr.subscribe(zAxis);
	}

	/**
	 * Adds a check-box action for the selection tool, which can also become the graph's default
	 * tool through enabledRef.
	 */
	public static void createSelectionAction(Map<String, IAction> actions, final ATernaryGraph<?, ?> graph, final IBooleanReference enabledRef) {
		final TernaryGraphSelectionTool<?> selection = new TernaryGraphSelectionTool<>(graph);
		actions.put(ACTION_SELECTION, new Action("Selection", IAction.AS_CHECK_BOX) {
			{
				addPropertyChangeListener(new IPropertyChangeListener() {
					@Override
					public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent evt) {
						if (evt.getProperty() == IAction.CHECKED) {
							// Enabling and disabling here only toggles the tool; it does not
							// change the graph's default tool.
							if (isChecked()) selection.enable(); else selection.disable();
						}
					}
				});
				PropertyListeners.subscribeSome(new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						setChecked((Boolean) evt.getNewValue());
					}
				}, graph, new String[]{"enabled"}).subscribe(selection);
				// If enabledRef is already true when the action is built, selection becomes the
				// default tool without being enabled here.
				if (enabledRef.getValue()) {
					graph.setDefaultTool(selection);
				}
				PropertyListeners.subscribeSome(new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						// Only a change to true acts, setting selection as the default tool and
						// enabling it; a change to false leaves both as they were.
						if ((Boolean)evt.getNewValue()) {
							graph.setDefaultTool(selection);
							selection.enable();
						}
					}
				}, graph, new String[]{"value"}).subscribe(enabledRef);
			}
		});
	}

	/**
	 * Same wiring as createSelectionAction, for the tooltip tool, with an image and a check that
	 * can snap back on.
	 */
	public static void createTooltipAction(Map<String, IAction> actions, final ATernaryGraph<?, ?> graph, final IBooleanReference enabledRef) {
		final TernaryGraphTooltipTool tooltip = new TernaryGraphTooltipTool(graph);
		actions.put(ACTION_TOOLTIP, new Action("ToolTips", IAction.AS_CHECK_BOX) {
			{
				setImageDescriptor(ImgIChart.TOOLTIPS.getImageDescriptor());
				addPropertyChangeListener(new IPropertyChangeListener() {
					@Override
					public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent evt) {
						if (evt.getProperty() == IAction.CHECKED) {
							if (isChecked()) {
								tooltip.enable();
							}
							else {
								tooltip.disable();
								// the tool may stay enabled after disable(), so keep the action in sync
								if (tooltip.isEnabled()) {
									setChecked(true);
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
				}, graph, new String[]{"enabled"}).subscribe(tooltip);
				// When enabledRef is true at build time, tooltips become the default tool, but the
				// tool is only enabled on a later change of enabledRef to true.
				if (enabledRef.getValue()) {
					graph.setDefaultTool(tooltip);
				}
				PropertyListeners.subscribeSome(new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						// A false value is ignored, so clearing enabledRef neither disables the
						// tooltip tool nor changes the default tool.
						if ((Boolean)evt.getNewValue()) {
							graph.setDefaultTool(tooltip);
							tooltip.enable();
						}
					}
				}, graph, new String[]{"value"}).subscribe(enabledRef);
			}
		});
	}

}
