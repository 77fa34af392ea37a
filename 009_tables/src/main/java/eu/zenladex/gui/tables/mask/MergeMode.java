/*
 * Defines the three ways numeric columns of a set of views can be merged into masks, with the icon
 * and menu text for each. `group` wraps every column of every view in a `ColumnView` and keeps
 * only numeric kinds. It then groups twice: first by the table key, and inside each table group by
 * the column key. Each inner list becomes a `MaskColumn` attached to the given chain, and each
 * table group's columns become a `MaskTable`.
 */
package eu.zenladex.gui.tables.mask;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.gui.tables.ImgTable;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.tabdata.IView;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collector;
import java.util.stream.Collectors;

public enum MergeMode {

	NOT_MERGING,
	SAFE,
	BY_NAME;

	public ImgTable getImageRef() {
		switch (this) {
		case NOT_MERGING: return ImgTable.QUICKMASK_MERGE_NONE;
		case SAFE: return ImgTable.QUICKMASK_MERGE_SAFE;
		case BY_NAME: return ImgTable.QUICKMASK_MERGE_BYNAME;
		}

		// This is reached only for a constant that has no case above; it reports the error and
		// falls back to the no-merge icon.
		ErrorReport.reportWithStack("Unknown mode: " + this);
		return ImgTable.QUICKMASK_MERGE_NONE;
	}

	public String getDescription() {
		switch (this) {
		case NOT_MERGING: return "Do not merge columns";
		case SAFE: return "Merge columns of the same table (possibily in different views)";
		case BY_NAME: return "Merge columns with the same name (possibily in different tables/views)";
		}

		ErrorReport.reportWithStack("Unknown mode: " + this);
		return "";
	}

	/**
	 * NOT_MERGING gives each view its own table mask and SAFE one mask per table, while BY_NAME's
	 * constant key puts every column into one table mask.
	 */
	public Function<ColumnView, Object> tableKeyFunction() {
		switch (this) {
		case NOT_MERGING: return ColumnView::getView;
		case SAFE: return ColumnView::getTable;
		case BY_NAME: return c -> "";
		}

		ErrorReport.report("Invalid mode: " + this);
		return c -> "";
	}

	/**
	 * With BY_NAME, a column "speed" in two tables shares one key and so one `MaskColumn`; the
	 * other modes merge only the same column object.
	 */
	public Function<ColumnView, Object> columnKeyFunction() {
		switch (this) {
		case NOT_MERGING:
		case SAFE: return ColumnView::getColumn;
		case BY_NAME: return c -> c.getColumn().getName();
		}

		ErrorReport.report("Invalid mode: " + this);
		return c -> "";
	}

	public Collector<ColumnView, ?, ImmutableList<MaskTable>> collector(final IDisposableChain chain) {
		final Collector<ColumnView, ?, List<MaskColumn>> collectColumns = Collectors.collectingAndThen(
				Collectors.groupingBy(columnKeyFunction()),
				map -> MaskColumn.convert(chain, map)
				);

		final Collector<ColumnView, ?, ImmutableList<MaskTable>> collectTables = Collectors.collectingAndThen(
				Collectors.groupingBy(tableKeyFunction(), collectColumns),
				MaskTable::convert
				);

		return collectTables;
	}

	public ImmutableList<MaskTable> group(final ImmutableCollection<IView> views, final ITableManager tableManager, final IDisposableChain chain) {
		return views
				.stream()
				.flatMap(view -> view.getColumns().stream().map(col -> new ColumnView(tableManager, view, col)))
				.filter(col -> Number.class.isAssignableFrom(col.getColumn().getKind()))
				.collect(collector(chain));
	}

}
