/*
 * Deletes rows whose values in the chosen columns repeat those of an earlier row, keeping the
 * first occurrence in the iteration order of rows. Each row is wrapped in an Entry whose hash and
 * equality depend only on those column values, and a hash set detects repeats.
 */
package eu.zenladex.gui.tables.wizard.create.filters;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITableDynamic;
import eu.zenladex.utils.tabdata.Row;

import java.util.List;
import java.util.Set;

public class DuplicatedFilter {

   private static class Entry {
      final Iterable<IColumn<?>> cols;
      final Function<IColumn<?>, Object> function;
      /**
       * Computed once from the row's values at construction, so the row must not change while its
       * Entry sits in the set.
       */
      final int hashCode;

      public Entry(Iterable<IColumn<?>> tableCols, Row row) {
         cols = tableCols;
         // getValues is a lazy view, so the values are read from the row again on every call.
         function = c -> c.get(row);
         hashCode = JavaUtils.hash(getValues());
      }

      private Iterable<Object> getValues() {
         return Iterables.transform(cols, function);
      }

      @Override
      public int hashCode() {
         return hashCode;
      }

      @Override
      public boolean equals(Object obj) {
         if (obj == this) {
            return true;
         }
         if (obj == null) {
            return false;
         }
         if (!(obj instanceof Entry)) {
            return false;
         }
         Entry oth = (Entry) obj;
         // Different cached hashes prove inequality cheaply. Otherwise the values are compared
         // pairwise in column order.
         if (hashCode != oth.hashCode) {
            return false;
         }
         return Iterables.elementsEqual(getValues(), oth.getValues());
      }
   }

   public static void apply(ITableDynamic table, Iterable<IColumn<?>> columns, Iterable<Row> rows) {
      if (Iterables.isEmpty(columns)) {
         return;
      }
      if (Iterables.isEmpty(rows)) {
         return;
      }

      Set<Entry> duplicateFinder = Sets.newHashSet();

      List<Row> toRemove = Lists.newArrayList();
      for (Row row : rows) {
         // add returns false when an equal Entry is already present, which marks this row as a
         // later duplicate.
         if (!duplicateFinder.add(new Entry(columns, row))) {
            toRemove.add(row);
         }
      }

      // Rows are deleted in one batch after the scan, so the rows being iterated are not modified
      // during the loop.
      table.delete(toRemove);
   }
}
