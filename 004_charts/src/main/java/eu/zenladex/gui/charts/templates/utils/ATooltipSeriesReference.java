/*
 * Keeps three ordered lists of column names (all, standard and advanced) and reports every change
 * through firePropertyChange under the list's property name. The set methods swap in a new list,
 * while the add, remove and move methods change the held list in place. For in-place changes an
 * immutable copy taken beforehand is passed as the old value, so the event carries the earlier
 * contents instead of the same object that was just changed.
 */
package eu.zenladex.gui.charts.templates.utils;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * Abstract implementation of {@link ITooltipTableReference} and {@link ATableSeries}.
 * 
 */
public abstract class ATooltipSeriesReference extends ATableSeries implements ITooltipTableReference {

	/**
	 * List of all the columns {@link #getAllColumns()}.
	 */
	private List<String> allColumns = Lists.newLinkedList();

	/**
	 * List of column to show in standard mode {@link #getStandardColumns()}.
	 */
	private List<String> standardColumns = Lists.newLinkedList();

	/**
	 * List of column to show in advanced mode {@link #getAdvancedColumns()}.
	 */
	private List<String> advancedColumns = Lists.newLinkedList();

	@Override
	public List<String> getAllColumns() {
		// Returns the live list, so changes made directly by a caller raise no event.
		return allColumns;
	}

	@Override
	public void setAllColumns(List<String> allColumns) {
		// The old list is replaced rather than changed, so it can serve as the old value without a
		// copy.
		final List<String> oldAllColumns = this.allColumns;
		// Later add, remove and move calls change the supplied list itself, so it must be
		// modifiable.
		this.allColumns = allColumns;
		firePropertyChange("allColumns", oldAllColumns, allColumns);
	}

	@Override
	public void addAllColumn(final String column) {
		// Adding a name already present is a no-op with no event, which keeps names unique.
		if (this.allColumns.contains(column)) {
			return;
		}
		final List<String> oldAllColumns = ImmutableList.copyOf(this.allColumns);
		this.allColumns.add(column);
		firePropertyChange("allColumns", oldAllColumns, this.allColumns);
	}

	@Override
	public void removeAllColumn(final String column) {
		// No presence check here: removing an absent name still fires, with old and new contents
		// equal.
		final List<String> oldAllColumns = ImmutableList.copyOf(this.allColumns);
		this.allColumns.remove(column);
		firePropertyChange("allColumns", oldAllColumns, this.allColumns);
	}

	@Override
	public List<String> getStandardColumns() {
		return standardColumns;
	}

	@Override
	public void setStandardColumns(List<String> standardColumns) {
		final List<String> oldStandardColumns = this.standardColumns;
		this.standardColumns = standardColumns;
		firePropertyChange("standardColumns", oldStandardColumns, standardColumns);
	}

	@Override
	public void addStandardColumn(final String column) {
		if (this.standardColumns.contains(column)) {
			return;
		}
		final List<String> oldStandardColumns = ImmutableList.copyOf(this.standardColumns);
		this.standardColumns.add(column);
		firePropertyChange("standardColumns", oldStandardColumns, this.standardColumns);
	}

	@Override
	public void removeStandardColumn(final String column) {
		final List<String> oldStandardColumns = ImmutableList.copyOf(this.standardColumns);
		this.standardColumns.remove(column);
		firePropertyChange("standardColumns", oldStandardColumns, this.standardColumns);
	}

	@Override
	public void moveStandardColumnUp(final String column) {
		final int idx = this.standardColumns.indexOf(column);
		// idx > 0 excludes the first entry (0) and a missing name (-1); e.g. [a,b,c] moving "c":
		// idx 2, removal gives [a,b], insert at 1 gives [a,c,b].
		if (idx > 0) {
			final List<String> oldStandardColumns = ImmutableList.copyOf(this.standardColumns);
			this.standardColumns.remove(idx);
			this.standardColumns.add(idx - 1, column);
			firePropertyChange("standardColumns", oldStandardColumns, this.standardColumns);
		}
	}

	@Override
	public void moveStandardColumnDown(final String column) {
		final int idx = this.standardColumns.indexOf(column);
		// Excludes a missing name and the last entry; e.g. [a,b,c] moving "a": idx 0, removal
		// gives [b,c], insert at 1 gives [b,a,c].
		if (idx >= 0 && idx < this.standardColumns.size() - 1) {
			final List<String> oldStandardColumns = ImmutableList.copyOf(this.standardColumns);
			// Removing by index rather than by value keeps the position found by indexOf, which is
			// the first occurrence.
			this.standardColumns.remove(idx);
			this.standardColumns.add(idx + 1, column);
			firePropertyChange("standardColumns", oldStandardColumns, this.standardColumns);
		}
	}

	@Override
	public List<String> getAdvancedColumns() {
		return advancedColumns;
	}

	@Override
	public void setAdvancedColumns(List<String> advancedColumns) {
		final List<String> oldAdvancedColumns = this.advancedColumns;
		// Same replace-then-fire pattern as the standard list, under "advancedColumns".
		this.advancedColumns = advancedColumns;
		firePropertyChange("advancedColumns", oldAdvancedColumns, advancedColumns);
	}

	@Override
	public void addAdvancedColumn(String column) {
		// Duplicates are skipped without an event, as in the standard list.
		if (this.advancedColumns.contains(column)) {
			return;
		}
		final List<String> oldAdvancedColumns = ImmutableList.copyOf(this.advancedColumns);
		this.advancedColumns.add(column);
		firePropertyChange("advancedColumns", oldAdvancedColumns, this.advancedColumns);
	}

	@Override
	public void removeAdvancedColumn(String column) {
		final List<String> oldAdvancedColumns = ImmutableList.copyOf(this.advancedColumns);
		this.advancedColumns.remove(column);
		firePropertyChange("advancedColumns", oldAdvancedColumns, this.advancedColumns);
	}

	@Override
	public void moveAdvancedColumnUp(String column) {
		final int idx = this.advancedColumns.indexOf(column);
		// Same bounds and reinsertion as moving a standard column up.
		if (idx > 0) {
			final List<String> oldAdvancedColumns = ImmutableList.copyOf(this.advancedColumns);
			this.advancedColumns.remove(idx);
			this.advancedColumns.add(idx - 1, column);
			firePropertyChange("advancedColumns", oldAdvancedColumns, this.advancedColumns);
		}
	}

	@Override
	public void moveAdvancedColumnDown(String column) {
		final int idx = this.advancedColumns.indexOf(column);
		// Same bounds and reinsertion as moving a standard column down.
		if (idx >= 0 && idx < this.advancedColumns.size() - 1) {
			final List<String> oldAdvancedColumns = ImmutableList.copyOf(this.advancedColumns);
			this.advancedColumns.remove(idx);
			this.advancedColumns.add(idx + 1, column);
			// The passed new value is the changed live list, not a copy.
			firePropertyChange("advancedColumns", oldAdvancedColumns, this.advancedColumns);
		}
	}

}
