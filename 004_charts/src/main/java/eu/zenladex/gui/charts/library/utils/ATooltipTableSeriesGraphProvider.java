/*
 * Rebuilds the tooltip lists for a series reference so that the standard tooltips show the columns
 * the series itself uses. The values of the reference's mandatory and optional properties are read
 * as column names. Earlier standard columns that are both in the view and used are kept in order,
 * and used view columns not yet listed are appended. Advanced keeps its earlier order minus
 * columns missing from the view or already standard, and the remaining view columns go to all. A
 * null view empties every list.
 */
package eu.zenladex.gui.charts.library.utils;

import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import eu.zenladex.gui.charts.library.series.AToolTipSeriesReference;
import eu.zenladex.utils.LambdaUtils;
import eu.zenladex.utils.model.ModelObjectAnalyzer;
import eu.zenladex.utils.tabdata.IView;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Provider of information for series.
 */
public abstract class ATooltipTableSeriesGraphProvider extends ATooltipTableGraphProvider {

  public ATooltipTableSeriesGraphProvider(IToolTipTableReference tooltipReference) {
    super(tooltipReference);
  }

  @Override
  public void updateToolTips(IView view) {
    LinkedList<String> allColumns = Lists.newLinkedList();
    LinkedList<String> standardColumns = Lists.newLinkedList();
    LinkedList<String> advancedColumns = Lists.newLinkedList();
    if (view != null) {
      // The cast to AToolTipSeriesReference below requires the reference to be of that type. Each
      // property value is cast to String, and empty or null values are dropped.
      List<String> viewColumns = view.getColumns().stream()
          .map(c -> c.getName())
          .collect(Collectors.toList());

      // Get the columns used by the series.
      Set<String> values = LambdaUtils.<String>unfoldCollections(Iterables.concat(((AToolTipSeriesReference) tooltipReference).listMandatoryProperties(),
          ((AToolTipSeriesReference) tooltipReference).listOptionalProperties())).map(prop -> (String) ModelObjectAnalyzer.getValue(tooltipReference, prop))
          .filter(s -> !Strings.isNullOrEmpty(s))
          .distinct()
          .collect(Collectors.toSet());

      // Standard columns the series no longer uses leave standard. Example: for view [a,b,c], used
      // {b} and old standard [a], standard becomes [b] and all becomes [a,c].
      tooltipReference.getStandardColumns().stream()
          .filter(s -> viewColumns.contains(s) && values.contains(s))
          .forEach(s -> standardColumns.add(s));

      // Add the series columns not yet present
      values.stream()
          .filter(s -> !Strings.isNullOrEmpty(s) && viewColumns.contains(s) && !standardColumns.contains(s))
          .forEach(s -> standardColumns.add(s));

      // Keep the order of advanced columns existing.
      tooltipReference.getAdvancedColumns().stream()
          .filter(a -> viewColumns.contains(a) && !standardColumns.contains(a))
          .forEach(a -> advancedColumns.add(a));

      // All keeps the view's column order; the appended used columns come from a Set, so their
      // order is not fixed.
      viewColumns.stream()
          .filter(n -> !standardColumns.contains(n) && !advancedColumns.contains(n))
          .forEach(n -> allColumns.add(n));
    }

    tooltipReference.setAllColumns(allColumns);
    tooltipReference.setStandardColumns(standardColumns);
    tooltipReference.setAdvancedColumns(advancedColumns);
  }

}
