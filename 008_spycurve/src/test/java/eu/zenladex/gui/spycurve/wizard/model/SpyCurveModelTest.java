package eu.zenladex.gui.spycurve.wizard.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import eu.zenladex.gui.spycurve.wizard.model.SpyCurveModel.MERGE_TYPE;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.Row;

import org.junit.jupiter.api.Test;

/**
 * Calibration (pixel to axis value, linear: the model has no log axis) and the tables built from
 * the picked points, with and without filling the gaps, against values worked out by hand.
 */
public class SpyCurveModelTest {

	@Test
	void calibration() {
		SpyCurveModel model = new SpyCurveModel();
		// pixel (10, 200) is (0, 0) and pixel (110, 20) is (50, 90): 0.5 per pixel in X, -0.5 in Y
		model.setCalibrationPoint(10, 200, 0, 0);
		assertFalse(model.isCalibrated());
		// There is no mapping until two calibration points are set.
		assertNull(model.computePointValue(60, 110));
		model.setCalibrationPoint(110, 20, 50, 90);
		// a third point is ignored
		model.setCalibrationPoint(0, 0, 1000, 1000);
		assertTrue(model.isCalibrated());
		// The width and height are the spans between the two calibration values: 50 - 0 and 90 -
		// 0.
		assertEquals(50, model.getDomainWidth(), 1e-12);
		assertEquals(90, model.getDomainHeight(), 1e-12);
		// (60 - 10) * 0.5 = 25 and (200 - 110) * 0.5 = 45.
		assertPoint(25, 45, model.computePointValue(60, 110));
		// Pixels outside the calibration points extrapolate: (0 - 10) * 0.5 = -5 and (200 - 0) *
		// 0.5 = 100.
		assertPoint(-5, 100, model.computePointValue(0, 0));
		assertPoint(60, 110, model.computePointPixels(25, 45));
		// The inverse mapping: 10 + 100 / 0.5 = 210 and 200 - 180 / 0.5 = -160.
		assertPoint(210, -160, model.computePointPixels(100, 180));

		// two points with the same X value give no mapping
		model.resetCalibrationPoints();
		model.setCalibrationPoint(10, 200, 0, 0);
		model.setCalibrationPoint(110, 20, 0, 90);
		assertFalse(model.isCalibrated());
		assertNull(model.computePointPixels(0, 45));
	}

	@Test
	void pickedPoints() {
		SpyCurve curve = new SpyCurve("c");
		curve.addValue(10, 0.5);
		curve.addValue(0, 0);
		curve.addValue(10, 0.5);
		curve.addValue(0, -1);
		// The repeated (10, 0.5) is kept once, and iteration runs by X, then by Y.
		assertEquals(3, curve.size());
		assertXY(new double[] { 0, 0, 10 }, new double[] { -1, 0, 0.5 }, curve);
		// (6, 0) is nearer to (10, 0.5) as it stands (16.25 against 36), but nearer to (0, 0)
		// once X is scaled by 100 and Y by 1 (0.0036 against 0.2516)
		assertPoint(0, 0, curve.removeClosest(6, 0, 100, 1));
		// With (0, 0) gone, (10, 0.5) at 16.25 is nearer than (0, -1) at 37.
		assertPoint(10, 0.5, curve.removeClosest(6, 0));
		assertXY(new double[] { 0 }, new double[] { -1 }, curve);
	}

	@Test
	void curveTables() {
		SpyCurveModel model = new SpyCurveModel();
		model.getCurve("a").addValue(4, 0);
		model.getCurve("a").addValue(0, 0);
		model.getCurve("a").addValue(2, 4);
		model.getCurve("b").addValue(3, 3);
		model.getCurve("b").addValue(1, 1);

		// one X and one Y column per curve, each sorted by X; b has one value less
		ITable table = model.getCurveData();
		// The row count is that of the longest curve.
		assertEquals(3, table.getRows().size());
		assertColumn(table, "a_X", 0, 2, 4);
		assertColumn(table, "a_Y", 0, 4, 0);
		assertColumn(table, "b_X", 1, 3, null);
		assertColumn(table, "b_Y", 1, 3, null);

		// merged on the X values of both curves, gaps left empty
		model.setMergeAndFill(MERGE_TYPE.MERGE_NOFILL);
		table = model.getCurveData();
		assertEquals(3, table.getColumns().size());
		assertColumn(table, "X", 0, 1, 2, 3, 4);
		assertColumn(table, "a_Y", 0, null, 4, null, 0);
		assertColumn(table, "b_Y", null, 1, null, 3, null);

		// linear fill; outside the X range of a curve there is no value (NaN)
		model.setMergeAndFill(MERGE_TYPE.LINEAR_FILL);
		table = model.getCurveData();
		assertColumn(table, "X", 0, 1, 2, 3, 4);
		// Between (0, 0) and (2, 4), X = 1 gives 2; between (2, 4) and (4, 0), X = 3 gives 2.
		assertColumn(table, "a_Y", 0, 2, 4, 2, 0);
		assertColumn(table, "b_Y", Double.NaN, 1, 2, 3, Double.NaN);

		// natural spline: on [0, 2] a is 3x - x^3/4 (no curvature at 0, value 4 at 2), so 2.75 at
		// 1 and, by symmetry, at 3; b has two points, so its spline is the straight line
		model.setMergeAndFill(MERGE_TYPE.SPLINE_FILL);
		table = model.getCurveData();
		assertColumn(table, "a_Y", 0, 2.75, 4, 2.75, 0);
		assertColumn(table, "b_Y", Double.NaN, 1, 2, 3, Double.NaN);
	}

	private static void assertPoint(double x, double y, CurvePoint point) {
		assertEquals(x, point.getX(), 1e-9, "x");
		assertEquals(y, point.getY(), 1e-9, "y");
	}

	private static void assertXY(double[] x, double[] y, SpyCurve curve) {
		double[] cx = new double[curve.size()];
		double[] cy = new double[curve.size()];
		int k = 0;
		for (CurvePoint point : curve) {
			cx[k] = point.getX();
			cy[k++] = point.getY();
		}
		assertArrayEquals(x, cx, 1e-12);
		assertArrayEquals(y, cy, 1e-12);
	}

	/** The values of the column, row by row; null for an empty cell. */
	private static void assertColumn(ITable table, String name, Number... values) {
		IColumn<Double> column = table.getColumn(name);
		assertEquals(values.length, table.getRows().size(), name);
		int k = 0;
		for (Row row : table.getRows()) {
			Double value = table.get(row, column);
			if (values[k] == null) {
				assertNull(value, name + " row " + k);
			} else {
				// JUnit counts an expected NaN as equal to an actual NaN.
				assertEquals(values[k].doubleValue(), value, 1e-9, name + " row " + k);
			}
			k++;
		}
	}
}
