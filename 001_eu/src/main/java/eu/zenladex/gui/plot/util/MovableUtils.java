/*
 * Lays out side-placed movable items around a graph's plotting area. adaptGraphBounds finds the
 * widest visible LEFT movable and the widest visible RIGHT movable, narrows the area (and the
 * x-axis, when given) by those widths plus a 20-pixel gap per side, shifts it right by the left
 * share, then asks every movable to lay out its parent. registerToAdaptGraphBounds wires one
 * movable so that size variations and "position" property changes re-run graph.layout(), and a
 * position change also snaps a visible movable to the client area's left or right edge with a
 * 10-pixel margin.
 */
package eu.zenladex.gui.plot.util;

import eu.zenladex.gui.plot.templates.GraphFigure;
import eu.zenladex.utils.BooleanReference;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IntReference;
import eu.zenladex.utils.model.PropertyListeners;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class MovableUtils {


  public static void adaptGraphBounds(Collection<? extends IMovable<?>> movables, Rectangle areaBound,
      Rectangle xAxisBound, Rectangle yAxisBound) {
    adaptGraphBoundsInner(movables, areaBound, xAxisBound, yAxisBound);
  }

  public static void adaptGraphBounds(Collection<? extends IMovable<?>> movables, Rectangle areaBound) {
    adaptGraphBoundsInner(movables, areaBound, null, null);
  }

  private static void adaptGraphBoundsInner(Collection<? extends IMovable<?>> movables, Rectangle areaBound,
      Rectangle xAxisBound, Rectangle yAxisBound) {
    // Lambdas can only capture effectively final locals, so these mutable holders carry the flags
    // and maximum widths out of the stream.
    BooleanReference anyLeft = new BooleanReference(false);
    IntReference leftWidth = new IntReference(0);
    BooleanReference anyRight = new BooleanReference(false);
    IntReference rightWidth = new IntReference(0);
    // Only visible movables placed LEFT or RIGHT reserve space; hidden and FLOATING ones are
    // ignored here.
    movables.stream()
            .filter(movable -> movable.getProperties().isVisible())
            .filter(movable -> {
              Position position = movable.getProperties().getPosition();
              if (position != Position.LEFT && position != Position.RIGHT)
                return false;
              return true;
            }).forEach(movable -> {
              Dimension size = movable.getSize();
              Position position = movable.getProperties().getPosition();
              if (position == Position.LEFT) {
                anyLeft.setValue(true);
                leftWidth.setValue(Math.max(leftWidth.getValue(), size.width));
              } else if (position == Position.RIGHT) {
                anyRight.setValue(true);
                rightWidth.setValue(Math.max(rightWidth.getValue(), size.width));
              }
            });
    if (anyLeft.getValue() || anyRight.getValue()) {
      // Example: a 60-wide left item and an 80-wide right item give left=80, right=100, total 180,
      // so the area loses 180 pixels of width and moves 80 to the right.
      int left = anyLeft.getValue() ? leftWidth.getValue() + 20 : 0;
      int right = anyRight.getValue() ? rightWidth.getValue() + 20 : 0;
      int totatl = left + right;
      // Draw2d's resize and translate change the caller's rectangle in place and return it, which
      // is what allows the chained call.
      areaBound.resize(-totatl, 0).translate(left, 0);
      if (xAxisBound != null) {
        xAxisBound.resize(-totatl, 0).translate(left, 0);
      }
      if (yAxisBound != null) {
        // The y-axis keeps its width and only shifts, so it stays beside the moved plot area.
        yAxisBound.translate(left, 0);
      }
    }
    // Runs for every movable, hidden or floating included, even when no space was reserved.
    movables.forEach(IMovable::parentLayout);
  }

  public static void registerToAdaptGraphBounds(IMovable<?> movable, GraphFigure graph) {
    // The same runnable serves both the size-variation callback and the position listener below.
    Runnable layoutRunnable = () -> {
      graph.layout();
    };

    movable.registerToSizeVariations(layoutRunnable);
    IMovable.IMovableProperties properties = movable.getProperties();

    PropertyListeners.subscribeSome(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // The graph is laid out first, and only then is its client area read to place the movable.
        layoutRunnable.run();
        if (properties.isVisible()) {
          Position position = properties.getPosition();

          switch (position) {
          case LEFT:
            // LEFT places the movable 10 pixels inside the client area's left edge, keeping its
            // current y.
            movable.setLocation(new Point(graph.getClientArea().x + 10, movable.getLocation().y));
            break;
          case RIGHT:
            // RIGHT aligns its right side 10 pixels inside the client area, e.g. client right 500
            // and width 80 give x=410.
            movable
                .setLocation(new Point(graph.getClientArea().right() - movable.getSize().width - 10, movable.getLocation().y));
            break;
          case FLOATING:
            break;
          default:
            ErrorReport.reportWithStack("Unknown position: " + this);
          }
        }

        // The parent is laid out whether or not the movable is visible.
        movable.parentLayout();
      }
    }, movable.getChain(), new String[] { "position" }).subscribe(properties);
  }

}
