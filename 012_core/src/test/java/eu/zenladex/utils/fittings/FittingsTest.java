package eu.zenladex.utils.fittings;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import eu.zenladex.utils.matrix.MatrixException;

import org.junit.jupiter.api.Test;

/**
 * Linear and natural cubic spline interpolation against values worked out by hand.
 */
public class FittingsTest {

	@Test
	void linear() throws MatrixException {
		// points (0,0) (2,4) (3,1), given out of order
		double[] yy = Linear.linear(new double[] { 3, 0, 2 }, new double[] { 1, 0, 4 }, new double[] { 0, 1, 2.5, 3, -1, 3.5 });
		// Outside [0,3] the result is NaN, not an extrapolation; x = 1 lies on (0,0)-(2,4), and x
		// = 2.5 is halfway between 4 and 1.
		assertArrayEquals(new double[] { 0, 2, 2.5, 1, Double.NaN, Double.NaN }, yy, 1e-12);
	}

	@Test
	void spline() throws MatrixException {
		// (0,0) (1,1) (2,0): second derivative -3 at x = 1, so S(x) = 1.5x - 0.5x^3 on [0,1]
		double[] yy = Spline.spline(new double[] { 0, 1, 2 }, new double[] { 0, 1, 0 }, new double[] { 0, 0.5, 1, 1.5, 2 });
		// S(0.5) = 0.75 - 0.0625 = 0.6875, and by symmetry the same at 1.5.
		assertArrayEquals(new double[] { 0, 0.6875, 1, 0.6875, 0 }, yy, 1e-12);
		// two points: the straight line
		assertArrayEquals(new double[] { 2.5 }, Spline.spline(new double[] { 0, 2 }, new double[] { 1, 4 }, new double[] { 1 }), 1e-12);
	}

	@Test
	void repeatedAbscissaIsRefused() {
		assertThrows(MatrixException.class, () -> Spline.spline(new double[] { 0, 1, 1 }, new double[] { 0, 1, 2 }, new double[] { 0.5 }));
		// A single point spans no segment and is refused like a repeated abscissa.
		assertThrows(MatrixException.class, () -> Linear.linear(new double[] { 0 }, new double[] { 0 }, new double[] { 0 }));
	}
}
