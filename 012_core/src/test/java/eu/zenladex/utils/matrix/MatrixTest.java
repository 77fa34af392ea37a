package eu.zenladex.utils.matrix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Random;

import org.junit.jupiter.api.Test;

/**
 * Correlations against values worked out by hand; Delaunay triangulations that are empty-circle,
 * cover the hull and skip repeated or collinear points.
 */
public class MatrixTest {

	@Test
	void correlations() {
		double[] x = { 1, 2, 3, 4, 5 };
		double[] y = { 2, 4, 5, 4, 5 };
		// sum dx.dy = 6, sum dx^2 = 10, sum dy^2 = 6
		assertEquals(6 / Math.sqrt(60), Matrix.correlation(x, y, "Pearson"), 1e-12);
		// ranks of y: 1, 2.5, 4.5, 2.5, 4.5
		assertEquals(7 / Math.sqrt(90), Matrix.correlation(x, y, "Spearman"), 1e-12);
		// 7 concordant, 1 discordant, 2 pairs tied in y: tau-b = 6 / sqrt(10 * 8)
		assertEquals(6 / Math.sqrt(80), Matrix.correlation(x, y, "Kendall"), 1e-12);
	}

	@Test
	void squareWithCentre() {
		// The four corners lie on one circle, so the centre, index 4, decides the triangles.
		int[][] t = new Delaunay(new double[] { 0, 1, 1, 0, 0.5 }, new double[] { 0, 0, 1, 1, 0.5 }).compute();
		assertEquals(4, t.length);
		for (int[] tri : t) {
			// Each triangle joins one side of the square to the centre.
			assertTrue(tri[0] == 4 || tri[1] == 4 || tri[2] == 4);
		}
	}

	@Test
	void randomPointsAreTriangulatedDelaunay() {
		Random r = new Random(3);
		int n = 300;
		double[] x = new double[n];
		double[] y = new double[n];
		// the corners make the hull the square [0,10] x [0,5]
		double[][] corners = { { 0, 0 }, { 10, 0 }, { 10, 5 }, { 0, 5 } };
		for (int i = 0; i < n; i++) {
			x[i] = i < 4 ? corners[i][0] : 10 * r.nextDouble();
			y[i] = i < 4 ? corners[i][1] : 5 * r.nextDouble();
		}
		x[n - 1] = x[10]; // a repeated point is left out
		y[n - 1] = y[10];
		int[][] t = new Delaunay(x, y).compute();

		double area = 0;
		for (int[] tri : t) {
			double ax = x[tri[0]], ay = y[tri[0]], bx = x[tri[1]], by = y[tri[1]], cx = x[tri[2]], cy = y[tri[2]];
			double cross = (bx - ax) * (cy - ay) - (cx - ax) * (by - ay);
			// Triangles come counter-clockwise, which the sign of the in-circle test below relies
			// on.
			assertTrue(cross > 0, "counter-clockwise");
			area += cross / 2;
			// Index n - 1 repeats index 10 and must appear in no triangle.
			assertTrue(tri[0] != n - 1 && tri[1] != n - 1 && tri[2] != n - 1);
			for (int p = 0; p < n - 1; p++) {
				// in-circle determinant, positive when p is inside the circumcircle
				double dax = ax - x[p], day = ay - y[p], dbx = bx - x[p], dby = by - y[p], dcx = cx - x[p], dcy = cy - y[p];
				double det = (dax * dax + day * day) * (dbx * dcy - dcx * dby) - (dbx * dbx + dby * dby) * (dax * dcy - dcx * day)
						+ (dcx * dcx + dcy * dcy) * (dax * dby - dbx * day);
				// The tolerance admits rounding for points on or next to a circumcircle.
				assertTrue(det < 1e-9, "point " + p + " inside a circumcircle");
			}
		}
		// All areas are positive and sum to 10 * 5, so the triangles tile the hull without gap or
		// overlap.
		assertEquals(50, area, 1e-9);
		// Euler: 2n - 2 - h triangles, n - 1 distinct points of which 4 on the hull
		assertEquals(2 * (n - 1) - 2 - 4, t.length);
	}

	@Test
	void collinearPointsGiveNoTriangle() {
		// Points on one line span no area.
		assertEquals(0, new Delaunay(new double[] { 0, 1, 2, 3 }, new double[] { 0, 2, 4, 6 }).compute().length);
	}
}
