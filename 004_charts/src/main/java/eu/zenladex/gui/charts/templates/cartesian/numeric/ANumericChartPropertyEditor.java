/*
 * Base property editor for charts with a numeric X axis. After the inherited tabs are built, it
 * adds one numeric axis tab titled "Axis X" that is bound to the X axis of the chart properties.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric;

import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.templates.cartesian.AChartFigurePropertyEditor;
import eu.zenladex.gui.charts.templates.editors.AxisEditor;
import eu.zenladex.gui.plot.GraphPart;
import eu.zenladex.gui.plot.cartesian.numeric.ANumericGraphProperties;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.IDisposableChain;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.swt.widgets.TabFolder;

public abstract class ANumericChartPropertyEditor extends AChartFigurePropertyEditor {

    public ANumericChartPropertyEditor(final Chart figure) {
        super(figure);
    }

    @Override
    protected void editEditorInner(final IDisposableChain chain, final ResourceManager resMgr, final DataBindingContext bindingContext, final TabFolder tabFolder, final GraphPart part) {
        super.editEditorInner(chain, resMgr, bindingContext, tabFolder, part);
        // The cast requires the edited chart properties to be ANumericGraphProperties. Any other
        // type fails with a ClassCastException when the editor is built.
        AxisEditor.createNumericAxisEditor(chain, resMgr, bindingContext, tabFolder, "Axis X", part, GraphPart.AXIS_X, ((ANumericGraphProperties) this.chartProperties).getAxisX());
    }

}
