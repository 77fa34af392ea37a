package eu.zenladex.utils.matrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Delaunay triangulation of points in the plane (Bowyer-Watson): no point lies inside the
 * circumcircle of a triangle, and the triangles cover the convex hull of the points.
 * <p>
 * A point at the same position as an earlier one is left out; when all points lie on one line
 * there is no triangle.
 */
public class Delaunay {

	/** Size of the enclosing triangle, relative to the extent of the points. */
	private static final double SUPER_SCALE = 1e5;

	private final double[] x;
	private final double[] y;

	/**
	 * @param x
	 *            abscissas of the points
	 * @param y
	 *            ordinates of the points, as many as <code>x</code>
	 */
	public Delaunay(double[] x, double[] y) {
		if (x.length != y.length) {
			throw new IllegalArgumentException("Different numbers of coordinates: " + x.length + " and " + y.length);
		}
		this.x = x.clone();
		this.y = y.clone();
	}

	/**
	 * @return the triangles, each the indexes of its three points in the arrays given, in
	 *         counter-clockwise order
	 */
	public int[][] compute() {
		final int n = x.length;
		if (n < 3) return new int[0][];

		// work in a unit box, so the tolerances do not depend on the units
		double minX = Double.POSITIVE_INFINITY, minY = Double.POSITIVE_INFINITY;
		double maxX = Double.NEGATIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < n; i++) {
			if (!Double.isFinite(x[i]) || !Double.isFinite(y[i])) {
				throw new IllegalArgumentException("Point " + i + " is not finite");
			}
			minX = Math.min(minX, x[i]);
			maxX = Math.max(maxX, x[i]);
			minY = Math.min(minY, y[i]);
			maxY = Math.max(maxY, y[i]);
		}
		// One factor for both axes keeps the shape, so circumcircles stay circles; e.g. x in [10,
		// 30] and y in [0, 5] give scale 20 and points in [0, 1] x [0, 0.25].
		final double scale = Math.max(maxX - minX, maxY - minY);
		// Zero extent means all points are at one position.
		if (scale == 0) return new int[0][];

		// points sorted by x, then y; the enclosing triangle takes indexes n, n+1, n+2
		final double[] px = new double[n + 3];
		final double[] py = new double[n + 3];
		for (int i = 0; i < n; i++) {
			px[i] = (x[i] - minX) / scale;
			py[i] = (y[i] - minY) / scale;
		}
		// These vertices lie 1e5 units beyond the unit box, so every point starts inside the first
		// triangle; triangles using them are dropped at the end.
		px[n] = 0.5 - SUPER_SCALE;
		py[n] = -SUPER_SCALE;
		px[n + 1] = 0.5 + SUPER_SCALE;
		py[n + 1] = -SUPER_SCALE;
		px[n + 2] = 0.5;
		py[n + 2] = SUPER_SCALE;

		final Integer[] order = new Integer[n];
		for (int i = 0; i < n; i++) order[i] = i;
		// Both the duplicate check and the early closing of triangles below rely on this x order.
		Arrays.sort(order, (a, b) -> px[a] != px[b] ? Double.compare(px[a], px[b]) : Double.compare(py[a], py[b]));

		List<Triangle> open = new ArrayList<>();
		final List<Triangle> closed = new ArrayList<>();
		open.add(new Triangle(n, n + 1, n + 2, px, py));

		int previous = -1;
		for (int k = 0; k < n; k++) {
			final int p = order[k];
			// the same position as the previous point (sorted, so duplicates are neighbours)
			if (previous >= 0 && px[p] == px[previous] && py[p] == py[previous]) continue;
			previous = p;

			// triangles whose circumcircle contains the point make the cavity; the edges they
			// do not share make its border
			final Map<Long, int[]> border = new HashMap<>();
			final List<Triangle> kept = new ArrayList<>(open.size());
			for (Triangle t : open) {
				final double dx = px[p] - t.cx;
				// dx > 0 and dx² > r² mean the point lies right of the circle's rightmost x, cx +
				// r.
				if (dx > 0 && dx * dx > t.r2) {
					// points come in increasing x: no later point can fall in this circle
					closed.add(t);
					continue;
				}
				final double dy = py[p] - t.cy;
				// The point must be strictly inside, with a relative margin of 1e-12; a point on
				// the circle, such as the fourth corner of a square, keeps the triangle.
				if (dx * dx + dy * dy < t.r2 * (1 - 1e-12)) {
					toggle(border, t.a, t.b);
					toggle(border, t.b, t.c);
					toggle(border, t.c, t.a);
				} else {
					kept.add(t);
				}
			}
			for (int[] e : border.values()) {
				kept.add(new Triangle(e[0], e[1], p, px, py));
			}
			open = kept;
		}
		closed.addAll(open);

		final List<int[]> ret = new ArrayList<>();
		for (Iterator<Triangle> it = closed.iterator(); it.hasNext();) {
			final Triangle t = it.next();
			// Indexes n to n+2 belong to the enclosing triangle.
			if (t.a >= n || t.b >= n || t.c >= n) continue;
			// drop flat triangles (collinear points)
			final double area = (px[t.b] - px[t.a]) * (py[t.c] - py[t.a]) - (px[t.c] - px[t.a]) * (py[t.b] - py[t.a]);
			if (Math.abs(area) < 1e-14) continue;
			ret.add(new int[] { t.a, t.b, t.c });
		}
		return ret.toArray(new int[0][]);
	}

	/**
	 * Adds the edge to the border, or removes it when the opposite triangle already added it.
	 */
	private static void toggle(Map<Long, int[]> border, int a, int b) {
		// The smaller index goes in the high half, so (a, b) and (b, a) give one key; indexes are
		// never negative, so b cannot spill into the high half.
		final long key = a < b ? ((long) a << 32) | b : ((long) b << 32) | a;
		if (border.remove(key) == null) border.put(key, new int[] { a, b });
	}

	/**
	 * A triangle, counter-clockwise, with its circumcircle.
	 */
	private static final class Triangle {
		final int a, b, c;
		final double cx, cy, r2;

		Triangle(int a, int b, int c, double[] px, double[] py) {
			// A negative cross product means clockwise; swapping b and c makes the triangle
			// counter-clockwise.
			final double cross = (px[b] - px[a]) * (py[c] - py[a]) - (px[c] - px[a]) * (py[b] - py[a]);
			this.a = a;
			if (cross < 0) {
				this.b = c;
				this.c = b;
			} else {
				this.b = b;
				this.c = c;
			}
			final double ax = px[a], ay = py[a], bx = px[b], by = py[b], qx = px[c], qy = py[c];
			final double d = 2 * (ax * (by - qy) + bx * (qy - ay) + qx * (ay - by));
			if (d == 0) {
				// flat: an empty circle far away, never containing a point
				cx = Double.NEGATIVE_INFINITY;
				cy = 0;
				r2 = 0;
				return;
			}
			final double a2 = ax * ax + ay * ay, b2 = bx * bx + by * by, c2 = qx * qx + qy * qy;
			cx = (a2 * (by - qy) + b2 * (qy - ay) + c2 * (ay - by)) / d;
			cy = (a2 * (qx - bx) + b2 * (ax - qx) + c2 * (bx - ax)) / d;
			r2 = (ax - cx) * (ax - cx) + (ay - cy) * (ay - cy);
		}
	}
}
