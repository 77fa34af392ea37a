/*
 * Property editor for category charts. It takes the column-comparator reference from the chart at
 * construction, then adds an ordering tab bound to it, a category-weight control and a
 * category-column selector for series data. Only bar and area charts provide that reference; any
 * other chart is reported and leaves it null.
 */
package eu.zenladex.gui.charts.templates.cartesian.category;

import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.templates.AChartWithSeriesPropertyEditor;
import eu.zenladex.gui.charts.templates.cartesian.AChartFigurePropertyEditor;
import eu.zenladex.gui.charts.templates.cartesian.category.area.AreaChart;
import eu.zenladex.gui.charts.templates.cartesian.category.bar.ABarChart;
import eu.zenladex.gui.charts.templates.editors.DataEditor;
import eu.zenladex.gui.charts.templates.editors.EditorUtils;
import eu.zenladex.gui.charts.templates.editors.OrderingEditor;
import eu.zenladex.gui.charts.templates.editors.TitleLabel;
import eu.zenladex.gui.charts.templates.editors.WeightEditor;
import eu.zenladex.gui.charts.templates.utils.ColumnReference;
import eu.zenladex.gui.charts.templates.utils.ObservableView;
import eu.zenladex.gui.plot.GraphPart;
import eu.zenladex.gui.plot.cartesian.category.ACategoryGraphProperties;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.JavaUtils;

import java.util.List;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;

public abstract class ACategoryChartPropertyEditor extends AChartFigurePropertyEditor
{
	/**
	 * Holds the same reference object the chart's getter returns, so the ordering editor works on
	 * the chart's own comparator column.
	 */
	private final ColumnReference columnComparator;
	
	public ACategoryChartPropertyEditor(Chart chart)
	{
		super(chart);
		if(chart instanceof ABarChart)
			columnComparator=((ABarChart) chart).getColumnComparator();
		else if(chart instanceof AreaChart)
			columnComparator=((AreaChart) chart).getColumnComparator();
		else
		{
			// An unknown chart type is reported rather than thrown, and the null reference is
			// later passed to the ordering editor.
			ErrorReport.report("Unknown chart type "+JavaUtils.getClassName(chart));
			columnComparator=null;
		}
	}
	
	@Override
	protected void editEditorInner(IDisposableChain chain,ResourceManager resMgr,DataBindingContext bindingContext,TabFolder tabFolder,GraphPart part)
	{
		super.editEditorInner(chain,resMgr,bindingContext,tabFolder,part);
		
		// Needs chart properties of type ACategoryGraphProperties for the cast.
		OrderingEditor.createOrderingEditor(resMgr,bindingContext,tabFolder,mgr,columnComparator,(ACategoryGraphProperties) chartProperties);
	}
	
	@Override
	protected void editChartInner(IDisposableChain chain,ResourceManager resMgr,DataBindingContext bindingContext,Composite composite)
	{
		super.editChartInner(chain,resMgr,bindingContext,composite);
		// This label is shown for every subclass, including area charts.
		TitleLabel.createTitleLabel(composite,"Bar Spacing:");
		WeightEditor.getCategoryWeightEditor(EditorUtils.getHorizontalSpacedComposite(composite),bindingContext,chartProperties);
	}
	
	@Override
	protected void editSeriesDataInner(IDisposableChain chain,DataBindingContext bindingContext,Composite parent,IObservableValue selection,IObservableValue notEmptySelection,List<Binding> refreshOnViewChange,ObservableView view,AChartWithSeriesPropertyEditor.DomainChecker domainChecker)
	{
		// Does not call the superclass version, so the series data section here holds only the
		// category column controls.
		TitleLabel.createTitleLabel(parent,bindingContext,"Category Column:",notEmptySelection,null);
		// Binds the column selector to the selected series' "category" property; the column list
		// is refreshed through refreshOnViewChange when the view changes.
		DataEditor.createColumnEditor(bindingContext,EditorUtils.getHorizontalSpacedComposite(parent),selection,notEmptySelection,null,refreshOnViewChange,view,false,false,domainChecker,"category");
	}
}
