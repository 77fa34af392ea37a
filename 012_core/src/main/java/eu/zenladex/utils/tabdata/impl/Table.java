/*
 * Keeps the rows, columns and views of one table and sends every change through fire(). Rows are
 * held in a list in their number order, with a sorted-set cache rebuilt on demand, and are
 * renumbered after deletions. The structures are guarded by the table's monitor, and the mutators
 * release it before calling fire(), so derived columns, views and listeners run without the lock
 * held. Stored columns are written through put() and convert(), while derived columns get their
 * values from their workers. Saving writes row ids, one section per column with parallel value
 * arrays, and one per view; reading rebuilds them in that order and sets the workers last.
 */
package eu.zenladex.utils.tabdata.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSortedSet;

import eu.zenladex.gui.commons.TextAlignment;
import eu.zenladex.gui.types.Date;
import eu.zenladex.gui.types.Time;
import eu.zenladex.gui.types.Timestamp;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.model.ModelObject;
import eu.zenladex.utils.serialize.ICmdPacker;
import eu.zenladex.utils.serialize.ICmdUnpacker;
import eu.zenladex.utils.serialize.ISerializable;
import eu.zenladex.utils.serialize.ISerializableGroup;
import eu.zenladex.utils.serialize.SerializeException;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.IDerivedColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.ITableDynamic;
import eu.zenladex.utils.tabdata.ITableListener;
import eu.zenladex.utils.tabdata.ITableListener.ITableUpdate;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.TableUtils;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The table of the program: rows, stored columns ({@link DelegateColumn}), derived columns
 * ({@link DerivedColumn}) and views ({@link View}), saved with the project.
 * <p>
 * Every change is told first to the derived columns depending on it (which recompute), then to
 * the views (which filter their rows again), then to the registered {@link ITableListener}s.
 */
public class Table extends ModelObject implements ITableDynamic, ISerializableGroup {

	/**
	 * Name and version under which the serializer records a table.
	 */
	static final String serializedClassName = "eu.zenladex.utils.tabdata.Table";
	static final int serializedVersion = 1;

	/** Kinds of the columns as written in the files. */
	private static final Map<String, Class<?>> KINDS = new HashMap<>();
	static {
		// Maps the names written to files onto the kinds; kindName() searches it in reverse, and
		// convert() accepts only these kinds as targets.
		KINDS.put("String", String.class);
		KINDS.put("Integer", Integer.class);
		KINDS.put("Double", Double.class);
		KINDS.put("Boolean", Boolean.class);
		KINDS.put("Date", Date.class);
		KINDS.put("Time", Time.class);
	}

	/**
	 * The list position gives each row's number: index i holds row number i + 1.
	 */
	private final List<TableRow> rows = new ArrayList<>();
	/** The rows as returned, built again after a change of the rows (null). */
	private ImmutableSortedSet<Row> rowsCache = ImmutableSortedSet.of();
	/**
	 * Source of new row ids; it is saved and read back with the table.
	 */
	private int nextRowId = 1;
	private final List<AColumn<?>> columns = new ArrayList<>();
	/**
	 * Sorted by name, so view names, view iteration and the saved views all come in name order.
	 */
	private final Map<String, View> views = new TreeMap<>();
	/**
	 * A read-only set view of the views: size is taken under the lock, and iteration walks a copy.
	 */
	private final Set<IView> liveViews = new AbstractSet<IView>() {
		@Override
		public Iterator<IView> iterator() {
			return ImmutableList.<IView>copyOf(getViewList()).iterator();
		}

		@Override
		public int size() {
			synchronized (Table.this) {
				return views.size();
			}
		}
	};
	/**
	 * Copy-on-write, so fire() can iterate while listeners register or remove themselves.
	 */
	private final List<ITableListener> listeners = new CopyOnWriteArrayList<>();
	private volatile boolean computeDerivedColumns = true;
	private volatile boolean dirty;
	/**
	 * Set by delete(); from then on fire() does nothing.
	 */
	private volatile boolean deleted;

	/**
	 * A new empty table.
	 */
	public Table() {
	}

