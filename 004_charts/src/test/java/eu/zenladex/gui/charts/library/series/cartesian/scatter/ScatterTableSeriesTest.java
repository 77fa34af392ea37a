/*
 * Builds small dynamic tables, binds scatter and uniform bubble series to their columns by name,
 * gives the view to the graph provider through inputChanged, and reads the plotted values back row
 * by row. The tests cover Integer, Double and String columns, switching the series to another
 * column, and a row added after the provider got its input. They also check that the series
 * follows a rename of a column it is bound to for two properties.
 */
package eu.zenladex.gui.charts.library.series.cartesian.scatter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import eu.zenladex.gui.charts.AChartsProjectTest;
import eu.zenladex.gui.charts.library.series.cartesian.bubble.UniformBubbleTableGraphProvider;
import eu.zenladex.gui.charts.library.series.cartesian.bubble.UniformBubbleTableSeries;
import eu.zenladex.gui.charts.library.utils.TableContentProvider;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITableDynamic;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.Tables;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A scatter series over two columns of a table view: one point per shown row, NaN for an empty
 * cell, and the points follow a change of column and a new row.
 */
class ScatterTableSeriesTest extends AChartsProjectTest {

	/**
	 * Flattens the points into x, y pairs in the row order given by the shared content provider:
	 * rows (1, 0.5) and (3, 4.5) give [1.0, 0.5, 3.0, 4.5].
	 */
	private static List<Double> points(ScatterTableGraphProvider provider, IView view) {
		List<Double> ret = new ArrayList<>();
		for (Row row : TableContentProvider.INSTANCE.getElements(view)) {
			ret.add(provider.getX(row));
			ret.add(provider.getY(row));
		}
		return ret;
	}

	@Test
	void pointsComeFromTheSeriesColumns() throws Exception {
		ITableDynamic table = Tables.createDynamic();
		IColumn<Integer> age = table.addColumn(Integer.class, "age");
		IColumn<Double> height = table.addColumn(Double.class, "height");
		// The middle row leaves height null, and the provider must report that cell as NaN.
		Object[][] values = { { 1, 0.5 }, { 2, null }, { 3, 4.5 } };
		for (Object[] v : values) {
			Row row = table.addRow();
			table.put(row, age, (Integer) v[0]);
			table.put(row, height, (Double) v[1]);
		}
		IView view = table.addView("View");

		ScatterTableSeries series = new ScatterTableSeries();
		series.setX("age");
		series.setY("height");
		// The provider is taken from the series itself, so the later setY call reaches it without
		// building a new one.
		ScatterTableGraphProvider provider = (ScatterTableGraphProvider) series.getTableGraphProvider();
		provider.inputChanged(null, view);
		// List.equals compares with Double.equals, under which NaN equals NaN, so the empty cell
		// can match.
		assertEquals(List.of(1.0, 0.5, 2.0, Double.NaN, 3.0, 4.5), points(provider, view));

		// Both axes now read age, so each pair repeats the integer as a double.
		series.setY("age");
		assertEquals(List.of(1.0, 1.0, 2.0, 2.0, 3.0, 3.0), points(provider, view));

		// The row is added after the view was made and the provider got its input, yet it appears
		// as a fourth pair; its height is left unset and is not plotted.
		Row added = table.addRow();
		table.put(added, age, 4);
		assertEquals(List.of(1.0, 1.0, 2.0, 2.0, 3.0, 3.0, 4.0, 4.0), points(provider, view));
	}

	@Test
	void renamingAColumnPlottedOnXAndYRenamesBoth() throws Exception {
		ITableDynamic table = Tables.createDynamic();
		IColumn<Integer> age = table.addColumn(Integer.class, "age");
		table.put(table.addRow(), age, 1);
		IView view = table.addView("View");

		ScatterTableSeries series = new ScatterTableSeries();
		series.setX("age");
		series.setY("age");
		ScatterTableGraphProvider provider = (ScatterTableGraphProvider) series.getTableGraphProvider();
		provider.inputChanged(null, view);

		// A single rename must update both the x and y names, and the points must still be read
		// through the new name.
		table.renameColumn(age, "years");
		assertEquals(List.of("years", "years"), List.of(series.getX(), series.getY()));
		assertEquals(List.of(1.0, 1.0), points(provider, view));
	}

	@Test
	void renamingATextColumnPlottedOnYRenamesY() throws Exception {
		ITableDynamic table = Tables.createDynamic();
		IColumn<Integer> age = table.addColumn(Integer.class, "age");
		IColumn<String> size = table.addColumn(String.class, "size");
		Row row = table.addRow();
		table.put(row, age, 1);
		// The size column holds text, and its "2.5" must be plotted as the number 2.5.
		table.put(row, size, "2.5");
		IView view = table.addView("View");

		ScatterTableSeries series = new ScatterTableSeries();
		series.setX("age");
		series.setY("size");
		ScatterTableGraphProvider provider = (ScatterTableGraphProvider) series.getTableGraphProvider();
		provider.inputChanged(null, view);

		table.renameColumn(size, "length");
		assertEquals("length", series.getY());
		assertEquals(List.of(1.0, 2.5), points(provider, view));
	}

	@Test
	void renamingABubbleAreaAndIntensityColumnRenamesBoth() throws Exception {
		ITableDynamic table = Tables.createDynamic();
		IColumn<Integer> pop = table.addColumn(Integer.class, "pop");
		table.put(table.addRow(), pop, 1);
		IView view = table.addView("View");

		UniformBubbleTableSeries series = new UniformBubbleTableSeries();
		series.setArea("pop");
		series.setIntensity("pop");
		// The provider is built only to bind the series to the view so that it hears the rename;
		// it is not kept.
		new UniformBubbleTableGraphProvider(series, new IDisposableChain.Impl()).inputChanged(null, view);

		table.renameColumn(pop, "people");
		assertEquals(List.of("people", "people"), List.of(series.getArea(), series.getIntensity()));
	}
}
