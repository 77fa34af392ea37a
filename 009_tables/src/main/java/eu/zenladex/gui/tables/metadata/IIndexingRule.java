package eu.zenladex.gui.tables.metadata;

import eu.zenladex.utils.tabdata.Row;

import java.util.Optional;

/**
 * The interface to provide rules to compute the key that should be applied to the row.
 */
public interface IIndexingRule {

	/**
	 * Computes the indexing key from the application row.
	 *
	 * @param row
	 *            application row to analyze.
	 * @return index key for the row, or {@link Optional#empty()} if it cannot be indexed.
	 */
	Optional<String> getKey(Row row);

}
