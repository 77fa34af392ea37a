package eu.zenladex.utils.tabdata;

/**
 * A table whose content is refreshed from a source that changes; it can be locked against
 * refreshes.
 */
public interface ITableUpdatable extends ITable {

	/**
	 * Refreshes the content from the source; the {@link IRefreshListener}s are called when the new
	 * data has arrived.
	 */
	interface RefreshManager {
		/**
		 * getRefreshManager may return null, so callers check it first.
		 */
		void requestRefresh();
	}

	/**
	 * Told when a refresh asked to the {@link RefreshManager} has completed.
	 */
	interface IRefreshListener {
		void tableRefreshed();
	}

	/** @return the object refreshing the table, null if the table cannot be refreshed now */
	RefreshManager getRefreshManager();

	void registerRefreshListener(IRefreshListener listener);

	void removeRefreshListener(IRefreshListener listener);

	/**
	 * While locked, requestUpdate is ignored and requestAndWaitForUpdate returns at once.
	 */
	boolean isLocked();

	/** A locked table ignores the update requests. */
	void setLocked(boolean locked);

	/** Asks an update and returns at once. */
	void requestUpdate();

	/** Asks an update and returns when the new data has arrived (at once when locked). */
	void requestAndWaitForUpdate();
}
