/*
 * Adds cartesian-specific tabs and controls to the inherited chart property editor.
 * editEditorInner appends an X axis tab, a Y axis tab tied to the "Axis X" tab, and a legend tab
 * after the inherited ones. editChartInner adds a border line editor, and initializeSubSeries
 * copies the parent's X column into new sub-series.
 */
package eu.zenladex.gui.charts.library.templates.cartesian;

import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.library.ITableSeries;
import eu.zenladex.gui.charts.library.ITableSeriesWithSeries;
import eu.zenladex.gui.charts.library.templates.AChartWithToolTipSeriesPropertyEditor;
import eu.zenladex.gui.plot.editor.AxisEditor;
import eu.zenladex.gui.plot.editor.ComposedEditor;
import eu.zenladex.gui.plot.editor.EditorUtils;
import eu.zenladex.gui.plot.editor.LegendEditor;
import eu.zenladex.gui.plot.editor.TitleLabel;
import eu.zenladex.gui.plot.templates.GraphPart;
import eu.zenladex.gui.plot.templates.cartesian.CartesianGraphProperties;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.IDisposableChain;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;

public class CartesianChartPropertyEditor extends AChartWithToolTipSeriesPropertyEditor {
	public CartesianChartPropertyEditor(Chart chart) {
		super(chart);
	}

	@Override
	protected void editEditorInner(IDisposableChain chain, ResourceManager resMgr, DataBindingContext bindingContext, TabFolder tabFolder, GraphPart part) {
		super.editEditorInner(chain, resMgr, bindingContext, tabFolder, part);
		// The casts require the chart's properties to be CartesianGraphProperties, as
		// CartesianChart supplies.
		AxisEditor.createNumericAxisEditor(chain, resMgr, bindingContext, tabFolder, "Axis X", part, GraphPart.AXIS_X, ((CartesianGraphProperties) chartProperties).getAxisX());
		// The Y axis editor is built as a slave of the X axis tab, named by the same "Axis X"
		// title passed just above, so the two strings must stay equal.
		AxisEditor.createSlaveNumericAxisEditor(chain, resMgr, bindingContext, tabFolder, "Axis Y", part, GraphPart.AXIS_Y, ((CartesianGraphProperties) chartProperties).getAxisY(), "Axis X");
		LegendEditor.createLegendEditor(chain, resMgr, bindingContext, tabFolder, part, chartProperties.getLegend());
	}

	@Override
	protected void editChartInner(IDisposableChain chain, ResourceManager resMgr, DataBindingContext bindingContext, Composite composite) {
		super.editChartInner(chain, resMgr, bindingContext, composite);

		TitleLabel.createTitleLabel(composite, "Border Style:");
		// The line editor binds the border style, width and color through the property names
		// "borderStyle", "borderWidth" and "borderColor" on the chart properties.
		ComposedEditor.createLineEditor(EditorUtils.getHorizontalSpacedComposite(composite), resMgr, bindingContext, chartProperties, "borderStyle", "borderWidth", "borderColor");
	}

	/**
	 * A new sub-series takes the X column of its parent series.
	 */
	@Override
	protected <TT extends ITableSeries, T extends ITableSeriesWithSeries<TT>> void
	initializeSubSeries(T s, TT ss) {
		super.initializeSubSeries(s, ss);
		// Both casts throw ClassCastException unless the parent is an ICartesianTableSeries and
		// the child an ICartesianTableSubSeries.
		ICartesianTableSeries cs = (ICartesianTableSeries) s;
		ICartesianTableSubSeries css = (ICartesianTableSubSeries) ss;
		css.setX(cs.getX());
	}
}