	/** The rows of this table. */
	private static final class TableRow extends Row {
		TableRow(final ITable table, final int id, final int number) {
			super(table, id, number);
		}

		/**
		 * Sets the displayed row number; the id stays fixed.
		 */
		void number(final int number) {
			setRowNumber(number);
		}
	}

	/** A change of this table. */
	private static final class Update implements ITableUpdate {
		/**
		 * Immutable description of one change, passed unchanged to derived columns, views and
		 * listeners.
		 */
		private final ITable table;
		private final int type;
		private final IColumn<?> column;
		private final IView view;
		private final String detail;

		Update(final ITable table, final int type, final IColumn<?> column, final IView view, final String detail) {
			this.table = table;
			this.type = type;
			this.column = column;
			this.view = view;
			this.detail = detail;
		}

		@Override
		public ITable getTable() {
			return table;
		}

		@Override
		public int getType() {
			return type;
		}

		@Override
		public IColumn<?> getCol() {
			return column;
		}

		@Override
		public IView getView() {
			return view;
		}

		@Override
		public String getDetail() {
			return detail;
		}

		@Override
		public String toString() {
			// Only used in messages and logs.
			return "Table update " + type + " " + column + " " + view + " " + detail;
		}
	}

	// ===================================================================================== events

	/**
	 * Tells a change: to the derived columns, the views, then the listeners; marks the table dirty.
	 */
	void fire(final int type, final IColumn<?> column, final IView view, final String detail) {
		// A deleted table neither sends events nor becomes dirty.
		if (deleted) {
			return;
		}
		// Marked dirty before anyone is told, so listeners already see the unsaved state.
		setDirty(true);
		final Update update = new Update(this, type, column, view, detail);
		// Only data changes trigger recomputation; a null column (rows added or deleted) matches
		// every derived column through dependsOn. The column that sent the event is skipped,
		// because each derived column fires DATA_CHANGED about itself after recomputing.
		if (type == ITableUpdate.DATA_CHANGED) {
			for (final DerivedColumn<?> derived : getDerivedColumns()) {
				if (derived != column && derived.dependsOn(column)) {
					derived.recompute();
				}
			}
		}
		// Views are told after the derived columns, so their filters see the recomputed values.
		for (final View v : getViewList()) {
			v.tableChanged(update);
		}
		for (final ITableListener l : listeners) {
			// A failing listener is reported and the remaining listeners are still called.
			try {
				l.tableUpdated(update);
			} catch (final Exception e) {
				ErrorReport.report(e);
			}
		}
	}

	@Override
	public IDisposable registerListener(final ITableListener listener) {
		listeners.add(listener);
		// The returned handle removes this listener when disposed.
		return () -> removeListener(listener);
	}

	@Override
	public void removeListener(final ITableListener listener) {
		listeners.remove(listener);
	}

	@Override
	public boolean isDirty() {
		return dirty;
	}

	@Override
	public void saved() {
		setDirty(false);
	}

	private void setDirty(final boolean dirty) {
		final boolean old = this.dirty;
		this.dirty = dirty;
		firePropertyChange("dirty", old, dirty);
	}

	@Override
	public void delete() {
		// Set before the views are disposed, so their disposal fires no events.
		deleted = true;
		for (final View v : getViewList()) {
			v.dispose();
		}
		synchronized (this) {
			views.clear();
		}
		listeners.clear();
	}

	// ===================================================================================== rows

	@Override
	public synchronized ImmutableSortedSet<Row> getRows() {
		// A null cache means the rows changed; it is rebuilt here, under the lock.
		if (rowsCache == null) {
			rowsCache = ImmutableSortedSet.copyOf(rows);
		}
		return rowsCache;
	}

	@Override
	public Row addRow() {
		final Row row;
		synchronized (this) {
			// The id is taken and incremented under the lock, so two concurrent calls never get
			// the same id.
			row = newRow(nextRowId++);
		}
		fire(ITableUpdate.DATA_CHANGED, null, null, null);
		return row;
	}

	private TableRow newRow(final int id) {
		// The new row gets the next number after the current last row and goes to the end.
		final TableRow row = new TableRow(this, id, rows.size() + 1);
		rows.add(row);
		rowsCache = null;
		return row;
	}

