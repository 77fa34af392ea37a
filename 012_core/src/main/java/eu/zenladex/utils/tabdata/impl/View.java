/*
 * Keeps a filtered projection of a Table's rows together with the columns to show and a mask of
 * numeric ranges. It holds two lists: rows that pass every TableFilter, and maskedRows, the subset
 * of those whose values fall inside every bounded range of a shown column. The owning table pushes
 * its changes through tableChanged and replaceColumn. A filter change refilters everything and
 * notifies the table, while a range change only reapplies the mask. write and read store columns
 * and mask ranges by column name, plus the filters that are ISerializable.
 */
package eu.zenladex.utils.tabdata.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.RangePredicate;
import eu.zenladex.utils.model.IValidationProvider;
import eu.zenladex.utils.model.ModelObject;
import eu.zenladex.utils.serialize.ICmdPacker;
import eu.zenladex.utils.serialize.ICmdUnpacker;
import eu.zenladex.utils.serialize.ISerializable;
import eu.zenladex.utils.serialize.SerializeException;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.ITableListener.ITableUpdate;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.TableFilter;
import eu.zenladex.utils.tabdata.TableUtils;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A view of a {@link Table}: chosen columns, filters and a range mask. The rows are filtered again
 * whenever the table's data, the filters or the mask change.
 */
public class View extends ModelObject implements IView {

	/**
	 * Owning table; setColumns accepts only columns whose getTable() is this same instance.
	 */
	private final Table table;
	private volatile String name;
	private volatile ImmutableList<IColumn<?>> columns;
	/**
	 * These lists are immutable and replaced as a whole, so a reader always sees one consistent
	 * list, and a getter returns the same object until the next refresh.
	 */
	private volatile ImmutableList<TableFilter> predicates = ImmutableList.of();
	private volatile ImmutableList<Row> rows = ImmutableList.of();
	private volatile ImmutableList<Row> maskedRows = ImmutableList.of();
	private final ViewMask mask = new ViewMask();
	/**
	 * Any property change of a filter reruns filtering and masking, then tells the table; attached
	 * in setPredicates and read, detached in setPredicates and dispose.
	 */
	private final PropertyChangeListener predicateListener = e -> {
		refresh();
		fireViewChanged();
	};
	/**
	 * Once set by dispose, table updates are ignored and viewChanged is no longer sent.
	 */
	private volatile boolean disposed;

	View(final Table table, final String name) {
		this.table = table;
		this.name = name;
		this.columns = table.getColumns();
		// No filters and no ranges exist yet, so rows and maskedRows both start as every row of
		// the table.
		refresh();
	}

	@Override
	public ITable getTable() {
		return table;
	}

	@Override
	public String getName() {
		return name;
	}

	void setNameInternal(final String name) {
		final String old = this.name;
		this.name = name;
		firePropertyChange("name", old, name);
	}

