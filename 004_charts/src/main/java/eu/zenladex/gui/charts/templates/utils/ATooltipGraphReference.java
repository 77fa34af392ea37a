/*
 * Keeps three ordered lists of tooltip column names (all, standard and advanced) and reports each
 * change as a property change named after the list. The add, remove and move methods edit a list
 * in place and pass a copy taken beforehand as the old value. The setters replace the list
 * reference instead.
 */
package eu.zenladex.gui.charts.templates.utils;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.List;

public abstract class ATooltipGraphReference extends ATableGraph implements ITooltipTableReference {
	/**
	 * The lists start empty rather than null, so contains and indexOf work before any setter is
	 * called.
	 */
	private List<String> allColumns = Lists.newLinkedList();
	private List<String> standardColumns = Lists.newLinkedList();
	private List<String> advancedColumns = Lists.newLinkedList();

	@Override
	public List<String> getAllColumns() {
		return allColumns;
	}

	@Override
	public void setAllColumns(List<String> allColumns) {
		final List<String> oldAllColumns = this.allColumns;
		// The given list is stored as is, so later add, remove and move calls also change the
		// caller's list.
		this.allColumns = allColumns;
		firePropertyChange("allColumns", oldAllColumns, allColumns);
	}

	@Override
	public void addAllColumn(String column) {
		// Duplicates are ignored and fire no event, so this method adds each name at most once.
		if (allColumns.contains(column)) {
			return;
		}
		// A copy is needed because the field list is changed in place; without it, the event's old
		// and new values would be the same object.
		final ImmutableList<String> before = ImmutableList.copyOf(allColumns);
		allColumns.add(column);
		firePropertyChange("allColumns", before, allColumns);
	}

	@Override
	public void removeAllColumn(String column) {
		final ImmutableList<String> before = ImmutableList.copyOf(allColumns);
		// Removes only the first match, and fires even when the column was absent, with equal old
		// and new contents.
		allColumns.remove(column);
		firePropertyChange("allColumns", before, allColumns);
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
	public void addStandardColumn(String column) {
		if (standardColumns.contains(column)) {
			return;
		}
		final ImmutableList<String> before = ImmutableList.copyOf(standardColumns);
		standardColumns.add(column);
		firePropertyChange("standardColumns", before, standardColumns);
	}

	@Override
	public void removeStandardColumn(String column) {
		final ImmutableList<String> before = ImmutableList.copyOf(standardColumns);
		standardColumns.remove(column);
		firePropertyChange("standardColumns", before, standardColumns);
	}

	@Override
	public void moveStandardColumnUp(String column) {
		// Swaps the column with its predecessor: in [a, b, c], moving c removes index 2 and
		// reinserts it at 1, giving [a, c, b]. An absent column (-1) or the first column leaves
		// the list unchanged and fires nothing.
		final int idx = standardColumns.indexOf(column);
		if (idx > 0) {
			final ImmutableList<String> before = ImmutableList.copyOf(standardColumns);
			standardColumns.remove(idx);
			standardColumns.add(idx - 1, column);
			firePropertyChange("standardColumns", before, standardColumns);
		}
	}

	@Override
	public void moveStandardColumnDown(String column) {
		final int idx = standardColumns.indexOf(column);
		// Mirrors moving up: the last element or an absent column is ignored, and moving a in [a,
		// b, c] gives [b, a, c].
		if (idx >= 0 && idx < standardColumns.size() - 1) {
			final ImmutableList<String> before = ImmutableList.copyOf(standardColumns);
			standardColumns.remove(idx);
			standardColumns.add(idx + 1, column);
			firePropertyChange("standardColumns", before, standardColumns);
		}
	}

	@Override
	public List<String> getAdvancedColumns() {
		return advancedColumns;
	}

	@Override
	public void setAdvancedColumns(List<String> advancedColumns) {
		final List<String> oldAdvancedColumns = this.advancedColumns;
		this.advancedColumns = advancedColumns;
		firePropertyChange("advancedColumns", oldAdvancedColumns, advancedColumns);
	}

	@Override
	public void addAdvancedColumn(String column) {
		if (advancedColumns.contains(column)) {
			return;
		}
		final ImmutableList<String> before = ImmutableList.copyOf(advancedColumns);
		advancedColumns.add(column);
		firePropertyChange("advancedColumns", before, advancedColumns);
	}

	@Override
	public void removeAdvancedColumn(String column) {
		final ImmutableList<String> before = ImmutableList.copyOf(advancedColumns);
		advancedColumns.remove(column);
		firePropertyChange("advancedColumns", before, advancedColumns);
	}

	@Override
	public void moveAdvancedColumnUp(String column) {
		// Advanced columns follow the same move rules as standard ones.
		final int idx = advancedColumns.indexOf(column);
		if (idx > 0) {
			final ImmutableList<String> before = ImmutableList.copyOf(advancedColumns);
			advancedColumns.remove(idx);
			advancedColumns.add(idx - 1, column);
			firePropertyChange("advancedColumns", before, advancedColumns);
		}
	}

	@Override
	public void moveAdvancedColumnDown(String column) {
		final int idx = advancedColumns.indexOf(column);
		if (idx >= 0 && idx < advancedColumns.size() - 1) {
			final ImmutableList<String> before = ImmutableList.copyOf(advancedColumns);
			advancedColumns.remove(idx);
			advancedColumns.add(idx + 1, column);
			firePropertyChange("advancedColumns", before, advancedColumns);
		}
	}

}
