/*
 * Base class for charts that show a 3D XYZ graph. It builds the chart's property set, keeps its
 * three axis properties, and creates the toolbar and context-menu actions for the graph. Each
 * tool-backed check box stays in sync in both directions: checking it enables its interaction
 * tool, and the tool's "enabled" property drives the check state back. A single zoom history
 * manager per graph records the manual domain before fit, before auto scaling is switched off, and
 * when handed to the pan and zoom tools and the zoom in/out calls; it feeds the "back" action.
 * Pan, zoom, zoom in/out and fit are usable only while all three axes are in manual scale mode.
 */
package eu.zenladex.gui.charts.templates.xyz;

import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.internal.PluginConstants;
import eu.zenladex.gui.charts.templates.SaveChartAsImageDialog;
import eu.zenladex.gui.plot.AGraphProperties;
import eu.zenladex.gui.plot.AxisProperties;
import eu.zenladex.gui.plot.GraphPart;
import eu.zenladex.gui.plot.IGraph;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.plot.xyz.AXYZGraph;
import eu.zenladex.gui.plot.xyz.XYZCameraControllerTool;
import eu.zenladex.gui.plot.xyz.XYZGraphProperties;
import eu.zenladex.gui.plot.xyz.XYZPanControllerTool;
import eu.zenladex.gui.plot.xyz.XYZRightClickSupport;
import eu.zenladex.gui.plot.xyz.XYZSelectionTool;
import eu.zenladex.gui.plot.xyz.XYZTooltipTool;
import eu.zenladex.gui.plot.xyz.XYZZoomControllerTool;
import eu.zenladex.gui.plot.xyz.utils.XYZZoomHistoryManager;
import eu.zenladex.utils.IBooleanReference;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.PropertyListeners;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.jzy3d.maths.BoundingBox3d;

public abstract class AXYZChart extends Chart implements IWithProperties<XYZGraphProperties> {

  /**
   * All the parameters for a XYZ chart.
   */
  protected final XYZGraphProperties properties = createProperties();

  public AXYZChart() {
    // Registers this chart with the dirty-marking manager inherited from the parent class before
    // the axis fields are filled.
    markDirtyManager.subscribe(this);

    // The axis fields cache the axis objects held by properties, which the field initializer has
    // already created, so the auto-scale checks below read and write the same objects the property
    // set exposes.
    this.x = properties.getAxisX();
    this.y = properties.getAxisY();
    this.z = properties.getAxisZ();
  }

  /**
   * Runs from the field initializer during construction, so an override runs before any subclass
   * fields are initialized and must not rely on them. The tooltip radius comes from the plugin
   * preference store under "PX_RADIUS_AREA".
   */
  protected XYZGraphProperties createProperties() {
    XYZGraphProperties myProperties = new XYZGraphProperties();

    int radius = PluginConstants.PREFERENCE_STORE.getInt("PX_RADIUS_AREA");
    myProperties.getTooltip().setRadiusArea(radius);

    return myProperties;
  }

  @Override
  public XYZGraphProperties getProperties() {
    return properties;
  }

  /**
   * Assigned once in the constructor; every scale-mode test in this class reads the three axes
   * together.
   */
  protected final AxisProperties x;
  protected final AxisProperties y;
  protected final AxisProperties z;

  /** Action id for the "show tooltips" action. */
  protected static final String ACTION_TOOLTIP = "tooltip";

  /** Action id for the "zoom view" action. */
  protected static final String ACTION_ZOOM = "zoom";

  /** Action id for the "full auto scaling" action. */
  protected static final String ACTION_ZOOM_AUTO = "zoomAuto";

  /** Action id for the "zoom in" action. */
  protected static final String ACTION_ZOOM_IN = "zoomIn";

  /** Action id for the "zoom out" action. */
  protected static final String ACTION_ZOOM_OUT = "zoomOut";

  /** Action id for the "fit view" action. */
  protected static final String ACTION_ZOOM_FIT = "zoomFit";

  /** Action id for the "pan view" action. */
  protected static final String ACTION_PAN = "zoomPan";

  /** Action id for the "back to the previous view" action. */
  protected static final String ACTION_ZOOM_BACK = "zoomBack";

  /** Action id for the "rotate view" action. */
  protected static final String ACTION_VIEW_MANUAL = "viewManual";