	@Override
	public void delete(final Iterable<Row> toDelete) {
		final Set<Row> set = new HashSet<>();
		for (final Row r : toDelete) {
			// Null rows and rows of other tables are ignored, and duplicates collapse in the set;
			// if nothing is left, no event fires.
			if (r != null && r.getTable() == this) {
				set.add(r);
			}
		}
		if (set.isEmpty()) {
			return;
		}
		synchronized (this) {
			rows.removeIf(set::contains);
			// Renumbers the rows that remain: deleting row 2 of rows 1, 2, 3 leaves the former row
			// 3 as number 2.
			for (int i = 0; i < rows.size(); i++) {
				rows.get(i).number(i + 1);
			}
			rowsCache = null;
			for (final AColumn<?> c : columns) {
				// Each column drops the values of the deleted rows while the lock is still held.
				c.rowsRemoved(set);
			}
		}
		fire(ITableUpdate.DATA_CHANGED, null, null, null);
	}

	// ===================================================================================== columns

	@Override
	public synchronized ImmutableList<IColumn<?>> getColumns() {
		// A snapshot, so callers may keep it while columns change.
		return ImmutableList.copyOf(columns);
	}

	@Override
	public synchronized ImmutableList<String> getColumnNames() {
		final ImmutableList.Builder<String> builder = ImmutableList.builder();
		for (final AColumn<?> c : columns) {
			builder.add(c.getName());
		}
		return builder.build();
	}

	@Override
	@SuppressWarnings("unchecked")
	public synchronized <T> IColumn<T> getColumn(final String name) {
		if (name == null) {
			return null;
		}
		// Linear search with exact, case-sensitive matching.
		for (final AColumn<?> c : columns) {
			if (name.equals(c.getName())) {
				return (IColumn<T>) c;
			}
		}
		return null;
	}

	@Override
	public synchronized Optional<Row> getRow(final int id) {
		for (final TableRow row : rows) {
			if (row.getId() == id) {
				return Optional.of(row);
			}
		}
		return Optional.empty();
	}

	/**
	 * Returns a copy, so derived columns can recompute, and the columns can change, while callers
	 * loop over it.
	 */
	private synchronized List<DerivedColumn<?>> getDerivedColumns() {
		final List<DerivedColumn<?>> ret = new ArrayList<>();
		for (final AColumn<?> c : columns) {
			if (c instanceof DerivedColumn) {
				ret.add((DerivedColumn<?>) c);
			}
		}
		return ret;
	}

	@Override
	public <T> T get(final Row row, final IColumn<T> column) {
		return column.get(row);
	}

	@Override
	public <T> IColumn<T> addColumn(final Class<T> kind, final String name) {
		// A null kind fails at once with NullPointerException; the name is checked in addColumn.
		final DelegateColumn<T> column = new DelegateColumn<>(this, Preconditions.checkNotNull(kind), name);
		addColumn(column);
		return column;
	}

	@Override
	public <T> IDerivedColumn<T> addDerivedColumn(final Class<T> kind, final String name) {
		final DerivedColumn<T> column = new DerivedColumn<>(this, Preconditions.checkNotNull(kind), name);
		addColumn(column);
		return column;
	}

	private void addColumn(final AColumn<?> column) {
		synchronized (this) {
			// An empty or duplicate name throws IllegalArgumentException, and the column is not
			// added.
			Preconditions.checkArgument(column.getName() != null && !column.getName().isEmpty(), "A column needs a name");
			Preconditions.checkArgument(getColumn(column.getName()) == null, "Duplicate column name: %s", column.getName());
			columns.add(column);
		}
		// A new column is announced as added, not as a data change, so it does not make the
		// derived columns recompute.
		fire(ITableUpdate.COLUMN_ADDED, column, null, null);
	}

