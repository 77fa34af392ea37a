package eu.zenladex.gui.charts.library.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import eu.zenladex.gui.charts.library.utils.AxisRangeOverlayShell.ColumnContribution;
import eu.zenladex.gui.utils.RangeSelector;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITableDynamic;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.Tables;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The merged range of an axis whose series use a numeric and a text column: the range comes from
 * the numeric column, and a selected bound masks by the numeric column only.
 */
class AxisRangeOverlayShellTest {

	@Test
	void mergedRangeSkipsTextColumns() throws Exception {
		ITableDynamic table = Tables.createDynamic();
		IColumn<Double> size = table.addColumn(Double.class, "size");
		IColumn<String> name = table.addColumn(String.class, "name");
		Row row = table.addRow();
		table.put(row, size, 2.0);
		table.put(row, name, "rose");
		IView view = table.addView("View");

		// Private static method reached by reflection; its name and parameter types must match
		// exactly.
		Method stub = AxisRangeOverlayShell.class.getDeclaredMethod("createAxisRangeStub", IDisposableChain.class, List.class);
		stub.setAccessible(true);
		// Null receiver because the method is static.
		RangeSelector.RangeObject range = (RangeSelector.RangeObject) stub.invoke(null, new IDisposableChain.Impl(),
				List.of(new ColumnContribution("size", view, size), new ColumnContribution("name", view, name)));

		// The minimum 2.0 comes from the size column alone; the text value adds nothing.
		assertEquals(2.0, range.getRangeMin());
		// A minimum of 1.0 lies below 2.0. Only size decides, so the row is the one the view
		// lists.
		range.setSelectedMin(1.0);
		assertEquals(List.of(row), view.getMaskedRows());
	}
}
