/*
 * Builds the JFace actions that drive a parallel-coordinates graph and stores them in the caller's
 * map under the ACTION_* keys, where a put replaces any action already held under the same key.
 * Each create method builds tool objects bound to the graph and then wires two directions: the
 * action's CHECKED change enables or disables a tool or writes graph properties, and
 * PropertyListeners subscriptions push tool or property changes back into the action's checked or
 * enabled state. The graph is passed to every subscribeSome call as the disposable chain. In
 * createZoomActions one RangeHistoryManager is shared by the zoom tool, the pan tool, Zoom Auto
 * (which clears or pushes it) and Zoom Back (which pops it).
 */
package eu.zenladex.gui.charts.templates.parallel;

import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.templates.GraphAction;
import eu.zenladex.gui.plot.parallel.ParallelGraph;
import eu.zenladex.gui.plot.parallel.ParallelGraphPanTool;
import eu.zenladex.gui.plot.parallel.ParallelGraphProperties;
import eu.zenladex.gui.plot.parallel.ParallelGraphSelectionTool;
import eu.zenladex.gui.plot.parallel.ParallelGraphTooltipTool;
import eu.zenladex.gui.plot.parallel.ParallelGraphZoomTool;
import eu.zenladex.gui.plot.util.RangeHistoryManager;
import eu.zenladex.utils.IBooleanReference;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.IListenerManager;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.range.DoubleRange;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.IPropertyChangeListener;

import com.google.common.collect.Sets;

/**
 * Only static helpers; each ACTION_* string is the map key for one action.
 */
