package eu.zenladex.utils.tabdata;

import eu.zenladex.gui.commons.TextAlignment;
import eu.zenladex.gui.types.IWithFormat;
import eu.zenladex.gui.types.IWithRange;

import java.util.List;
import java.util.Optional;

/**
 * A column of an {@link ITable}: a name, the class of its values ({@link #getKind()}) and one value
 * (possibly null) for each {@link Row} of the table. Changes of the name, description, format or
 * alignment are told to the table's {@link ITableListener}s.
 *
 * @param <T>
 *            the class of the values
 */
public interface IColumn<T> extends IWithRange<T>, IWithFormat<T> {

	/** @return the table holding this column */
	ITable getTable();

	/**
	 * The name is unique in the table: setName and ITable.renameColumn reject a name another
	 * column has.
	 */
	String getName();

	/**
	 * Renames the column in its table (see {@link ITable#renameColumn(IColumn, String)}).
	 *
	 * @throws IllegalArgumentException
	 *             when another column of the table has that name
	 */
	void setName(String name);

	/** @return the class of the values of this column */
	@Override
	Class<T> getKind();

	/** @return the value of the column in this row, null when the row has none */
	T get(Row row);

	/**
	 * Formats a value of this column with its format, or with {@link String#valueOf(Object)} when
	 * the column has no format; null gives an empty string.
	 */
	@Override
	String format(Object value);

	Optional<String> getDescription();

	/**
	 * Told to the table's listeners as COLUMN_METADATA_CHANGED with the detail "description".
	 */
	void setDescription(String description);

	TextAlignment getAlignment();

	/**
	 * Told to the table's listeners as COLUMN_METADATA_CHANGED with the detail "alignment".
	 */
	void setAlignment(TextAlignment alignment);

	/**
	 * @return the smallest non-null value of the column (null if there is none); NaN values are
	 *         ignored
	 */
	@Override
	T getMin();

	/**
	 * @return the largest non-null value of the column (null if there is none); NaN values are
	 *         ignored
	 */
	@Override
	T getMax();

	/**
	 * @return the values of these rows as numbers (see {@link TableUtils#toDouble(Object)}), NaN
	 *         where a row has no numeric value
	 */
	double[] getValuesAsDoubleArray(List<Row> rows);
}
