/*
 * Deletes each row of rows that has a null value in at least one of the given columns. Matching
 * rows are collected first and then deleted in one call. Empty columns or rows leave the table
 * unchanged.
 */
package eu.zenladex.gui.tables.wizard.create.filters;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITableDynamic;
import eu.zenladex.utils.tabdata.Row;

import java.util.List;

public class IncompleteFilter {

   public static void apply(ITableDynamic table, Iterable<IColumn<?>> columns, Iterable<Row> rows) {
      if (Iterables.isEmpty(columns)) {
         return;
      }
      if (Iterables.isEmpty(rows)) {
         return;
      }

      List<Row> toRemove = Lists.newArrayList();
      for (Row row : rows) {
         if (toRemove(columns, row)) {
            toRemove.add(row);
         }
      }

      table.delete(toRemove);
   }

   private static boolean toRemove(Iterable<IColumn<?>> columns, Row row) {
      for (IColumn<?> col : columns) {
         // A single null is enough to remove the row, and the loop stops at the first one.
         if (col.get(row) == null) {
            return true;
         }
      }
      return false;
   }
}
