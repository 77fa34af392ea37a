package eu.zenladex.utils.tabdata;

/**
 * Listener of the changes of an {@link ITable} (its data, columns and views), registered with
 * {@link ITable#registerListener(ITableListener)}. It may be called from any thread.
 */
@FunctionalInterface
public interface ITableListener {

	/**
	 * A change of a table. {@link #getType()} is one of the constants below; {@link #getCol()} is
	 * set for the column events (and for data changes limited to one column), {@link #getView()}
	 * for the view events.
	 */
	interface ITableUpdate {
		/** Values changed: of one column ({@link #getCol()}), or rows added or removed (no column). */
		int DATA_CHANGED = 0;
		/**
		 * Column events carry the column in getCol.
		 */
		int COLUMN_ADDED = 1;
		int COLUMN_REMOVED = 2;
		int COLUMN_RENAMED = 3;
		/** A view was added, or its columns or filters changed. */
		int VIEW_CHANGED = 4;
		/**
		 * View events carry the view in getView.
		 */
		int VIEW_DELETED = 5;
		int VIEW_RENAMED = 6;
		/** The description, format or alignment of a column changed ({@link #getDetail()}). */
		int COLUMN_METADATA_CHANGED = 7;

		ITable getTable();

		int getType();

		IColumn<?> getCol();

		IView getView();

		/**
		 * @return for {@link #COLUMN_METADATA_CHANGED}: "description", "format" or "alignment"
		 */
		String getDetail();
	}

	/**
	 * This may run on any thread, so a listener touching thread-bound state must switch threads
	 * itself.
	 */
	void tableUpdated(ITableUpdate event);
}