	@Override
	public ImmutableList<IColumn<?>> getColumns() {
		return columns;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public void setColumns(final Iterable<? extends IColumn> columns) {
		final ImmutableList.Builder<IColumn<?>> builder = ImmutableList.builder();
		for (final IColumn<?> c : columns) {
			// Compared by identity; a foreign column throws IllegalArgumentException before any
			// field changes, because the list is only built afterwards.
			Preconditions.checkArgument(c.getTable() == table, "Not a column of the table: %s", c);
			builder.add(c);
		}
		final ImmutableList<IColumn<?>> old = this.columns;
		this.columns = builder.build();
		firePropertyChange("columns", old, this.columns);
		// Only the mask is reapplied: activeRanges ignores ranges of hidden columns, so hiding a
		// column whose range is [0, 10] lets rows outside it reappear in maskedRows, while the
		// filtered rows stay the same.
		refreshMask();
		fireViewChanged();
	}

	@Override
	public ImmutableList<TableFilter> getPredicates() {
		return predicates;
	}

	@Override
	public void setPredicates(final List<TableFilter> predicates) {
		final ImmutableList<TableFilter> old = this.predicates;
		// Listeners move from the old list to the new one; a filter in both lists is detached and
		// then attached again.
		for (final TableFilter p : old) {
			p.removePropertyChangeListener(predicateListener);
		}
		this.predicates = ImmutableList.copyOf(predicates);
		for (final TableFilter p : this.predicates) {
			p.addPropertyChangeListener(predicateListener);
		}
		firePropertyChange("predicates", old, this.predicates);
		refresh();
		fireViewChanged();
	}

	@Override
	public ImmutableList<Row> getRows() {
		return rows;
	}

	@Override
	public ImmutableList<Row> getMaskedRows() {
		return maskedRows;
	}

	@Override
	public Mask getMask() {
		return mask;
	}

	@Override
	public Iterable<ValidationStatus> validate() {
		final List<ValidationStatus> ret = new ArrayList<>();
		// Problems are collected rather than thrown; an empty result means the view is valid.
		if (name == null || name.trim().isEmpty()) {
			ret.add(ValidationStatus.createError(this, "The view needs a name"));
		}
		for (final IColumn<?> c : columns) {
			// A shown column can go stale when the table drops it; only filters that implement
			// IValidationProvider add their own statuses.
			if (!table.getColumns().contains(c)) {
				ret.add(ValidationStatus.createError(this, "The column '" + c.getName() + "' is no longer in the table"));
			}
		}
		for (final TableFilter p : predicates) {
			if (p instanceof IValidationProvider) {
				for (final ValidationStatus s : ((IValidationProvider) p).validate()) {
					ret.add(s);
				}
			}
		}
		return ret;
	}

	/**
	 * Follows a change of the table.
	 */
	void tableChanged(final ITableUpdate update) {
		if (disposed) {
			return;
		}
		switch (update.getType()) {
			case ITableUpdate.DATA_CHANGED:
				refresh();
				break;
			case ITableUpdate.COLUMN_REMOVED: {
				final IColumn<?> removed = update.getCol();
				// The column is taken out of the shown list only if present, but its mask range is
				// dropped in either case before the rows are recomputed.
				if (columns.contains(removed)) {
					final List<IColumn<?>> remaining = new ArrayList<>(columns);
					remaining.remove(removed);
					final ImmutableList<IColumn<?>> old = columns;
					columns = ImmutableList.copyOf(remaining);
					firePropertyChange("columns", old, columns);
				}
				mask.ranges.remove(removed);
				refresh();
				break;
			}
			case ITableUpdate.COLUMN_ADDED:
				// A null column or one already shown is ignored; a new column is appended at the
				// end with no range, so the rows need no refresh.
				if (update.getCol() != null && !columns.contains(update.getCol())) {
					final ImmutableList<IColumn<?>> old = columns;
					columns = ImmutableList.<IColumn<?>> builder().addAll(columns).add(update.getCol()).build();
					firePropertyChange("columns", old, columns);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Shows a new column in place of an old one (the table replaced it).
	 */
	void replaceColumn(final IColumn<?> oldColumn, final IColumn<?> newColumn) {
		final int index = columns.indexOf(oldColumn);
		// Nothing happens if the old column isn't shown; otherwise the new one takes the same
		// position.
		if (index < 0) {
			return;
		}
		final List<IColumn<?>> list = new ArrayList<>(columns);
		list.set(index, newColumn);
		final ImmutableList<IColumn<?>> old = columns;
		columns = ImmutableList.copyOf(list);
		firePropertyChange("columns", old, columns);
	}

	/**
	 * Filters the rows again. The lists are new objects after each refresh.
	 */
	private void refresh() {
		final ImmutableList.Builder<Row> passed = ImmutableList.builder();
		final ImmutableList.Builder<Row> masked = ImmutableList.builder();
		// Local copies keep one pass on a single filter list and range snapshot, even if
		// setPredicates or a range changes meanwhile.
		final List<TableFilter> filters = predicates;
		final Map<IColumn<?>, RangePredicate> active = mask.activeRanges();
		for (final Row row : table.getRows()) {
			if (!passes(filters, row)) {
				continue;
			}
			passed.add(row);
			// maskedRows is therefore always a subset of rows, both in the table's row order.
			if (inMask(active, row)) {
				masked.add(row);
			}
		}
		final ImmutableList<Row> oldRows = rows;
		final ImmutableList<Row> oldMasked = maskedRows;
		rows = passed.build();
		maskedRows = masked.build();
		firePropertyChange("rows", oldRows, rows);
		firePropertyChange("maskedRows", oldMasked, maskedRows);
	}

	/**
	 * Applies the mask again (the filters did not change).
	 */
	private void refreshMask() {
		final ImmutableList.Builder<Row> masked = ImmutableList.builder();
		final Map<IColumn<?>, RangePredicate> active = mask.activeRanges();
		// Walks the already filtered rows, so the filters are not run again.
		for (final Row row : rows) {
			if (inMask(active, row)) {
				masked.add(row);
			}
		}
		maskedRows = masked.build();
		// always told, so that the listeners follow the state of the ranges too
		firePropertyChange("maskedRows", null, maskedRows);
	}

	/**
	 * Every filter must accept the row; an empty list accepts all rows. A filter that throws is
	 * reported and counts as a rejection, so the refresh goes on.
	 */
	private static boolean passes(final List<TableFilter> filters, final Row row) {
		for (final TableFilter f : filters) {
			try {
				if (!f.test(row)) {
					return false;
				}
			} catch (final RuntimeException e) {
				ErrorReport.report(e);
				return false;
			}
		}
		return true;
	}

	private static boolean inMask(final Map<IColumn<?>, RangePredicate> active, final Row row) {
		for (final Map.Entry<IColumn<?>, RangePredicate> e : active.entrySet()) {
			final Object v = e.getKey().get(row);
			if (v == null || !e.getValue().test(TableUtils.toDouble(v))) {
				return false;
			}
		}
		return true;
	}

	private void fireViewChanged() {
		// Called by the setters and the filter listener, never by tableChanged.
		if (!disposed) {
			table.viewChanged(this);
		}
	}

	/**
	 * Only listeners are detached; the current lists and ranges stay as they are.
	 */
	void dispose() {
		disposed = true;
		for (final TableFilter p : predicates) {
			p.removePropertyChangeListener(predicateListener);
		}
		for (final RangePredicate r : mask.ranges.values()) {
			r.removePropertyChangeListener(mask.rangeListener);
		}
	}

	/** The mask of the view. */
	private final class ViewMask implements Mask {
		/**
		 * Insertion order is kept, so exportStatus and write list ranges in the order each
		 * column's range was first requested; access is guarded by this mask's monitor.
		 */
		private final Map<IColumn<?>, RangePredicate> ranges = new LinkedHashMap<>();
		private final PropertyChangeListener rangeListener = e -> refreshMask();

		@Override
		public synchronized RangePredicate getRange(final IColumn<?> column) {
			// Created and registered on first request, so each column has at most one range and
			// one listener.
			RangePredicate range = ranges.get(column);
			if (range == null) {
				range = new RangePredicate();
				range.addPropertyChangeListener(rangeListener);
				ranges.put(column, range);
			}
			return range;
		}

		@Override
		public Collection<RangePredicate> getRanges() {
			final List<RangePredicate> ret = new ArrayList<>();
			for (final IColumn<?> c : columns) {
				// Only columns whose kind is a Number subtype get a range, and asking for them
				// creates any that are missing.
				if (Number.class.isAssignableFrom(c.getKind())) {
					ret.add(getRange(c));
				}
			}
			return ret;
		}

		/** @return the bounded ranges of the columns shown */
		synchronized Map<IColumn<?>, RangePredicate> activeRanges() {
			final Map<IColumn<?>, RangePredicate> ret = new LinkedHashMap<>();
			for (final Map.Entry<IColumn<?>, RangePredicate> e : ranges.entrySet()) {
				final RangePredicate r = e.getValue();
				// A range counts only while its column is shown and it is bounded on at least one
				// side.
				if (columns.contains(e.getKey()) && isBounded(r)) {
					ret.put(e.getKey(), r);
				}
			}
			return ret;
		}

		@Override
		public synchronized ImmutableMap<String, double[]> exportStatus() {
			final ImmutableMap.Builder<String, double[]> builder = ImmutableMap.builder();
			for (final Map.Entry<IColumn<?>, RangePredicate> e : ranges.entrySet()) {
				// Exports every range, hidden or unbounded ones included, keyed by column name;
				// ImmutableMap.Builder throws if two columns share a name.
				builder.put(e.getKey().getName(), new double[] { e.getValue().getMin(), e.getValue().getMax() });
			}
			return builder.build();
		}

		@Override
		public void applyStatus(final ImmutableMap<String, double[]> status) {
			for (final Map.Entry<String, double[]> e : status.entrySet()) {
				// Names unknown to the table are skipped; index 0 is the minimum and index 1 the
				// maximum.
				final IColumn<?> column = table.getColumn(e.getKey());
				if (column != null) {
					final RangePredicate range = getRange(column);
					range.setMin(e.getValue()[0]);
					range.setMax(e.getValue()[1]);
				}
			}
		}
	}

	private static boolean isBounded(final RangePredicate r) {
		// Min -∞ with max 10 is bounded, while -∞ to +∞ is not and leaves every row in the mask.
		return r.getMin() != Double.NEGATIVE_INFINITY || r.getMax() != Double.POSITIVE_INFINITY;
	}

	// ===================================================================================== serialization

	void write(final ICmdPacker writer) throws SerializeException {
		writer.add("name", name);
		// Columns are stored by name and resolved against the table again by read.
		final String[] names = new String[columns.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = columns.get(i).getName();
		}
		writer.add("columns", names);
		final ImmutableMap<String, double[]> status = mask.exportStatus();
		// Three parallel arrays in the map's key order: maskMin[i] and maskMax[i] belong to
		// maskColumns[i].
		final String[] maskNames = status.keySet().toArray(new String[0]);
		final double[] mins = new double[maskNames.length];
		final double[] maxs = new double[maskNames.length];
		for (int i = 0; i < maskNames.length; i++) {
			mins[i] = status.get(maskNames[i])[0];
			maxs[i] = status.get(maskNames[i])[1];
		}
		writer.add("maskColumns", maskNames);
		writer.add("maskMin", mins);
		writer.add("maskMax", maxs);
		// Filters that are not ISerializable are not written, so read cannot restore them.
		for (final TableFilter p : predicates) {
			if (p instanceof ISerializable) {
				writer.add("predicate", (ISerializable) p);
			}
		}
	}

	void read(final ICmdUnpacker reader) throws SerializeException {
		final String[] names = reader.getPrimitive("columns", String[].class);
		final List<IColumn<?>> cols = new ArrayList<>();
		if (names != null) {
			// Names the table no longer has are dropped silently.
			for (final String n : names) {
				final IColumn<?> c = table.getColumn(n);
				if (c != null) {
					cols.add(c);
				}
			}
		}
		columns = ImmutableList.copyOf(cols);
		final String[] maskNames = reader.getPrimitive("maskColumns", String[].class);
		final double[] mins = reader.getPrimitive("maskMin", double[].class);
		final double[] maxs = reader.getPrimitive("maskMax", double[].class);
		// The mask is restored only when all three arrays are present; index i of mins and maxs is
		// read for each name, so they must be at least as long as maskNames.
		if (maskNames != null && mins != null && maxs != null) {
			final ImmutableMap.Builder<String, double[]> status = ImmutableMap.builder();
			for (int i = 0; i < maskNames.length; i++) {
				status.put(maskNames[i], new double[] { mins[i], maxs[i] });
			}
			mask.applyStatus(status.build());
		}
		final List<TableFilter> filters = new ArrayList<>();
		for (final Object p : reader.getObjects("predicate")) {
			if (p instanceof TableFilter) {
				// The stored object is not used itself; the copy from copyPredicate(this) is the
				// one attached to the listener.
				filters.add(((TableFilter) p).copyPredicate(this));
			}
		}
		predicates = ImmutableList.copyOf(filters);
		for (final TableFilter p : predicates) {
			p.addPropertyChangeListener(predicateListener);
		}
		// Recomputes rows and maskedRows for the restored state; no viewChanged is sent to the
		// table.
		refresh();
	}

	@Override
	public String toString() {
		return name;
	}
}
