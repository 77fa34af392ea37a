/*
 * Builds the property editor for a ternary chart by adding ternary-specific tabs and chart fields
 * to those the tooltip-series editor already creates. editEditorInner first lets the superclass
 * add its tabs to the TabFolder, then adds one axis tab each for X, Y and Z and a legend tab, all
 * bound through the shared DataBindingContext. editChartInner likewise appends titled rows, after
 * the superclass fields, for the border line, the grid lines and an absolute-mode checkbox. Both
 * methods cast the inherited chartProperties, so they need it to be a TernaryGraphProperties.
 */
package eu.zenladex.gui.charts.library.templates.ternary;

import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.library.templates.AChartWithToolTipSeriesPropertyEditor;
import eu.zenladex.gui.plot.editor.AxisEditor;
import eu.zenladex.gui.plot.editor.CheckEditor;
import eu.zenladex.gui.plot.editor.ComposedEditor;
import eu.zenladex.gui.plot.editor.EditorUtils;
import eu.zenladex.gui.plot.editor.GridEditor;
import eu.zenladex.gui.plot.editor.LegendEditor;
import eu.zenladex.gui.plot.editor.TitleLabel;
import eu.zenladex.gui.plot.templates.AGraphFigureProperties;
import eu.zenladex.gui.plot.templates.GraphPart;
import eu.zenladex.gui.plot.templates.ternary.TernaryGraphProperties;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.IDisposableChain;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;

public class TernaryChartPropertyEditor extends AChartWithToolTipSeriesPropertyEditor {

  public TernaryChartPropertyEditor(Chart chart) {
    super(chart);
  }

  @Override
  protected void editEditorInner(IDisposableChain chain, ResourceManager resMgr, DataBindingContext bindingContext, TabFolder tabFolder, GraphPart part) {
    super.editEditorInner(chain, resMgr, bindingContext, tabFolder, part);

    // Each call pairs a tab label with the GraphPart constant for that axis and the matching axis
    // properties; a non-ternary chartProperties makes the cast throw ClassCastException.
    AxisEditor.createTernaryAxisEditor(chain, resMgr, bindingContext, tabFolder, "Axis X", part, GraphPart.AXIS_X, ((TernaryGraphProperties) chartProperties).getAxisX());
    AxisEditor.createTernaryAxisEditor(chain, resMgr, bindingContext, tabFolder, "Axis Y", part, GraphPart.AXIS_Y, ((TernaryGraphProperties) chartProperties).getAxisY());
    AxisEditor.createTernaryAxisEditor(chain, resMgr, bindingContext, tabFolder, "Axis Z", part, GraphPart.AXIS_Z, ((TernaryGraphProperties) chartProperties).getAxisZ());

    LegendEditor.createLegendEditor(chain, resMgr, bindingContext, tabFolder, part, ((AGraphFigureProperties) chartProperties).getLegend());
  }

  @Override
  protected void editChartInner(IDisposableChain chain, ResourceManager resMgr, DataBindingContext bindingContext, Composite composite) {
    super.editChartInner(chain, resMgr, bindingContext, composite);

    TitleLabel.createTitleLabel(composite, "Border Style:");
    // The three strings name the properties of chartProperties that the line editor edits for
    // style, width and color.
    ComposedEditor.createLineEditor(EditorUtils.getHorizontalSpacedComposite(composite), resMgr, bindingContext, chartProperties, "borderStyle", "borderWidth", "borderColor");

    TitleLabel.createTitleLabel(composite, "Grid Lines:");
    GridEditor.createGridEditor(EditorUtils.getHorizontalSpacedComposite(composite), bindingContext, (AGraphFigureProperties) chartProperties);

    TitleLabel.createTitleLabel(composite, "Category Values:");
    // "Absolute Mode" is the checkbox label and "absoluteMode" the property of chartProperties it
    // edits.
    CheckEditor.createCheckEditor(EditorUtils.getHorizontalSpacedComposite(composite), bindingContext, chartProperties, "Absolute Mode", "absoluteMode");
  }

}
