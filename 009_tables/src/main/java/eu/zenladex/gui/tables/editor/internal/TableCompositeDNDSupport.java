/*
 * Handles dropped or pasted tab-separated text on the table editor's table. Dragging over the
 * table moves the focus cell to the cell under the pointer. The nested transfer splits the text
 * into lines and tab fields, infers a type for each pasted column, and lays the block onto the
 * table from the focus cell rightwards in visual column order and downwards through the rows.
 * Columns and rows the table lacks are appended before each column's converted values are written.
 */
package eu.zenladex.gui.tables.editor.internal;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import eu.zenladex.gui.types.Date;
import eu.zenladex.gui.types.Time;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.gui.utils.dnd.DNDSupport;
import eu.zenladex.gui.utils.dnd.TargetTransfer;
import eu.zenladex.gui.utils.dnd.TransferMode;
import eu.zenladex.utils.BooleanReference;
import eu.zenladex.utils.Debug;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.LambdaUtils;
import eu.zenladex.utils.tabdata.ColumnType;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.IDerivedColumn;
import eu.zenladex.utils.tabdata.ITableDynamic;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.TableUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerRow;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

class TableCompositeDNDSupport extends DNDSupport {

	private static final TextTransfer TEXT_TRANSFER = TextTransfer.getInstance();

	private final TableViewer viewer;

	private final TableComposite.TableCompositeCellHighligher cellHighlighter;

	private final ImmutableList<Action> menuActions;

	TableCompositeDNDSupport(ITableDynamic targetTable, TableViewer viewer, BooleanReference editRef,
			TableComposite.TableCompositeCellHighligher cellHighlighter, Function<TableColumn, IColumn<?>> columnMapper) {
		// Passes an empty-list supplier to the base class and registers one target transfer that
		// handles the text drop and paste.
		super(viewer.getTable(), ImmutableList::of,
				new TableCompositeTransfer(targetTable, viewer, editRef, cellHighlighter, columnMapper));
		this.viewer = viewer;
		this.cellHighlighter = cellHighlighter;

		// The context menu holds one Paste action, which runs the inherited doPaste.
		final Action pasteAction = new Action("Paste",
				SwtUtils.getSharedImages().getImageDescriptor("IMG_TOOL_PASTE")) {
			@Override
			public void run() {
				doPaste();
			}
		};

		this.menuActions = ImmutableList.of(pasteAction);
	}

	List<Action> getMenuActions() {
		return menuActions;
	}

	@Override
	protected void customDragOver(DropTargetEvent event) {
		// The focus cell follows the pointer during a drag because performTarget uses the focus
		// cell as the paste anchor. The event coordinates are on the display, so they are
		// converted to table coordinates before the lookup.
		event.feedback = DND.FEEDBACK_SCROLL;
		final ViewerCell newCell = viewer.getCell(viewer.getTable().toControl(event.x, event.y));
		if (newCell != null) {
			cellHighlighter.forceFocusCell(newCell);
		}
	}

	private static class TableCompositeTransfer implements TargetTransfer {

		private final ITableDynamic targetTable;
		private final TableViewer viewer;
		private final BooleanReference editRef;
		private final TableComposite.TableCompositeCellHighligher cellHighlighter;
		private final Function<TableColumn, IColumn<?>> columnMapper;

		private TableCompositeTransfer(ITableDynamic targetTable, TableViewer viewer, BooleanReference editRef,
				TableComposite.TableCompositeCellHighligher cellHighlighter, Function<TableColumn, IColumn<?>> columnMapper) {
			super();
			this.targetTable = targetTable;
			this.viewer = viewer;
			this.editRef = editRef;
			this.cellHighlighter = cellHighlighter;
			this.columnMapper = columnMapper;
		}

		@Override
		public Iterable<Transfer> targetTransfers() {
			// Only plain text is accepted, so the content given to performTarget is a String.
			return ImmutableList.of(TEXT_TRANSFER);
		}

		@Override
		public TransferMode targetMode(Iterable<?> target) {
			// Only copy mode is allowed for the time being
			return TransferMode.Copy;
		}

