/*
 * Runs the three-page import wizard over one shared TableImporterModel and, on finish, turns the
 * loaded data into a new table. performFinish takes a dynamic table from Tables.copyAsDynamic of
 * the imported table. For each original column it then either converts and formats the matching
 * column in that table, or removes it. A view of the result is finally wrapped into an ITableInfo,
 * which getTable returns. Columns are matched by name, so every original column name must exist in
 * the dynamic table.
 */
package eu.zenladex.gui.tables.wizard.importer;

import com.google.common.collect.ImmutableSortedSet;

import eu.zenladex.gui.commons.CommonWizard;
import eu.zenladex.gui.tables.GuiTables;
import eu.zenladex.gui.tables.utils.ITableInfo;
import eu.zenladex.gui.tables.wizard.importer.formatters.ColumnDataFormatter;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.ITableDynamic;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.Tables;

import java.util.List;

public class TableImporterWizard extends CommonWizard<TableImporterModel> {
  /**
   * Null until performFinish has run.
   */
  private ITableInfo table;

  public TableImporterWizard() {
    super(new TableImporterModel());
    setWindowTitle("Import Table Wizard");
  }

  @Override
  public void addPages() {
    addPage(new TableImporterPage());
    addPage(new TableImporterLoadPage());
    addPage(new ColumnsFormatterPage());
  }

  @Override
  public boolean performFinish() {
    TableImporterModel model = getModel();
    ITableInfo importedInfo = model.getImportedData();
    ITable importedTable = importedInfo.getTableView().getTable();

    List<IColumn<?>> origColumns = importedTable.getColumns();
    // The loop walks the column list taken from the imported table beforehand, while all
    // replacements and removals go to the dynamic table.
    ITableDynamic clone = Tables.copyAsDynamic(importedTable);
    for (IColumn<?> origColumn : origColumns) {
      if (model.mustImportColumn(origColumn)) {
        IColumn<?> convertedColumn = convertIfRequired(origColumn, clone, model);
        // A pattern is present only for formatters that define one (the date, time and double
        // bases do; the identity formatter does not). It is copied only if the resulting column
        // also has a format object.
        model.getFormatter(origColumn).getFormatPattern()
            .ifPresent(p -> convertedColumn.getFormat().ifPresent(f -> f.setPattern(p)));
      }
      else {
        remove(origColumn, clone);
      }
    }

    // The final table info uses a view named "View" of the edited dynamic table and keeps the
    // imported name and description.
    table = GuiTables.createTableInfo(clone.addView("View"), importedInfo.getName(), importedInfo.getDescription());
    return true;
  }

  public ITableInfo getTable() {
    return table;
  }

  /**
   * Finds the column by the source column's name. Non-converters get that column back untouched,
   * and converters get a new column of the destination type.
   */
  private static <S> IColumn<?> convertIfRequired(IColumn<S> sourceColumn, ITableDynamic tableClone, TableImporterModel model) {
    ColumnDataFormatter<S, ?> formatter = model.getFormatter(sourceColumn);
    IColumn<S> clonedColumn = tableClone.getColumn(sourceColumn.getName());

    if (formatter.isConverter()) {
      return convertColumn(tableClone, clonedColumn, formatter);
    }
    else {
      return clonedColumn;
    }
  }

  /**
   * The column returned by replace is filled row by row with convertSource applied to the old
   * column's value. For example, a String cell that StringToDateConverter cannot parse is written
   * as null.
   */
  private static <S, D> IColumn<D> convertColumn(ITableDynamic table, IColumn<S> column, ColumnDataFormatter<S, D> formatter) {
    IColumn<D> newColumn = table.replace(column, formatter.getDestinationType());
    ImmutableSortedSet<Row> rows = table.getRows();
    for (Row row : rows) {
      S originalValue = column.get(row);
      D convertedValue = formatter.convertSource(originalValue);
      table.put(row, newColumn, convertedValue);
    }

    return newColumn;
  }

  private static void remove(IColumn<?> sourceColumn, ITableDynamic tableClone) {
    // Resolves the column by name in the dynamic table, the same way convertIfRequired does,
    // before removing it.
    IColumn<?> clonedColumn = tableClone.getColumn(sourceColumn.getName());
    tableClone.remove(clonedColumn);
  }
}