@SuppressWarnings("restriction")
public class ParallelUtils {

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
	 * Adds seven actions; all manual-zoom actions share the same zoom and pan tool instances
	 * created here, so toggling one checkbox changes the tool seen by the others.
	 */
	public static void createZoomActions(Map<String, IAction> actions, final ParallelGraph<?, ?> graph) {

		final ParallelGraphProperties properties = graph.getProperties();

		final RangeHistoryManager zoomHistoryManager = new RangeHistoryManager();
		final ParallelGraphZoomTool zoom = new ParallelGraphZoomTool(graph, zoomHistoryManager);
		final ParallelGraphPanTool pan = new ParallelGraphPanTool(graph, zoomHistoryManager);

		actions.put(ACTION_ZOOM_AUTO, new Action("Zoom Auto", IAction.AS_CHECK_BOX) {

			// One guard shared by both listeners below: while either one runs, events caused by
			// its own setChecked or property setters are ignored by the other, which prevents an
			// endless ping-pong between the action and the properties.
			final AtomicBoolean selfUpdating = new AtomicBoolean(false);
			{
				setImageDescriptor(ImgIChart.ZOOM_AUTO.getImageDescriptor());
				// Checked only when both axes are auto; zoomAutoX true with zoomAutoY false leaves
				// it unchecked.
				setChecked(properties.isZoomAutoX() && properties.isZoomAutoY());

				{
					IListenerManager mgr = PropertyListeners.subscribeSome(new PropertyChangeListener() {
						@Override
						public void propertyChange(PropertyChangeEvent evt) {
							// getAndSet(true) tests and claims the guard in one step, and the
							// finally block releases it even if setChecked throws.
							if (!selfUpdating.getAndSet(true)) {
								try {
									setChecked(properties.isZoomAutoX() && properties.isZoomAutoY());
								} finally {
									selfUpdating.set(false);
								}
							}
						}
					}, graph, "zoomAutoX", "zoomAutoY");
					// Subscribing to the properties means a zoomAutoX or zoomAutoY change made
					// anywhere, not just by this action, updates the check.
					mgr.subscribe(properties);
				}

				addPropertyChangeListener(new IPropertyChangeListener() {
					public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent evt) {
						if (evt.getProperty() == IAction.CHECKED && !selfUpdating.getAndSet(true)) {
							try {
								if (isChecked()) {
									// Resuming auto zoom discards the stored manual views.
									zoomHistoryManager.clear();
									properties.setZoomAutoX(true);
									properties.setZoomAutoY(true);
								} else {
									// The current status is pushed before auto mode is left, so
									// Zoom Back can return to the auto-zoomed view.
									zoomHistoryManager.push(eu.zenladex.gui.plot.parallel.ParallelUtils
											.getStatus(graph));
									properties.setZoomAutoX(false);
									properties.setZoomAutoY(false);
								}

								// Re-sync the check state; the selfUpdating guard ignores the resulting event
								setChecked(properties.isZoomAutoX() && properties.isZoomAutoY());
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

				enabledIfManualZoom(this, graph, properties);

				addPropertyChangeListener(new IPropertyChangeListener() {
					public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent evt) {
						// Checking the action is what turns the shared zoom tool on; unchecking
						// turns it off.
						if (evt.getProperty() == IAction.CHECKED) {
							if (isChecked()) {
								zoom.enable();
							} else {
								zoom.disable();
							}
						}
					}
				});

				// The check follows the tool's own "enabled" property, so enabling or disabling
				// the tool elsewhere updates the checkbox; a null new value would fail on
				// unboxing.
				PropertyListeners.subscribeSome(new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						setChecked((Boolean) evt.getNewValue());
					}
				}, graph, "enabled").subscribe(zoom);
			}
		});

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
				// Copies each zoom manager's input domain into the zoom bounds, e.g. an X domain
				// of [0, 10] sets zoomMinX 0 and zoomMaxX 10; a null domain leaves that axis
				// unchanged, and a non-DoubleRange domain would throw ClassCastException.
				DoubleRange rx = ((DoubleRange) graph.getXZoomManager().getInputDomain());
				if (rx != null) {
					properties.setZoomMinX(rx.start);
					properties.setZoomMaxX(rx.end);
				}
				DoubleRange ry = ((DoubleRange) graph.getYZoomManager().getInputDomain());
				if (ry != null) {
					properties.setZoomMinY(ry.start);
					properties.setZoomMaxY(ry.end);
				}
			}
		});

		actions.put(ACTION_PAN, new Action("Pan", IAction.AS_CHECK_BOX) {
			{
				setImageDescriptor(ImgIChart.PAN.getImageDescriptor());

				enabledIfManualZoom(this, graph, properties);

				addPropertyChangeListener(new IPropertyChangeListener() {
					public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent evt) {
						if (evt.getProperty() == IAction.CHECKED) {
							if (isChecked()) {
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
				}, graph, "enabled").subscribe(pan);

			}
		});

		actions.put(ACTION_ZOOM_BACK,
				new Action("Back to the previous view", ImgIChart.ZOOM_GOBACK.getImageDescriptor()) {
					{
						// Starts disabled when there is no history; the "empty" listener keeps the
						// state current as views are pushed, popped or cleared.
						setEnabled(!zoomHistoryManager.isEmpty());

						PropertyListeners.subscribeSome(new PropertyChangeListener() {
							@Override
							public void propertyChange(PropertyChangeEvent evt) {
								setEnabled(!zoomHistoryManager.isEmpty());
							}
						}, graph, "empty").subscribe(zoomHistoryManager);
					}

					public void run() {
						zoomHistoryManager.goBack();
					};
				});
	}

	/**
	 * Enables the action only while the zoom is manual, and unchecks it whenever
	 * the auto zoom properties change
	 */
	static void enabledIfManualZoom(final Action action, final IDisposableChain graph,
			final ParallelGraphProperties properties) {
		// Enabled only when neither axis is auto, e.g. zoomAutoX false and zoomAutoY true still
		// disables it.
		action.setEnabled(!properties.isZoomAutoX() && !properties.isZoomAutoY());

		{
			IListenerManager mgr = PropertyListeners.subscribeSome(new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					action.setEnabled(!properties.isZoomAutoX() && !properties.isZoomAutoY());
					// The uncheck happens on any auto flag change, in either direction, and for
					// the checkbox actions it flows through their CHECKED listeners, which disable
					// the zoom or pan tool.
					if (action.isChecked())
						action.setChecked(false);
				}
			}, graph, "zoomAutoX", "zoomAutoY");

			mgr.subscribe(properties);
		}
	}

	/**
	 * Adds one checkbox whose meaning depends on unionDomain: with a union domain it controls the
	 * graph-level scaleAuto, otherwise the scaleAuto of every axis in the chart.
	 */
	public static void createRangeActions(Map<String, IAction> actions, final ParallelGraph<?, ?> graph,
			final AParallelChart chart) {

		final ParallelGraphProperties properties = graph.getProperties();

		actions.put(ACTION_RANGE_AUTO, new Action("Axis Range Auto", IAction.AS_CHECK_BOX) {

			final AtomicBoolean selfUpdating = new AtomicBoolean(false);

			{
				setImageDescriptor(ImgIChart.RANGE_AUTO.getImageDescriptor());
				// Initial state comes from isScaleRangeAuto, the same rule the listeners use.
				this.setChecked(isScaleRangeAuto(properties, chart.getAxis()));

				// Keep the check state in sync with the auto scale state of the
				// graph and of every axis
				PropertyChangeListener listener = new PropertyChangeListener() {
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
				};

				// This manager is not subscribed here; it is later attached to each axis's
				// properties so any axis scaleAuto change recomputes the check.
				final IListenerManager scaleListener = PropertyListeners.subscribeSome(listener, graph, "scaleAuto");

				{
					// Listening to unionDomain too means switching between union and per-axis mode
					// recomputes which scaleAuto flags the check reflects.
					PropertyListeners.subscribeSome(listener, graph, "unionDomain", "scaleAuto").subscribe(properties);
				}

				addPropertyChangeListener(new IPropertyChangeListener() {
					public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent evt) {
						if (evt.getProperty() == IAction.CHECKED && !selfUpdating.getAndSet(true)) {
							try {
								if (isChecked()) {
									// Without a union domain every current axis is switched; with
									// one, only the graph property changes and the axes keep their
									// own flags.
									if (!properties.isUnionDomain()) {
										for (ParallelTableAxis axis : chart.getAxis()) {
											axis.getProperties().setScaleAuto(true);
										}
									} else {
										properties.setScaleAuto(true);
									}
								} else {
									if (!properties.isUnionDomain()) {
										for (ParallelTableAxis axis : chart.getAxis()) {
											axis.getProperties().setScaleAuto(false);
										}
									} else {
										properties.setScaleAuto(false);
									}
								}
								// Re-sync the check state; the selfUpdating guard ignores the resulting event
								setChecked(isScaleRangeAuto(properties, chart.getAxis()));
							} finally {
								selfUpdating.set(false);
							}
						}
					}
				});

				// Subscribe on existing axis
				for (ParallelTableAxis axis : chart.getAxis()) {
					// Axes present at creation are subscribed here; later additions and removals
					// are handled by listener2.
					scaleListener.subscribe(axis.getProperties());
				}

				// Subscribe new or delete axis

				PropertyChangeListener listener2 = new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						// Old and new axis collections are diffed as sets so only changed axes are
						// subscribed or unsubscribed, e.g. old {A, B} and new {B, C} subscribes C
						// and unsubscribes A; a null old or new value would throw in newHashSet.
						Set<ParallelTableAxis> oldAxis = Sets.newHashSet((Iterable<ParallelTableAxis>) evt
								.getOldValue());
						Set<ParallelTableAxis> newAxis = Sets.newHashSet((Iterable<ParallelTableAxis>) evt
								.getNewValue());

						Set<ParallelTableAxis> added = Sets.difference(newAxis, oldAxis);
						for (ParallelTableAxis axis : added) {
							scaleListener.subscribe(axis.getProperties());
						}

						Set<ParallelTableAxis> removed = Sets.difference(oldAxis, newAxis);
						for (ParallelTableAxis axis : removed) {
							scaleListener.unsubscribe(axis.getProperties());
						}

						// Re-sync the check state with the current axis
						setChecked(isScaleRangeAuto(properties, chart.getAxis()));
					}
				};
				{
					PropertyListeners.subscribeSome(listener2, graph, "axis").subscribe(chart);
				}
			}

		});
	}

	/**
	 * Without a union domain the result is the AND of every axis's scaleAuto, e.g. auto, auto,
	 * manual gives false, and an empty axis list gives true; with a union domain the axes are
	 * ignored.
	 */
	static boolean isScaleRangeAuto(ParallelGraphProperties props, Iterable<ParallelTableAxis> axis) {
		boolean scaleAuto = true;
		if (!props.isUnionDomain()) {
			for (ParallelTableAxis a : axis) {
				scaleAuto &= a.getProperties().isScaleAuto();
			}
			return scaleAuto;
		} else {
			scaleAuto = props.isScaleAuto();
			return scaleAuto;
		}
	}

	/**
	 * Adds a Selection checkbox tied to one selection tool; enableRef decides at creation whether
	 * the tool becomes the graph's default, and a later true value makes it default and enables
	 * it.
	 */
	public static void createSelectionAction(final Map<String, IAction> actions, final ParallelGraph<?, ?> graph,
			final IBooleanReference enableRef) {

		final ParallelGraphSelectionTool<?> selection = new ParallelGraphSelectionTool(graph);
		actions.put(ACTION_SELECTION, new Action("Selection", IAction.AS_CHECK_BOX) {
			{
				addPropertyChangeListener(new IPropertyChangeListener() {
					public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent evt) {
						// The checkbox enables or disables the selection tool; the "enabled"
						// listener below carries the tool's state back into the check.
						if (evt.getProperty() == IAction.CHECKED) {
							if (isChecked()) {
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
				}, graph, "enabled").subscribe(selection);

				// Only the current value is read here; later changes arrive through the "value"
				// subscription below.
				if (enableRef.getValue())
					graph.setDefaultTool(selection);

				PropertyListeners.subscribeSome(new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						// A false value is ignored, so the tool stays the default and keeps its
						// current enabled state.
						if ((Boolean) evt.getNewValue()) {
							graph.setDefaultTool(selection);
							selection.enable();
						}
					}
				}, graph, "value").subscribe(enableRef);
			}
		});

	}

	/**
	 * Same wiring as createSelectionAction, but for a tooltip tool, with an image and a check
	 * against a disable that does not take effect.
	 */
	public static void createTooltipAction(final Map<String, IAction> actions, final ParallelGraph<?, ?> graph,
			final IBooleanReference enableRef) {
		final ParallelGraphTooltipTool tooltip = new ParallelGraphTooltipTool(graph);
		actions.put(ACTION_TOOLTIP, new Action("ToolTips", IAction.AS_CHECK_BOX) {

			{
				setImageDescriptor(ImgIChart.TOOLTIPS.getImageDescriptor());
				{
					addPropertyChangeListener(new IPropertyChangeListener() {
						public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent evt) {
							if (evt.getProperty() == IAction.CHECKED) {
								if (isChecked()) {
									tooltip.enable();
								} else {
									tooltip.disable();
									// disable() is followed by a check of isEnabled(), so an
									// unchecked box is never left beside an active tooltip tool.
									if (tooltip.isEnabled()) {
										// Tooltip could not be disabled: keep it checked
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
					}, graph, "enabled").subscribe(tooltip);

					// As with selection, enableRef is read once here and then followed through its
					// "value" property.
					if (enableRef.getValue())
						graph.setDefaultTool(tooltip);

					PropertyListeners.subscribeSome(new PropertyChangeListener() {
						@Override
						public void propertyChange(PropertyChangeEvent evt) {
							// Only a true value acts; setting enableRef to false does not remove
							// the tooltip tool as default or disable it.
							if ((Boolean) evt.getNewValue()) {
								graph.setDefaultTool(tooltip);
								tooltip.enable();
							}
						}
					}, graph, "value").subscribe(enableRef);
				}
			}
		});
	}

}
