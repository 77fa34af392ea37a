package eu.zenladex.gui.charts.library.series.pie;

import static org.junit.jupiter.api.Assertions.assertEquals;

import eu.zenladex.gui.charts.AChartsProjectTest;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITableDynamic;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.Tables;

import org.junit.jupiter.api.Test;

/**
 * A pie series whose values column holds numbers as text, so it is read through a run-time
 * conversion: the series follows a rename and a delete of that column.
 */
class PieTableSeriesTest extends AChartsProjectTest {

	@Test
	void textValuesColumnFollowsRenameAndDelete() throws Exception {
		ITableDynamic table = Tables.createDynamic();
		IColumn<String> fruit = table.addColumn(String.class, "fruit");
		IColumn<String> amount = table.addColumn(String.class, "amount");
		Row row = table.addRow();
		table.put(row, fruit, "apple");
		// The amount is text; "3" must read as 3.0.
		table.put(row, amount, "3");
		IView view = table.addView("View");

		PieTableSeries<String> series = new PieTableSeries<>();
		series.setCategory("fruit");
		series.setValues("amount");
		PieTableGraphProvider<?> provider = (PieTableGraphProvider<?>) series.getTableGraphProvider();
		provider.inputChanged(null, view);
		assertEquals(3.0, provider.getValue(row));

		// The conversion has to follow the new name and keep yielding the same value.
		table.renameColumn(amount, "total");
		assertEquals("total", series.getValues());
		assertEquals(3.0, provider.getValue(row));

		// Deleting the values column clears the series' column name to null.
		table.remove(amount);
		assertEquals(null, series.getValues());
	}
}
