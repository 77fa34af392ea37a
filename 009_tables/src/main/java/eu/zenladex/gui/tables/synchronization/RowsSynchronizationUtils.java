/*
 * Finds the open table and chart editor parts in the Eclipse e4 model and sorts their part objects
 * into row-selection providers and consumers. It also offers set helpers over selections of Row
 * objects. Every lookup goes through getOpenEditors, so the two editor IDs held here decide which
 * parts take part in synchronization. The filter and merge helpers match a row to its table by
 * reference identity, not by equals.
 */
package eu.zenladex.gui.tables.synchronization;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;

import eu.zenladex.gui.application.editors.EditorUtils;
import eu.zenladex.utils.LambdaUtils;
import eu.zenladex.utils.ObjectReferenceNullable;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.Row;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.jdt.annotation.NonNull;

/**
 * Static util methods for synchronization of rows
 * 
 */
public class RowsSynchronizationUtils {
	/**
	 * Must equal the ID the table editor part is found under; AppModelId holds the same string as
	 * a separate constant, so a rename must change both.
	 */
	private static final String TABLE_EDITOR_ID = "eu.zenladex.gui.tables.editor.TableEditor";
	private static final String CHART_EDITOR_ID = "eu.zenladex.gui.charts.editor.ChartEditor";

	public static Optional<ImmutableSet<Row>> getActiveSelection(EModelService modelService, IRowsSelectionConsumer requester) {
		ObjectReferenceNullable<ImmutableSet<Row>> selection = new ObjectReferenceNullable<>();

		// Picks any open provider other than the requester itself, compared by reference; when
		// several providers are open, which one answers is not specified.
		Optional<IRowsSelectionProvider> provider = getOpenEditors(modelService).stream().map(p -> p.getObject()).flatMap(LambdaUtils.instanceOf(IRowsSelectionProvider.class))
				.filter(o -> requester != o).findAny();

		provider.ifPresent(p -> selection.setValue(p.forceRequestSelection()));

		return selection.getOptional();
	}

	public static Set<IRowsSelectionConsumer> getConsumers(EModelService modelService) {
		return getOpenEditors(modelService).stream().map(p -> p.getObject()).flatMap(LambdaUtils.instanceOf(IRowsSelectionConsumer.class)).collect(Collectors.toSet());
	}

	public static Set<IRowsSelectionProvider> getProviders(EModelService modelService) {
		return getOpenEditors(modelService).stream().map(p -> p.getObject()).flatMap(LambdaUtils.instanceOf(IRowsSelectionProvider.class)).collect(Collectors.toSet());
	}

	/**
	 * Returns the open table and chart editor parts
	 */
	private static Set<MPart> getOpenEditors(EModelService modelService) {
		// Copying into an ImmutableSet drops a part found under both IDs, and table editor parts
		// come first in iteration order.
		Set<MPart> editors = ImmutableSet.copyOf(Iterables.concat(EditorUtils.findOpenEditorParts(TABLE_EDITOR_ID, modelService), EditorUtils.findOpenEditorParts(CHART_EDITOR_ID, modelService)));
		return editors;
	}

	/**
	 * Filters a selection by a table and a list of rows
	 * 
	 */
	public static List<Row> filterSelectionByRowsToList(ImmutableSet<Row> selection, ITable table, List<Row> rows) {
		// rows.contains scans the list once for each selected row, so the cost grows with the
		// selection size times the row count.
		return selection.stream().filter(r -> r.getTable() == table).filter(r -> rows.contains(r)).collect(Collectors.toList());
	}

	/**
	 * Filters a selection by a table
	 * 
	 */
	public static List<Row> filterSelectionByTableToList(ImmutableSet<Row> selection, ITable table) {
		return selection.stream().filter(r -> r.getTable() == table).collect(Collectors.toList());
	}

	/**
	 * Filters a selection by a table
	 * 
	 */
	public static Set<Row> filterSelectionByTableToSet(ImmutableSet<Row> selection, ITable table) {
		return selection.stream().filter(r -> r.getTable() == table).collect(Collectors.toSet());
	}

	/**
	 * Merges two row selections: the rows of the given table in the base are replaced by the rows to merge
	 */
	public static @NonNull ImmutableSet<Row> mergeSelection(Set<Row> base, Set<Row> toMerge, ITable table) {
		// Example: for base {a1, a2, b1}, where the a-rows belong to table, and toMerge {a3}, the
		// result is {b1, a3}. Rows in toMerge from other tables are added as well, and a null row
		// makes ImmutableSet.copyOf throw.
		Set<Row> selection = base.stream().filter(r -> r.getTable() != table).collect(Collectors.toSet());
		selection.addAll(toMerge);
		return ImmutableSet.copyOf(selection);
	}

}
