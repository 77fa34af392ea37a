package eu.zenladex.gui.tables.stats.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import eu.zenladex.gui.tables.TablesProject;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITableDynamic;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.Tables;
import eu.zenladex.utils.tabdata.ViewUtils;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;

/**
 * The column statistics and correlations the statistics dialog shows, on data worked out by hand
 * (needs a display).
 */
class TableStatsCanvasTest {

	@Test
	void statisticsAndCorrelations() throws Exception {
		// x = 1, 2, 3, 4: mean 2.5, variance 5/3; w = 1, 3, 2, 4 against x: Pearson = Spearman =
		// 4/5 = 0.8, Kendall (5 concordant, 1 discordant pair of 6) = 4/6; y = 2x: all three 1
		final ITableDynamic data = Tables.createDynamic();
		final IColumn<Double> x = data.addColumn(Double.class, "x");
		final IColumn<Double> w = data.addColumn(Double.class, "w");
		final IColumn<String> s = data.addColumn(String.class, "s");
		final IColumn<Double> y = data.addColumn(Double.class, "y");
		// w is x with the middle two values swapped. This gives Pearson 4 / sqrt(5 * 5) = 0.8 and
		// one discordant pair in six.
		final double[] ws = { 1, 3, 2, 4 };
		for (int i = 1; i <= 4; i++) {
			final Row row = data.addRow();
			data.put(row, x, (double) i);
			data.put(row, w, ws[i - 1]);
			data.put(row, s, "t" + i);
			data.put(row, y, 2.0 * i);
		}
		final IView view = ViewUtils.getView(data);
		TablesProject.inRealm(() -> {
			final Shell shell = new Shell(Display.getDefault());
			try {
				final TableDistributionCanvas distribution = new TableDistributionCanvas(shell, view, x);
				assertTrue(distribution.setViewColumn(x));
				final TableItem[] stats = distribution.statsTable.getItems();
				// Stats rows: count, min, max, mean, standard deviation, variance. The variance
				// divides by n - 1: (2.25 + 0.25 + 0.25 + 2.25) / 3 = 5/3.
				assertEquals(4, Integer.parseInt(stats[0].getText(1)));
				assertEquals(1.0, value(stats[1]), 1e-12);
				assertEquals(4.0, value(stats[2]), 1e-12);
				assertEquals(2.5, value(stats[3]), 1e-12);
				assertEquals(Math.sqrt(5.0 / 3), value(stats[4]), 1e-12);
				assertEquals(5.0 / 3, value(stats[5]), 1e-12);
				// the values column is widened to show the longest value
				final GC gc = new GC(distribution.statsTable);
				try {
					assertTrue(distribution.statsTable.getColumn(1).getWidth() >= gc.textExtent(stats[4].getText(1)).x);
				} finally {
					gc.dispose();
				}

				final TableCorrelationCanvas correlation = new TableCorrelationCanvas(shell, view, x);
				assertTrue(correlation.setViewColumn(x));
				// the reference column and the text column are left out
				assertEquals(2, correlation.correlationTable.getItemCount());
				final TableItem wRow = correlation.correlationTable.getItem(0);
				// The first column is a 1-based row number.
				assertEquals("1", wRow.getText(0));
				assertEquals("w", wRow.getText(1));
				// Columns 2 and 4 both give 0.8. Column 3 gives 4/6, the Kendall figure.
				assertEquals(0.8, Double.parseDouble(wRow.getText(2)), 1e-12);
				assertEquals(4.0 / 6, Double.parseDouble(wRow.getText(3)), 1e-12);
				assertEquals(0.8, Double.parseDouble(wRow.getText(4)), 1e-12);
				final TableItem yRow = correlation.correlationTable.getItem(1);
				assertEquals("y", yRow.getText(1));
				// y = 2x rises exactly with x, so every coefficient is 1.
				for (int i = 2; i <= 4; i++) {
					assertEquals(1.0, Double.parseDouble(yRow.getText(i)), 1e-12);
				}
			} finally {
				shell.dispose();
			}
		});
	}

	private static double value(TableItem item) {
		return Double.parseDouble(item.getText(1));
	}
}
