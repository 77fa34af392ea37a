package eu.zenladex.gui.tables.metadata;

import java.util.Collection;
import java.util.Optional;

/**
 * The Interface to get and access the data of {@link IMetadataIndexer}.
 */
public interface IMetadataIndex {

	/**
	 * The Enum MetadataStatus is the status of metadata inserted in the index.
	 */
	enum MetadataStatus {

		/**
		 * The row has never been indexed.
		 */
		NOT_INDEXED,

		/**
		 * The metadata on this row is not up to date.
		 */
		OUTDATED,

		/**
		 * The metadata on this row is being computed.
		 */
		COMPUTING,

		/**
		 * The metadata on this row is up to date.
		 */
		READY,

		/**
		 * The metadata on this row is not up to date, and there has been an error while trying to compute it.
		 */
		ERROR,
	}

	/**
	 * The listener interface for receiving changes of the metadata status of an indexing key.
	 */
	public interface IMetadataStatusListener {

		/**
		 * Status changed.
		 *
		 * @param oldStatus
		 *            the old status
		 * @param newStatus
		 *            the new status
		 */
		void statusChanged(MetadataStatus oldStatus, MetadataStatus newStatus);
	}

	/**
	 * The listener interface for receiving changes of the active metadata of an indexing key.
	 */
	public interface IActiveMetadataListener {

		/**
		 * Active metadata changed.
		 *
		 * @param wrapper
		 *            the wrapper
		 */
		void activeMetadataChanged(Optional<MetadataWrapper> wrapper);

	}

	/**
	 * The indexing rule used by {@link IMetadataIndexer} to index the rows.
	 *
	 * @return a deterministic IndexingRule that should be applied to all rows
	 */
	IIndexingRule getIndexingRule();

	/**
	 * Gets the rows grouped by indexed key applied.
	 *
	 * @return the rows currently handled by the index
	 */
	Collection<IIndexedRow> getRows();

	/**
	 * This method inserts a metadata in the index. Extension of the extension point
	 * eu.zenladex.gui.tables.metadataIndexerExtensions should use it to contribute to the Metadata Index
	 *
	 * @param affectedRows
	 *            the rows affected by this metadata
	 * @param indexingKey
	 *            the key that was computed from one argument
	 * @param metadata
	 *            the metadata to insert
	 * @return true if the insertion succeeded
	 */
	boolean insert(IIndexedRow affectedRows, String indexingKey, IMetadata metadata);

	/**
	 * A setter method for metadataStatus status.
	 * 
	 * This should be called by {@link IMetadataIndexer}.
	 *
	 * @param indexingKey
	 *            the key that was computed from one argument
	 * @param newStatus
	 *            the new status
	 */
	void notifyStatus(String indexingKey, MetadataStatus newStatus);

	/**
	 * Gets the status for a computed key.
	 *
	 * @param indexingKey
	 *            the indexing key
	 * @return the status associated with the key, or {@link MetadataStatus#NOT_INDEXED} if there is no active filler.
	 */
	MetadataStatus getStatus(String indexingKey);

	/**
	 * Gets the active metadata for a computed key.
	 *
	 * @param indexingKey
	 *            the indexing key
	 * @return the metadata, if it exists, associated with the key with the status {@link MetadataStatus#READY}, or
	 *         empty if not.
	 */
	Optional<MetadataWrapper> getActiveMetadata(String indexingKey);

	/**
	 * Gets all the metadata for a computed key, independent of the READY status.
	 *
	 * @param indexingKey
	 *            the indexing key
	 * @return an empty collection if there are no metadata for this key. Otherwise, returns all known metadata for this
	 *         key, including READY one and old metadata.
	 */
	Collection<MetadataWrapper> getAllMetadata(String indexingKey);

	/**
	 * Subscribe the given listener to the changes to the status of the given indexing key.
	 *
	 * @param indexingKey
	 *            the indexing key
	 * @param listener
	 *            the listener
	 */
	void subscribeStatusListener(String indexingKey, IMetadataStatusListener listener);

	/**
	 * Subscribe the given listener to the changes to the status of the given indexing key and synchronizes it to get
	 * its current status.
	 *
	 * @param indexingKey
	 *            the indexing key
	 * @param listener
	 *            the listener
	 */
	void subscribeAndSyncStatusListener(String indexingKey, IMetadataStatusListener listener);

	/**
	 * Subscribe the given listener to the changes to the active metadata used by the given indexing key.
	 *
	 * @param indexingKey
	 *            the indexing key
	 * @param listener
	 *            the listener
	 */
	void subscribeActiveMetadataListener(String indexingKey, IActiveMetadataListener listener);

	/**
	 * Unsubscribe the given listener to the changes to the status of the given indexing key.
	 *
	 * @param indexingKey
	 *            the indexing key
	 * @param listener
	 *            the listener
	 */
	void unsubscribeStatusListener(String indexingKey, IMetadataStatusListener listener);

	/**
	 * Unsubscribe the given listener to the changes to the active metadata used by the given indexing key.
	 *
	 * @param indexingKey
	 *            the indexing key
	 * @param listener
	 *            the listener
	 */
	void unsubscribeActiveMetadataListener(String indexingKey, IActiveMetadataListener listener);
}
