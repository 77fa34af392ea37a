package eu.zenladex.utils.tabdata;

/**
 * A table whose content is read again from its source when asked.
 */
public interface ITableReloadable extends ITable {

	/**
	 * Reads the content again from the source.
	 */
	interface ReloadManager {
		/**
		 * getReloadManager may return null when the table cannot be reloaded now, so callers check
		 * it first.
		 */
		void requestReload();
	}

	/** @return the object reloading the table, null if the table cannot be reloaded now */
	ReloadManager getReloadManager();

	/**
	 * Removes a derived column (the only columns added to such a table).
	 */
	void remove(IDerivedColumn<?> column);
}
