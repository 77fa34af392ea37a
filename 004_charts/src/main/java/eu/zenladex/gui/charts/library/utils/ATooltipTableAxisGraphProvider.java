/*
 * Rebuilds the reference's three tooltip column lists from a view's columns. Standard and advanced
 * keep their earlier order but drop columns the view no longer has, and each view column in
 * neither list goes to the all list. A null view empties all three lists. refreshToolTipColumn
 * moves a column into the standard tooltips and returns the standard column it replaces to the all
 * list.
 */
package eu.zenladex.gui.charts.library.utils;

import com.google.common.collect.Lists;

import eu.zenladex.utils.tabdata.IView;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Provider of information for axis.
 */
public abstract class ATooltipTableAxisGraphProvider extends ATooltipTableGraphProvider {

  public ATooltipTableAxisGraphProvider(IToolTipTableReference tooltipReference) {
    super(tooltipReference);
  }

  @Override
  public void updateToolTips(IView view) {
    LinkedList<String> allColumns = Lists.newLinkedList();
    LinkedList<String> standardColumns = Lists.newLinkedList();
    LinkedList<String> advancedColumns = Lists.newLinkedList();
    if (view != null) {
      List<String> viewColumns = view.getColumns().stream()
          .map(c -> c.getName())
          .collect(Collectors.toList());
      viewColumns.stream()
          .forEach(c -> allColumns.add(c));

      standardColumns.addAll(tooltipReference.getStandardColumns());
      // The loop walks the reference's list while editing the local copy, so removals never touch
      // the list being iterated. Example: for view [a,b,c] and standard [b,x], standard becomes
      // [b] and all becomes [a,c].
      tooltipReference.getStandardColumns().stream()
          .forEach(c -> {
            if (!allColumns.contains(c)) {
              standardColumns.remove(c);
            } else {
              allColumns.remove(c);
            }
          });

      advancedColumns.addAll(tooltipReference.getAdvancedColumns());
      // This runs after standard columns have left allColumns, so a column found in both earlier
      // lists stays only in standard.
      tooltipReference.getAdvancedColumns().stream()
          .forEach(c -> {
            if (!allColumns.contains(c)) {
              advancedColumns.remove(c);
            } else {
              allColumns.remove(c);
            }
          });

    }

    // Fresh list objects are installed, so each property fires once with its final content.
    tooltipReference.setAllColumns(allColumns);
    tooltipReference.setStandardColumns(standardColumns);
    tooltipReference.setAdvancedColumns(advancedColumns);
  }

  /**
   * To be called if we want to replace a column by another in standard tooltips. If the old column is not a standard column, it is left untouched.
   */
  public void refreshToolTipColumn(String oldColumn, String newColumn) {
    if (oldColumn != null) {
      int index = tooltipReference.getStandardColumns().indexOf(oldColumn);
      // An old column that is not a standard tooltip is left where it is.
      if (index >= 0) {
        tooltipReference.removeStandardColumn(oldColumn);
        tooltipReference.addAllColumn(oldColumn);
      }
    }
    if (newColumn != null) {
      // Taking the new column out of advanced and all first leaves it only in standard;
      // addStandardColumn ignores it if it is already there.
      tooltipReference.removeAdvancedColumn(newColumn);
      tooltipReference.removeAllColumn(newColumn);
      tooltipReference.addStandardColumn(newColumn);
    }
  }
}
