/*
 * Property editor for the 3D cartesian chart. It extends the tooltip-and-series editor with a
 * legend tab, three numeric axis tabs and an axis colour control. Both overrides call super first,
 * so the base controls are created before the added ones. Each added editor is bound through the
 * same DataBindingContext and given the same disposable chain.
 */
package eu.zenladex.gui.charts.library.templates.cartesian3D;

import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.library.templates.AChartWithToolTipSeriesPropertyEditor;
import eu.zenladex.gui.plot.editor.AxisEditor;
import eu.zenladex.gui.plot.editor.ColorEditor;
import eu.zenladex.gui.plot.editor.EditorUtils;
import eu.zenladex.gui.plot.editor.LegendEditor;
import eu.zenladex.gui.plot.editor.TitleLabel;
import eu.zenladex.gui.plot.templates.GraphPart;
import eu.zenladex.gui.plot.templates.cartesian3D.Cartesian3DGraphProperties;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.IDisposableChain;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;

public class Cartesian3DChartPropertyEditor extends AChartWithToolTipSeriesPropertyEditor {

	/**
	 * Default constructor
	 * 
	 * @param chart the chart to edit
	 */
	public Cartesian3DChartPropertyEditor(Chart chart) {
		super(chart);
	}

	@Override
	protected void editEditorInner(IDisposableChain chain, ResourceManager resMgr, DataBindingContext bindingContext, TabFolder tabFolder, GraphPart part) {
		super.editEditorInner(chain, resMgr, bindingContext, tabFolder, part);

		LegendEditor.createLegendEditor(chain, resMgr, bindingContext, tabFolder, part, chartProperties.getLegend());
		// The casts assume chartProperties belongs to a Cartesian3DChart, whose getEditorType
		// names this class. Each axis editor is tied to its own axis part and its own axis
		// properties.
		AxisEditor.createNumericAxisEditor(chain, resMgr, bindingContext, tabFolder, "Axis X", part, GraphPart.AXIS_X, ((Cartesian3DGraphProperties) chartProperties).getAxisX());
		AxisEditor.createNumericAxisEditor(chain, resMgr, bindingContext, tabFolder, "Axis Y", part, GraphPart.AXIS_Y, ((Cartesian3DGraphProperties) chartProperties).getAxisY());
		AxisEditor.createNumericAxisEditor(chain, resMgr, bindingContext, tabFolder, "Axis Z", part, GraphPart.AXIS_Z, ((Cartesian3DGraphProperties) chartProperties).getAxisZ());
	}

	@Override
	protected void editChartInner(IDisposableChain chain, ResourceManager resMgr, DataBindingContext bindingContext, Composite composite) {
		super.editChartInner(chain, resMgr, bindingContext, composite);

		TitleLabel.createTitleLabel(composite, "Axis Color:");
		// The colour is bound by the property name "axesColor" as a string, so the compiler will
		// not catch a rename; the string must match a property on chartProperties exactly.
		ColorEditor.createSWTColorEditor(EditorUtils.getHorizontalSpacedComposite(composite), resMgr, bindingContext, chartProperties, "axesColor");
	}

}