		@Override
		public TransferMode performTarget(Iterable<?> target, Transfer t, TransferMode mode, Object content) {
			if (t == TEXT_TRANSFER) {
				final String stringContent = (String) content;
				if (!Strings.isNullOrEmpty(stringContent)) {
					final Table table = viewer.getTable();
					// Splits on any line break. String.split drops trailing empty strings, so
					// "a\nb\n" gives 2 rows and "\n" gives 0 rows.
					final String[] lines = stringContent.split("\\R");
					final int numRows = lines.length;
					// Column count is the widest line after ignoring trailing empty fields, for
					// example "a\tb\t\t" counts 2 and "\t\t" counts 0. The limit -1 keeps those
					// empty fields so they can be counted and then skipped.
					final int numCols = Arrays.stream(lines).mapToInt(line -> {
						final String[] cols = line.split("\t",-1);
						int ret = cols.length;
						for(int colIndex = ret-1; colIndex >= 0 && Strings.isNullOrEmpty(cols[colIndex]); colIndex--) {
							ret--;
						}
						return ret;
					}).max().orElse(0);
					if(numRows > 0 && numCols > 0) {
						// The shared edit flag is set before any column or row is added.
						editRef.setValue(true);
						// Transposes the text into one list per column. Every list ends up with
						// exactly numRows entries.
						final List<List<String>> formattedContent = Lists.newArrayListWithExpectedSize(numCols);
						for(int c=0; c<numCols; c++) {
							formattedContent.add(Lists.newArrayListWithExpectedSize(numRows));
						}
						Arrays.stream(lines).forEach(line -> {
							final String[] cols = line.split("\t",-1);
							int colIndex=0;
							for(; colIndex<cols.length && colIndex<numCols; colIndex++) {
								String col = cols[colIndex];
								// Blank or whitespace-only fields become null. Lines shorter than
								// numCols are padded with nulls below. Fields past numCols are
								// always empty by construction.
								col = Strings.emptyToNull(col.trim());
								formattedContent.get(colIndex).add(col);
							}
							for(; colIndex<numCols; colIndex++) {
								formattedContent.get(colIndex).add(null);
							}
						});
						// Each PastedColumn infers one common type from all its values.
						final List<PastedColumn> pastedColumns = formattedContent.stream().map(PastedColumn::new)
								.collect(Collectors.toList());

						// calculate target columns
						final ViewerCell activeCell = cellHighlighter.getFocusCell();
						final List<IColumn<?>> targetColumns = Lists.newArrayListWithExpectedSize(numCols);
						int addedCols = 0;

						// With a focus cell, target columns start at the focused column's visual
						// position and go right. Columns that map to null and derived columns are
						// skipped, so a pasted column lands on the next writable one.
						if(activeCell != null) {
							final int tableViewerColumns = table.getColumnCount();
							final int colStartIndex = activeCell.getColumnIndex();
							final int[] visualOrder = table.getColumnOrder();
							int i = 0;

							// Find the visual position of the focused column
							while(visualOrder[i] != colStartIndex && i < tableViewerColumns) {
								i++;
							}

							if (i < tableViewerColumns) {
								for (; i < tableViewerColumns && addedCols < numCols; i++) {
									final int colIndex = visualOrder[i];
									final TableColumn swtColumn = table.getColumn(colIndex);
									final IColumn<?> targetColumn = columnMapper.apply(swtColumn);
									if(targetColumn != null && !(targetColumn instanceof IDerivedColumn<?>)) {
										targetColumns.add(targetColumn);
										addedCols++;
									}
								}
							}
						}

						// Pasted columns left without a target become new columns. Their kind
						// comes from the inferred type, with String used for all-empty columns,
						// and their name is a unique progressive name built from "column".
						for(; addedCols < numCols; addedCols++) {
							final PastedColumn pastedColumn = pastedColumns.get(addedCols);
							final ColumnType columnType = pastedColumn.getType();
							final Class<?> columnKind = columnType != ColumnType.Empty ? columnType.getKind() : String.class;
							final IColumn<?> newColumn = targetTable.addColumn(columnKind,
									JavaUtils.getUniqueProgressiveString("column", targetTable.getColumnNames()));
							targetColumns.add(newColumn);

						}
						if (Debug.isEnabled()) {
							Debug.log("Target columns: "
									+ targetColumns.stream().map(IColumn::getName).collect(Collectors.joining(", ")));
						}

						// calculate target rows
						final List<Row> targetRows = Lists.newArrayListWithExpectedSize(numRows);
						int addedRows = 0;
						// Target rows start at the focused row and go down through visible
						// neighbours. The walk stops at the last row or at an element that is not
						// a Row.
						if(activeCell != null) {
							ViewerRow currentViewerRow = activeCell.getViewerRow();
							Row currentTableRow = LambdaUtils.castOptional(Optional.ofNullable(currentViewerRow.getElement()), Row.class).orElse(null);
							while(addedRows<numRows && currentTableRow != null) {
								targetRows.add(currentTableRow);
								addedRows++;
								currentViewerRow = currentViewerRow.getNeighbor(ViewerRow.BELOW, true);
								currentTableRow = LambdaUtils.castOptional(Optional.ofNullable(currentViewerRow).map(ViewerRow::getElement),Row.class).orElse(null);
							}
						}
						// Rows still missing are appended through the content provider, which here
						// must be a TableLazyContentProvider.
						if(addedRows<numRows) {
							final TableLazyContentProvider contentProvider = (TableLazyContentProvider)viewer.getContentProvider();
							while(addedRows<numRows) {
								final Row newRow = contentProvider.addRow();
								addedRows++;
								targetRows.add(newRow);
							}
						}
						// Column c of the text goes to targetColumns.get(c) over the same
						// targetRows list, so every column writes the same rows.
						for(int c=0; c<numCols; c++) {
							final IColumn<?> targetColumn = targetColumns.get(c);
							final PastedColumn pastedColumn = pastedColumns.get(c);
							setColumnData(targetTable, targetColumn, targetRows, pastedColumn.getData());
						}

						return TransferMode.Copy;
					}
				}
			}
			// Returned when the transfer is not text, the text is null or empty, or no line has a
			// non-empty field.
			return TransferMode.None;
		}

