/*
 * Extends the bar chart property editor with a category axis editor bound to the Y axis and a
 * numeric values editor bound to the X axis, since horizontal bars lay categories out vertically.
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

public class HorizontalBarChartPropertyEditor extends ABarChartPropertyEditor {

	public HorizontalBarChartPropertyEditor(Chart chart) {
		super(chart);
	}

	@Override
	protected void editEditorInner(IDisposableChain chain, ResourceManager resMgr, DataBindingContext bindingContext, TabFolder tabFolder, GraphPart part) {
		super.editEditorInner(chain, resMgr, bindingContext, tabFolder, part);
		// Base tabs are built first; the cast requires chartProperties to be an
		// ACategoryGraphProperties, and a different type raises ClassCastException here.
		AxisEditor.createCategoryAxisEditor(resMgr, bindingContext, tabFolder, "Axis Category", part, GraphPart.AXIS_Y, ((ACategoryGraphProperties) chartProperties).getAxisY());
		AxisEditor.createNumericAxisEditor(chain, resMgr, bindingContext, tabFolder, "Axis Values", part, GraphPart.AXIS_X, ((ACategoryGraphProperties) chartProperties).getAxisX());
	}
}
