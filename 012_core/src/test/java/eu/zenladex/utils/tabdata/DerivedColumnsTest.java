/*
 * Builds small dynamic tables with double columns x and y and attaches derived columns to them,
 * each computed by a worker. An ExpressionWorker evaluates a formula, a RegressionWorker fits y
 * from inputs over a view, and a ClusterWorker groups rows by k-means or DBSCAN. Each test sets
 * the worker and its expression or properties, then checks the column status and the per-row
 * values against results worked out by hand.
 */
package eu.zenladex.utils.tabdata;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.common.collect.ImmutableList;

import eu.zenladex.utils.tabdata.derived.cluster.ClusterAlgorithm;
import eu.zenladex.utils.tabdata.derived.cluster.ClusterWorker;
import eu.zenladex.utils.tabdata.derived.expression.ExpressionWorker;
import eu.zenladex.utils.tabdata.derived.regression.RegressionAlgorithm;
import eu.zenladex.utils.tabdata.derived.regression.RegressionWorker;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Derived columns computed from an expression, a linear regression and a clustering, on data whose
 * result is known.
 */
public class DerivedColumnsTest {

	/**
	 * Adds one row per x value, so ys must hold at least as many values as xs.
	 */
	private static ITableDynamic table(final double[] xs, final double[] ys) {
		final ITableDynamic table = Tables.createDynamic();
		final IColumn<Double> x = table.addColumn(Double.class, "x");
		final IColumn<Double> y = table.addColumn(Double.class, "y");
		for (int i = 0; i < xs.length; i++) {
			final Row row = table.addRow();
			table.put(row, x, xs[i]);
			table.put(row, y, ys[i]);
		}
		return table;
	}

	/**
	 * Reads the column over all rows of the table, in the order getRows gives them.
	 */
	private static double[] values(final IColumn<?> column, final ITable table) {
		return column.getValuesAsDoubleArray(ImmutableList.copyOf(table.getRows()));
	}

	@Test
	public void expressionColumn() {
		final ITableDynamic table = table(new double[] { 1, 2, 4 }, new double[] { 3, 0, -1 });
		final IDerivedColumn<Double> derived = table.addDerivedColumn(Double.class, "z");
		final ExpressionWorker worker = new ExpressionWorker();
		derived.setWorker(worker);
		// [x] and a bare x name the same column, and "- -1" adds 1; the row x=1, y=3 gives 2 + 3 -
		// 1.5 + 3 + 1 = 7.5.
		worker.setExpression("2 + 3 * [x] ^ 2 - y / 2 + max(x, 3) - -1");
		// The expression is set after setWorker, and the test calls updateWorker and then
		// recompute before reading the status.
		derived.updateWorker();
		derived.recompute();
		assertEquals(IDerivedColumn.Status.COMPUTED, derived.getStatus());
		// 2 + 3x^2 - y/2 + max(x,3) + 1
		assertArrayEquals(new double[] { 7.5, 18, 55.5 }, values(derived, table), 1e-12);

		// follows its inputs
		final IColumn<Double> y = table.getColumn("y");
		table.put(table.getRows().first(), y, 5.0);
		// With y = 5 in the first row: 2 + 3 - 2.5 + 3 + 1 = 6.5, read without an explicit
		// recompute.
		assertEquals(6.5, derived.get(table.getRows().first()), 1e-12);

		// a row without input value gets no value; a bad expression is an error
		table.put(table.getRows().first(), y, null);
		assertNull(derived.get(table.getRows().first()));
		worker.setExpression("sqrt(x");
		derived.updateWorker();
		derived.recompute();
		// An unclosed parenthesis gives the ERROR status together with a message.
		assertEquals(IDerivedColumn.Status.ERROR, derived.getStatus());
		assertNotNull(derived.getErrorMessage());

		// two columns depending on each other end with an error instead of looping
		final IDerivedColumn<Double> a = table.addDerivedColumn(Double.class, "a");
		final ExpressionWorker aWorker = new ExpressionWorker();
		aWorker.setExpression("1");
		a.setWorker(aWorker);
		final IDerivedColumn<Double> b = table.addDerivedColumn(Double.class, "b");
		final ExpressionWorker bWorker = new ExpressionWorker();
		bWorker.setExpression("a + 1");
		b.setWorker(bWorker);
		// b reads a's constant 1 and adds 1; neither column was explicitly recomputed before this
		// read.
		assertEquals(2.0, b.get(table.getRows().first()));
		aWorker.setExpression("b + 1");
		a.updateWorker();
		a.recompute();
		// With a now depending on b, the two columns form a cycle; the expected ERROR shows it is
		// detected rather than evaluated forever.
		assertEquals(IDerivedColumn.Status.ERROR, a.getStatus());
	}

