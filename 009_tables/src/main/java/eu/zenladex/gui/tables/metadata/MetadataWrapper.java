/*
 * Pairs a group of indexed rows with the metadata found for it, which may be absent; callers can
 * read the raw value or ask for it as a given metadata class.
 */
package eu.zenladex.gui.tables.metadata;

import eu.zenladex.utils.LambdaUtils;

import java.util.Optional;

/**
 * Bind a metadata with the row it was indexed with.
 */
public class MetadataWrapper {

	private final IIndexedRow row;

	private final Optional<? extends IMetadata> metadata;

	public MetadataWrapper(IIndexedRow row, Optional<IMetadata> metadata) {
		this.row = row;
		this.metadata = metadata;
	}

	public IIndexedRow getRow() {
		return row;
	}

	@SuppressWarnings("unchecked")
	public <T extends IMetadata> Optional<T> getMetadata(Class<T> expectedClass) {
		// Empty metadata stays empty; otherwise the value is kept only if it passes the type
		// predicate for expectedClass, and is then cast to T.
		return metadata.filter(LambdaUtils.typePredicate(expectedClass))
				.map(meta -> (T) expectedClass.cast(meta));
	}

	public Optional<? extends IMetadata> getMetadata() {
		return metadata;
	}

}
