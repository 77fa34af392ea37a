package eu.zenladex.gui.tables.metadata;

import eu.zenladex.utils.tabdata.Row;

import java.util.Optional;

/**
 * The interface to implement if you want to add an indexer to the tables.
 */
public interface IMetadataIndexer {

	/**
	 * Gets the metadata index that should be filled by this filler.
	 *
	 * @return a {@link IMetadataIndex}, which should be filled using
	 *         {@link IMetadataIndex#insert(IIndexedRow, String, IMetadata)} methods on each data processed or refresh.
	 */
	public IMetadataIndex getIndex();

	/**
	 * Start to fill the index. If it is already computing, then nothing happens. The filling is done asynchronously.
	 */
	public void start();

	/**
	 * Trigger a refresh of the index to the filler. You must fill only the consequences of the modified keys, so be
	 * sure to keep the state through several refreshes. {@link #start()} will always be called before
	 * {@link #refresh()} is called.
	 */
	public void refresh();

	/**
	 * This is the method that is invoked when the data change dramatically (i.e., a new file is opened). This method
	 * should delete the old data and restart filling the index.
	 */
	public void resetIndex();

	/**
	 * Called when the indexed rows may have changed, to clean the index accordingly.
	 *
	 * @param allRows
	 *            the all rows of the table
	 */
	public void cleanIndex(Iterable<Row> allRows);

	/**
	 * Sets which rows should be considered by the indexer.
	 *
	 * @param indexingRule
	 *            the indexing rule to set
	 */
	public void setIndexingRule(Optional<IIndexingRule> indexingRule);

	/**
	 * Change the default refresh period of the filler. This period is used to refresh every X milliseconds.
	 *
	 * @param refreshPeriod
	 *            the new refresh period
	 */
	public void setRefreshPeriod(int refreshPeriod);

	/**
	 * Stops the indexer.
	 */
	public void stop();

}
