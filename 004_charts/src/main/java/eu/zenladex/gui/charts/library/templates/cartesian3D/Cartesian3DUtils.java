/*
 * Builds the toolbar actions of a 3D cartesian graph and stores them in a caller-supplied map
 * under the ACTION_* keys. Each checkbox action wraps one graph tool and is kept in step with it
 * both ways: toggling the box enables or disables the tool, and the tool's "enabled" property sets
 * the box. The zoom actions share one zoom history manager per createZoomActions call, so zoom,
 * pan and fit push to the same history that the back action pops. Manual-zoom actions are enabled
 * only while no axis scales automatically, and several also only while no sketch is active.
 */
package eu.zenladex.gui.charts.library.templates.cartesian3D;

import static eu.zenladex.utils.model.PropertyListeners.subscribeSome;

import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.library.utils.ViewChangeAction;
import eu.zenladex.gui.plot.axis.AxisProperties;
import eu.zenladex.gui.plot.sketch.ASketchLayer;
import eu.zenladex.gui.plot.templates.cartesian3D.Cartesian3DCameraControllerTool;
import eu.zenladex.gui.plot.templates.cartesian3D.Cartesian3DGraph;
import eu.zenladex.gui.plot.templates.cartesian3D.Cartesian3DGraphProperties;
import eu.zenladex.gui.plot.templates.cartesian3D.Cartesian3DPanControllerTool;
import eu.zenladex.gui.plot.templates.cartesian3D.Cartesian3DSelectionTool;
import eu.zenladex.gui.plot.templates.cartesian3D.Cartesian3DTooltipTool;
import eu.zenladex.gui.plot.templates.cartesian3D.Cartesian3DZoomControllerTool;
import eu.zenladex.gui.plot.templates.cartesian3D.Cartesian3DZoomHistoryManager;
import eu.zenladex.gui.tables.synchronization.RowsSynchronizationReference;
import eu.zenladex.utils.BooleanReference;
import eu.zenladex.utils.IBooleanReference;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.jzy3d.maths.BoundingBox3d;

public class Cartesian3DUtils {

  /**
   * Keys under which the create methods put their actions into the map; note that ACTION_PAN maps
   * to the string "zoomPan".
   */
  public final static String ACTION_TOOLTIP = "tooltip";
  public final static String ACTION_ZOOM = "zoom";
  public final static String ACTION_ZOOM_AUTO = "zoomAuto";
  public final static String ACTION_ZOOM_IN = "zoomIn";
  public final static String ACTION_ZOOM_OUT = "zoomOut";
  public final static String ACTION_ZOOM_FIT = "zoomFit";
  public final static String ACTION_PAN = "zoomPan";
  public final static String ACTION_ZOOM_BACK = "zoomBack";
  public final static String ACTION_VIEW_MANUAL = "viewManual";
  public final static String ACTION_VIEW_XYZ = "viewXYZ";
  public final static String ACTION_SELECTION = "selection";

