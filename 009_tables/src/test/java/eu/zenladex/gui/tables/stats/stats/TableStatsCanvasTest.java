/*
 * Fills a dynamic table with numeric and text columns and builds the statistics widgets on a view
 * of it inside the project's realm. The values are read back from the SWT tables the canvases
 * fill. The second test opens the full statistics dialog and drives it from a timer. The timer
 * waits for the dialog's message, selects the text column in the combo, waits for that computation
 * to end, and keeps the final message.
 */
package eu.zenladex.gui.tables.stats.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import eu.zenladex.gui.tables.TablesProject;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITableDynamic;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.Tables;
import eu.zenladex.utils.tabdata.ViewUtils;

import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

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
		// Only the middle pair of ws is swapped relative to x. That pair, (2, 3) against (3, 2),
		// is the single discordant pair in the Kendall count.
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
				// Rows are checked by index. Variance 5/3 is the sample variance: squared
				// deviations 2.25 + 0.25 + 0.25 + 2.25 = 5, divided by n - 1 = 3. The standard
				// deviation is its square root.
				final TableItem[] stats = distribution.statsTable.getItems();
				// The count is parsed as an integer, so it must be shown without decimals.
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
				// A correlation row holds an index, the column name, and three coefficients. The
				// Kendall value 4/6 at index 3 is the only one that differs for w; Pearson and
				// Spearman are both 0.8.
				final TableItem wRow = correlation.correlationTable.getItem(0);
				assertEquals("1", wRow.getText(0));
				assertEquals("w", wRow.getText(1));
				assertEquals(0.8, Double.parseDouble(wRow.getText(2)), 1e-12);
				assertEquals(4.0 / 6, Double.parseDouble(wRow.getText(3)), 1e-12);
				assertEquals(0.8, Double.parseDouble(wRow.getText(4)), 1e-12);
				final TableItem yRow = correlation.correlationTable.getItem(1);
				assertEquals("y", yRow.getText(1));
				// y = 2x is a strictly increasing linear function of x, so all three coefficients
				// are exactly 1.
				for (int i = 2; i <= 4; i++) {
					assertEquals(1.0, Double.parseDouble(yRow.getText(i)), 1e-12);
				}
			} finally {
				shell.dispose();
			}
		});
	}

	@Test
	void textColumnIsNotClaimedShown(@TempDir Path dir) throws Exception {
		// the project installs the image registry of the dialog's shell icon
		TablesProject.create(dir.resolve("p").resolve("p.zlx").toFile());
		try {
			final ITableDynamic data = Tables.createDynamic();
			final IColumn<Double> x = data.addColumn(Double.class, "x");
			final IColumn<String> s = data.addColumn(String.class, "s");
			for (int i = 1; i <= 4; i++) {
				final Row row = data.addRow();
				data.put(row, x, (double) i);
				data.put(row, s, "t" + i);
			}
			final IView view = ViewUtils.getView(data);
			// A one-element array lets the timer's Runnable pass the final message out of the
			// lambda.
			final String[] message = new String[1];
			TablesProject.inRealm(() -> {
				final Display display = Display.getDefault();
				// After 20 seconds the timer stops polling and records whatever message is
				// current.
				final long deadline = System.currentTimeMillis() + 20000;
				// once x is shown, selects s in the combo, then waits for its job to end
				display.timerExec(100, new Runnable() {
					private boolean selected;

					@Override
					public void run() {
						ShowTableStats dialog = null;
						for (final Shell shell : display.getShells()) {
							// The dialog is found through the ShowTableStats object stored as its
							// shell's data.
							if (shell.getData() instanceof ShowTableStats) dialog = (ShowTableStats) shell.getData();
						}
						final String current = dialog == null ? null : dialog.getMessage();
						// First phase: a message starting with Displaying means x is shown.
						// Selecting index 1 picks the next column, and notifyListeners is needed
						// because select on a Combo sends no Selection event.
						if (current != null && !selected && current.startsWith("Displaying")) {
							final Combo combo = find(dialog.getShell());
							combo.select(1);
							combo.notifyListeners(SWT.Selection, new Event());
							selected = true;
						} else if (current != null && selected && !current.startsWith("Computing") || System.currentTimeMillis() > deadline) {
							message[0] = current;
							if (dialog != null) dialog.close();
							return;
						}
						// Re-arms the timer every 50 ms until one of the branches above returns.
						display.timerExec(50, this);
					}
				});
				// Opens the dialog on the first column, x, which the timer waits to see displayed.
				ShowTableStats.openDoeStatsDialog(view, view.getColumns().get(0));
			});
			assertTrue(message[0].contains("'s'"), message[0]);
			assertFalse(message[0].startsWith("Displaying"), message[0]);
		} finally {
			// Closes the project created at the start, even when an assertion fails.
			TablesProject.close();
		}
	}

	/**
	 * Depth-first search through the control tree that returns the first Combo it meets, or null
	 * if there is none.
	 */
	private static Combo find(Control control) {
		if (control instanceof Combo) return (Combo) control;
		if (control instanceof Composite) {
			for (final Control child : ((Composite) control).getChildren()) {
				final Combo combo = find(child);
				if (combo != null) return combo;
			}
		}
		return null;
	}

	/**
	 * Reads the number shown in the second column of a statistics row.
	 */
	private static double value(TableItem item) {
		return Double.parseDouble(item.getText(1));
	}
}
