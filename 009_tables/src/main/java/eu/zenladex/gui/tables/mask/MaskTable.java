/*
 * Builds a table-level mask group from a set of column masks and gives it a display name and
 * tooltip taken from the tables and views behind those columns. `create` counts the distinct
 * tables first and picks one of three cases: no table, one table named with its views, or several
 * tables listed in the tooltip. `convert` turns each list of column masks from a grouping map into
 * one such group and returns them sorted by their natural order as an immutable list.
 */
package eu.zenladex.gui.tables.mask;

import com.google.common.collect.ImmutableList;

import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.tabdata.ITable;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Define a merged table.
 *
 */
public class MaskTable extends MaskAbstractGroup<MaskColumn> {

	/**
	 * Create a new table mask from the given column masks.
	 */
	public static MaskTable create(final Collection<MaskColumn> tables) {
		final String name;
		final String tooltip;
		// Counts distinct tables over every column view of every column mask; this is zero when
		// the collection is empty or no mask has entries.
		final long numTables = tables
				.stream()
				.flatMap(MaskAbstractGroup::streamEntries)
				.map(ColumnView::getTable)
				.distinct()
				.count();

		// With no table, an error is reported but a group named "None" with no tooltip is still
		// returned.
		if(numTables <= 0) {
			ErrorReport.report("No table collected");
			name = "None";
			tooltip = null;
		} else if(numTables == 1) {
			String tableName = tables.stream()
					.flatMap(MaskAbstractGroup::streamEntries)
					.map(c -> c.getTableName())
					.findAny()
					.orElse("");
			 String tableFullname = tables.stream()
					.flatMap(MaskAbstractGroup::streamEntries)
					.map(c -> c.getTableFullname())
					.findAny()
					.orElse("");
			// View names are sorted ignoring case and then deduplicated, so views "b" and "A" give
			// "A, b".
			String views = tables.stream()
					.flatMap(MaskAbstractGroup::streamEntries)
					.map(ColumnView::getViewName)
					.sorted(String::compareToIgnoreCase)
					.distinct()
					.collect(Collectors.joining(", "));

			// For table "t", one view "a" gives "t (a)", while two views give "t (several views)".
			name = tableName + (views.contains(", ")
					? " (several views)"
					: " (" + views + ")");
			tooltip = new StringBuilder()
					.append("Table: ").append(tableFullname)
					.append("\nView: ").append(views)
					.toString();
		} else {
			name = "Several Tables";

			// Entries are grouped by table; each tooltip block takes the full table name from the
			// first entry of its group, and blocks are separated by a blank line.
			final Map<ITable, List<ColumnView>> viewByTables = tables.stream()
					.flatMap(MaskAbstractGroup::streamEntries)
					.collect(Collectors.groupingBy(ColumnView::getTable));

			tooltip = viewByTables.values().stream()
					.map(l -> {
						String tableName = l.get(0).getTableFullname();
						String viewsName = l.stream()
								.map(ColumnView::getViewName)
								.sorted(String::compareToIgnoreCase)
								.distinct()
								.collect(Collectors.joining(", "));

						return new StringBuilder()
								.append("Table: ").append(tableName)
								.append("\nView:").append(viewsName)
								.toString();
					})
					.collect(Collectors.joining("\n\n"));
		}
		return new MaskTable(name, tooltip, tables);
	}

	/**
	 * Create a list of table mask from the map <Key, List<MaskColumns>>.
	 */
	public static ImmutableList<MaskTable> convert(final Map<Object, List<MaskColumn>> map) {
		// Each map value becomes one group through `create`, so the map keys only decide how
		// columns are split.
		return map.values().stream()
				.map(MaskTable::create)
				.filter(e -> e != null)
				.sorted()
				.collect(Collectors.collectingAndThen(
						Collectors.toList(),
						ImmutableList::copyOf
						));
	}

	/**
	 * Create a new table mask.
	 */
	private MaskTable(final String name, final String tooltip, final Collection<MaskColumn> tables) {
		super(name, tooltip, tables);
	}

}
