/*
 * Finds the rows that share metadata with a given row by looking it up in the table manager's
 * metadata index; if the row is not indexed, the row alone is returned.
 */
package eu.zenladex.gui.tables.metadata;

import com.google.common.collect.ImmutableSet;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.gui.tables.internal.TableManager;
import eu.zenladex.gui.tables.metadata.internal.MetadataIndex;
import eu.zenladex.utils.tabdata.Row;

import java.util.Optional;

import org.eclipse.jdt.annotation.NonNull;

public class RowsIndexingUtils {

	public static @NonNull ImmutableSet<Row> getRowsIndexedWith(Row row) {
		try {
			TableManager tableManager = ProjectUtils.getBlock(ITableManager.class, TableManager.class);
			MetadataIndex index = tableManager.getIndex();
			Optional<IIndexedRow> indexedRow = index.getIndexedRow(row);

			if (indexedRow.isPresent()) {
				return ImmutableSet.copyOf(indexedRow.get().getRows());
			} else {
				return ImmutableSet.of(row);
			}
		} catch (BlockNotFoundException e) {

			// A missing table manager block is not treated as an error here: the caller still gets
			// a one-element set holding the row.
			return ImmutableSet.of(row);
		}
	}
}
