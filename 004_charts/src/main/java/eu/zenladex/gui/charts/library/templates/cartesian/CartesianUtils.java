/*
 * Builds the JFace actions for a cartesian graph's toolbar and puts them into a map the caller
 * supplies, under the string keys declared below. The zoom, pan and zoom-back actions share one
 * RangeHistoryManager per createZoomActions call. Check-box actions are bound both ways: toggling
 * the action enables or disables a tool or axis setting, and property listeners feed changes back
 * into the checked state. Enablement of the manual-zoom actions follows a BooleanReference that is
 * recomputed from both axes' "scaleAuto" property. The selection and tooltip tools can also become
 * the graph's default tool, depending on the state of a RowsSynchronizationReference.
 */
package eu.zenladex.gui.charts.library.templates.cartesian;

import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.library.utils.GraphAction;
import eu.zenladex.gui.plot.axis.AxisProperties;
import eu.zenladex.gui.plot.rangeManagers.RangeHistoryManager;
import eu.zenladex.gui.plot.sketch.ASketchLayer;
import eu.zenladex.gui.plot.templates.AGraphWithSeriesFigure;
import eu.zenladex.gui.plot.templates.cartesian.CartesianGraph;
import eu.zenladex.gui.plot.templates.cartesian.CartesianGraphProperties;
import eu.zenladex.gui.plot.templates.cartesian.CartesianPanTool;
import eu.zenladex.gui.plot.templates.cartesian.CartesianSelectionTool;
import eu.zenladex.gui.plot.templates.cartesian.CartesianSeriesUtils;
import eu.zenladex.gui.plot.templates.cartesian.CartesianTooltipTool;
import eu.zenladex.gui.plot.templates.cartesian.CartesianZoomTool;
import eu.zenladex.gui.tables.synchronization.RowsSynchronizationReference;
import eu.zenladex.utils.BooleanReference;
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

public class CartesianUtils {

