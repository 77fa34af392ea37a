package eu.zenladex.gui.charts.library.utils;

import eu.zenladex.utils.tabdata.IView;

import java.util.List;

/**
 * Abstract Class implementing the tooltips presentation for graph which use a table as series values.
 */
public abstract class ATooltipTableGraphProvider extends ATableGraphProvider {
  /**
   * Shared with the reference; all updates here write directly into it.
   */
  protected final IToolTipTableReference tooltipReference;

  public ATooltipTableGraphProvider(IToolTipTableReference tooltipReference) {
    this.tooltipReference = tooltipReference;
  }

  /**
   * Called to update the tool tip columns according to the given view.
   */
  public abstract void updateToolTips(IView view);

  protected List<String> getTooltipColumns() {
    return tooltipReference.getStandardColumns();
  }

  protected List<String> getAdvancedTooltipColumns() {
    return tooltipReference.getAdvancedColumns();
  }

}