  /**
   * Adds seven actions: auto, zoom, in, out, fit, pan and back. They all share the history manager
   * created here, and the zoom and pan controllers also get it, so each manual change can be
   * undone by the back action.
   */
  public static void createZoomActions(Map<String, IAction> actions, Cartesian3DGraph graph) {
    final Cartesian3DGraphProperties properties = graph.getProperties();
    final AxisProperties xAxis = properties.getAxisX();
    final AxisProperties yAxis = properties.getAxisY();
    final AxisProperties zAxis = properties.getAxisZ();
    final Cartesian3DZoomHistoryManager zoomHistoryManager = new Cartesian3DZoomHistoryManager(graph);
    final Cartesian3DZoomControllerTool zoomController = new Cartesian3DZoomControllerTool(graph, zoomHistoryManager);
    final Cartesian3DPanControllerTool panController = new Cartesian3DPanControllerTool(graph, zoomHistoryManager);
    actions.put(ACTION_ZOOM_AUTO, new Action("Zoom Auto", IAction.AS_CHECK_BOX) {
      /* prevents the action and the axes from updating each other in a loop */
      final AtomicBoolean selfUpdating = new AtomicBoolean(false);

      {
        setImageDescriptor(ImgIChart.ZOOM_AUTO.getImageDescriptor());
        // Checked only when all three axes are auto; a mixed state such as x and y auto with z
        // manual leaves it unchecked.
        setChecked(xAxis.isScaleAuto() && yAxis.isScaleAuto() && zAxis.isScaleAuto());
        subscribeSome(new PropertyChangeListener() {

          @Override
          public void propertyChange(PropertyChangeEvent evt) {
            // getAndSet returns the old flag, so a change caused by this action's own axis updates
            // is ignored rather than fed back into setChecked.
            if (selfUpdating.getAndSet(true)) {
              return;
            }
            try {
              setChecked(xAxis.isScaleAuto() && yAxis.isScaleAuto() && zAxis.isScaleAuto());
            } finally {
              selfUpdating.set(false);
            }
          }
        }, graph, "scaleAuto").subscribe(xAxis, yAxis, zAxis);
        addPropertyChangeListener(new IPropertyChangeListener() {

          @Override
          public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent evt) {
            if (evt.getProperty() == CHECKED) {
              if (selfUpdating.getAndSet(true)) {
                return;
              }
              try {
                if (isChecked()) {
                  // Clearing the history fires its "empty" change, which disables the back action
                  // while scaling is automatic.
                  zoomHistoryManager.clear();
                  xAxis.setScaleAuto(true);
                  yAxis.setScaleAuto(true);
                  zAxis.setScaleAuto(true);
                } else {
                  // The current manual domain is saved before leaving auto mode, so the back
                  // action can return to it.
                  zoomHistoryManager.push(graph.getManualDomain());
                  xAxis.setScaleAuto(false);
                  yAxis.setScaleAuto(false);
                  zAxis.setScaleAuto(false);
                }
              } finally {
                selfUpdating.set(false);
              }
            }
          }
        });
      }
    });
    actions.put(ACTION_ZOOM, new Action("Zoom", IAction.AS_CHECK_BOX) {
      {
        setImageDescriptor(ImgIChart.ZOOM.getImageDescriptor());
        // Enabled only when all axes are manual and no sketch is active.
        enabledIfManualZoomAndNoSketch(this, graph, xAxis, yAxis, zAxis);
        addPropertyChangeListener(new IPropertyChangeListener() {

          @Override
          public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent evt) {
            if (evt.getProperty() == CHECKED) {
              if (isChecked()) {
                zoomController.enable();
              } else {
                // If the tool stays enabled after disable(), the box is checked again so it never
                // shows a state the tool does not have.
                zoomController.disable();
                if (zoomController.isEnabled()) {
                  setChecked(true);
                }
              }
            }
          }
        });
        // Changes to the controller's "enabled" property made elsewhere are mirrored into the
        // checkbox.
        subscribeSome(new PropertyChangeListener() {

          @Override
          public void propertyChange(PropertyChangeEvent evt) {
            setChecked((Boolean) evt.getNewValue());
          }
        }, graph, "enabled").subscribe(zoomController);
      }
    });
    actions.put(ACTION_ZOOM_IN, new Action("Zoom In", ImgIChart.ZOOM_IN.getImageDescriptor()) {
      {
        enabledIfManualZoom(this, graph, xAxis, yAxis, zAxis);
      }

      @Override
      public void run() {
        // Zoom in and zoom out use reciprocal factors, 1/1.1 ≈ 0.909 and 1.1, so their product is
        // 1 and one step of each cancels out.
        Cartesian3DZoomControllerTool.zoomView(1.0f / 1.1f, true, true, zoomHistoryManager, graph);
      }
    });
    actions.put(ACTION_ZOOM_OUT, new Action("Zoom Out", ImgIChart.ZOOM_OUT.getImageDescriptor()) {
      {
        enabledIfManualZoom(this, graph, xAxis, yAxis, zAxis);
      }
      @Override
      public void run() {
        Cartesian3DZoomControllerTool.zoomView(1.1f, true, true, zoomHistoryManager, graph);
      }
    });
    actions.put(ACTION_ZOOM_FIT, new Action("Fit View", ImgIChart.ZOOM_FIT.getImageDescriptor()) {
      {
        enabledIfManualZoom(this, graph, xAxis, yAxis, zAxis);
      }

      @Override
      public void run() {
        // The pre-fit domain is pushed first so the back action restores the view that was shown
        // before fitting.
        zoomHistoryManager.push(graph.getManualDomain());
        // A new box is built from the input domain, so the manual domain set next is a separate
        // object from the input domain.
        BoundingBox3d b = new BoundingBox3d(graph.getInputDomain());
        graph.setManualDomain(b);
      }
    });
    actions.put(ACTION_PAN, new Action("Pan View", IAction.AS_CHECK_BOX) {
      {
        setImageDescriptor(ImgIChart.PAN.getImageDescriptor());
        enabledIfManualZoomAndNoSketch(this, graph, xAxis, yAxis, zAxis);
        addPropertyChangeListener(new IPropertyChangeListener() {

          @Override
          public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent evt) {
            if (evt.getProperty() == CHECKED) {
              if (isChecked()) {
                panController.enable();
              } else {
                panController.disable();
                // Same recheck rule as the zoom action: the box stays checked while the pan
                // controller remains enabled.
                if (panController.isEnabled()) {
                  setChecked(true);
                }
              }
            }
          }
        });
        subscribeSome(new PropertyChangeListener() {

          @Override
          public void propertyChange(PropertyChangeEvent evt) {
            setChecked((Boolean) evt.getNewValue());
          }
        }, graph, "enabled").subscribe(panController);
      }
    });
    actions.put(ACTION_ZOOM_BACK, new Action("Back to the previous view", ImgIChart.ZOOM_GOBACK.getImageDescriptor()) {
      {
        // Back is possible only while the shared history holds at least one domain; the listener
        // below re-evaluates this on every "empty" change.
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
   * The action's enablement follows the boolean carried by the manual-zoom reference. Unlike the
   * other subscriptions in this class, this one uses subscribeAndSync.
   */
  private static void enabledIfManualZoom(Action action, Cartesian3DGraph graph, final AxisProperties x, final AxisProperties y, final AxisProperties z) {
    subscribeSome((e) -> {
      action.setEnabled((boolean) e.getNewValue());
    }, graph, "value").subscribeAndSync(getManualZoom(graph, x, y, z));
  }
  
  /**
   * Combines the manual-zoom condition with the sketch condition through Chart, for tools that
   * must not run during a sketch.
   */
  static void enabledIfManualZoomAndNoSketch(Action action, Cartesian3DGraph graph, final AxisProperties x, final AxisProperties y, final AxisProperties z) {
    Chart.enabledIfSketchInactive(action, graph, getManualZoom(graph, x, y, z));
  }
  
  /**
   * Each call creates its own reference and its own subscription on the three axes, so every
   * action gets an independent copy. The value is true only if no axis is auto; x and y manual
   * with z auto gives false.
   */
  private static BooleanReference getManualZoom(Cartesian3DGraph graph, final AxisProperties x, final AxisProperties y, final AxisProperties z) {
    BooleanReference manualZoom = new BooleanReference(!x.isScaleAuto() && !y.isScaleAuto() && !z.isScaleAuto());
    subscribeSome((e) -> {
      manualZoom.setValue(!x.isScaleAuto() && !y.isScaleAuto() && !z.isScaleAuto());
    }, graph, "scaleAuto").subscribe(x, y, z);
    return manualZoom;
  }


  /**
   * The selection checkbox gets no image, so it is shown by its text.
   */
  public static void createSelectionAction(Map<String, IAction> actions, Cartesian3DGraph graph, RowsSynchronizationReference synchRef) {
    final Cartesian3DSelectionTool selectionTool = new Cartesian3DSelectionTool(graph);
    actions.put(ACTION_SELECTION, new Action("Selection", IAction.AS_CHECK_BOX) {
      {
        Chart.enabledIfSketchInactive(this, graph);
        addPropertyChangeListener(new IPropertyChangeListener() {

          @Override
          public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent evt) {
            if (evt.getProperty() == CHECKED) {
              if (isChecked()) {
                selectionTool.enable();
              } else {
                // Unlike the other tool actions, no recheck follows here, so the box may stay
                // unchecked even if the tool remains enabled.
                selectionTool.disable();
              }
            }
          }
        });
        subscribeSome(new PropertyChangeListener() {

          @Override
          public void propertyChange(PropertyChangeEvent evt) {
            setChecked((Boolean) evt.getNewValue());
          }
        }, graph, "enabled").subscribe(selectionTool);

        final IBooleanReference synchEnabledRef = synchRef.getSynchEnabledRef(graph);
        final ASketchLayer<?> sketchLayer = graph.getSketchLayer();
        
        // At build time, if row synchronization is enabled, the selection tool becomes the default
        // tool. If a sketch is active, it is instead handed to the sketch layer via
        // setRestoredGraphTool.
        if (synchEnabledRef.getValue()) {
          if(sketchLayer.isEnabled()){
            sketchLayer.setRestoredGraphTool(selectionTool);
          } else {
            graph.setDefaultTool(selectionTool);
          }
        }

        // The same choice is made on later changes, and the tool is also enabled at once when no
        // sketch is active. Nothing happens when the reference turns false, so the tool stays the
        // default tool.
        subscribeSome((e) -> {
          if (synchEnabledRef.getValue()) {
            if(sketchLayer.isEnabled()){
              sketchLayer.setRestoredGraphTool(selectionTool);
            } else {
              graph.setDefaultTool(selectionTool);
              selectionTool.enable();
            }
          }
        }, graph, "value").subscribe(synchEnabledRef);
      }
    });
  }

  /**
   * Follows the same pattern as createSelectionAction, but is keyed to the synchronization locked
   * reference instead of the enabled one.
   */
  public static void createTooltipAction(Map<String, IAction> actions, Cartesian3DGraph graph, final RowsSynchronizationReference synchRef) {
    final Cartesian3DTooltipTool tooltipTool = new Cartesian3DTooltipTool(graph);
    actions.put(ACTION_TOOLTIP, new Action("ToolTips", IAction.AS_CHECK_BOX) {
      {
        Chart.enabledIfSketchInactive(this, graph);
        setImageDescriptor(ImgIChart.TOOLTIPS.getImageDescriptor());
        addPropertyChangeListener(new IPropertyChangeListener() {

          @Override
          public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent evt) {
            if (evt.getProperty() == CHECKED) {
              if (isChecked()) {
                tooltipTool.enable();
              } else {
                tooltipTool.disable();
                // The box is rechecked if the tooltip tool refuses to disable.
                if (tooltipTool.isEnabled()) {
                  setChecked(true);
                }
              }
            }
          }
        });
        subscribeSome(new PropertyChangeListener() {

          @Override
          public void propertyChange(PropertyChangeEvent evt) {
            setChecked((Boolean) evt.getNewValue());
          }
        }, graph, "enabled").subscribe(tooltipTool);
        
        final IBooleanReference synchLockedRef = synchRef.getSynchLockedRef(graph);
        final ASketchLayer<?> sketchLayer = graph.getSketchLayer();
        
        // When locked at build time, the tooltip tool becomes the default tool, or is stored on
        // the active sketch layer through setRestoredGraphTool.
        if (synchLockedRef.getValue()) {
          if(sketchLayer.isEnabled()){
            sketchLayer.setRestoredGraphTool(tooltipTool);
          } else {
            graph.setDefaultTool(tooltipTool);
          }
        }

        // A later change to true also enables the tool immediately when no sketch is active; a
        // change to false leaves the current tools untouched.
        subscribeSome((e) -> {
          if (synchLockedRef.getValue()) {
            if(sketchLayer.isEnabled()){
              sketchLayer.setRestoredGraphTool(tooltipTool);
            } else {
              graph.setDefaultTool(tooltipTool);
              tooltipTool.enable();
            }
          }
        }, graph, "value").subscribe(synchLockedRef);
      }
    });
  }

  /**
   * Adds the manual rotation checkbox, which is driven by a camera controller tool, and the
   * fixed-view action.
   */
  public static void createViewActions(Map<String, IAction> actions, Cartesian3DGraph graph) {
    final Cartesian3DCameraControllerTool rotateController = new Cartesian3DCameraControllerTool(graph);
    actions.put(ACTION_VIEW_MANUAL, new Action("Rotate View", IAction.AS_CHECK_BOX) {
      {
        Chart.enabledIfSketchInactive(this, graph);
        setImageDescriptor(ImgIChart.VIEW_MANUAL.getImageDescriptor());
        addPropertyChangeListener(new IPropertyChangeListener() {

          @Override
          public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent evt) {
            if (evt.getProperty() == CHECKED) {
              if (isChecked()) {
                rotateController.enable();
              } else {
                rotateController.disable();
                // The rotation checkbox stays checked while the camera controller remains enabled
                // after disable().
                if (rotateController.isEnabled()) {
                  setChecked(true);
                }
              }
            }
          }
        });
        subscribeSome(new PropertyChangeListener() {

          @Override
          public void propertyChange(PropertyChangeEvent evt) {
            setChecked((Boolean) evt.getNewValue());
          }
        }, graph, "enabled").subscribe(rotateController);
      }
    });
    // This action is built entirely by ViewChangeAction from the graph, with no extra wiring here.
    actions.put(ACTION_VIEW_XYZ, new ViewChangeAction(graph));
  }
}
