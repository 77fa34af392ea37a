/*
 * Builds the JFace actions a pie chart puts in its toolbar and menus, each stored in a
 * caller-supplied map under one of the public key constants. The reset, rotation and explosion
 * actions loop over every series in the given list at run time. They rewrite that series' rotation
 * degree or explosion length in its properties. The selection and tooltip actions instead wrap a
 * graph tool and keep the action's checked state and the tool's enabled state in step. They also
 * install the tool as the graph's default when the synchronization reference is in the matching
 * mode.
 */
package eu.zenladex.gui.charts.library.templates.pie;

import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.library.utils.GraphAction;
import eu.zenladex.gui.plot.sketch.ASketchLayer;
import eu.zenladex.gui.plot.templates.pie.PieGraph;
import eu.zenladex.gui.plot.templates.pie.PieGraphSelectionTool;
import eu.zenladex.gui.plot.templates.pie.PieGraphTooltipTool;
import eu.zenladex.gui.tables.synchronization.RowsSynchronizationReference;
import eu.zenladex.utils.model.PropertyListeners;

import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public class PieUtils
{

  public static final String ACTION_TOOLTIP = "tooltip";

  public static final String ACTION_RESET = "Reset Pie Aspect";

  public static final String ACTION_ROTATION_PLUS = "Rotate Clockwise";

  public static final String ACTION_ROTATION_MINUS = "Rotate Counter Clockwise";

  public static final String ACTION_EXPLOSION_MINUS = "Explode More";

  public static final String ACTION_EXPLOSION_PLUS = "Explode Less";

  public static final String ACTION_SELECTION = "selection";

  /**
   * Degrees added or removed per rotation click; twelve clicks make a full 360 turn.
   */
  private static final int ROTATION_INCREMENT = 30;

  /**
   * Step added or removed per explosion click; five clicks go from 0 to the cap of 50 used below.
   */
  private static final int EXPLOSION_INCREMENT = 10;

  /**
   * Puts under ACTION_RESET an action that sets rotation and explosion back to 0 on every series
   * in the list. Map.put replaces any action already stored under that key, as with every put in
   * this class.
   */
  public static <T> void createResetAction(Map<String, IAction> actions, final List<IPieTableSeries<T>> series)
  {
    actions.put(ACTION_RESET, new GraphAction("Reset", ImgIChart.PIE_RESET.getImageDescriptor())
    {

      @Override
      public void run()
      {
        for (IPieTableSeries<T> s : series)
        {
          s.getProperties().setRotationDegree(0);
          s.getProperties().setExplosionLength(0);
        }
      }
    });
  }

  /**
   * Both actions move every series by ROTATION_INCREMENT in opposite directions. The list itself
   * is captured, so series added to it after this call are also affected when an action runs.
   */
  public static <T> void createRotationsActions(Map<String, IAction> actions, final List<IPieTableSeries<T>> series)
  {
    actions.put(ACTION_ROTATION_PLUS,
        new GraphAction("Rotation Plus", ImgIChart.PIE_ROTATE_PLUS.getImageDescriptor())
        {
          @Override
          public void run()
          {
            for (IPieTableSeries<T> s : series)
            {
              int oldRotation = s.getProperties().getRotationDegree();
              // Example: 0 gives -30, and -350 gives -380 % 360 = -20, because Java's remainder
              // keeps the sign of the left operand.
              int newRotation = (oldRotation - ROTATION_INCREMENT) % 360; // MOD will ensure between -359;359
              s.getProperties().setRotationDegree(newRotation);
            }
          }
        });

    actions.put(ACTION_ROTATION_MINUS,
        new GraphAction("Rotation Minus", ImgIChart.PIE_ROTATE_MINUS.getImageDescriptor())
        {
          @Override
          public void run()
          {
            for (IPieTableSeries<T> s : series)
            {
              int oldRotation = s.getProperties().getRotationDegree();
              // Adding 360 before the remainder keeps the operand positive for any stored value
              // above -390. So -30 gives 360 % 360 = 0, and 350 gives 740 % 360 = 20.
              int newRotation = (oldRotation + ROTATION_INCREMENT + 360) % 360; // Mod will ensure between 0;359
              s.getProperties().setRotationDegree(newRotation);
            }
          }
        });

  }

  /**
   * Two actions that change every series' explosion length by EXPLOSION_INCREMENT, clamped to the
   * range 0 to 50.
   */
  public static <T> void createExplosionActions(Map<String, IAction> actions, final List<IPieTableSeries<T>> series)
  {

    actions.put(ACTION_EXPLOSION_PLUS,
        new GraphAction("Explosion Plus", ImgIChart.PIE_EXPLODE_MORE.getImageDescriptor())
        {
          @Override
          public void run()
          {
            for (IPieTableSeries<T> s : series)
            {
              int oldExplosion = s.getProperties().getExplosionLength();
              // Example: 45 + 10 = 55 is capped to 50.
              int newExplosion = Math.min(oldExplosion + EXPLOSION_INCREMENT, 50); // Ensure between 0 - 50
              s.getProperties().setExplosionLength(newExplosion);
            }
          }
        });

    actions.put(ACTION_EXPLOSION_MINUS,
        new GraphAction("Explosion Minus", ImgIChart.PIE_EXPLODE_LESS.getImageDescriptor())
        {
          @Override
          public void run()
          {
            for (IPieTableSeries<T> s : series)
            {
              int oldExplosion = s.getProperties().getExplosionLength();
              // Example: 5 - 10 = -5 is raised to 0, so this action never makes the length
              // negative.
              int newExplosion = Math.max(0, oldExplosion - EXPLOSION_INCREMENT); // Ensure between 0 - 50
              s.getProperties().setExplosionLength(newExplosion);
            }
          }
        });
  }

  /**
   * The selection tool is built once per call and shared by all listeners set up in the action's
   * instance initializer, which runs when the action is constructed.
   */
  public static <T> void createSelectionAction(Map<String, IAction> actions, final PieGraph<?> graph,
      final RowsSynchronizationReference synchRef)
  {
    final PieGraphSelectionTool<?, ?> selection = new PieGraphSelectionTool((PieGraph) graph);

    actions.put(ACTION_SELECTION, new Action("Selection", Action.AS_CHECK_BOX)
    {
      {
        Chart.enabledIfSketchInactive(this, graph);
        this.addPropertyChangeListener(new IPropertyChangeListener()
        {
          @Override
          public void propertyChange(PropertyChangeEvent evt)
          {
            // Only changes of the checked state switch the tool on or off; other property events
            // on the action are ignored.
            if (evt.getProperty() == CHECKED)
            {
              if (isChecked())
                selection.enable();
              else
                selection.disable();
            }
          }
        });

        // Reverse direction: when the selection tool reports an "enabled" change, its new value,
        // cast to Boolean, becomes the action's checked state, so the button follows the tool.
        PropertyListeners.subscribeSome(new PropertyChangeListener()
        {
          @Override
          public void propertyChange(java.beans.PropertyChangeEvent evt)
          {
            setChecked((Boolean) evt.getNewValue());
          }
        }, graph, "enabled").subscribe(selection);

        final ASketchLayer<?> sketchLayer = graph.getSketchLayer();

        // At construction, when the reference is in selection or highlight mode, selection becomes
        // the tool the graph falls back to. While the sketch layer is enabled, the tool is handed
        // to the layer to restore later instead of replacing the active tool.
        if (synchRef.isSelectionMode() || synchRef.isHighlightMode())
        {
          if (sketchLayer.isEnabled()) // Correction for the sketching layer
            sketchLayer.setRestoredGraphTool(selection);
          else
            graph.setDefaultTool(selection);
        }

        // Repeats the same choice on each "currentState" change of synchRef. Outside sketching it
        // also enables the tool at once, which the construction path above does not do.
        PropertyListeners.subscribeSome((e) -> {
          if (synchRef.isSelectionMode() || synchRef.isHighlightMode())
          {
            if (sketchLayer.isEnabled())
              sketchLayer.setRestoredGraphTool(selection);
            else
            {
              graph.setDefaultTool(selection);
              selection.enable();
            }
            
          }

        }, graph, "currentState").subscribe(synchRef);

      }
    });

  }

  /**
   * Same wiring as createSelectionAction but for the tooltip tool, which becomes the default only
   * while synchRef is locked.
   */
  public static void createTooltipAction(final Map<String, IAction> actions, final PieGraph<?> graph,
      final RowsSynchronizationReference synchRef)
  {

    final PieGraphTooltipTool<?> tooltip = new PieGraphTooltipTool((PieGraph) graph);

    actions.put(PieUtils.ACTION_TOOLTIP, new Action("ToolTips", Action.AS_CHECK_BOX)
    {
      {
        Chart.enabledIfSketchInactive(this, graph);
        setImageDescriptor(ImgIChart.TOOLTIPS.getImageDescriptor());

        this.addPropertyChangeListener(new IPropertyChangeListener()
        {
          @Override
          public void propertyChange(PropertyChangeEvent evt)
          {
            if (evt.getProperty() == CHECKED)
            {
              if (isChecked())
                tooltip.enable();
              else
              {
                tooltip.disable();
                if (tooltip.isEnabled()) // The tool stayed enabled, keep the action checked
                  setChecked(true);
              }
            }
          }
        });

        PropertyListeners.subscribeSome(new PropertyChangeListener()
        {
          @Override
          public void propertyChange(java.beans.PropertyChangeEvent evt)
          {
            setChecked((Boolean) evt.getNewValue());
          }
        }, graph, "enabled").subscribe(tooltip);

        final ASketchLayer<?> sketchLayer = graph.getSketchLayer();

        if (synchRef.isLocked())
        { // Default behavior of the tooltip activation
          if (sketchLayer.isEnabled()) // Correction for the sketching layer
            sketchLayer.setRestoredGraphTool(tooltip);
          else
            graph.setDefaultTool(tooltip);
        }

        PropertyListeners.subscribeSome((e) -> {
          if (synchRef.isLocked())
          {
            if (sketchLayer.isEnabled())
              sketchLayer.setRestoredGraphTool(tooltip);
            else
            {
              graph.setDefaultTool(tooltip);
              tooltip.enable();
            }
          }

        }, graph, "currentState").subscribe(synchRef);

      }
    });
  }
}
