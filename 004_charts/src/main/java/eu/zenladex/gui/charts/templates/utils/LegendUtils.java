/*
 * Builds the legend controls for a chart and stores them in the given map under the ACTION_ keys,
 * replacing any entries with the same keys. Each action is a two-way binding to the one
 * LegendProperties object they all share. Its initializer reads the current legend state and
 * subscribes through PropertyListeners to "visible", "position" or "expandable" changes, so the
 * button follows the model. Where the user operates it, a JFace property listener or run() writes
 * back to that model. The result is a visibility checkbox, three radio actions for left, right and
 * floating position, and a rotate action added only for colour legends.
 */
package eu.zenladex.gui.charts.templates.utils;

import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.plot.AGraphWithSeriesFigure;
import eu.zenladex.gui.plot.ColorLegendProperties;
import eu.zenladex.gui.plot.LegendProperties;
import eu.zenladex.gui.plot.util.Position;
import eu.zenladex.utils.model.PropertyListeners;

import java.beans.PropertyChangeListener;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public class LegendUtils {
  
  /**
   * Map keys callers use to fetch the created actions; a key holds nothing unless
   * createLegendAction has filled the map.
   */
  public static final String ACTION_SHOW_LEGEND = "showLegend";
  public static final String ACTION_POSITION_LEFT_LEGEND = "positionLeftLegend";
  public static final String ACTION_POSITION_RIGHT_LEGEND = "positionRightLegend";
  public static final String ACTION_POSITION_FLOAT_LEGEND = "positionFloatLegend";
  public static final String ACTION_ROTATE_LEGEND = "rotateLegend";

  
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static <G extends AGraphWithSeriesFigure<?>> void createLegendAction (Map<String, IAction> actions, G graph) {
    
    // Captured once: the actions stay bound to this object even if the graph's properties later
    // return a different legend.
    final LegendProperties legendProperties = graph.getProperties().getLegend();

    // LEGEND action
    
    actions.put(ACTION_SHOW_LEGEND, new Action ("Show Legend", IAction.AS_CHECK_BOX) {
      {
       setImageDescriptor(ImgIChart.VIEW_LEGEND.getImageDescriptor());
       // Instance initializers run after the Action constructor, so the setText below replaces the
       // constructor label; the text names what a click will do, for example "Hide Legend" while
       // the legend is visible.
       setChecked(legendProperties.isVisible());
       if (legendProperties.isVisible())
         setText("Hide Legend");
       else 
         setText("Show Legend");
      // Update legendProperties visibility -> update this button
      PropertyListeners.subscribeSome(new PropertyChangeListener() {
        @Override
        public void propertyChange(java.beans.PropertyChangeEvent evt) {
          // Re-reads the model instead of the event value, so check mark and label match
          // visibility whoever changed it.
          setChecked(legendProperties.isVisible());
          if (legendProperties.isVisible())
            setText("Hide Legend");
          else 
            setText("Show Legend");
        }},
        graph,
        "visible"
      ).subscribe(legendProperties);
      //
      // Update Graph Legend accordingly to the use of this button
      addPropertyChangeListener(new IPropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
         // Only checked-state changes write to the model; the setText calls above also fire action
         // property events, which must not toggle visibility.
         if (evt.getProperty() == CHECKED) {
           legendProperties.setVisible(isChecked());
         }
        }});
    }});

    // LEGEND POSITION LEFT action
    
    actions.put(ACTION_POSITION_LEFT_LEGEND, new Action ("Legend on Left", IAction.AS_RADIO_BUTTON) {
      {
       setImageDescriptor(ImgIChart.LEFT_POSITION_LEGEND.getImageDescriptor());
       // The position holds one value, so at most one of the three position actions starts
       // checked.
       setChecked(legendProperties.getPosition() == Position.LEFT);
       //
       // Update legend position -> update this button
       PropertyListeners.subscribeSome(new PropertyChangeListener() {
          @Override
          public void propertyChange(java.beans.PropertyChangeEvent evt) {
            // Position buttons are greyed out while the legend is hidden; this enabled state is
            // set only when "visible" changes.
            setEnabled(legendProperties.isVisible());
          }},
          graph,
          "visible"
        ).subscribe(legendProperties);
       
       PropertyListeners.subscribeSome(new PropertyChangeListener() {
          @Override
          public void propertyChange(java.beans.PropertyChangeEvent evt) {
            // Keeps this radio button in step when the position is changed elsewhere, for example
            // by another position action.
            setChecked(legendProperties.getPosition() == Position.LEFT);
          }},
          graph,
          "position"
        ).subscribe(legendProperties);
      //
      // Update Graph Legend accordingly to the use of this button
      addPropertyChangeListener(new IPropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
         // Unchecking a radio button also fires CHECKED, and the isChecked guard stops the
         // deselected button from writing its own position back over the new one.
         if (evt.getProperty() == CHECKED && isChecked()) {
           legendProperties.setPosition(Position.LEFT);
         }
        }});
    }});
    
    // LEGEND POSITION RIGHT action
    
    actions.put(ACTION_POSITION_RIGHT_LEGEND, new Action ("Legend on Right", IAction.AS_RADIO_BUTTON) {
      {
       setImageDescriptor(ImgIChart.RIGHT_POSITION_LEGEND.getImageDescriptor());
       setChecked(legendProperties.getPosition() == Position.RIGHT);
       //
       // Update legend position -> update this button
       PropertyListeners.subscribeSome(new PropertyChangeListener() {
          @Override
          public void propertyChange(java.beans.PropertyChangeEvent evt) {
            setEnabled(legendProperties.isVisible());
          }},
          graph,
          "visible"
        ).subscribe(legendProperties);      
       PropertyListeners.subscribeSome(new PropertyChangeListener() {
          @Override
          public void propertyChange(java.beans.PropertyChangeEvent evt) {
            setChecked(legendProperties.getPosition() == Position.RIGHT);
          }},
          graph,
          "position"
        ).subscribe(legendProperties);
      // Update Graph Legend accordingly to the use of this button
      addPropertyChangeListener(new IPropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
         if (evt.getProperty() == CHECKED && isChecked()) {
           legendProperties.setPosition(Position.RIGHT);
         }
        }});
    }});

    // Same pattern as the left and right actions, for Position.FLOATING.
    actions.put(ACTION_POSITION_FLOAT_LEGEND, new Action ("Floating Legend", IAction.AS_RADIO_BUTTON) {
      {
      setImageDescriptor(ImgIChart.FLOAT_POSITION_LEGEND.getImageDescriptor());
      setChecked(legendProperties.getPosition() == Position.FLOATING);
      // Update legend position -> update this button
      PropertyListeners.subscribeSome(
          new PropertyChangeListener() {
          @Override
          public void propertyChange(java.beans.PropertyChangeEvent evt) {
            setEnabled(legendProperties.isVisible());
          }},
          graph,
          "visible"
        ).subscribe(legendProperties);

      PropertyListeners.subscribeSome(new PropertyChangeListener() {
          @Override
          public void propertyChange(java.beans.PropertyChangeEvent evt) {
            setChecked(legendProperties.getPosition() == Position.FLOATING);
          }
        },
        graph,
        "position"
        ).subscribe(legendProperties);
      // Update Graph Legend accordingly to the use of this button
      addPropertyChangeListener(new IPropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
       if (evt.getProperty() == CHECKED && isChecked()) {
         legendProperties.setPosition(Position.FLOATING);
       }
       }});
      }});
    
    // Only colour legends get a rotate action, so ACTION_ROTATE_LEGEND may be absent from the map.
    if (legendProperties instanceof ColorLegendProperties) {
      actions.put(ACTION_ROTATE_LEGEND, new Action ("Rotate Legend", ImgIChart.ROTATE_LEGEND.getImageDescriptor()) {
        {
        // Enabled only when the legend is both visible and expandable; the listener below
        // recomputes this when either property changes.
        setEnabled(legendProperties.isVisible() && ((ColorLegendProperties)legendProperties).isExpandable());
        PropertyListeners.subscribeSome(new PropertyChangeListener() {
            @Override
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
              setEnabled(legendProperties.isVisible() && ((ColorLegendProperties)legendProperties).isExpandable());
            }},
            graph,
            "visible",
            "expandable"
          ).subscribe(legendProperties);
        }
      // A push action: each run flips the expanded flag, for example from false to true.
      public void run() {
        ((ColorLegendProperties)legendProperties).setExpanded(!((ColorLegendProperties)legendProperties).isExpanded());
        }});
      }
    
  }

}