	@Test
	public void roundOfAMissingValueIsNoValue() {
		final ITableDynamic table = table(new double[] { 1.4, 2.6 }, new double[] { 0, 0 });
		table.put(table.getRows().first(), table.<Double> getColumn("x"), null);
		final IDerivedColumn<Double> derived = table.addDerivedColumn(Double.class, "r");
		final ExpressionWorker worker = new ExpressionWorker();
		derived.setWorker(worker);
		worker.setExpression("round(x)");
		derived.updateWorker();
		derived.recompute();
		// The first row's x was cleared, so round yields no value instead of a number.
		assertNull(derived.get(table.getRows().first()));
		// round(2.6) gives 3.0.
		assertEquals(3.0, derived.get(table.getRows().last()));
	}

	@Test
	public void linearRegressionColumn() {
		// y = 3x + 2 exactly, except the last row, left without y
		final ITableDynamic table = table(new double[] { 0, 1, 2, 3, 10 }, new double[] { 2, 5, 8, 11, 0 });
		// This row still has x = 10 but now has no y.
		table.put(table.getRows().last(), table.getColumn("y"), null);
		final IView view = table.addView("View");
		final IDerivedColumn<Double> fit = table.addDerivedColumn(Double.class, "fit");
		final RegressionWorker worker = new RegressionWorker(view);
		fit.setWorker(worker);
		worker.setInputs(ImmutableList.of(table.getColumn("x")));
		worker.setValues(table.getColumn("y"));
		// Once the properties are set, the status is COMPUTED without an explicit recompute call.
		worker.setProperties(new RegressionAlgorithm.RegressionAlgorithmProperties.Factory(RegressionAlgorithm.LINEAR).newRegressionProperties());

		assertEquals(IDerivedColumn.Status.COMPUTED, fit.getStatus());
		// computed for every row with an input, the row without y included
		assertArrayEquals(new double[] { 2, 5, 8, 11, 32 }, values(fit, table), 1e-9);
		// The intercept 2 comes first, then the slope 3.
		assertArrayEquals(new double[] { 2, 3 }, ((RegressionAlgorithm) worker.getAlgorithm()).getCoefficients(), 1e-9);
		// One input row with x = 5 gives 3 * 5 + 2 = 17.
		assertArrayEquals(new double[] { 17 }, worker.getAlgorithm().compute(new double[][] { { 5 } }), 1e-9);
		assertArrayEquals(new double[] { 0, 4 }, worker.getAlgorithm().sample(0, 4), 0);
	}

	@Test
	public void clusterColumn() {
		// two groups: around (0,0) and around (10,10)
		final ITableDynamic table = table(new double[] { 10, 0, 0.5, 10.5, 0.2, 9.8 }, new double[] { 10, 0, 0.3, 9.9, 0.4, 10.2 });
		final IView view = table.addView("View");
		final IDerivedColumn<Double> cluster = table.addDerivedColumn(Double.class, "cluster");
		final ClusterWorker<Double> worker = new ClusterWorker<>(view);
		cluster.setWorker(worker);
		worker.setInputs(ImmutableList.of(table.getColumn("x"), table.getColumn("y")));
		final ClusterAlgorithm.ClusterAlgorithmProperties properties = new ClusterAlgorithm.ClusterAlgorithmProperties(ClusterAlgorithm.KMEANS);
		properties.setK(2);
		worker.setProperties(properties);

		assertEquals(IDerivedColumn.Status.COMPUTED, cluster.getStatus());
		// clusters are numbered by their centre: the group near 0 is 1
		assertArrayEquals(new double[] { 2, 1, 1, 2, 1, 2 }, values(cluster, table), 0);
		final List<String> names = ImmutableList.of("x", "y");
		// Cluster 2 holds three rows, and its size is reported as the string "3".
		assertEquals("3", properties.getStatistics().getStatisticsValues(2, names).get("Cluster size"));

		// DBSCAN: the isolated point is in no cluster
		final Row far = table.addRow();
		table.put(far, table.getColumn("x"), 100.0);
		table.put(far, table.getColumn("y"), 100.0);
		final ClusterAlgorithm.ClusterAlgorithmProperties dbscan = new ClusterAlgorithm.ClusterAlgorithmProperties(ClusterAlgorithm.DBSCAN);
		dbscan.setEps(2);
		dbscan.setMinPts(2);
		worker.setProperties(dbscan);
		// With eps 2 and minPts 2, the point at (100,100) has no neighbour near enough, so it gets
		// NaN while the other six keep their numbers.
		assertArrayEquals(new double[] { 2, 1, 1, 2, 1, 2, Double.NaN }, values(cluster, table), 0);
	}
}
