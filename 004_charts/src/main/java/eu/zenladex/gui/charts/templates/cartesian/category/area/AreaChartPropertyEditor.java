/*
 * Provides the area chart's property editor by adding controls to the category chart editor it
 * extends. The series data section gets a values-column picker, the chart section gets a
 * category-values modality editor, the series aspect section gets line, marker, area-colour and
 * fill controls, and the editor gets category and numeric axis tabs. Series-scoped controls bind
 * to the current selection and are enabled through notEmptySelection. Chart-scoped controls bind
 * to chartProperties. The domain check works on each series' category column.
 */
package eu.zenladex.gui.charts.templates.cartesian.category.area;

import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.templates.AChartWithSeriesPropertyEditor;
import eu.zenladex.gui.charts.templates.cartesian.category.ACategoryChartPropertyEditor;
import eu.zenladex.gui.charts.templates.editors.AxisEditor;
import eu.zenladex.gui.charts.templates.editors.CheckEditor;
import eu.zenladex.gui.charts.templates.editors.ColorAlphaEditor;
import eu.zenladex.gui.charts.templates.editors.ComposedEditor;
import eu.zenladex.gui.charts.templates.editors.DataEditor;
import eu.zenladex.gui.charts.templates.editors.EditorUtils;
import eu.zenladex.gui.charts.templates.editors.TitleLabel;
import eu.zenladex.gui.charts.templates.utils.ATableSeries;
import eu.zenladex.gui.charts.templates.utils.ObservableView;
import eu.zenladex.gui.plot.GraphPart;
import eu.zenladex.gui.plot.cartesian.category.ACategoryGraphProperties;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.IDisposableChain;

import java.util.List;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;

public class AreaChartPropertyEditor extends ACategoryChartPropertyEditor {

	public AreaChartPropertyEditor(Chart chart) {
		super(chart);
	}

	/**
	 * Runs the base data controls first, so the values picker appears below them. The picker edits
	 * the selected series' "values" property, which holds a column name, and it is passed
	 * refreshOnViewChange and the view along with the selection.
	 */
	@Override
	protected void editSeriesDataInner(IDisposableChain chain, DataBindingContext bindingContext, Composite parent, IObservableValue selection, IObservableValue notEmptySelection, List<Binding> refreshOnViewChange, ObservableView view, AChartWithSeriesPropertyEditor.DomainChecker domainChecker) {
		super.editSeriesDataInner(chain, bindingContext, parent, selection, notEmptySelection, refreshOnViewChange, view, domainChecker);

		TitleLabel.createTitleLabel(parent, bindingContext, "Values Column:", notEmptySelection, null);
		DataEditor.createColumnEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(parent), selection, notEmptySelection, null, refreshOnViewChange, view, false, true, null, "values");
	}

	/**
	 * Appends one row after the base chart controls: a modality editor bound to the "modality"
	 * property of chartProperties rather than of a series.
	 */
	@Override
	protected void editChartInner(IDisposableChain chain, ResourceManager resMgr, DataBindingContext bindingContext, Composite composite) {
		super.editChartInner(chain, resMgr, bindingContext, composite);
		TitleLabel.createTitleLabel(composite, "Category Values:");
		ComposedEditor.createModalityEditor(EditorUtils.getHorizontalSpacedComposite(composite), resMgr, bindingContext, chartProperties, "modality");
	}

	/**
	 * Does not call the superclass version, so only the rows built here appear. Each
	 * "properties.*" path resolves against the selected series' properties object. The line and
	 * marker editors each bind three sub-properties, and the area row binds a colour and an alpha.
	 * The "Paint Subtended Area" check binds to chartProperties, so it applies to the whole chart,
	 * not just the selected series.
	 */
	@Override
	protected void editSeriesAspectInner(IDisposableChain chain, ResourceManager resMgr, DataBindingContext bindingContext, IObservableValue selection, IObservableValue notEmptySelection, Composite parent) {
		TitleLabel.createTitleLabel(parent, bindingContext, "Line Style:", notEmptySelection, null);
		ComposedEditor.createLineEditor(chain, EditorUtils.getHorizontalSpacedComposite(parent), resMgr, bindingContext, selection, notEmptySelection, "properties.lineStyle", "properties.lineSize", "properties.lineColor");
		TitleLabel.createTitleLabel(parent, bindingContext, "Marker Style:", notEmptySelection, null);
		ComposedEditor.createMarkerEditor(chain, EditorUtils.getHorizontalSpacedComposite(parent), resMgr, bindingContext, selection, notEmptySelection, "properties.markerShape", "properties.markerSize", "properties.markerFillColor");
		TitleLabel.createTitleLabel(parent, bindingContext, "Area Color:", notEmptySelection, null);
		ColorAlphaEditor.createColorAlphaEditor(EditorUtils.getHorizontalSpacedComposite(parent), resMgr, bindingContext, selection, notEmptySelection, "properties.areaFillColor", "properties.areaAlpha");
		TitleLabel.createTitleLabel(parent, "");
		CheckEditor.createCheckEditor(EditorUtils.getHorizontalSpacedComposite(parent), bindingContext, chartProperties, "Paint Subtended Area", "paintFill");
	}

	/**
	 * Adds two tabs after the base ones. X is a category axis and Y is a numeric axis, both read
	 * from chartProperties cast to ACategoryGraphProperties. That cast fails if the chart's
	 * properties are of another type.
	 */
	@Override
	protected void editEditorInner(IDisposableChain chain, ResourceManager resMgr, DataBindingContext bindingContext, TabFolder tabFolder, GraphPart part) {
		super.editEditorInner(chain, resMgr, bindingContext, tabFolder, part);
		AxisEditor.createCategoryAxisEditor(resMgr, bindingContext, tabFolder, "Axis Category", part, GraphPart.AXIS_X, ((ACategoryGraphProperties) chartProperties).getAxisX());
		AxisEditor.createNumericAxisEditor(chain, resMgr, bindingContext, tabFolder, "Axis Values", part, GraphPart.AXIS_Y, ((ACategoryGraphProperties) chartProperties).getAxisY());
	}

	/**
	 * The series must be an AreaTableSeries, otherwise the cast throws. The returned value is the
	 * category column name, which may be null once that column has been deleted.
	 */
	@Override
	protected String getColumnForDomainCheck(ATableSeries series) {
		return ((AreaTableSeries) series).getCategory();
	}
}
