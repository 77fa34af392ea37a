/*
 * Fills a dynamic table whose columns are the groups, builds the one-way ANOVA canvas on a view of
 * it inside an SWT shell, and reads the figures back as text from its two tables. Values are
 * parsed with Double.parseDouble, so a cell showing "NaN" compares as NaN. The first test checks a
 * case worked by hand. The second checks that the F test cells stay NaN when there are no within
 * degrees of freedom. Each shell is disposed in a finally block, so a failed assertion does not
 * leave a window open.
 */
package eu.zenladex.gui.tables.stats.anova;

import static org.junit.jupiter.api.Assertions.assertEquals;

import eu.zenladex.gui.tables.TablesProject;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITableDynamic;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.Tables;
import eu.zenladex.utils.tabdata.ViewUtils;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * The one-way ANOVA figures the dialog shows, on three groups worked out by hand (needs a display).
 */
class TableOneWayAnovaCanvasTest {

	@Test
	void figuresOfThreeGroups() throws Exception {
		// groups {1,2,3}, {4,5,6}, {7,8,9}: means 2, 5, 8, grand mean 5;
		// between = 3*(9+0+9) = 54 (df 2, mean 27); within = 2+2+2 = 6 (df 6, mean 1); F = 27;
		// F threshold at 5%: F(2,6) quantile 0.95 = 5.1433
		final ITableDynamic data = Tables.createDynamic();
		final IColumn<Double> a = data.addColumn(Double.class, "a");
		final IColumn<Double> b = data.addColumn(Double.class, "b");
		final IColumn<Double> c = data.addColumn(Double.class, "c");
		// Row i puts i, i + 3 and i + 6 into columns a, b and c, which gives the groups {1,2,3},
		// {4,5,6} and {7,8,9}.
		for (int i = 1; i <= 3; i++) {
			final Row row = data.addRow();
			data.put(row, a, (double) i);
			data.put(row, b, (double) i + 3);
			data.put(row, c, (double) i + 6);
		}
		TablesProject.inRealm(() -> {
			final Shell shell = new Shell(Display.getDefault());
			try {
				final TableOneWayAnovaCanvas canvas = new TableOneWayAnovaCanvas(shell, ViewUtils.getView(data));
				// Results rows 0 to 4 are, in order, the grand mean, the between sum of squares
				// and mean square, and the within sum of squares and mean square; the report table
				// holds the 5% F threshold, then F.
				assertEquals(5.0, value(canvas.resultsTable.getItem(0).getText(1)), 1e-9);
				assertEquals(54.0, value(canvas.resultsTable.getItem(1).getText(1)), 1e-9);
				assertEquals(27.0, value(canvas.resultsTable.getItem(2).getText(1)), 1e-9);
				assertEquals(6.0, value(canvas.resultsTable.getItem(3).getText(1)), 1e-9);
				assertEquals(1.0, value(canvas.resultsTable.getItem(4).getText(1)), 1e-9);
				assertEquals(5.1433, value(canvas.reportTable.getItem(0).getText(1)), 1e-4);
				assertEquals(27.0, value(canvas.reportTable.getItem(1).getText(1)), 1e-9);
			} finally {
				shell.dispose();
			}
		});
	}

	@Test
	void oneValuePerGroupLeavesTheFTestEmpty() throws Exception {
		// two groups of one value each: no within degrees of freedom (N - k = 0), so no F test
		final ITableDynamic data = Tables.createDynamic();
		final IColumn<Double> a = data.addColumn(Double.class, "a");
		final IColumn<Double> b = data.addColumn(Double.class, "b");
		final Row row = data.addRow();
		data.put(row, a, 1.0);
		data.put(row, b, 3.0);
		TablesProject.inRealm(() -> {
			final Shell shell = new Shell(Display.getDefault());
			try {
				final TableOneWayAnovaCanvas canvas = new TableOneWayAnovaCanvas(shell, ViewUtils.getView(data));
				// The grand mean of 1 and 3 is 2, so the results table is still filled even though
				// the F test cannot be made.
				assertEquals(2.0, value(canvas.resultsTable.getItem(0).getText(1)), 1e-9);
				// JUnit's double assertEquals counts NaN as equal to NaN, so this passes only when
				// the cell shows NaN.
				assertEquals(Double.NaN, value(canvas.reportTable.getItem(0).getText(1)));
				assertEquals(Double.NaN, value(canvas.reportTable.getItem(1).getText(1)));
			} finally {
				shell.dispose();
			}
		});
	}

	private static double value(String text) {
		return Double.parseDouble(text);
	}
}
