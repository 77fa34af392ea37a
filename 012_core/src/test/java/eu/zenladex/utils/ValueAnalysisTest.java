/*
 * Checks the statistics of ValueAnalysis against hand-worked values, first for eight values with
 * mean 5 and then for a single value.
 */
package eu.zenladex.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Statistics against values worked out by hand.
 */
public class ValueAnalysisTest {

	@Test
	void statistics() {
		ValueAnalysis a = new ValueAnalysis(new double[] { 2, 4, 4, 4, 5, 5, 7, 9 });
		assertEquals(8, a.numValues);
		assertEquals(2, a.min);
		assertEquals(9, a.max);
		assertEquals(5, a.mean, 1e-12);
		// deviations -3 -1 -1 -1 0 0 2 4: squares sum to 32
		assertEquals(32, a.sumOfSquares, 1e-12);
		// The variance divides the sum of squares by n - 1, here 32 / 7 for eight values, and the
		// standard deviation is its square root.
		assertEquals(32.0 / 7, a.variance, 1e-12);
		assertEquals(Math.sqrt(32.0 / 7), a.stDev, 1e-12);

		ValueAnalysis one = new ValueAnalysis(new double[] { 3 });
		assertEquals(3, one.mean);
		// With one value n - 1 is zero, yet the expected variance is 0 and not NaN.
		assertEquals(0, one.variance);
	}
}
