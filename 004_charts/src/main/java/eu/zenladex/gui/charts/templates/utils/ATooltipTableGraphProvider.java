package eu.zenladex.gui.charts.templates.utils;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.AGraphProperties;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.IView;

import java.util.List;

/**
 * Abstract class that links between {@link ATableGraphProvider} and {@link ITooltipTableReference}.
 * 
 */
public abstract class ATooltipTableGraphProvider extends ATableGraphProvider {

	/**
	 * Reference to the tooltip columns.
	 */
	protected final ITooltipTableReference tooltipReference;

	/**
	 * The main constructor.
	 */
	public ATooltipTableGraphProvider(ITooltipTableReference tooltipReference, AGraphProperties graphProperties) {
		super(graphProperties);
		this.tooltipReference = tooltipReference;
	}

	protected void inputChanged(IView oldInput, IView newInput) {
		// Every new input rebuilds the column lists; a null input leaves them as they were.
		refreshToolTipColumns(newInput);
	}

	/**
	 * Refresh the selected tooltip columns.
	 * 
	 * @param currentInput
	 *            the current input.
	 */
	public void refreshToolTipColumns(IView currentInput) {
		if (currentInput != null) {
			// Starts with every column name of the input, then takes out the names already chosen,
			// so the all-columns list holds only names that are not selected.
			final List<String> allColumns = Lists.newLinkedList();
			for (final IColumn<?> col : currentInput.getColumns()) {
				allColumns.add(col.getName());
			}
			tooltipReference.setAllColumns(allColumns);
			// Iterates over a copy because the loop body removes from the list being read.
			for (final String column : ImmutableList.copyOf(tooltipReference.getStandardColumns())) {
				// A chosen column that the new input no longer has is dropped from the selection.
				if (!allColumns.contains(column)) {
					tooltipReference.removeStandardColumn(column);
				} else {
					tooltipReference.removeAllColumn(column);
				}
			}
			for (final String column : ImmutableList.copyOf(tooltipReference.getAdvancedColumns())) {
				if (!allColumns.contains(column)) {
					tooltipReference.removeAdvancedColumn(column);
				} else {
					tooltipReference.removeAllColumn(column);
				}
			}
		}
	}

	/**
	 * Update the tooltip data column.
	 * 
	 * @param oldColumn
	 *            the old selected column.
	 * @param newColumn
	 *            the new selected column.
	 */
	public void updateToolTipDataColumn(String oldColumn, String newColumn) {
		if (oldColumn != null) {
			// The old column goes back to the all-columns list only if it was a standard column.
			final int index = tooltipReference.getStandardColumns().indexOf(oldColumn);
			if (index >= 0) {
				tooltipReference.removeStandardColumn(oldColumn);
				tooltipReference.addAllColumn(oldColumn);
			}
		}
		if (newColumn != null) {
			// The new column is taken out of the advanced and all-columns lists before it is
			// added, so it ends up in the standard list only.
			tooltipReference.removeAdvancedColumn(newColumn);
			tooltipReference.removeAllColumn(newColumn);
			tooltipReference.addStandardColumn(newColumn);
		}
	}

	/**
	 * Get the list of the name of the tooltip columns.
	 * 
	 * @return the name of the tooltip columns.
	 */
	protected List<String> getTooltipColumns() {
		// Returns the reference's live list, not a copy.
		return tooltipReference.getStandardColumns();
	}

	/**
	 * Get the list of the name of the advanced tooltip columns.
	 * 
	 * @return the name of the advanced tooltip columns.
	 */
	protected List<String> getAdvancedTooltipColumns() {
		return tooltipReference.getAdvancedColumns();
	}

}
