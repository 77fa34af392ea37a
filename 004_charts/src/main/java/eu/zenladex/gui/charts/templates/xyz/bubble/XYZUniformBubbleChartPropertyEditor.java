/*
 * Adds uniform-bubble controls to the 3D bubble chart property editor: an intensity column on the
 * data page, and a single color with an alpha on the aspect page. The data override calls the
 * superclass first and then appends its rows. The aspect override adds its row first and then the
 * inherited controls. Color and alpha bind to "properties.pointColor" and "properties.pointAlpha",
 * which are the properties the uniform graph provider watches to rebuild its color mapper.
 */
package eu.zenladex.gui.charts.templates.xyz.bubble;

import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.templates.AChartWithSeriesPropertyEditor;
import eu.zenladex.gui.charts.templates.editors.AlphaEditor;
import eu.zenladex.gui.charts.templates.editors.ColorEditor;
import eu.zenladex.gui.charts.templates.editors.DataEditor;
import eu.zenladex.gui.charts.templates.editors.EditorUtils;
import eu.zenladex.gui.charts.templates.editors.TitleLabel;
import eu.zenladex.gui.charts.templates.utils.ObservableView;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.IDisposableChain;

import java.util.List;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * 3D bubble chart property editor with a uniform bubble<br>
 * 
 */
public class XYZUniformBubbleChartPropertyEditor extends AXYZBubbleChartPropertyEditor {

  /**
   * Instantiates a new Uniform Bubble Chart Property Editor<br>
   * 
   * @param chart
   *          the chart to edit
   */
  public XYZUniformBubbleChartPropertyEditor(Chart chart) {
    super(chart);
  }

  @Override
  protected void editSeriesDataInner(IDisposableChain chain, DataBindingContext bindingContext, Composite parent, IObservableValue selection,
      IObservableValue notEmptySelection, List<Binding> refreshOnViewChange, ObservableView view, AChartWithSeriesPropertyEditor.DomainChecker domainChecker) {
    // The base data rows are created first, so the intensity row comes after them.
    super.editSeriesDataInner(chain, bindingContext, parent, selection, notEmptySelection, refreshOnViewChange, view, domainChecker);
    // Intensity Data Column
    TitleLabel.createTitleLabel(parent, bindingContext, "Intensity Column:", notEmptySelection, null);
    // Binds the selected series' "intensity" property, the same one the gradient editor labels as
    // its color column.
    DataEditor.createColumnEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(parent), selection, notEmptySelection, null,
        refreshOnViewChange, view, true, true, null, "intensity");
  }

  @Override
  protected void editSeriesAspectInner(IDisposableChain chain, ResourceManager resMgr, DataBindingContext bindingContext, IObservableValue selection,
      IObservableValue notEmptySelection, Composite parent) {
    TitleLabel.createTitleLabel(parent, bindingContext, "Bubble Style:", notEmptySelection, null);
    Composite composite = EditorUtils.getHorizontalSpacedComposite(parent);
    // Three columns place the color editor, the "Alpha:" label and the alpha editor on one row.
    composite.setLayout(new GridLayout(3, false));
    // The property paths go through "properties.", because pointColor and pointAlpha live on the
    // series properties object and not on the series itself.
    ColorEditor.createSWTColorEditor(composite, resMgr, bindingContext, selection, "properties.pointColor", notEmptySelection);
    TitleLabel.createTitleLabel(composite, bindingContext, "Alpha:", notEmptySelection, null);
    AlphaEditor.createAlphaEditor(composite, bindingContext, selection, notEmptySelection, "properties.pointAlpha");
    // The inherited aspect controls follow the bubble style row.
    super.editSeriesAspectInner(chain, resMgr, bindingContext, selection, notEmptySelection, parent);
  }

}