	@Override
	public <D> IColumn<D> replace(final IColumn<?> column, final Class<D> newKind) {
		final DelegateColumn<D> newColumn;
		synchronized (this) {
			// Only a stored column of this table can be replaced. The new column keeps its name,
			// description and position, but it starts with no values.
			storedColumn(column);
			newColumn = new DelegateColumn<>(this, Preconditions.checkNotNull(newKind), column.getName());
			newColumn.setDescriptionInternal(column.getDescription().orElse(null));
			columns.set(columns.indexOf(column), newColumn);
		}
		for (final View v : getViewList()) {
			// The views swap their references before the events fire, so they never hold the old
			// column while listeners react.
			v.replaceColumn(column, newColumn);
		}
		fire(ITableUpdate.COLUMN_REMOVED, column, null, null);
		fire(ITableUpdate.COLUMN_ADDED, newColumn, null, null);
		return newColumn;
	}

	@Override
	public void remove(final IColumn<?> column) {
		synchronized (this) {
			// A column that is not in the table is ignored and nothing fires.
			if (!columns.remove(column)) {
				return;
			}
		}
		fire(ITableUpdate.COLUMN_REMOVED, column, null, null);
		// the derived columns using it lose an input
		for (final DerivedColumn<?> derived : getDerivedColumns()) {
			if (derived.dependsOn(column)) {
				derived.updateWorker();
				derived.recompute();
			}
		}
	}

