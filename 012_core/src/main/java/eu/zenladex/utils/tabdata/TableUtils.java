package eu.zenladex.utils.tabdata;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.commons.TextAlignment;
import eu.zenladex.gui.types.Date;
import eu.zenladex.gui.types.IFormat;
import eu.zenladex.gui.types.Time;

import java.util.List;
import java.util.Optional;

/**
 * Helpers to read the values of tables as numbers and to parse text into column values.
 */
public final class TableUtils {

	private TableUtils() {
	}

	/**
	 * @return the value as a number: numbers (dates and times as milliseconds) as they are, true
	 *         and false as 1 and 0, text that reads as a number; NaN for anything else and null
	 */
	public static double toDouble(final Object value) {
		// Every Number is taken as is, so dates and times read as their milliseconds.
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue() ? 1 : 0;
		}
		if (value instanceof String) {
			try {
				// Text such as "NaN" or "Infinity" parses to those values; unreadable text gives
				// NaN rather than an exception.
				return Double.parseDouble(((String) value).trim());
			} catch (final NumberFormatException e) {
				return Double.NaN;
			}
		}
		return Double.NaN;
	}

	/**
	 * @return the values of the column in these rows as numbers (see {@link #toDouble(Object)})
	 */
	public static double[] toDouble(final IColumn<?> column, final List<Row> rows) {
		// One entry per row, in the order of the list; an empty list gives an empty array.
		final double[] ret = new double[rows.size()];
		int i = 0;
		for (final Row row : rows) {
			ret[i++] = toDouble(column.get(row));
		}
		return ret;
	}

	/**
	 * @return the values of the columns in the row as numbers, in the order of the columns
	 */
	public static double[] toDouble(final List<IColumn<?>> columns, final Row row) {
		final double[] ret = new double[columns.size()];
		int i = 0;
		for (final IColumn<?> column : columns) {
			// A null column still takes its slot (as NaN), so index i always matches the i-th
			// column.
			ret[i++] = column == null ? Double.NaN : toDouble(column.get(row));
		}
		return ret;
	}

	/**
	 * Gives a numeric column for a column of any kind: a column of numbers (dates and times
	 * included) is returned itself; any other column is read through a column of Doubles (see
	 * {@link #toDouble(Object)}) that follows it. Null gives null.
	 */
	@SuppressWarnings("unchecked")
	public static IColumn<? extends Number> convertToDouble(final IColumn<?> column) {
		if (column == null) {
			return null;
		}
		// Only the column's kind is checked; the column is returned itself, not wrapped.
		if (Number.class.isAssignableFrom(column.getKind())) {
			return (IColumn<? extends Number>) column;
		}
		// Values that do not read as numbers come back as null through this wrapper.
		return new DoubleReadingColumn<Double>(column);
	}

	/**
	 * @return the column of the table with that name
	 * @throws IllegalArgumentException if the table has none (callers add the column then)
	 */
	public static IColumn<?> getCol(final ITable table, final String name) {
		final IColumn<?> column = table.getColumn(name);
		if (column == null) {
			throw new IllegalArgumentException("No column " + name);
		}
		return column;
	}

	/** @return the column of the view with that name, null if the view shows none */
	public static IColumn<?> getCol(final IView view, final String name) {
		// Exact, case-sensitive match on the name; the first such column wins.
		for (final IColumn<?> column : view.getColumns()) {
			if (column.getName().equals(name)) {
				return column;
			}
		}
		return null;
	}

	/**
	 * @return the columns of the view having the names of the given columns, in the given order;
	 *         names the view does not show are skipped
	 */
	public static ImmutableList<IColumn<?>> getCols(final IView view, final Iterable<? extends IColumn<?>> columns) {
		final ImmutableList.Builder<IColumn<?>> builder = ImmutableList.builder();
		for (final IColumn<?> column : columns) {
			// Matched by name, not identity, so columns of the table or of another view map to
			// this view's own column objects.
			final IColumn<?> viewColumn = getCol(view, column.getName());
			if (viewColumn != null) {
				builder.add(viewColumn);
			}
		}
		return builder.build();
	}

	/**
	 * Reads a text as a value of the given class: String, Integer, Double, Boolean ("true" or
	 * "false", any case), Date or Time (in one of their accepted formats).
	 *
	 * @return the value, empty when the text is empty or does not read as such a value
	 */
	@SuppressWarnings("unchecked")
	public static <T> Optional<T> getCompatibleValue(final Class<T> kind, final String text) {
		// Only null and "" count as empty here; blank text reaches the kinds below, where only
		// String accepts it.
		if (Strings.isNullOrEmpty(text)) {
			return Optional.empty();
		}
		try {
			if (kind == String.class) {
				// Strings keep their surrounding spaces; all other kinds are read from the trimmed
				// text.
				return Optional.of((T) text);
			}
			final String trimmed = text.trim();
			if (kind == Integer.class) {
				return Optional.of((T) Integer.valueOf(trimmed));
			}
			if (kind == Double.class) {
				return Optional.of((T) Double.valueOf(trimmed));
			}
			if (kind == Long.class) {
				return Optional.of((T) Long.valueOf(trimmed));
			}
			if (kind == Boolean.class) {
				if ("true".equalsIgnoreCase(trimmed)) {
					return Optional.of((T) Boolean.TRUE);
				}
				if ("false".equalsIgnoreCase(trimmed)) {
					return Optional.of((T) Boolean.FALSE);
				}
				// Text other than "true" or "false" gives empty, so it is never read as false.
				return Optional.empty();
			}
			if (kind == Date.class) {
				return Optional.of((T) Date.valueOf(trimmed));
			}
			if (kind == Time.class) {
				return Optional.of((T) Time.valueOf(trimmed));
			}
		} catch (final RuntimeException e) {
			// not a value of this kind
		}
		// Parse failures are caught above and kinds not handled there fall through to here, both
		// giving empty.
		return Optional.empty();
	}

	/**
	 * Reads a text as a value of the column: first with the column's format, if it has one, then
	 * as {@link #getCompatibleValue(Class, String)}.
	 */
	public static <T> Optional<T> getCompatibleValue(final IColumn<T> column, final String text) {
		if (Strings.isNullOrEmpty(text)) {
			return Optional.empty();
		}
		final Optional<IFormat<T>> format = column.getFormat();
		if (format.isPresent()) {
			try {
				final T value = format.get().parse(text.trim(), column.getKind());
				// A null result from the format is not taken as the value; the plain forms are
				// tried instead.
				if (value != null) {
					return Optional.of(value);
				}
			} catch (final RuntimeException e) {
				// try the plain forms below
			}
		}
		// The untrimmed text is passed on, since the plain reading trims it except for String
		// columns.
		return getCompatibleValue(column.getKind(), text);
	}

	/**
	 * A column of Doubles (D is Double) reading the values of another column through {@link #toDouble(Object)}.
	 */
	private static final class DoubleReadingColumn<D> implements IColumn<D> {
		private final IColumn<?> source;

		DoubleReadingColumn(final IColumn<?> source) {
			this.source = source;
		}

		@Override
		public ITable getTable() {
			return source.getTable();
		}

		@Override
		public String getName() {
			return source.getName();
		}

		@Override
		public void setName(final String name) {
			source.setName(name);
		}

		@Override
		@SuppressWarnings("unchecked")
		public Class<D> getKind() {
			return (Class<D>) Double.class;
		}

		@Override
		@SuppressWarnings("unchecked")
		public D get(final Row row) {
			final Object value = source.get(row);
			// Null stays null, and values that do not read as numbers (NaN) also become null, so
			// they count as missing.
			if (value == null) {
				return null;
			}
			final double d = toDouble(value);
			// For example "2.5" gives 2.5, true gives 1.0 and "abc" gives null.
			return Double.isNaN(d) ? null : (D) Double.valueOf(d);
		}

		@Override
		public String format(final Object value) {
			return value == null ? "" : String.valueOf(value);
		}

		@Override
		public Optional<IFormat<D>> getFormat() {
			return Optional.empty();
		}

		@Override
		public Optional<String> getDescription() {
			return source.getDescription();
		}

		@Override
		public void setDescription(final String description) {
			source.setDescription(description);
		}

		@Override
		public TextAlignment getAlignment() {
			return source.getAlignment();
		}

		@Override
		public void setAlignment(final TextAlignment alignment) {
			source.setAlignment(alignment);
		}

		@Override
		public D getMin() {
			return extreme(true);
		}

		@Override
		public D getMax() {
			return extreme(false);
		}

		/**
		 * Scans every row of the table, not of a view; null values are skipped, ties keep the
		 * first row, and null is returned when no row has a value.
		 */
		private D extreme(final boolean min) {
			D ret = null;
			for (final Row row : getTable().getRows()) {
				final D v = get(row);
				if (v != null && (ret == null || (min ? toDouble(v) < toDouble(ret) : toDouble(v) > toDouble(ret)))) {
					ret = v;
				}
			}
			return ret;
		}

		@Override
		public double[] getValuesAsDoubleArray(final List<Row> rows) {
			return toDouble(this, rows);
		}

		@Override
		public String toString() {
			return source.toString();
		}

		/** Equal to its source column (and to a reading of an equal one): the providers compare it with the table's columns. */
		@Override
		public boolean equals(final Object obj) {
			if (obj instanceof DoubleReadingColumn) {
				return source.equals(((DoubleReadingColumn<?>) obj).source);
			}
			return source.equals(obj);
		}

		@Override
		public int hashCode() {
			// Same hash as the source, as equals also treats the wrapper as equal to its source.
			return source.hashCode();
		}
	}
}
