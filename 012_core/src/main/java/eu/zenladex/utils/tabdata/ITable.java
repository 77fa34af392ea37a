package eu.zenladex.utils.tabdata;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSortedSet;

import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.model.IModelObject;
import eu.zenladex.utils.serialize.ISerializableGroup;

import java.util.Optional;
import java.util.Set;

/**
 * A table: rows ({@link Row}), named columns ({@link IColumn}) holding one value per row, and named
 * views ({@link IView}) showing some columns of the rows that pass their filters. Changes are told
 * to the {@link ITableListener}s; the property "dirty" tells whether the table changed since it was
 * last saved. A table is saved with the project (as an {@link ISerializableGroup}).
 */
public interface ITable extends IModelObject, ISerializableGroup {

	/** @return the rows, in the order they were added */
	ImmutableSortedSet<Row> getRows();

	/** @return the columns, in table order */
	ImmutableList<IColumn<?>> getColumns();

	/** @return the names of the columns, in table order */
	ImmutableList<String> getColumnNames();

	/**
	 * @return the column of that name, null if there is none; the caller states the class of its
	 *         values
	 */
	<T> IColumn<T> getColumn(String name);

	/** @return the row with this id ({@link Row#getId()}), if the table has it */
	Optional<Row> getRow(int id);

	/** @return whether the table has a row with this id */
	default boolean hasRow(int id) {
		// Ids are those given by Row#getId.
		return getRow(id).isPresent();
	}

	/** @return the value of the column in the row, null if it has none */
	<T> T get(Row row, IColumn<T> column);

	/**
	 * Renames a column.
	 *
	 * @throws IllegalArgumentException
	 *             when the column is not of this table, or another column has that name
	 */
	void renameColumn(IColumn<?> column, String newName);

	/**
	 * Adds a derived column (with no worker yet) at the end of the table.
	 *
	 * @throws IllegalArgumentException
	 *             when a column of that name exists
	 */
	<T> IDerivedColumn<T> addDerivedColumn(Class<T> kind, String name);

	/**
	 * While this is false, derived columns keep their last values and report DISABLED.
	 */
	boolean isComputeDerivedColumns();

	/**
	 * Turns on or off the computation of the derived columns; turning it on recomputes them.
	 */
	void setComputeDerivedColumns(boolean compute);

	/**
	 * Adds a view showing all the columns of the table.
	 *
	 * @throws IllegalArgumentException
	 *             when a view of that name exists
	 */
	IView addView(String name);

	/** @return the view of that name, null if there is none */
	IView getView(String name);

	/**
	 * View names are unique: addView and renameView reject a name that is taken.
	 */
	Set<IView> getViews();

	/** @return the names of the views, sorted */
	ImmutableList<String> getViewsNames();

	/**
	 * Removes a view; nothing happens when there is no view of that name.
	 */
	void deleteView(String name);

	/**
	 * @throws IllegalArgumentException
	 *             when there is no view named <code>oldName</code> or one named
	 *             <code>newName</code> exists
	 */
	void renameView(String oldName, String newName);

	/**
	 * Registers a listener of the changes of this table.
	 *
	 * @return an object that removes the listener when disposed
	 */
	IDisposable registerListener(ITableListener listener);

	/**
	 * This has the same effect as disposing the object returned by registerListener.
	 */
	void removeListener(ITableListener listener);

	/** @return true if the table changed since it was last saved or loaded */
	@Override
	boolean isDirty();

	/** Marks the table as saved. */
	@Override
	void saved();

	/**
	 * Releases the table: its views and listeners are dropped. The table must not be used
	 * afterwards.
	 */
	void delete();
}