  /** Action id for the "XYZ" action. */
  protected static final String ACTION_VIEW_XYZ = "viewXYZ";

  /** Action id for the "save as image" action. */
  protected static final String ACTION_SAVE_AS_IMAGE = "saveAsImage";

  /** Action id for the clip dialog. */
  protected static final String ACTION_CLIP_DIALOG = "clipDialog";

  /** Action id for the selection tool. */
  protected static final String ACTION_SELECTION = "selection";

  @Override
  protected Map<String, IAction> createActions(IGraph graph, ECommandService commandService,
                                               EHandlerService handlerService) {
    // Starts from the parent's actions; an entry put below under the same id replaces the parent's
    // entry.
    Map<String, IAction> actions = super.createActions(graph, commandService, handlerService);

    // Every graph passed in must be an AXYZGraph, otherwise this cast throws ClassCastException.
    final AXYZGraph<?> xyzGraph = (AXYZGraph<?>) graph;

    // One history per call to createActions, shared by the pan, zoom, zoom in/out, fit, auto and
    // back actions of this graph.
    final XYZZoomHistoryManager zoomHistoryManager = new XYZZoomHistoryManager(xyzGraph);

    // SAVE AS IMAGE
    //
    actions.put(ACTION_SAVE_AS_IMAGE, new Action("Save as Image", ImgIChart.SAVE_AS_IMAGE.getImageDescriptor()) {
      @Override
      public void run() {
        SaveChartAsImageDialog.openWizard(AXYZChart.this, xyzGraph);
      }
    });

    // ZOOM AUTO
    //
    actions.put(ACTION_ZOOM_AUTO, new Action("Zoom Auto", IAction.AS_CHECK_BOX) {
      // Shared by both listeners of this action so an update from one side is not echoed back by
      // the other. Example: checking the box sets the guard, then x.setScaleAuto(true) fires
      // "scaleAuto"; without the guard the axis listener would see y and z still manual and
      // uncheck the box midway.
      final AtomicBoolean selfUpdating = new AtomicBoolean(false);
      {
        setImageDescriptor(ImgIChart.ZOOM_AUTO.getImageDescriptor());
        // Checked only when all three axes are in auto scale mode.
        setChecked(x.isScaleAuto() && y.isScaleAuto() && z.isScaleAuto());

        PropertyListeners
            .subscribeSome(new PropertyChangeListener() {
              @Override
              public void propertyChange(PropertyChangeEvent evt) {
                // getAndSet returns the previous value, so an update already in progress exits
                // here without touching the check state.
                if (selfUpdating.getAndSet(true)) return;
                try {
                  setChecked(x.isScaleAuto() && y.isScaleAuto() && z.isScaleAuto());
                } finally {
                  selfUpdating.set(false);
                }

              }
            }, xyzGraph, "scaleAuto").subscribe(x, y, z);

        addPropertyChangeListener(new IPropertyChangeListener() {
          @Override public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent evt) {
            if (evt.getProperty() == CHECKED) {
              if (selfUpdating.getAndSet(true)) return;
              try {

                if (isChecked()) {
                  // Manual views recorded before auto scaling are dropped when auto scaling takes
                  // over.
                  zoomHistoryManager.clear();
                  x.setScaleAuto(true);
                  y.setScaleAuto(true);
                  z.setScaleAuto(true);
                } else {
                  // The current manual domain is pushed before the axes switch to manual, so
                  // "back" can return to it.
                  zoomHistoryManager.push(xyzGraph.getManualDomain());

                  x.setScaleAuto(false);
                  y.setScaleAuto(false);
                  z.setScaleAuto(false);
                }
              } finally {
                selfUpdating.set(false);
              }
            }
          }
        });

      }
    });

