package eu.zenladex.gui.tables.metadata;

import javax.annotation.PostConstruct;
import javax.inject.Named;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

/**
 * This class must be implemented and its implementations added to the extension point
 * eu.zenladex.gui.tables.metadataIndexerExtensions to provide indexers that will use metadata objects.
 */
public abstract class AMetadataIndexerExtension {

	public static final String TYPE_PROPERTY = "type";

	/**
	 * Null until setIndex is called; run implementations insert into it, so the index must be set
	 * before run is invoked.
	 */
	protected IMetadataIndex index;
	private String type;

	/**
	 * The method that is called on each refresh on an extension. It is provided with an
	 * {@link IProgressMonitor} for cancellation and progress monitoring. The metadata should be added to the index
	 * using the {@link IMetadataIndex#insert(IIndexedRow, String, IMetadata)} method.
	 */
	public abstract IStatus run(IProgressMonitor monitor);

	/**
	 * Injects the metadata type of this extension.
	 *
	 * @param type
	 *            the type
	 */
	@PostConstruct
	private void setType(@Named(TYPE_PROPERTY) String type) {
		// Runs once after injection, so type stays null if the context holds no value under
		// TYPE_PROPERTY.
		this.type = type;
	}

	/**
	 * Used internally to inject the index on which the metadata will be added.
	 *
	 * @param index
	 *            the new index
	 */
	public final void setIndex(IMetadataIndex index) {
		this.index = index;
	}

	/**
	 * This is the type of the metadata provided by this extension. It must match the type expected by the parts that
	 * use the metadata.
	 *
	 * @return the metadata type
	 */
	public final String getMetadataType() {
		return type;
	}

	/**
	 * This is the name that is used to display a progress bar while indexing. It should be user-friendly.
	 *
	 * @return the job name
	 */
	public String getJobName() {
		// With a null type this yields "Indexing 'null'".
		return "Indexing '" + type + "'";
	}

	/**
	 * Override this method if you want your indexer to index only some kinds of rows. Default returns true, so all
	 * rows are indexed using this indexer.
	 *
	 * @param indexingRule
	 *            the indexing rule
	 * @return true, if successful
	 */
	public boolean canIndex(IIndexingRule indexingRule) {
		return true;
	}
}
