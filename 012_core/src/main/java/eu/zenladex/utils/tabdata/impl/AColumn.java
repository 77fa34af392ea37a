/*
 * Holds the state every column of a table shares and implements the read side of a column: values
 * live in a concurrent map from row to value, and a row without a value has no entry. Public
 * setters for metadata report changes through the owning table's fire(), while the Internal
 * setters change fields silently for columns still being built or copied. The format is created
 * from the kind, and a listener on it turns each format change into a metadata event. Renaming
 * goes through the table, which checks for duplicates before calling setNameInternal.
 */
package eu.zenladex.utils.tabdata.impl;

import eu.zenladex.gui.commons.TextAlignment;
import eu.zenladex.gui.types.IFormat;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.ITableListener.ITableUpdate;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.TableUtils;
import eu.zenladex.utils.tabdata.TableValuesComparator;

import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the columns of a {@link Table} share: name, kind, description, alignment, format (from the
 * formats known for the kind) and the map of the values.
 */
abstract class AColumn<T> implements IColumn<T> {

	/**
	 * Owning table; every event of this column is fired through it.
	 */
	protected final Table table;
	private volatile String name;
	private volatile Class<T> kind;
	private volatile String description;
	private volatile TextAlignment alignment;
	private volatile Optional<IFormat<T>> format = Optional.empty();
	/**
	 * Kept in a field so that the same listener instance can be removed from the old format when
	 * the kind changes.
	 */
	private final PropertyChangeListener formatListener;
	/** The values; rows without value are absent. */
	protected volatile Map<Row, T> values = new ConcurrentHashMap<>();

	AColumn(final Table table, final Class<T> kind, final String name) {
		this.table = table;
		this.name = name;
		// Created before setKind() is called, because setKind() registers this listener on the new
		// format.
		formatListener = e -> table.fire(ITableUpdate.COLUMN_METADATA_CHANGED, this, null, "format");
		setKind(kind);
		// Numeric kinds start right-aligned and all other kinds left-aligned.
		this.alignment = Number.class.isAssignableFrom(kind) ? TextAlignment.RIGHT : TextAlignment.LEFT;
	}

	/**
	 * Sets the kind and creates the default format of that kind.
	 */
	final void setKind(final Class<T> kind) {
		// The listener is detached from the old format first, so a format replaced by a new kind
		// no longer fires events for this column.
		format.ifPresent(f -> f.removePropertyChangeListener(formatListener));
		this.kind = kind;
		Optional<IFormat<T>> newFormat = Optional.empty();
		try {
			// A kind with no known format, or a failure while looking one up, leaves the column
			// without a format.
			newFormat = IFormat.get(kind).map(f -> f.create(kind));
		} catch (final RuntimeException | LinkageError e) {
			// no format for this kind (or the formats are not available)
			newFormat = Optional.empty();
		}
		format = newFormat;
		format.ifPresent(f -> f.addPropertyChangeListener(formatListener));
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
		this.name = name;
	}

	@Override
	public void setName(final String name) {
		table.renameColumn(this, name);
	}

	@Override
	public Class<T> getKind() {
		return kind;
	}

	@Override
	public T get(final Row row) {
		// A null row returns null without reaching the map, since a ConcurrentHashMap rejects null
		// keys.
		return row == null ? null : values.get(row);
	}

	@Override
	@SuppressWarnings("unchecked")
	public String format(final Object value) {
		if (value == null) {
			return "";
		}
		// The format is used only for values of the column's kind; any other object, or a
		// formatting failure (which is reported), falls back to String.valueOf.
		if (format.isPresent() && kind.isInstance(value)) {
			try {
				return format.get().formatSafe((T) value);
			} catch (final RuntimeException e) {
				ErrorReport.report(e);
			}
		}
		return String.valueOf(value);
	}

	@Override
	public Optional<IFormat<T>> getFormat() {
		return format;
	}

	@Override
	public Optional<String> getDescription() {
		return Optional.ofNullable(description);
	}

	@Override
	public void setDescription(final String description) {
		final String old = this.description;
		this.description = description;
		// Null-safe comparison, so an event fires only when the description actually changes,
		// including to or from null.
		if (old == null ? description != null : !old.equals(description)) {
			table.fire(ITableUpdate.COLUMN_METADATA_CHANGED, this, null, "description");
		}
	}

	/** Sets the description without telling the listeners (a column being built). */
	void setDescriptionInternal(final String description) {
		this.description = description;
	}

	/** Sets the alignment without telling the listeners (a column being built). */
	void setAlignmentInternal(final TextAlignment alignment) {
		// A null alignment is ignored, so the column keeps its current one.
		if (alignment != null) {
			this.alignment = alignment;
		}
	}

	@Override
	public TextAlignment getAlignment() {
		return alignment;
	}

	@Override
	public void setAlignment(final TextAlignment alignment) {
		final TextAlignment old = this.alignment;
		this.alignment = alignment;
		// Enum constants compare by identity; setting the same alignment again fires nothing.
		if (old != alignment) {
			table.fire(ITableUpdate.COLUMN_METADATA_CHANGED, this, null, "alignment");
		}
	}

	@Override
	public T getMin() {
		return extreme(true);
	}

	@Override
	public T getMax() {
		return extreme(false);
	}

	/**
	 * One pass over the values with the table comparator; NaN doubles are skipped and ties keep
	 * the first value seen. Example: 3.0, NaN, 1.0 give a minimum of 1.0 and a maximum of 3.0, and
	 * an empty column gives null.
	 */
	private T extreme(final boolean min) {
		final TableValuesComparator<T> comparator = new TableValuesComparator<>();
		T ret = null;
		for (final T v : values.values()) {
			if (v instanceof Double && ((Double) v).isNaN()) {
				continue;
			}
			if (ret == null || (min ? comparator.compare(v, ret) < 0 : comparator.compare(v, ret) > 0)) {
				ret = v;
			}
		}
		return ret;
	}

	@Override
	public double[] getValuesAsDoubleArray(final List<Row> rows) {
		return TableUtils.toDouble(this, rows);
	}

	/** Forgets the values of removed rows. */
	void rowsRemoved(final Iterable<Row> rows) {
		// Called by the table under its lock after rows are deleted, so no value stays mapped to a
		// deleted row.
		for (final Row row : rows) {
			values.remove(row);
		}
	}

	@Override
	public String toString() {
		// The name is returned, and the table uses it in its messages.
		return name;
	}
}
