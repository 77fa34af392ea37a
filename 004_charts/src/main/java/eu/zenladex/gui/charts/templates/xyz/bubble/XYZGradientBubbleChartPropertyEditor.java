/*
 * Adds gradient-specific controls to the 3D bubble chart property editor: a color column on the
 * data page and a gradient editor on the aspect page. The data override calls the superclass first
 * and then appends its rows. The aspect override adds its gradient row first and then the
 * inherited controls. The gradient editor writes the "gradient", "colorStart" and "colorEnd"
 * properties, which the gradient series fires changes for and the gradient graph provider listens
 * to.
 */
package eu.zenladex.gui.charts.templates.xyz.bubble;

import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.templates.AChartWithSeriesPropertyEditor;
import eu.zenladex.gui.charts.templates.editors.DataEditor;
import eu.zenladex.gui.charts.templates.editors.EditorUtils;
import eu.zenladex.gui.charts.templates.editors.GradientEditor;
import eu.zenladex.gui.charts.templates.editors.TitleLabel;
import eu.zenladex.gui.charts.templates.utils.ObservableView;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.IDisposableChain;

import java.util.List;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * 3D bubble chart property editor with a gradient bubble<br>
 * 
 */
public class XYZGradientBubbleChartPropertyEditor extends AXYZBubbleChartPropertyEditor {

  /**
   * Instantiates a new Gradient Bubble Chart Property Editor<br>
   * 
   * @param chart
   *          the chart to edit
   */
  public XYZGradientBubbleChartPropertyEditor(Chart chart) {
    super(chart);
  }

  @Override
  protected void editSeriesDataInner(IDisposableChain chain, DataBindingContext bindingContext, Composite parent, IObservableValue selection,
      IObservableValue notEmptySelection, List<Binding> refreshOnViewChange, ObservableView view, AChartWithSeriesPropertyEditor.DomainChecker domainChecker) {
    // The base data rows are created first, so the color column row is added after them in the
    // parent.
    super.editSeriesDataInner(chain, bindingContext, parent, selection, notEmptySelection, refreshOnViewChange, view, domainChecker);
    // Color Data Column
    TitleLabel.createTitleLabel(parent, bindingContext, "Color Column:", notEmptySelection, null);
    // Binds the chosen column to the selected series' "intensity" property, the same property the
    // uniform editor shows as the intensity column. The editor sits in a horizontally spaced
    // composite rather than directly in the parent.
    DataEditor.createColumnEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(parent), selection, notEmptySelection, null,
        refreshOnViewChange, view, true, true, null, "intensity");
  }

  @Override
  protected void editSeriesAspectInner(IDisposableChain chain, ResourceManager resMgr, DataBindingContext bindingContext, IObservableValue selection,
      IObservableValue notEmptySelection, Composite parent) {
    Label label = TitleLabel.createTitleLabel(parent, bindingContext, "Bubble Style:", notEmptySelection, null);
    // Right alignment, top anchoring and a 5 pixel indent place the label at the top of its row,
    // next to the multi-control gradient editor, instead of centering it vertically.
    GridData grid = new GridData(SWT.RIGHT, SWT.TOP, false, false);
    grid.verticalIndent = 5;
    label.setLayoutData(grid);
    // These three property names must match the setters on the gradient series and the names its
    // graph provider subscribes to, or edits will not reach the colors.
    GradientEditor.createGradientEditor(chain, parent, resMgr, bindingContext, selection, notEmptySelection, "gradient", "colorStart", "colorEnd", null);
    // The inherited aspect controls come after the gradient row.
    super.editSeriesAspectInner(chain, resMgr, bindingContext, selection, notEmptySelection, parent);
  }

}
