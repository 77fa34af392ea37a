package eu.zenladex.utils.tabdata;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import eu.zenladex.utils.RangePredicate;
import eu.zenladex.utils.model.IModelObject;
import eu.zenladex.utils.model.IValidationProvider;

import java.util.Collection;
import java.util.List;

/**
 * A named view of an {@link ITable}: some of its columns, in a chosen order, and the rows that pass
 * all its filters ({@link #getRows()}); of those, the rows that also pass the range mask are
 * {@link #getMaskedRows()}. Fires property changes "name", "columns", "predicates", "rows" and
 * "maskedRows". The row lists are replaced (never changed in place) when their content changes.
 */
public interface IView extends IModelObject, IValidationProvider {

	/**
	 * One range per numeric column of the view; a row passes the mask when the value of each
	 * column whose range is bounded lies in the range.
	 */
	interface Mask {

		/** @return the range of the column (created, open, on first use) */
		RangePredicate getRange(IColumn<?> column);

		/** @return the ranges of the numeric columns of the view */
		Collection<RangePredicate> getRanges();

		/** @return the bounds {min, max} of each range, by column name */
		ImmutableMap<String, double[]> exportStatus();

		/**
		 * Sets the bounds of the ranges of the columns named in the status (see
		 * {@link #exportStatus()}).
		 */
		void applyStatus(ImmutableMap<String, double[]> status);
	}

	ITable getTable();

	String getName();

	ImmutableList<IColumn<?>> getColumns();

	/**
	 * Sets the columns shown (columns of the table, in the order given). Raw columns are accepted,
	 * as the selections of the viewers give them.
	 */
	@SuppressWarnings("rawtypes")
	void setColumns(Iterable<? extends IColumn> columns);

	/**
	 * The filters run in order, and a row is in getRows only if it passes all of them.
	 */
	ImmutableList<TableFilter> getPredicates();

	/**
	 * Sets the filters, applied in order.
	 */
	void setPredicates(List<TableFilter> predicates);

	/** @return the rows of the table that pass all the filters, in table order */
	ImmutableList<Row> getRows();

	/**
	 * The mask narrows getRows to getMaskedRows. It ranges only numeric columns, and an unbounded
	 * range lets every row pass. The row lists are replaced on change, so a held list stays as it
	 * was; listen to "rows" or "maskedRows" for the new one.
	 */
	Mask getMask();

	/** @return the rows that pass the filters and the mask, in table order */
	ImmutableList<Row> getMaskedRows();
}