	@Override
	public void renameColumn(final IColumn<?> column, final String newName) {
		synchronized (this) {
			Preconditions.checkArgument(columns.contains(column), "Not a column of this table: %s", column);
			Preconditions.checkArgument(newName != null && !newName.isEmpty(), "A column needs a name");
			// Renaming to the current name returns with no event; this is checked before the
			// duplicate test, which would otherwise find the column itself.
			if (newName.equals(column.getName())) {
				return;
			}
			Preconditions.checkArgument(getColumn(newName) == null, "Duplicate column name: %s", newName);
			((AColumn<?>) column).setNameInternal(newName);
		}
		fire(ITableUpdate.COLUMN_RENAMED, column, null, null);
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void put(final Row row, final IColumn<?> column, final Object value) {
		// Only stored columns of this table accept values, and the row must belong to this table;
		// each failure throws IllegalArgumentException.
		final DelegateColumn stored = storedColumn(column);
		Preconditions.checkArgument(row != null && row.getTable() == this, "Not a row of this table: %s", row);
		// The value is converted to the column's kind: Double 2.6 into an Integer column is stored
		// as 3, and Integer 5 into a String column as "5".
		final Object converted = convertValue(value, stored.getKind());
		// A non-null value that cannot be converted is refused with nothing stored; a null value
		// removes the row's value.
		if (value != null && converted == null) {
			throw new IllegalArgumentException("The value " + value + " is not a " + stored.getKind().getSimpleName());
		}
		stored.putValue(row, converted);
		fire(ITableUpdate.DATA_CHANGED, column, null, null);
	}

	@Override
	public <T> void put(final IColumn<T> column, final Map<Row, T> values) {
		final DelegateColumn<T> stored = storedColumn(column);
		for (final Map.Entry<Row, T> e : values.entrySet()) {
			stored.putValue(e.getKey(), e.getValue());
		}
		fire(ITableUpdate.DATA_CHANGED, column, null, null);
	}

	@SuppressWarnings("unchecked")
	private synchronized <T> DelegateColumn<T> storedColumn(final IColumn<T> column) {
		Preconditions.checkArgument(column != null, "No column");
		Preconditions.checkArgument(columns.contains(column), "Not a column of this table: %s", column);
		Preconditions.checkArgument(column instanceof DelegateColumn, "Not a stored column: %s", column);
		return (DelegateColumn<T>) column;
	}

	@Override
	public IColumn<?> convert(final IColumn<?> column, final Class<?> newKind) {
		final DelegateColumn<?> stored;
		try {
			// Failures of the column checks are rethrown as IllegalStateException.
			stored = storedColumn(column);
		} catch (final IllegalArgumentException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		if (!KINDS.containsValue(newKind)) {
			throw new IllegalStateException("Cannot convert a column to " + newKind.getSimpleName());
		}
		final Map<Row, Object> converted = new HashMap<>();
		// A value that does not convert is dropped, so that row ends up without a value; Double
		// 2.4 becomes Integer 2.
		for (final Row row : getRows()) {
			final Object v = stored.get(row);
			final Object c = convertValue(v, newKind);
			if (c != null) {
				converted.put(row, c);
			}
		}
		synchronized (this) {
			// The kind and the value map are swapped together under the lock; the new kind also
			// gets a new default format, hence the format event before the data event.
			stored.replace(newKind, converted);
		}
		fire(ITableUpdate.COLUMN_METADATA_CHANGED, column, null, "format");
		fire(ITableUpdate.DATA_CHANGED, column, null, null);
		return column;
	}

	/**
	 * @return the value as a value of the kind, null if it cannot be converted
	 */
	static Object convertValue(final Object v, final Class<?> kind) {
		// Values that are null or already of the kind are returned as they are, and any value
		// converts to String. Other conversions are tried in this order: Date and Time between
		// each other, then numbers, then parsing of strings; anything else gives null.
		if (v == null || kind.isInstance(v)) {
			return v;
		}
		if (kind == String.class) {
			return String.valueOf(v);
		}
		if (v instanceof Timestamp) {
			final long t = ((Timestamp) v).longValue();
			if (kind == Date.class) {
				// A Time becomes a Date through toDate(); any other Timestamp goes through its
				// long value.
				return v instanceof Time ? ((Time) v).toDate() : Date.valueOf(t);
			}
			if (kind == Time.class) {
				return v instanceof Date ? ((Date) v).toTime() : Time.valueOf(t);
			}
		}
		if (kind == Double.class) {
			final double d = TableUtils.toDouble(v);
			return Double.isNaN(d) ? null : d;
		}
		if (kind == Integer.class) {
			final double d = TableUtils.toDouble(v);
			// Rounds half up: 2.5 gives 3 and -2.5 gives -2; NaN means no conversion.
			return Double.isNaN(d) ? null : (int) Math.round(d);
		}
		if (v instanceof String) {
			return TableUtils.getCompatibleValue(kind, (String) v).orElse(null);
		}
		return null;
	}

	@Override
	public boolean isComputeDerivedColumns() {
		return computeDerivedColumns;
	}

	@Override
	public void setComputeDerivedColumns(final boolean compute) {
		// Setting the current value again does nothing.
		if (computeDerivedColumns == compute) {
			return;
		}
		computeDerivedColumns = compute;
		if (compute) {
			// Turning computation on recomputes every derived column. Turning it off keeps their
			// values and only fires a status event, since getStatus then reports DISABLED.
			for (final DerivedColumn<?> derived : getDerivedColumns()) {
				derived.recompute();
			}
		} else {
			for (final DerivedColumn<?> derived : getDerivedColumns()) {
				fire(ITableUpdate.COLUMN_METADATA_CHANGED, derived, null, "status");
			}
		}
	}

	// ===================================================================================== views

	private synchronized List<View> getViewList() {
		// A copy, so views can be disposed or told of changes without holding the lock.
		return new ArrayList<>(views.values());
	}

	@Override
	public IView addView(final String name) {
		final View view;
		synchronized (this) {
			// A view name must be non-empty and unique, or IllegalArgumentException is thrown.
			Preconditions.checkArgument(name != null && !name.isEmpty(), "A view needs a name");
			Preconditions.checkArgument(!views.containsKey(name), "Duplicate view name: %s", name);
			view = new View(this, name);
			views.put(name, view);
		}
		fire(ITableUpdate.VIEW_CHANGED, null, view, null);
		return view;
	}

	@Override
	public synchronized IView getView(final String name) {
		return name == null ? null : views.get(name);
	}

	/**
	 * @return the views, a live read-only set: views added or deleted later show in it (its
	 *         iterator walks a copy, so the views may change meanwhile)
	 */
	@Override
	public Set<IView> getViews() {
		return liveViews;
	}

	@Override
	public synchronized ImmutableList<String> getViewsNames() {
		return ImmutableList.copyOf(views.keySet());
	}

	@Override
	public void deleteView(final String name) {
		final View view;
		synchronized (this) {
			// Removed under the lock; the event fires before dispose(), while listeners can still
			// use the view.
			view = views.remove(name);
		}
		if (view != null) {
			fire(ITableUpdate.VIEW_DELETED, null, view, null);
			view.dispose();
		}
	}

	@Override
	public void renameView(final String oldName, final String newName) {
		final View view;
		synchronized (this) {
			view = views.get(oldName);
			Preconditions.checkArgument(view != null, "No view named %s", oldName);
			Preconditions.checkArgument(newName != null && !newName.isEmpty(), "A view needs a name");
			// The view must exist and the new name must be non-empty before a same-name call
			// returns without an event.
			if (oldName.equals(newName)) {
				return;
			}
			Preconditions.checkArgument(!views.containsKey(newName), "Duplicate view name: %s", newName);
			// The map key is moved under the lock; the view learns its new name only afterwards,
			// just before the event.
			views.remove(oldName);
			views.put(newName, view);
		}
		view.setNameInternal(newName);
		fire(ITableUpdate.VIEW_RENAMED, null, view, null);
	}

	/** Called by a view whose columns or filters changed. */
	void viewChanged(final View view) {
		fire(ITableUpdate.VIEW_CHANGED, null, view, null);
	}

	// ===================================================================================== copy

	/**
	 * @return a new table with copies of these rows and columns (the values of derived columns are
	 *         copied as stored values); no view
	 */
	public static Table copyOf(final Iterable<Row> sourceRows, final List<? extends IColumn<?>> sourceColumns) {
		// Builds the copy directly, so no event fires and the copy has no views or listeners. Its
		// row ids run from 1 in source order, and each column is written by position in the source
		// rows.
		final Table copy = new Table();
		final List<Row> source = ImmutableList.copyOf(sourceRows);
		final List<TableRow> newRows = new ArrayList<>();
		for (int i = 0; i < source.size(); i++) {
			// The private counter of the new table can be used here because it is the same class.
			newRows.add(copy.newRow(copy.nextRowId++));
		}
		for (final IColumn<?> c : sourceColumns) {
			final DelegateColumn<?> column = copyColumn(copy, c, source, newRows);
			copy.columns.add(column);
		}
		// Set without setDirty(), so no property change fires, but the copy counts as unsaved.
		copy.dirty = true;
		return copy;
	}

	@SuppressWarnings("unchecked")
	private static <T> DelegateColumn<T> copyColumn(final Table copy, final IColumn<T> c, final List<Row> source, final List<TableRow> newRows) {
		// Every column, derived ones included, becomes a stored column of the same kind and name.
		final DelegateColumn<T> column = new DelegateColumn<>(copy, c.getKind(), c.getName());
		c.getDescription().ifPresent(column::setDescriptionInternal);
		column.setAlignmentInternal(c.getAlignment());
		// The source's format pattern is applied only when both columns have a format.
		c.getFormat().ifPresent(f -> column.getFormat().ifPresent(nf -> nf.setPattern(f.getPattern())));
		for (int i = 0; i < source.size(); i++) {
			column.putValue(newRows.get(i), c.get(source.get(i)));
		}
		return column;
	}

	// ===================================================================================== serialization

	@Override
	public synchronized void write(final ICmdPacker writer) throws SerializeException {
		// The counter is saved so that ids of rows added after loading do not repeat saved ones.
		writer.add("nextRowId", nextRowId);
		writer.add("computeDerivedColumns", computeDerivedColumns);
		final int n = rows.size();
		final int[] ids = new int[n];
		for (int i = 0; i < n; i++) {
			ids[i] = rows.get(i).getId();
		}
		// Row ids are written in row order, and every values array below is indexed by the same
		// positions.
		writer.add("rows", ids);
		for (final AColumn<?> c : columns) {
			final ICmdPacker section = writer.addSection("column");
			section.add("name", c.getName());
			section.add("kind", kindName(c.getKind()));
			section.add("description", c.getDescription().orElse(null));
			section.add("alignment", c.getAlignment() == null ? null : c.getAlignment().name());
			if (c.getFormat().isPresent()) {
				section.add("format", c.getFormat().get().getPattern());
			}
			// Derived columns are saved with their values, so a table read back with computation
			// turned off keeps them.
			section.add("derived", c instanceof DerivedColumn);
			writeValues(section, c);
			if (c instanceof DerivedColumn) {
				final Object worker = ((DerivedColumn<?>) c).getWorker();
				if (worker instanceof ISerializable) {
					section.add("worker", (ISerializable) worker);
				}
			}
		}
		// Views are written in name order, since they are kept in a TreeMap.
		for (final View v : views.values()) {
			v.write(writer.addSection("view"));
		}
	}

	/**
	 * A kind missing from KINDS is written by its class name, and read() loads it again through
	 * Class.forName.
	 */
	private static String kindName(final Class<?> kind) {
		for (final Map.Entry<String, Class<?>> e : KINDS.entrySet()) {
			if (e.getValue() == kind) {
				return e.getKey();
			}
		}
		return kind.getName();
	}

	/**
	 * Writes one array parallel to the rows. String arrays mark missing values as null, while
	 * primitive arrays also need the present flags, because 0 or false there is also a real value.
	 */
	private void writeValues(final ICmdPacker section, final AColumn<?> c) {
		final int n = rows.size();
		final boolean[] present = new boolean[n];
		final Class<?> kind = c.getKind();
		// Strings return early, as null already marks a missing value.
		if (kind == String.class) {
			final String[] v = new String[n];
			for (int i = 0; i < n; i++) {
				v[i] = (String) c.get(rows.get(i));
			}
			section.add("values", v);
			return;
		}
		if (kind == Double.class) {
			final double[] v = new double[n];
			for (int i = 0; i < n; i++) {
				final Object o = c.get(rows.get(i));
				present[i] = o != null;
				v[i] = o != null ? ((Double) o).doubleValue() : 0;
			}
			section.add("values", v);
		} else if (kind == Integer.class) {
			final int[] v = new int[n];
			for (int i = 0; i < n; i++) {
				final Object o = c.get(rows.get(i));
				present[i] = o != null;
				v[i] = o != null ? ((Integer) o).intValue() : 0;
			}
			section.add("values", v);
		} else if (kind == Boolean.class) {
			final boolean[] v = new boolean[n];
			for (int i = 0; i < n; i++) {
				final Object o = c.get(rows.get(i));
				present[i] = o != null;
				v[i] = o != null && ((Boolean) o).booleanValue();
			}
			section.add("values", v);
		} else if (Timestamp.class.isAssignableFrom(kind)) {
			final long[] v = new long[n];
			for (int i = 0; i < n; i++) {
				final Object o = c.get(rows.get(i));
				present[i] = o != null;
				v[i] = o != null ? ((Timestamp) o).longValue() : 0;
			}
			section.add("values", v);
		} else {
			// Any other kind is stored as text and parsed back on reading.
			final String[] v = new String[n];
			for (int i = 0; i < n; i++) {
				final Object o = c.get(rows.get(i));
				v[i] = o == null ? null : String.valueOf(o);
			}
			section.add("values", v);
			return;
		}
		// Written only for the primitive arrays; read() treats a missing flag array as all values
		// missing.
		section.add("present", present);
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public synchronized void read(final ICmdUnpacker reader) throws SerializeException {
		// Everything is replaced without firing events; rows are recreated from the ids in file
		// order and numbered from 1.
		rows.clear();
		columns.clear();
		views.clear();
		final int[] ids = reader.getPrimitive("rows", int[].class);
		if (ids != null) {
			for (final int id : ids) {
				newRow(id);
			}
		}
		final Integer next = reader.getPrimitive("nextRowId", Integer.class);
		// A missing counter falls back to one past the number of rows.
		nextRowId = next != null ? next : rows.size() + 1;
		final Boolean compute = reader.getPrimitive("computeDerivedColumns", Boolean.class);
		// A missing flag means computation stays on.
		computeDerivedColumns = compute == null || compute;
		final List<DerivedColumn<?>> derived = new ArrayList<>();
		final List<ISerializable> workers = new ArrayList<>();
		for (final ICmdUnpacker section : reader.getSections("column")) {
			final String name = section.getPrimitive("name", String.class);
			final String kindName = section.getPrimitive("kind", String.class);
			// The kind is looked up first by its short name and then as a class name, loaded
			// without initialization; an unknown kind stops the read with SerializeException.
			Class<?> kind = KINDS.get(kindName);
			if (kind == null && kindName != null) {
				try {
					kind = Class.forName(kindName, false, Table.class.getClassLoader());
				} catch (final ClassNotFoundException e) {
					kind = null;
				}
			}
			if (kind == null) {
				throw new SerializeException("Unknown column kind: " + kindName);
			}
			final Boolean isDerived = section.getPrimitive("derived", Boolean.class);
			final AColumn<?> column = Boolean.TRUE.equals(isDerived) ? new DerivedColumn(this, kind, name) : new DelegateColumn(this, kind, name);
			column.setDescriptionInternal(section.getPrimitive("description", String.class));
			final String alignment = section.getPrimitive("alignment", String.class);
			if (alignment != null) {
				// An unknown alignment name throws IllegalArgumentException from the enum's
				// valueOf.
				column.setAlignmentInternal(TextAlignment.valueOf(alignment));
			}
			final String format = section.getPrimitive("format", String.class);
			if (format != null) {
				// The saved pattern goes into the column's default format; it is ignored when that
				// kind has no format.
				column.getFormat().ifPresent(f -> f.setPattern(format));
			}
			readValues(section, column);
			columns.add(column);
			if (column instanceof DerivedColumn) {
				derived.add((DerivedColumn<?>) column);
				// Workers are kept parallel to the derived list, one per derived column, even when
				// the entry read back is null.
				workers.add(section.getObject("worker"));
			}
		}
		for (final ICmdUnpacker section : reader.getSections("view")) {
			// Views are read only after every column exists.
			final View view = new View(this, section.getPrimitive("name", String.class));
			views.put(view.getName(), view);
			view.read(section);
		}
		// the workers are set once every column is there; they compute again (fitting the
		// regressions, filling the cluster statistics) unless the computation is turned off
		for (int i = 0; i < derived.size(); i++) {
			// An entry that is not a worker, null included, leaves that derived column without a
			// worker. With computation off, setWorker keeps the stored values and marks them
			// computed.
			if (workers.get(i) instanceof IDerivedColumn.Worker) {
				((DerivedColumn) derived.get(i)).setWorker((IDerivedColumn.Worker) workers.get(i), computeDerivedColumns);
			}
		}
		// Cleared last because recomputing the derived columns above fires events that mark the
		// table dirty.
		dirty = false;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void readValues(final ICmdUnpacker section, final AColumn column) throws SerializeException {
		// The array type written for the column decides how each value is read back.
		final Object values = section.getPrimitive("values");
		final boolean[] present = section.getPrimitive("present", boolean[].class);
		final Class<?> kind = column.getKind();
		final int n = rows.size();
		for (int i = 0; i < n; i++) {
			final Object v;
			if (values instanceof String[]) {
				final String s = ((String[]) values)[i];
				// Strings are parsed for non-String kinds; text that does not parse leaves the row
				// without a value.
				v = s == null || kind == String.class ? s : TableUtils.getCompatibleValue(kind, s).orElse(null);
			} else if (present == null || !present[i]) {
				v = null;
			} else if (values instanceof double[]) {
				v = ((double[]) values)[i];
			} else if (values instanceof int[]) {
				v = ((int[]) values)[i];
			} else if (values instanceof boolean[]) {
				v = ((boolean[]) values)[i];
			} else if (values instanceof long[]) {
				final long t = ((long[]) values)[i];
				// A long becomes a Time for Time columns and a Date for any other kind.
				v = kind == Time.class ? Time.valueOf(t) : Date.valueOf(t);
			} else {
				v = null;
			}
			if (v != null) {
				// Written straight into the map, with no events, while the table lock is held;
				// null values are skipped because the map rejects them.
				column.values.put(rows.get(i), v);
			}
		}
	}

	@Override
	public String toString() {
		// The column names in table order.
		return "Table" + getColumnNames();
	}
}
