/*
 * Adds two axis tabs to the inherited bar chart property editor for vertical bars: a category axis
 * editor bound to the X axis and a numeric axis editor bound to the Y axis. The inherited tabs are
 * created first, and the two axis tabs are added after them.
 */
package eu.zenladex.gui.charts.templates.cartesian.category.bar;

import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.templates.editors.AxisEditor;
import eu.zenladex.gui.plot.GraphPart;
import eu.zenladex.gui.plot.cartesian.category.ACategoryGraphProperties;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.IDisposableChain;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.swt.widgets.TabFolder;

public class VerticalBarChartPropertyEditor extends ABarChartPropertyEditor {

    public VerticalBarChartPropertyEditor(final Chart figure) {
        super(figure);
    }

    @Override
    protected void editEditorInner(final IDisposableChain chain, final ResourceManager resMgr, final DataBindingContext bindingContext, final TabFolder tabFolder, final GraphPart part) {
        super.editEditorInner(chain, resMgr, bindingContext, tabFolder, part);
        // Both casts require the edited chart properties to be ACategoryGraphProperties. Unlike
        // the numeric editor on the next line, the category axis editor is not given the
        // disposable chain.
        AxisEditor.createCategoryAxisEditor(resMgr, bindingContext, tabFolder, "Axis Category", part, GraphPart.AXIS_X, ((ACategoryGraphProperties) this.chartProperties).getAxisX());
        AxisEditor.createNumericAxisEditor(chain, resMgr, bindingContext, tabFolder, "Axis Values", part, GraphPart.AXIS_Y, ((ACategoryGraphProperties) this.chartProperties).getAxisY());
    }

}
