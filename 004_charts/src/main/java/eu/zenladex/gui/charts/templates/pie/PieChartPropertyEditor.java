/*
 * Builds the property editor for pie charts on top of the tooltip-capable chart editor. The
 * constructor reads the ordering column from the chart, so the chart must be a PieChart. Each
 * editing hook first adds a title label and then binds an editor, by property name, through the
 * shared DataBindingContext. The chart hook binds the name on the chart itself and the rest on the
 * chart properties. The series hooks bind the category and values columns, rotation and explosion
 * on whichever series the selection observable holds.
 */
package eu.zenladex.gui.charts.templates.pie;

import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.templates.AChartWithSeriesPropertyEditor;
import eu.zenladex.gui.charts.templates.AChartWithTooltipPropertyEditor;
import eu.zenladex.gui.charts.templates.editors.ColorEditor;
import eu.zenladex.gui.charts.templates.editors.DataEditor;
import eu.zenladex.gui.charts.templates.editors.EditorUtils;
import eu.zenladex.gui.charts.templates.editors.LegendEditor;
import eu.zenladex.gui.charts.templates.editors.LenghtEditor;
import eu.zenladex.gui.charts.templates.editors.OrderingEditor;
import eu.zenladex.gui.charts.templates.editors.RotationEditor;
import eu.zenladex.gui.charts.templates.editors.StringEditor;
import eu.zenladex.gui.charts.templates.editors.TitleLabel;
import eu.zenladex.gui.charts.templates.editors.WeightEditor;
import eu.zenladex.gui.charts.templates.utils.ATableSeries;
import eu.zenladex.gui.charts.templates.utils.ColumnReference;
import eu.zenladex.gui.charts.templates.utils.ObservableView;
import eu.zenladex.gui.plot.GraphPart;
import eu.zenladex.gui.plot.pie.PieGraphProperties;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.IDisposableChain;

import java.util.List;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;

public class PieChartPropertyEditor extends AChartWithTooltipPropertyEditor {

	/**
	 * Read once in the constructor and handed to the ordering tab on each editEditorInner call.
	 */
	private final ColumnReference columnComparator;

	public PieChartPropertyEditor(final Chart chart) {
		super(chart);
		// The cast throws ClassCastException for any Chart that is not a PieChart.
		this.columnComparator = ((PieChart) chart).getColumnComparator();
	}

	@Override
	protected void editEditorInner(final IDisposableChain chain, final ResourceManager resMgr,
			final DataBindingContext bindingContext, final TabFolder tabFolder,
			final GraphPart part) {
		// The inherited tabs are built before the legend and ordering editors are added.
		super.editEditorInner(chain, resMgr, bindingContext, tabFolder, part);
		// chartProperties is cast to PieGraphProperties, so the legend editor edits the pie
		// properties' own legend object.
		LegendEditor.createLegendEditor(chain, resMgr, bindingContext, tabFolder, part,
				((PieGraphProperties) this.chartProperties).getLegend());
		// The ordering editor receives the comparator column captured at construction together
		// with the pie graph properties it edits.
		OrderingEditor.createOrderingEditor(resMgr, bindingContext, tabFolder, this.mgr, this.columnComparator,
				((PieGraphProperties) this.chartProperties));
	}

	@Override
	protected void editChartInner(final IDisposableChain chain, final ResourceManager resMgr,
			final DataBindingContext bindingContext, final Composite composite) {
		// Name

		TitleLabel.createTitleLabel(composite, "Chart Name:");
		// "name" is bound on the chart object itself, whereas the colour and proportion editors
		// below bind to chartProperties.
		StringEditor.createStringEditor(EditorUtils.getHorizontalSpacedComposite(composite),
				bindingContext, this.chart, "name");
		// Colors
		// Background
		TitleLabel.createTitleLabel(composite, "Background Color:");
		ColorEditor.createSWTColorEditor(
				EditorUtils.getHorizontalSpacedComposite(composite), resMgr,
				bindingContext, this.chartProperties, "backgroundColor");

		// Weight

		TitleLabel.createTitleLabel(composite, "Pie Proportions:");
		// The pie-specific weight editor binds the proportions to chartProperties in its own
		// horizontally spaced row.
		WeightEditor.getPieWeightEditor(EditorUtils.getHorizontalSpacedComposite(composite), bindingContext,
				this.chartProperties);

	}

	@Override
	protected void editSeriesDataInner(final IDisposableChain chain,
			final DataBindingContext bindingContext, final Composite parent,
			final IObservableValue selection,
			final IObservableValue notEmptySelection,
			final List<Binding> refreshOnViewChange, final ObservableView view,
			final AChartWithSeriesPropertyEditor.DomainChecker domainChecker) {
		TitleLabel.createTitleLabel(parent, bindingContext, "Categories Column:", notEmptySelection, null);
		// Only the category picker receives domainChecker, which matches getColumnForDomainCheck
		// below returning the category column; the values picker passes null and a different flag.
		DataEditor.createColumnEditor(bindingContext,
				EditorUtils.getHorizontalSpacedComposite(parent), selection,
				notEmptySelection, null, refreshOnViewChange, view, false, false, domainChecker, "category");

		TitleLabel.createTitleLabel(parent, bindingContext, "Values Column:", notEmptySelection, null);
		DataEditor.createColumnEditor(bindingContext,
				EditorUtils.getHorizontalSpacedComposite(parent), selection,
				notEmptySelection, null, refreshOnViewChange, view, false, true, null, "values");
	}

	@Override
	protected void editSeriesAspectInner(final IDisposableChain chain,
			final ResourceManager resMgr,
			final DataBindingContext bindingContext,
			final IObservableValue selection,
			final IObservableValue notEmptySelection, final Composite parent) {
		// ROTATION
		TitleLabel.createTitleLabel(parent, bindingContext, "Rotation:", notEmptySelection, null);
		// The nested paths resolve against the selected series' properties object, which for
		// PieTableSeries is its PieSeriesProperties.
		RotationEditor.createRotationEditor(EditorUtils.getHorizontalSpacedComposite(parent),
				bindingContext, selection, notEmptySelection, "properties.rotationDegree");

		// EXPLOSION
		TitleLabel.createTitleLabel(parent, bindingContext, "Explosion:", notEmptySelection, null);
		LenghtEditor.createLenghtEditor(EditorUtils.getHorizontalSpacedComposite(parent), bindingContext,
				selection, notEmptySelection, "properties.explosionLength");

	}

	@Override
	protected String getColumnForDomainCheck(final ATableSeries series) {
		// The series must be a PieTableSeries; the domain check runs against its category column
		// name.
		return ((PieTableSeries) series).getCategory();
	}
}
