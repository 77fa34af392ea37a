/*
 * Builds the property editor for pie charts on top of the tooltip-series editor. The editor tab
 * adds legend and slice-ordering editors after the inherited ones, the ordering editor being bound
 * to the chart's column reference and pie properties. The chart tab binds name, background color
 * and pie proportions, and a series is checked by its category column.
 */
package eu.zenladex.gui.charts.library.templates.pie;

import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.library.editor.OrderingEditor;
import eu.zenladex.gui.charts.library.series.ATableSeries;
import eu.zenladex.gui.charts.library.series.pie.PieTableSeries;
import eu.zenladex.gui.charts.library.templates.AChartWithToolTipSeriesPropertyEditor;
import eu.zenladex.gui.charts.library.utils.ColumnReference;
import eu.zenladex.gui.plot.editor.ColorEditor;
import eu.zenladex.gui.plot.editor.EditorUtils;
import eu.zenladex.gui.plot.editor.LegendEditor;
import eu.zenladex.gui.plot.editor.StringEditor;
import eu.zenladex.gui.plot.editor.TitleLabel;
import eu.zenladex.gui.plot.editor.WeightEditor;
import eu.zenladex.gui.plot.templates.GraphPart;
import eu.zenladex.gui.plot.templates.pie.PieGraphProperties;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.IDisposableChain;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;

/** Pie Properties editor for the JFace implementation.
 */
public class PieChartPropertyEditor extends AChartWithToolTipSeriesPropertyEditor {

    /**
     * Taken from the chart at construction, so the constructor needs a PieChart; any other Chart
     * fails the cast.
     */
    private final ColumnReference columnComparator;
    public PieChartPropertyEditor(Chart chart) {
        super(chart);
        columnComparator = ((PieChart<?>) chart).getColumnComparator();
    }
    
    @Override
    protected void editEditorInner(IDisposableChain chain, ResourceManager resMgr,
            DataBindingContext bindingContext, TabFolder tabFolder, GraphPart part) {
        // Legend and ordering editors are created after the inherited editors.
        super.editEditorInner(chain, resMgr, bindingContext, tabFolder, part);
        LegendEditor.createLegendEditor(chain, resMgr, bindingContext, tabFolder,
                part, ((PieGraphProperties) chartProperties).getLegend());
        // The ordering editor changes the same ColumnReference that PieChart.createGraph watches
        // to order the slices.
        OrderingEditor.createOrderingEditor(resMgr, bindingContext, tabFolder, tableManager,
                columnComparator, (PieGraphProperties) chartProperties);
    }

    @Override
    protected void editChartInner(IDisposableChain chain, ResourceManager resMgr,
            DataBindingContext bindingContext, Composite composite) {
        // Name
        TitleLabel.createTitleLabel(composite, "Chart Name:");
        // Each editor sits below its title label in a horizontally spaced composite; the name is
        // bound to the chart, the other values to its properties.
        StringEditor.createStringEditor(EditorUtils.getHorizontalSpacedComposite(composite),
                bindingContext, chart, "name");

        // Background color
        TitleLabel.createTitleLabel(composite, "Background Color:");
        ColorEditor.createSWTColorEditor(EditorUtils.getHorizontalSpacedComposite(composite),
                resMgr, bindingContext, chartProperties, "backgroundColor");

        // Weights
        TitleLabel.createTitleLabel(composite, "Pie Proportions:");
        WeightEditor.getPieWeightEditor(
                EditorUtils.getHorizontalSpacedComposite(composite),
                bindingContext, chartProperties);
    }
    
    @Override
    protected String getColumnForDomainCheck(ATableSeries series) {
        // The category column is the one checked for each series; the cast assumes every series is
        // a PieTableSeries.
        return ((PieTableSeries<?>) series).getCategory();
    }
}
