package eu.zenladex.gui.tables.metadata.internal;

import eu.zenladex.gui.tables.metadata.IIndexingRule;
import eu.zenladex.utils.tabdata.Row;

import java.util.Optional;

/**
 * Utility Rule class used by the {@link MetadataIndex index} to represent an aggregation technique that does not index
 * any row. Instances of the class cannot be used directly but only through the singleton {@link #instance instance}
 * object which serves also as a default rule.
 * 
 */
public class NoIndexingRule implements IIndexingRule {

	/**
	 * Package-private singleton; MetadataIndexer installs it when an empty rule is set.
	 */
	static final NoIndexingRule instance = new NoIndexingRule();

	/**
	 * Constructor is private for all instantiations but to {@link #instance}.
	 */
	private NoIndexingRule() {}

	/**
	 * Get the key always empty.
	 * <p>
	 * {@inheritDoc}
	 */
	@Override
	public Optional<String> getKey(final Row row) {
		// No row ever gets a key, so aggregation with this rule adds nothing.
		return Optional.empty();
	}

}