    // PAN
    //
    final XYZPanControllerTool panController = new XYZPanControllerTool(xyzGraph, zoomHistoryManager);
    actions.put(ACTION_PAN, new Action("Pan View", IAction.AS_CHECK_BOX) {
      {
        setImageDescriptor(ImgIChart.PAN.getImageDescriptor());
        // Pan is available only while all axes are manual; any scale-mode change also unchecks it.
        enabledIfManualZoom(this, xyzGraph);

        addPropertyChangeListener(new IPropertyChangeListener() {
          @Override public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent evt) {
            if (evt.getProperty() == CHECKED) {
              if (isChecked()) {
                panController.enable();
              } else {
                panController.disable();
                // If the tool is still enabled after disable(), the box is rechecked so it keeps
                // matching the tool.
                if (panController.isEnabled()) setChecked(true);
              }
            }
          }
        });

        PropertyListeners.subscribeSome(new PropertyChangeListener() {
          @Override public void propertyChange(PropertyChangeEvent evt) {
            // Mirrors the tool's "enabled" property, so enabling or disabling the tool elsewhere
            // updates the box.
            setChecked((Boolean) evt.getNewValue());
          }
        }, xyzGraph, "enabled").subscribe(panController);
      }
    });

    // ZOOM
    //
    final XYZZoomControllerTool zoomController = new XYZZoomControllerTool(xyzGraph, zoomHistoryManager);
    actions.put(ACTION_ZOOM, new Action("Zoom View", IAction.AS_CHECK_BOX) {
      {
        setImageDescriptor(ImgIChart.ZOOM.getImageDescriptor());
        // Same manual-scale rule as pan.
        enabledIfManualZoom(this, xyzGraph);

        addPropertyChangeListener(new IPropertyChangeListener() {
          @Override public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent evt) {
            if (evt.getProperty() == CHECKED) {
              if (isChecked()) {
                zoomController.enable();
              } else {
                zoomController.disable();
                // Same recheck rule as pan.
                if (zoomController.isEnabled()) setChecked(true);
              }
            }
          }
        });

        PropertyListeners.subscribeSome(new PropertyChangeListener() {
          @Override public void propertyChange(PropertyChangeEvent evt) {
            setChecked((Boolean) evt.getNewValue());
          }
        }, xyzGraph, "enabled").subscribe(zoomController);
      }
    });

    // ZOOM IN
    //
    actions.put(ACTION_ZOOM_IN, new Action("Zoom In", ImgIChart.ZOOM_IN.getImageDescriptor()) {
      {
        enabledIfManualZoom(this, xyzGraph);
      }

      @Override
      public void run() {
        // The factor is close to 1/1.1, the inverse of the zoom-out factor, so one zoom in
        // followed by one zoom out lands close to the starting view.
        XYZZoomControllerTool.zoomView(0.909090909f, true, true, zoomHistoryManager, xyzGraph);
      }
    });

    // ZOOM OUT
    //
    actions.put(ACTION_ZOOM_OUT, new Action("Zoom Out", ImgIChart.ZOOM_OUT.getImageDescriptor()) {
      {
        enabledIfManualZoom(this, xyzGraph);
      }

      @Override
      public void run() {
        // Opposite step to zoom in.
        XYZZoomControllerTool.zoomView(1.1f, true, true, zoomHistoryManager, xyzGraph);
      }
    });

    // ZOOM FIT
    //
    actions.put(ACTION_ZOOM_FIT, new Action("Fit View", ImgIChart.ZOOM_FIT.getImageDescriptor()) {
      {
        enabledIfManualZoom(this, xyzGraph);
      }

      @Override
      public void run() {
        // Pushing the old manual domain first lets "back" undo the fit.
        zoomHistoryManager.push(xyzGraph.getManualDomain());
        // The manual domain is set to a new box built from the input domain rather than to the
        // input domain object itself.
        BoundingBox3d b = new BoundingBox3d(xyzGraph.getInputDomain());
        xyzGraph.setManualDomain(b);
      }
    });

    // ZOOM BACK
    //
    actions.put(ACTION_ZOOM_BACK, new Action("Back to the previous view", ImgIChart.ZOOM_GOBACK.getImageDescriptor()) {
      {
        // Enabled only while the history holds at least one view; refreshed each time the manager
        // fires "empty".
        setEnabled(!zoomHistoryManager.isEmpty());
        PropertyListeners.subscribeSome(new PropertyChangeListener() {
          @Override public void propertyChange(PropertyChangeEvent evt) {
            setEnabled(!zoomHistoryManager.isEmpty());
          }
        }, xyzGraph, "empty").subscribe(zoomHistoryManager);
      }

      @Override
      public void run() {
        // Restores the most recent view recorded by fit, pan, zoom or switching auto scaling off.
        zoomHistoryManager.goBack();
      }
    });

    // VIEW MANUAL
    //
    final XYZCameraControllerTool rotateController = new XYZCameraControllerTool(xyzGraph);
    actions.put(ACTION_VIEW_MANUAL, new Action("Rotate View", IAction.AS_CHECK_BOX) {
      {
        // Unlike pan and zoom, rotation does not depend on the scale mode.
        setImageDescriptor(ImgIChart.VIEW_MANUAL.getImageDescriptor());

        addPropertyChangeListener(new IPropertyChangeListener() {
          @Override public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent evt) {
            if (evt.getProperty() == CHECKED) {
              if (isChecked()) {
                rotateController.enable();
              } else {
                rotateController.disable();
                // Same recheck rule as the other tool-backed boxes.
                if (rotateController.isEnabled()) setChecked(true);
              }
            }
          }
        });

        PropertyListeners.subscribeSome(new PropertyChangeListener() {
          @Override public void propertyChange(PropertyChangeEvent evt) {
            setChecked((Boolean) evt.getNewValue());
          }
        }, xyzGraph, "enabled").subscribe(rotateController);

      }
    });

    // VIEW XYZ
    //
    actions.put(ACTION_VIEW_XYZ, new XYZViewChangeAction(xyzGraph));

    // TOOLTIPS
    //
    final XYZTooltipTool tooltipTool = new XYZTooltipTool(xyzGraph);
    actions.put(ACTION_TOOLTIP, new Action("ToolTips", IAction.AS_CHECK_BOX) {
      {
        setImageDescriptor(ImgIChart.TOOLTIPS.getImageDescriptor());

        // Reference obtained from synchRef for this graph; its value decides whether tooltips
        // become the default tool.
        IBooleanReference enableRef = synchRef.getSynchLockedRef(graph);

        // enable
        addPropertyChangeListener(new IPropertyChangeListener() {
          @Override public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent evt) {
            if (evt.getProperty() == CHECKED) {
              if (isChecked()) {
                tooltipTool.enable();
              } else {
                tooltipTool.disable();
                // Same recheck rule as the other tool-backed boxes.
                if (tooltipTool.isEnabled()) setChecked(true);
              }
            }
          }
        });
        PropertyListeners.subscribeSome(new PropertyChangeListener() {
          @Override public void propertyChange(PropertyChangeEvent evt) {
            setChecked((Boolean) evt.getNewValue());
          }
        }, graph, "enabled").subscribe(tooltipTool);

        // enable by default
        if (enableRef.getValue()) {
          // Applied only when the reference is already true while the action is built.
          graph.setDefaultTool(tooltipTool);

        }
        // When the reference later turns true, tooltips become the default tool and are enabled at
        // once; turning it false changes nothing here.
        PropertyListeners.subscribeSome(new PropertyChangeListener() {
          @Override public void propertyChange(PropertyChangeEvent evt) {
            if ((Boolean) evt.getNewValue()) {
              graph.setDefaultTool(tooltipTool);
              tooltipTool.enable();
            }
          }
        }, graph, "value").subscribe(enableRef);
      }
    });

    // SELECTION
    //
    final XYZSelectionTool<?> selectionTool = new XYZSelectionTool(xyzGraph);
    actions.put(ACTION_SELECTION, new Action("Selection", IAction.AS_CHECK_BOX) {
      {
        // Uses the synchRef reference for this graph rather than the one the tooltip action reads.
        IBooleanReference enableRef = synchRef.getSynchEnabledRef(graph);
        // enable
        addPropertyChangeListener(new IPropertyChangeListener() {
          @Override public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent evt) {
            if (evt.getProperty() == CHECKED) {
              if (isChecked()) {
                selectionTool.enable();
              } else {
                // Unlike the other tool-backed boxes, the box is not rechecked if the tool stays
                // enabled after disable().
                selectionTool.disable();
              }
            }
          }
        });

        PropertyListeners.subscribeSome(new PropertyChangeListener() {
          @Override public void propertyChange(PropertyChangeEvent evt) {
            setChecked((Boolean) evt.getNewValue());
          }
        }, graph, "enabled").subscribe(selectionTool);

        // enable by default
        if (enableRef.getValue()) {
          // The selection action is built after the tooltip action, so if both references are true
          // its setDefaultTool call is the later one.
          graph.setDefaultTool(selectionTool);
        }
        PropertyListeners.subscribeSome(new PropertyChangeListener() {
          @Override public void propertyChange(PropertyChangeEvent evt) {
            // Only a change to true acts: selection becomes the default tool and is enabled.
            if ((Boolean) evt.getNewValue()) {
              graph.setDefaultTool(selectionTool);
              selectionTool.enable();
            }
          }
        }, graph, "value").subscribe(enableRef);

      }
    });

    return actions;
  }

  @Override
  protected void registerToolbar(IGraph graph, ToolBarManager toolbarManager, Map<String, IAction> actions) {
    // The parent's toolbar items come first; this class then adds three groups separated by
    // separators: export, view tools and zoom tools, then the clipper.
    super.registerToolbar(graph, toolbarManager, actions);

    // Each id must have been put in the map by createActions above.
    addAction(toolbarManager, actions, ACTION_SAVE_AS_IMAGE);
    toolbarManager.add(new Separator());

    addAction(toolbarManager, actions, ACTION_TOOLTIP);
    addAction(toolbarManager, actions, ACTION_VIEW_MANUAL);
    addAction(toolbarManager, actions, ACTION_VIEW_XYZ);
    toolbarManager.add(new Separator());

    addAction(toolbarManager, actions, ACTION_ZOOM_AUTO);
    addAction(toolbarManager, actions, ACTION_PAN);
    addAction(toolbarManager, actions, ACTION_ZOOM);
    addAction(toolbarManager, actions, ACTION_ZOOM_IN);
    addAction(toolbarManager, actions, ACTION_ZOOM_OUT);
    addAction(toolbarManager, actions, ACTION_ZOOM_FIT);
    addAction(toolbarManager, actions, ACTION_ZOOM_BACK);
    toolbarManager.add(new Separator());
    // The clipper contribution is built directly from the graph rather than taken from the action
    // map, so it needs the same AXYZGraph cast.
    toolbarManager.add(new ClipperToolbarContribution((AXYZGraph<?>) graph));
  }

  /**
   * No left-click handling is installed for XYZ charts.
   */
  @Override
  protected void manageLeftClick(IGraph graph) {

  }

  @Override
  protected void manageRightClick(final IGraph graph, final Map<String, IAction> actions) {
    final AXYZGraph<?> xyzGraph = (AXYZGraph<?>) graph;
    // The right-click support is created and not kept in a field here; its configure callback
    // fills the menu.
    new XYZRightClickSupport(xyzGraph) {
      @Override
      protected void configure(IMenuManager mm) {
        // The menu is built with a null part, so the entries added below receive null as their
        // part.
        registerRightClick(graph, null, mm, actions);
      }
    };
  }

  @Override
  protected void registerRightClick(IGraph graph, GraphPart part, IMenuManager menuMgr, Map<String, IAction> actions) {
    // Adds save and fit after the parent's menu entries.
    super.registerRightClick(graph, part, menuMgr, actions);

    addAction(menuMgr, actions, ACTION_SAVE_AS_IMAGE, part);
    menuMgr.add(new Separator());

    addAction(menuMgr, actions, ACTION_ZOOM_FIT, part);
  }

  /**
   * Ensure the given action will be enabled iff all chart axis are in manual
   * scale mode. The action is unchecked whenever the scale mode changes.
   */
  final void enabledIfManualZoom(final Action action, IDisposableChain chain) {
    // Enabled only when none of the three axes is in auto scale mode.
    action.setEnabled(!x.isScaleAuto() && !y.isScaleAuto() && !z.isScaleAuto());
    // The listener is subscribed to "scaleAuto" on all three axes, with the given chain passed to
    // the subscription.
    PropertyListeners.subscribeSome(new PropertyChangeListener() {
      @Override public void propertyChange(PropertyChangeEvent evt) {
        action.setEnabled(!x.isScaleAuto() && !y.isScaleAuto() && !z.isScaleAuto());
        // Unchecking a tool-backed box runs its disable branch, so switching any axis's scale mode
        // stops an active pan or zoom tool.
        if (action.isChecked()) action.setChecked(false);
      }
    }, chain, "scaleAuto").subscribe(x, y, z);
  }

  @Override
  public AGraphProperties getProperties_2() {
    // Returns the same XYZGraphProperties object as getProperties, typed as AGraphProperties.
    return getProperties();
  }

}
