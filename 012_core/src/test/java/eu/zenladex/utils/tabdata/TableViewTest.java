package eu.zenladex.utils.tabdata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableList;

import eu.zenladex.utils.serialize.ICommand;
import eu.zenladex.utils.serialize.ISerializer;
import eu.zenladex.utils.tabdata.derived.expression.ExpressionWorker;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * A table with a view, a filter and a range mask: the rows the view shows, and how they follow the
 * changes of the table; the table read back from its saved form.
 */
public class TableViewTest {

	/** Lets pass the rows whose value of a column is even. */
	private static final class EvenFilter extends TableFilter {
		private final IColumn<Integer> column;

		EvenFilter(final IView view, final IColumn<Integer> column) {
			super(view);
			this.column = column;
		}

		@Override
		public boolean test(final Row row) {
			final Integer v = column.get(row);
			// A null value is not even, so rows without a value are filtered out.
			return v != null && v % 2 == 0;
		}

		@Override
		public String toDescription() {
			return column.getName() + " is even";
		}

		@Override
		public TableFilter copyPredicate(final IView view) {
			// The copy is bound to the given view but reads the same column.
			return new EvenFilter(view, column);
		}
	}

	/**
	 * Values of the column in the given row order, nulls included.
	 */
	private static List<Integer> values(final IColumn<Integer> column, final List<Row> rows) {
		final List<Integer> ret = new ArrayList<>();
		for (final Row r : rows) {
			ret.add(column.get(r));
		}
		return ret;
	}

	@Test
	public void viewShowsFilteredAndMaskedRows() {
		final ITableDynamic table = Tables.createDynamic();
		final IColumn<Integer> n = table.addColumn(Integer.class, "n");
		final IColumn<String> s = table.addColumn(String.class, "s");
		for (int i = 1; i <= 6; i++) {
			final Row row = table.addRow();
			table.put(row, n, i);
			table.put(row, s, "r" + i);
		}
		final IView view = table.addView("View");
		// A new view shows every column, in table order.
		assertEquals(ImmutableList.of(n, s), view.getColumns());
		assertEquals(6, view.getRows().size());

		view.setPredicates(ImmutableList.of(new EvenFilter(view, n)));
		assertEquals(ImmutableList.of(2, 4, 6), values(n, view.getRows()));
		// Without a mask range the masked rows are the filtered rows.
		assertEquals(ImmutableList.of(2, 4, 6), values(n, view.getMaskedRows()));

		// the mask keeps 3..5 of the filtered rows
		view.getMask().getRange(n).setMin(3);
		view.getMask().getRange(n).setMax(5);
		assertEquals(ImmutableList.of(2, 4, 6), values(n, view.getRows()));
		assertEquals(ImmutableList.of(4), values(n, view.getMaskedRows()));

		// changes of the table reach the view
		final Row added = table.addRow();
		// The added row passes filter and mask without any refresh.
		table.put(added, n, 4);
		assertEquals(ImmutableList.of(4, 4), values(n, view.getMaskedRows()));
		// Deleting the first masked row, the original 4, leaves 2, 6 and the added 4, which stays
		// last.
		table.delete(ImmutableList.of(view.getMaskedRows().get(0)));
		assertEquals(ImmutableList.of(2, 6, 4), values(n, view.getRows()));
		// Seven rows less the deleted one.
		assertEquals(6, table.getRows().size());
		assertEquals(6, added.getRowNumber());

		// a removed column leaves the view
		table.remove(s);
		assertEquals(ImmutableList.of(n), view.getColumns());
		assertNull(table.getColumn("s"));
	}

	@Test
	public void tableReadsBackFromItsSavedForm() throws Exception {
		final ITableDynamic table = Tables.createDynamic();
		final IColumn<Double> x = table.addColumn(Double.class, "x");
		final IColumn<String> name = table.addColumn(String.class, "name");
		for (int i = 0; i < 3; i++) {
			final Row row = table.addRow();
			table.put(row, x, i * 1.5);
			// The null in the middle row checks that missing values are saved.
			table.put(row, name, i == 1 ? null : "n" + i);
		}
		// x is 0, 1.5 and 3, so a maximum of 2 leaves two masked rows.
		table.addView("Main").getMask().getRange(x).setMax(2);
		final IDerivedColumn<Double> twice = table.addDerivedColumn(Double.class, "twice");
		final ExpressionWorker worker = new ExpressionWorker();
		worker.setExpression("2 * x");
		twice.setWorker(worker);

		// The saved form carries columns, rows, views with their masks, and derived columns with
		// their workers.
		final ICommand cmd = ISerializer.singleton.serialize(table);
		final ITable read = ISerializer.singleton.deserialize(cmd);

		assertEquals(ImmutableList.of("x", "name", "twice"), read.getColumnNames());
		final List<Row> rows = ImmutableList.copyOf(read.getRows());
		assertEquals(3, rows.size());
		final IColumn<Double> rx = read.getColumn("x");
		final IColumn<String> rname = read.getColumn("name");
		assertEquals(3.0, rx.get(rows.get(2)));
		assertNull(rname.get(rows.get(1)));
		assertEquals("n2", rname.get(rows.get(2)));
		final IView view = read.getView("Main");
		assertEquals(2, view.getMaskedRows().size());
		// the derived column keeps its values and its expression, and follows its input again
		final IDerivedColumn<Double> rtwice = (IDerivedColumn<Double>) read.<Double> getColumn("twice");
		assertEquals(6.0, rtwice.get(rows.get(2)));
		assertEquals("2 * x", ((ExpressionWorker) rtwice.getWorker()).getExpression());
		((ITableDynamic) read).put(rows.get(2), rx, 10.0);
		assertEquals(20.0, rtwice.get(rows.get(2)));
	}

	@Test
	public void columnOfAnotherKindReadsBackFromItsSavedForm() throws Exception {
		final ITableDynamic table = Tables.createDynamic();
		final IColumn<Long> n = table.addColumn(Long.class, "n");
		table.put(table.addRow(), n, 12345678901L);

		final ITable read = ISerializer.singleton.deserialize(ISerializer.singleton.serialize(table));

		final IColumn<Long> rn = read.getColumn("n");
		// The kind stays Long, and 12345678901 is beyond the int range.
		assertEquals(Long.class, rn.getKind());
		assertEquals(12345678901L, rn.get(read.getRows().first()));
	}

	/** The views of a table: a live set (a combo given it as input sees views added later), found by name. */
	@Test
	public void viewsSetFollowsAddedAndDeletedViews() {
		final ITableDynamic table = Tables.createDynamic();
		// A set taken before a change reflects the change.
		final Set<IView> views = table.getViews();
		final IView added = table.addView("second");
		assertTrue(views.contains(added));
		table.deleteView("second");
		assertFalse(views.contains(added));
		// no name, no view (a chart series without a view name asks so)
		assertNull(table.getView(null));
	}
}
