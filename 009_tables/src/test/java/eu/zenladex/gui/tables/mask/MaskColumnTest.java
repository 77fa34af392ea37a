/*
 * Builds a five-row table with one Double column, wraps its view column in a MaskColumn through
 * MaskColumn.convert, and drives the range stub as the range selector would. The test checks that
 * the stub's bounds come from the data. It checks that narrowing the selection writes a range into
 * the view's mask, and that the masked-row list then holds only the rows inside it while the
 * view's own row list stays the same. A project is created in the test and closed after it.
 */
package eu.zenladex.gui.tables.mask;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.common.collect.Iterables;

import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.gui.tables.TablesProject;
import eu.zenladex.gui.utils.RangeSelector;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITableDynamic;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.Tables;
import eu.zenladex.utils.tabdata.ViewUtils;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The quick mask's range of a column: moving its selection masks the rows of the view outside
 * the range (the project's table manager names the tables; needs a display).
 */
class MaskColumnTest {

	@TempDir
	Path dir;

	/**
	 * Runs after every test, passed or failed, so each test starts without an open project.
	 */
	@AfterEach
	void close() throws Exception {
		TablesProject.close();
	}

	@Test
	void selectedRangeMasksRows() throws Exception {
		final ITableManager manager = TablesProject.create(dir.resolve("p").resolve("p.zlx").toFile())
				.getBlock(ITableManager.class);
		final ITableDynamic data = Tables.createDynamic();
		final IColumn<Double> x = data.addColumn(Double.class, "x");
		for (int i = 1; i <= 5; i++) {
			data.put(data.addRow(), x, (double) i);
		}
		final IView view = ViewUtils.getView(data);
		// Whatever convert ties to this chain is released by dispose in the finally block, also
		// when an assertion fails.
		final IDisposableChain chain = IDisposableChain.newInstance();
		try {
			final List<MaskColumn> columns = MaskColumn.convert(chain,
					Map.of("x", List.of(new ColumnView(manager, view, x))));
			// getOnlyElement throws unless convert returned exactly one column for the single
			// entry of the map.
			final RangeSelector.RangeObject range = Iterables.getOnlyElement(columns).getRangeStub();
			assertEquals(1.0, range.getRangeMin());
			assertEquals(5.0, range.getRangeMax());
			// Before any selection, all five rows pass the mask.
			assertEquals(5, view.getMaskedRows().size());

			// Selecting 2 to 4 leaves the rows holding 2, 3 and 4, and the mask's range minimum
			// becomes 2.0.
			range.setSelectedMin(2);
			range.setSelectedMax(4);
			assertEquals(2.0, view.getMask().getRange(x).getMin());
			assertEquals(List.of(2.0, 3.0, 4.0), values(view, x));
			// the rows themselves are still in the view: only the mask hides them
			assertEquals(5, view.getRows().size());
		} finally {
			chain.dispose();
		}
	}

	/**
	 * Reads column x from each row the mask lets through, in the order getMaskedRows gives them.
	 */
	private static List<Double> values(IView view, IColumn<Double> x) {
		return view.getMaskedRows().stream().map((Row r) -> view.getTable().get(r, x)).collect(Collectors.toList());
	}
}