    /**
     * Map keys under which the actions are stored; callers look actions up in the map with these
     * constants.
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
     * Adds seven actions to the map, all wired to the same graph and axis properties. The zoom and
     * pan tools are created once here and captured by the anonymous actions, so each call yields
     * an independent set.
     */
    public static void createZoomActions(Map<String, IAction> actions, CartesianGraph graph) {
        CartesianGraphProperties properties = graph.getProperties();
        AxisProperties xAxis = properties.getAxisX();
        AxisProperties yAxis = properties.getAxisY();
        // A single history shared by the zoom tool, the pan tool, the auto-zoom toggle and the
        // back action, so "back" and the auto toggle act on the same stack.
        RangeHistoryManager zoomHistoryManager = new RangeHistoryManager();

        CartesianZoomTool zoom = new CartesianZoomTool(graph, zoomHistoryManager);
        CartesianPanTool pan = new CartesianPanTool(graph, zoomHistoryManager);

        actions.put(ACTION_ZOOM_AUTO, new Action("Zoom Auto", Action.AS_CHECK_BOX) {
            {
                setImageDescriptor(ImgIChart.ZOOM_AUTO.getImageDescriptor());

                // Checked only when both axes auto-scale; if only one does, the action starts
                // unchecked.
                setChecked(xAxis.isScaleAuto() && yAxis.isScaleAuto());

                // prevents the axis listener and the checked-state listener from triggering each other
                AtomicBoolean selfUpdating = new AtomicBoolean(false);
                // Listens to "scaleAuto" on both axes so that changing either axis elsewhere
                // updates the check mark. The getAndSet guard skips the update while the
                // checked-state listener below is itself changing the axes.
                IListenerManager mgr = PropertyListeners.subscribeSome(new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        if (!selfUpdating.getAndSet(true)) {
                            try {
                                setChecked(xAxis.isScaleAuto() && yAxis.isScaleAuto());
                            } finally {
                                selfUpdating.set(false);
                            }
                        }
                    }
                }, graph, new String[]{"scaleAuto"});
                mgr.subscribe(xAxis);
                mgr.subscribe(yAxis);

                addPropertyChangeListener(new IPropertyChangeListener() {
                    @Override
                    public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent evt) {
                        // Runs only for check-state changes that did not come from the axis
                        // listener above, which would otherwise bounce the change back.
                        if (evt.getProperty() == CHECKED && !selfUpdating.getAndSet(true)) {
                            try {
                                if (isChecked()) {
                                    // Turning auto on discards the manual-view history. Turning it
                                    // off first pushes the current series status, so the back
                                    // action can return to it and becomes enabled once the history
                                    // is no longer empty.
                                    zoomHistoryManager.clear();
                                    xAxis.setScaleAuto(true);
                                    yAxis.setScaleAuto(true);
                                } else {
                                    zoomHistoryManager.push(CartesianSeriesUtils.getStatus(graph.getSeries()));
                                    xAxis.setScaleAuto(false);
                                    yAxis.setScaleAuto(false);
                                }

                                // Re-reads the axes after setting them, because axis events were
                                // ignored while the guard was held; the check mark then reflects
                                // the final axis state rather than the click.
                                setChecked(xAxis.isScaleAuto() && yAxis.isScaleAuto());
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
                // Usable only while both axes are in manual scale and no sketch is active.
                enabledIfManualZoomAndNoSketch(this, graph, xAxis, yAxis);
                addPropertyChangeListener(new IPropertyChangeListener() {
                    @Override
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
                // Reverse binding: when the zoom tool's "enabled" property changes, the check mark
                // follows it, so enabling or disabling the tool elsewhere updates the button.
                PropertyListeners.subscribeSome(new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        setChecked((boolean) evt.getNewValue());
                    }
                }, graph, new String[]{"enabled"}).subscribe(zoom);
            }
        });

        actions.put(ACTION_ZOOM_IN, new GraphAction("Zoom In", ImgIChart.ZOOM_IN.getImageDescriptor()) {
            {
                // Enabled only while neither axis auto-scales.
                enabledIfManualZoom(this, graph, xAxis, yAxis);
            }

            @Override
            public void run() {
                zoom.zoomIn(null);
            }
        });

        actions.put(ACTION_ZOOM_OUT, new GraphAction("Zoom Out", ImgIChart.ZOOM_OUT.getImageDescriptor()) {
            {
                enabledIfManualZoom(this, graph, xAxis, yAxis);
            }

            @Override
            public void run() {
                zoom.zoomOut(null);
            }
        });

        actions.put(ACTION_ZOOM_FIT, new Action("Fit View", ImgIChart.ZOOM_FIT.getImageDescriptor()) {
            {
                enabledIfManualZoom(this, graph, xAxis, yAxis);
            }

            @Override
            public void run() {
                // Fits each axis separately to the graph's input domain. A null domain leaves that
                // axis's scale as it was, so with only an X domain just X changes.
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

        actions.put(ACTION_PAN, new Action("Pan", Action.AS_CHECK_BOX) {
            {
                setImageDescriptor(ImgIChart.PAN.getImageDescriptor());
                // Same enablement rule as the zoom toggle: both axes manual and no active sketch.
                enabledIfManualZoomAndNoSketch(this, graph, xAxis, yAxis);
                addPropertyChangeListener(new IPropertyChangeListener() {
                    @Override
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
                // Mirrors the pan tool's "enabled" property into the check mark.
                PropertyListeners.subscribeSome(new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        setChecked((boolean) evt.getNewValue());
                    }
                }, graph, new String[]{"enabled"}).subscribe(pan);
            }
        });

        actions.put(ACTION_ZOOM_BACK, new Action("Back to the previous view", ImgIChart.ZOOM_GOBACK.getImageDescriptor()) {
            {
                // Initial state comes from the history; after that, changes of the history's
                // "empty" property re-evaluate it.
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
     * Drives the action's enabled flag from the "value" property of a fresh manual-zoom reference;
     * each action gets its own reference and axis subscriptions.
     */
    private static void enabledIfManualZoom(Action action, CartesianGraph graph, AxisProperties x, AxisProperties y) {
        PropertyListeners.subscribeSome(e -> action.setEnabled((boolean) e.getNewValue()), graph, new String[]{"value"})
                .subscribeAndSync(getManualZoom(graph, x, y));
    }

    /**
     * Delegates to Chart, passing the manual-zoom reference as an extra condition alongside the
     * sketch state.
     */
    static void enabledIfManualZoomAndNoSketch(Action action, CartesianGraph graph, AxisProperties x, AxisProperties y) {
        Chart.enabledIfSketchInactive(action, graph, getManualZoom(graph, x, y));
    }

    private static BooleanReference getManualZoom(CartesianGraph graph, AxisProperties x, AxisProperties y) {
        // True only when neither axis auto-scales. Example: X auto and Y manual gives false, so
        // zoom in/out are disabled while the auto toggle is also unchecked, because that toggle
        // needs both axes auto.
        BooleanReference manualZoom = new BooleanReference(!x.isScaleAuto() && !y.isScaleAuto());

        // Recomputes the flag whenever either axis fires "scaleAuto"; the reference is returned to
        // the caller, which subscribes to its changes.
        PropertyListeners
                .subscribeSome(e -> manualZoom.setValue(!x.isScaleAuto() && !y.isScaleAuto()), graph,
                        new String[]{"scaleAuto"})
                .subscribe(x, y);
        return manualZoom;
    }

    /**
     * Adds the selection check-box action, whose tool can become the graph's default tool when the
     * synchronization reference is in selection or highlight mode.
     */
    public static void createSelectionAction(Map<String, IAction> actions, CartesianGraph graph,
                                              RowsSynchronizationReference synchRef) {
        // The graph is cast to AGraphWithSeriesFigure and passed to the raw-typed tool
        // constructor.
        CartesianSelectionTool<?> selection = new CartesianSelectionTool((AGraphWithSeriesFigure<?>) graph);

        actions.put(ACTION_SELECTION, new Action("Selection", Action.AS_CHECK_BOX) {

            {
                Chart.enabledIfSketchInactive(this, graph);

                addPropertyChangeListener(new IPropertyChangeListener() {
                    @Override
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
                // Mirrors the selection tool's "enabled" property into the check mark.
                PropertyListeners.subscribeSome(new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        setChecked((boolean) evt.getNewValue());
                    }
                }, graph, new String[]{"enabled"}).subscribe(selection);

                // In selection or highlight mode the selection tool becomes the default. With a
                // sketch in progress it is only registered as the tool to restore, so the active
                // sketch is left in place.
                ASketchLayer<?> sketchLayer = graph.getSketchLayer();
                if (synchRef.isSelectionMode() || synchRef.isHighlightMode()) {
                    if (sketchLayer.isEnabled()) {
                        sketchLayer.setRestoredGraphTool(selection);
                    } else {
                        graph.setDefaultTool(selection);
                    }
                }
                // Repeats that choice on each "currentState" change of the synchronization
                // reference. Unlike the initial setup, it also enables the tool right away when no
                // sketch is active, since the graph may already be running another tool.
                PropertyListeners.subscribeSome(e -> {
                    if (synchRef.isSelectionMode() || synchRef.isHighlightMode()) {
                        if (sketchLayer.isEnabled()) {
                            sketchLayer.setRestoredGraphTool(selection);
                        } else {
                            graph.setDefaultTool(selection);
                            selection.enable();
                        }
                    }
                }, graph, new String[]{"currentState"}).subscribe(synchRef);
            }
        });
    }

    /**
     * Adds the tooltip check-box action. Its tool becomes the default when the synchronization
     * reference is locked.
     */
    public static void createTooltipAction(Map<String, IAction> actions, CartesianGraph graph,
                                           RowsSynchronizationReference synchRef) {
        CartesianTooltipTool tooltip = new CartesianTooltipTool(graph);

        actions.put(ACTION_TOOLTIP, new Action("ToolTips", Action.AS_CHECK_BOX) {

            {
                // Disabled while a sketch is active.
                Chart.enabledIfSketchInactive(this, graph);
                setImageDescriptor(ImgIChart.TOOLTIPS.getImageDescriptor());

                addPropertyChangeListener(new IPropertyChangeListener() {
                    @Override
                    public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent evt) {
                        if (evt.getProperty() == CHECKED) {
                            if (isChecked()) {
                                tooltip.enable();
                            } else {
                                tooltip.disable();
                                // the tool may refuse to be disabled; keep the action in sync
                                if (tooltip.isEnabled()) {
                                    setChecked(true);
                                }
                            }
                        }
                    }
                });
                // Mirrors the tooltip tool's "enabled" property into the check mark.
                PropertyListeners.subscribeSome(new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        setChecked((boolean) evt.getNewValue());
                    }
                }, graph, new String[]{"enabled"}).subscribe(tooltip);

                ASketchLayer<?> sketchLayer = graph.getSketchLayer();
                // When the synchronization reference is locked, the tooltip tool becomes the
                // default tool, or the tool to restore if a sketch is in progress.
                if (synchRef.isLocked()) {
                    if (sketchLayer.isEnabled()) {
                        sketchLayer.setRestoredGraphTool(tooltip);
                    } else {
                        graph.setDefaultTool(tooltip);
                    }
                }
                // Re-applies the locked rule on each "currentState" change, also enabling the tool
                // directly when no sketch is active.
                PropertyListeners.subscribeSome(e -> {
                    if (synchRef.isLocked()) {
                        if (sketchLayer.isEnabled()) {
                            sketchLayer.setRestoredGraphTool(tooltip);
                        } else {
                            graph.setDefaultTool(tooltip);
                            tooltip.enable();
                        }
                    }
                }, graph, new String[]{"currentState"}).subscribe(synchRef);

            }
        });
    }

}
