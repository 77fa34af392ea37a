/*
 * Adds a legend tab and border-style controls to the tooltip-capable chart property editor. Each
 * override calls the superclass first, so the inherited controls come before the ones added here.
 */
package eu.zenladex.gui.charts.templates.cartesian;

import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.templates.AChartWithTooltipPropertyEditor;
import eu.zenladex.gui.charts.templates.editors.ComposedEditor;
import eu.zenladex.gui.charts.templates.editors.EditorUtils;
import eu.zenladex.gui.charts.templates.editors.LegendEditor;
import eu.zenladex.gui.charts.templates.editors.TitleLabel;
import eu.zenladex.gui.plot.AGraphFigureProperties;
import eu.zenladex.gui.plot.GraphPart;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.IDisposableChain;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;

public abstract class AChartFigurePropertyEditor extends AChartWithTooltipPropertyEditor
{
	public AChartFigurePropertyEditor(Chart chart)
	{
		super(chart);
	}
	
	@Override
	protected void editEditorInner(IDisposableChain chain,ResourceManager resMgr,DataBindingContext bindingContext,TabFolder tabFolder,GraphPart part)
	{
		super.editEditorInner(chain,resMgr,bindingContext,tabFolder,part);
		
		// The chart properties must be AGraphFigureProperties for this cast; the legend editor
		// edits the legend object they return.
		LegendEditor.createLegendEditor(chain,resMgr,bindingContext,tabFolder,part,((AGraphFigureProperties) chartProperties).getLegend());
	}
	
	@Override
	protected void editChartInner(IDisposableChain chain,ResourceManager resMgr,DataBindingContext bindingContext,Composite composite)
	{
		super.editChartInner(chain,resMgr,bindingContext,composite);
		
		TitleLabel.createTitleLabel(composite,"Border Style:");
		// Binds one composed line editor to three chart properties at once: the border style, its
		// width and its colour.
		ComposedEditor.createLineEditor(EditorUtils.getHorizontalSpacedComposite(composite),resMgr,bindingContext,chartProperties,"borderStyle","borderWidth","borderColor");
	}
}
