/*
 * Keeps three ordered lists of tooltip column names (all, standard and advanced) as bindable
 * properties of a graph reference. Add, remove and move change the stored list in place. Before
 * each change they take an immutable snapshot and pass it as the old value of the property change,
 * because the list itself would otherwise be both the old and the new value. Setters store the
 * given list itself rather than a copy, and later add, remove and move calls modify it, so the
 * list passed in must be mutable.
 */
package eu.zenladex.gui.charts.library.utils;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * Class implementing a graph reference with a table. This class implements the tooltip column properties displayed in editor.
 */
public abstract class ATooltipGraphReference extends ATableGraph implements IToolTipTableReference {
  /**
   * Empty lists to start with, so the getters return no null until a setter is given one.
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
    List<String> oldAllColumns = this.allColumns;
    this.allColumns = allColumns;
    firePropertyChange("allColumns", oldAllColumns, allColumns);
  }

  @Override
  public void addAllColumn(String column) {
    // Duplicates are ignored and fire no event; the same rule holds for the standard and advanced
    // lists.
    if (allColumns.contains(column)) {
      return;
    }
    ImmutableList<String> before = ImmutableList.copyOf(allColumns);
    allColumns.add(column);
    firePropertyChange("allColumns", before, allColumns);
  }

  @Override
  public void removeAllColumn(String column) {
    ImmutableList<String> before = ImmutableList.copyOf(allColumns);
    // An absent column leaves the list unchanged, but the event still fires with equal old and new
    // contents.
    allColumns.remove(column);
    firePropertyChange("allColumns", before, allColumns);
  }

  @Override
  public List<String> getStandardColumns() {
    return standardColumns;
  }

  @Override
  public void setStandardColumns(List<String> standardColumns) {
    List<String> oldStandardColumns = this.standardColumns;
    this.standardColumns = standardColumns;
    firePropertyChange("standardColumns", oldStandardColumns, standardColumns);
  }

  @Override
  public void addStandardColumn(String column) {
    if (standardColumns.contains(column)) {
      return;
    }
    ImmutableList<String> before = ImmutableList.copyOf(standardColumns);
    standardColumns.add(column);
    firePropertyChange("standardColumns", before, standardColumns);
  }

  @Override
  public void removeStandardColumn(String column) {
    ImmutableList<String> before = ImmutableList.copyOf(standardColumns);
    standardColumns.remove(column);
    firePropertyChange("standardColumns", before, standardColumns);
  }

  @Override
  public void moveStandardColumnUp(String column) {
    int idx = standardColumns.indexOf(column);
    // idx > 0 skips both the first position and -1 for an unknown column. Example: for [a,b,c],
    // moving c up gives idx 2, then [a,b] after the remove, then [a,c,b].
    if (idx > 0) {
      ImmutableList<String> before = ImmutableList.copyOf(standardColumns);
      // idx is an int, so this removes by position rather than by value.
      standardColumns.remove(idx);
      standardColumns.add(idx - 1, column);
      firePropertyChange("standardColumns", before, standardColumns);
    }
  }

  @Override
  public void moveStandardColumnDown(String column) {
    int idx = standardColumns.indexOf(column);
    // Skips the last position and unknown columns. Example: for [a,b,c], moving a down gives idx
    // 0, then [b,c] after the remove, then [b,a,c].
    if (idx >= 0 && idx < standardColumns.size() - 1) {
      ImmutableList<String> before = ImmutableList.copyOf(standardColumns);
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
    List<String> oldAdvancedColumns = this.advancedColumns;
    this.advancedColumns = advancedColumns;
    firePropertyChange("advancedColumns", oldAdvancedColumns, advancedColumns);
  }

  @Override
  public void addAdvancedColumn(String column) {
    if (advancedColumns.contains(column)) {
      return;
    }
    ImmutableList<String> before = ImmutableList.copyOf(advancedColumns);
    advancedColumns.add(column);
    firePropertyChange("advancedColumns", before, advancedColumns);
  }

  @Override
  public void removeAdvancedColumn(String column) {
    ImmutableList<String> before = ImmutableList.copyOf(advancedColumns);
    advancedColumns.remove(column);
    firePropertyChange("advancedColumns", before, advancedColumns);
  }

  @Override
  public void moveAdvancedColumnUp(String column) {
    int idx = advancedColumns.indexOf(column);
    if (idx > 0) {
      ImmutableList<String> before = ImmutableList.copyOf(advancedColumns);
      advancedColumns.remove(idx);
      advancedColumns.add(idx - 1, column);
      firePropertyChange("advancedColumns", before, advancedColumns);
    }
  }

  @Override
  public void moveAdvancedColumnDown(String column) {
    int idx = advancedColumns.indexOf(column);
    if (idx >= 0 && idx < advancedColumns.size() - 1) {
      ImmutableList<String> before = ImmutableList.copyOf(advancedColumns);
      advancedColumns.remove(idx);
      advancedColumns.add(idx + 1, column);
      firePropertyChange("advancedColumns", before, advancedColumns);
    }
  }

}
