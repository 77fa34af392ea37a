package eu.zenladex.gui.tables.selector;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;

import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITableDynamic;
import eu.zenladex.utils.tabdata.ITableStatic;

import java.util.Collections;
import java.util.Set;

/**
 * Utilities for {@link TableSelector} filters.
 *
 */
public abstract class TableFilters {
	private TableFilters() {
	}

	/**
	 * Creates a filter for tables that have that specific column name
	 *
	 * @param name
	 *            the name of the column
	 * @return the filter
	 */
	public static Predicate<IGuiTable> hasColumn(final String name) {
		return new Predicate<IGuiTable>() {
			@Override
			public boolean apply(IGuiTable input) {
				for (final IColumn<?> col : input.getTableData().getColumns()) {
					if (col.getName().equals(name)) {
						return true;
					}
				}

				return false;
			}
		};
	}

	/**
	 * Creates a filter for tables that have all the desired column names
	 *
	 * @param name
	 *            the names of the column
	 * @return the filter
	 */
	public static Predicate<IGuiTable> hasAllColumns(final String... name) {
		// With no names the filter matches nothing, not every table; a single name reuses
		// hasColumn.
		if (name.length == 0) {
			return Predicates.alwaysFalse();
		} else if (name.length == 1) {
			return hasColumn(name[0]);
		}

		// Copied once at creation, so later changes to the caller's array do not alter the filter.
		final ImmutableSet<String> names = ImmutableSet.copyOf(name);
		return new Predicate<IGuiTable>() {
			@Override
			public boolean apply(IGuiTable input) {

				// Column names are gathered into a set on each call, so duplicate names in the
				// table count once.
				final Set<String> tableCols = Sets.newHashSet();
				for (final IColumn<?> col : input.getTableData().getColumns()) {
					tableCols.add(col.getName());
				}

				return tableCols.containsAll(names);
			}
		};
	}

	/**
	 * Creates a filter for tables that have at least one of the desired column names
	 *
	 * @param name
	 *            the names of the column
	 * @return the filter
	 */
	public static Predicate<IGuiTable> hasOneOfColumns(final String... name) {
		// As with hasAllColumns, an empty name list never matches.
		if (name.length == 0) {
			return Predicates.alwaysFalse();
		} else if (name.length == 1) {
			return hasColumn(name[0]);
		}

		final ImmutableSet<String> names = ImmutableSet.copyOf(name);
		return new Predicate<IGuiTable>() {
			@Override
			public boolean apply(IGuiTable input) {

				final Set<String> tableCols = Sets.newHashSet();
				for (final IColumn<?> col : input.getTableData().getColumns()) {
					tableCols.add(col.getName());
				}

				// True as soon as one requested name is among the table's columns.
				return !Collections.disjoint(names, tableCols);
			}
		};
	}

	/**
	 * Creates a filter for tables that have at least min rows<br>
	 *
	 * @param min
	 *            the minimum size
	 * @return the predicate
	 */
	public static Predicate<IGuiTable> hasAtLeastRows(final int min) {
		return new Predicate<IGuiTable>() {
			@Override
			public boolean apply(final IGuiTable input) {
				// The bound is inclusive: with min 3, a table of exactly 3
				// rows passes. The rows are counted one by one on every call.
				if (Iterables.size(input.getTableData().getRows()) >= min) {
					return true;
				}
				return false;
			}
		};
	}

	/**
	 * Filter to get only static Tables
	 */
	public static Predicate<IGuiTable> isStatic() {
		return new Predicate<IGuiTable>() {
			@Override
			public boolean apply(IGuiTable input) {
				// Tells static tables from dynamic ones by the runtime type of the table data
				// alone.
				return input.getTableData() instanceof ITableStatic;
			}
		};
	}

	/**
	 * Filter to get only dynamic Tables
	 */
	public static Predicate<IGuiTable> isDynamic() {
		return new Predicate<IGuiTable>() {
			@Override
			public boolean apply(IGuiTable input) {
				return input.getTableData() instanceof ITableDynamic;
			}
		};
	}
}