		/**
		 * Builds a map from each target row to its converted value and hands it to the table in
		 * one put call. Null fields and strings that getCompatibleValue cannot convert for this
		 * column are stored as null, so the map has an entry for every target row.
		 */
		private static <T> void setColumnData(ITableDynamic table, IColumn<T> col, List<Row> targetRows,
				List<String> columnData) {
			final int numRows = targetRows.size();
			final Map<Row, T> dataMap = Maps.newHashMapWithExpectedSize(numRows);
			for (int r = 0; r < numRows; r++) {
				final Row targetRow = targetRows.get(r);
				@Nullable
				final T targetData = Optional.ofNullable(columnData.get(r))
						.flatMap(data -> TableUtils.getCompatibleValue(col, data)).orElse(null);
				dataMap.put(targetRow, targetData);
			}

			table.put(col, dataMap);
		}

		/**
		 * Holds one pasted column's values, with null for blank fields, and the type that fits all
		 * of them.
		 */
		private static class PastedColumn {
			private final ColumnType type;
			private final List<String> data;

			public PastedColumn(List<String> data) {
				super();
				this.data = Lists.newArrayList(data);
				// Starts from Empty and folds each value's best type through commonType, so blank
				// values leave the other values' type unchanged.
				this.type = this.data.stream().map(PastedColumn::getBestType).reduce(ColumnType.Empty,
						ColumnType::commonType);
			}

			public ColumnType getType() {
				return type;
			}

			public List<String> getData() {
				// The list was copied in the constructor, and this returns a read-only view of it.
				return Collections.unmodifiableList(data);
			}

			/**
			 * The checks run in a fixed order and the first match wins. A value accepted as a Time
			 * is typed TimeOnly even if Date, Integer or Double would also accept it. Boolean
			 * matches only "true" or "false" in any case, and anything else is String.
			 */
			private static ColumnType getBestType(@Nullable String value) {
				if(Strings.isNullOrEmpty(value)) {
					return ColumnType.Empty;
				} else if(TableUtils.getCompatibleValue(Time.class, value).isPresent()) {
					return ColumnType.TimeOnly;
				} else if(TableUtils.getCompatibleValue(Date.class, value).isPresent()) {
					return ColumnType.DateTime;
				} else if(TableUtils.getCompatibleValue(Integer.class,value).isPresent()) {
					return ColumnType.Integer;
				} else if(TableUtils.getCompatibleValue(Double.class,value).isPresent()) {
					return ColumnType.Double;
				} else if("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)) {
					return ColumnType.Boolean;
				} else {
					return ColumnType.String;
				}
			}

		}
	}

}
