/*
 * Immutable sequence of integer points forming a polygon, convertible to parallel x and y arrays
 * and clippable to the rectangle from (0,0) to (width,height). clip runs a Sutherland–Hodgman pass
 * against each of the four edges in turn, each pass feeding its output to the next. doClip walks
 * every edge from the previous vertex to the current one, keeping inside vertices and inserting
 * the crossing point wherever an edge crosses the boundary.
 */
package eu.zenladex.gui.plot.util;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.List;

public class Polygon {

  public static final class Point {

    public final int x;
    public final int y;

    public Point(int x, int y) {
      this.x = x;
      this.y = y;
    }

    @Override
    public String toString() {
      StringBuilder builder = new StringBuilder();

      builder.append("(");
      builder.append(this.x);
      builder.append(",");
      builder.append(this.y);
      builder.append(")");

      return builder.toString();
    }
  }

  public final ImmutableList<Point> points;

  public Polygon(Iterable<Point> points) {
    // Guava's copyOf rejects null elements, so every stored point is non-null.
    this.points = ImmutableList.copyOf(points);
  }

  public Polygon(int[] x, int[] y) {
    ImmutableList.Builder<Point> builder = ImmutableList.builder();

    // Extra entries in the longer array are dropped; 3 x values and 2 y values give two points.
    int len = Math.min(x.length, y.length);

    for (int i = 0; i < len; i++) {
      builder.add(new Point(x[i], y[i]));
    }

    this.points = builder.build();
  }

  public boolean isEmpty() {
    return this.points.isEmpty();
  }

  public int size() {
    return this.points.size();
  }

  public int[] getX() {
    int[] ret = new int[this.points.size()];

    int i = 0;
    for (Point p : this.points) {
      ret[i++] = p.x;
    }

    return ret;
  }

  public int[] getY() {
    int[] ret = new int[this.points.size()];

    int i = 0;
    for (Point p : this.points) {
      ret[i++] = p.y;
    }

    return ret;
  }

  @Override
  public String toString() {
    // Prints as "(1,2) - (3,4)".
    return Joiner.on(" - ").join(this.points);
  }

  public Polygon clip(int width, int height) {
    Iterable<Point> clippedPoints = Polygon.clip(this.points, width, height);

    return new Polygon(clippedPoints);
  }

  public static Iterable<Point> clip(Iterable<Point> points, int width, int height) {
    if (Iterables.isEmpty(points)) {
      return ImmutableList.<Point> of();
    }

    // Clip left
    points = Polygon.doClip(true, true, 0, points);
    // Clip right
    points = Polygon.doClip(true, false, width, points);
    // Clip top
    points = Polygon.doClip(false, true, 0, points);
    // Clip bottom
    points = Polygon.doClip(false, false, height, points);

    return points;
  }

  private static Iterable<Point> doClip(boolean x, boolean greater, int threshold, Iterable<Point> points) {
    if (Iterables.isEmpty(points)) {
      return ImmutableList.<Point> of();
    }

    // Each input vertex adds at most two output points, hence twice the input size.
    List<Point> ret = Lists.newArrayListWithExpectedSize(2 * Iterables.size(points));

    // Starting from the last vertex makes the closing edge (last to first) the first one tested.
    Point p = Iterables.getLast(points);
    Point c;

    for (Point point : points) {
      c = point;

      boolean prev = isInside(x, greater, threshold, p);
      boolean curr = isInside(x, greater, threshold, c);

      if (prev) {
        if (curr) {
          ret.add(c);
        } else {
          // Edge leaves the region: only the crossing point is kept.
          ret.add(computeIntersection(x, threshold, p, c));
        }
      } else {
        if (curr) {
          // Edge enters the region: the crossing point, then the inside vertex, keeping the
          // boundary order.
          ret.add(computeIntersection(x, threshold, c, p));
          ret.add(c);
        }
      }

      p = c;
    }

    return ret;
  }

  private static final Point computeIntersection(boolean x, int threshold, Point p, Point c) {
    if (x) {
      // Only called when one end is inside and one outside, so the two ends differ in the tested
      // coordinate and the divisor is never zero. Example: p=(-10,0), c=(10,20), threshold 0 gives
      // y = 0 + 20*10/20 = 10, i.e. (0,10).
      return new Point(threshold, Math.round(p.y + 1F * (c.y - p.y) * (threshold - p.x) / (c.x - p.x)));
    } else {
      return new Point(Math.round(p.x + 1F * (c.x - p.x) * (threshold - p.y) / (c.y - p.y)), threshold);
    }
  }

  private static boolean isInside(boolean x, boolean greater, int threshold, Point p) {
    int value = x ? p.x : p.y;

    if (greater) {
      // Points exactly on the threshold count as inside for either side, so they survive clipping.
      if (value >= threshold) {
        return true;
      }
    } else {
      if (value <= threshold) {
        return true;
      }
    }

    return false;
  }
}
