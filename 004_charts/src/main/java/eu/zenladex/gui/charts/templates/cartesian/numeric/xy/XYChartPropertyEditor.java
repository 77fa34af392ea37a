/*
 * Builds the SWT property editor for XY charts on top of the generic sub-series editor. It adds an
 * Axis Y tab, line, marker and marker-border controls bound to the selected series, and X and Y
 * column pickers for the series data. Regression sub-series hang off a standard series. Their X
 * picker is disabled, and initializeSubSeriesInner copies the parent's X column into each new
 * regression instead. The last three hooks give the base class the name prefix and the parent's X
 * and Y columns it needs when creating a regression.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.xy;

import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.templates.AChartWithSeriesPropertyEditor;
import eu.zenladex.gui.charts.templates.ITableSeriesWithSeries;
import eu.zenladex.gui.charts.templates.editors.AxisEditor;
import eu.zenladex.gui.charts.templates.editors.ComposedEditor;
import eu.zenladex.gui.charts.templates.editors.DataEditor;
import eu.zenladex.gui.charts.templates.editors.EditorUtils;
import eu.zenladex.gui.charts.templates.editors.TitleLabel;
import eu.zenladex.gui.charts.templates.utils.ATableSeries;
import eu.zenladex.gui.charts.templates.utils.ObservableView;
import eu.zenladex.gui.plot.GraphPart;
import eu.zenladex.gui.plot.cartesian.numeric.xy.XYGraphProperties;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.gui.utils.databindings.DataBindingUtils;
import eu.zenladex.utils.IDisposableChain;

import java.util.List;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;

/**
 * Common class for editing XY Charts
 * 
 * 
 */
public class XYChartPropertyEditor extends AChartWithSubSeriesPropertyEditor {

	/**
	 * Constructor
	 * 
	 * @param chart
	 *            the <b>graph</b> for which the editor is build
	 */
	public XYChartPropertyEditor(Chart chart) {
		super(chart);
	}

	/**
	 * Overload to add Axis Y editor
	 */
	@Override
	protected void editEditorInner(IDisposableChain chain, ResourceManager resMgr, DataBindingContext bindingContext,
			TabFolder tabFolder, GraphPart part) {
		// standard editor
		super.editEditorInner(chain, resMgr, bindingContext, tabFolder, part);
		// specific for XY graph, add Axis Y editor
		AxisEditor.createSlaveNumericAxisEditor(chain, resMgr, bindingContext, tabFolder, "Axis Y", part,
				GraphPart.AXIS_Y, ((XYGraphProperties) chartProperties).getAxisY(), "Axis X");
	}

	/**
	 * Create line and marker editor, with a specific editor for the border of the marker
	 * 
	 */
	@Override
	protected void editSeriesAspectInner(IDisposableChain chain, ResourceManager resMgr,
			DataBindingContext bindingContext, IObservableValue selection, IObservableValue notEmptySelection,
			Composite parent) {

		// LINE style
		TitleLabel.createTitleLabel(parent, bindingContext, "Line Style:", notEmptySelection, null);
		// The property paths are relative to whichever series the selection holds, so this edits
		// that series' lineStyle, lineSize and lineColor; notEmptySelection is passed along so the
		// controls follow whether anything is selected.
		ComposedEditor.createLineEditor(chain, EditorUtils.getHorizontalSpacedComposite(parent), resMgr,
				bindingContext, selection, notEmptySelection, "properties.lineStyle", "properties.lineSize",
				"properties.lineColor");

		// MARKER style
		TitleLabel.createTitleLabel(parent, bindingContext, "Marker Style:", notEmptySelection, null);
		ComposedEditor.createMarkerEditor(chain, EditorUtils.getHorizontalSpacedComposite(parent), resMgr,
				bindingContext, selection, notEmptySelection, "properties.markerShape", "properties.markerSize",
				"properties.markerFillColor");

		// The border controls go into a hierarchical composite of their own, below the marker row,
		// so they read as part of the marker style.
		Composite internal = EditorUtils.getHierarchicalComposite(parent);

		// MARKER border
		TitleLabel.createTitleLabel(internal, bindingContext, "Border Style:", notEmptySelection, null);
		// The style path is null here, so only the marker border size and colour are bound; the
		// border gets no line-style control.
		ComposedEditor.createLineEditor(chain, internal, resMgr, bindingContext, selection, notEmptySelection, null,
				"properties.markerBorderSize", "properties.markerBorderColor");

	}

	/**
	 * Create data editor for XY Series
	 * 
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void editSeriesDataInner(IDisposableChain chain, DataBindingContext bindingContext, Composite parent,
			IObservableValue selection, IObservableValue notEmptySelection, List<Binding> refreshOnViewChange,
			ObservableView view, AChartWithSeriesPropertyEditor.DomainChecker domainChecker) {
		// X column
		TitleLabel.createTitleLabel(parent, bindingContext, "X Column:", notEmptySelection, null);
		// Enabled only when the selection is non-empty and is not an XYRegressionTableSeries,
		// because a regression takes its X column from its parent series rather than choosing one.
		IObservableValue enabled = DataBindingUtils.and(chain, DataBindingUtils.not(chain, DataBindingUtils
				.observeSelectionInstanceOf(chain, selection, (XYRegressionTableSeries.class))), notEmptySelection);
		IObservableValue observableX = DataEditor.createColumnEditor(bindingContext,
				EditorUtils.getHorizontalSpacedComposite(parent), selection, enabled, null,
				refreshOnViewChange, view, false, true, domainChecker, "x");

		// Y Column
		Label yLabel = TitleLabel.createTitleLabel(parent, bindingContext, "Y Column:", notEmptySelection,null);
		// The Y label is anchored top-right with a 3 pixel vertical indent instead of using the
		// default layout data that TitleLabel gives it.
		GridData layoutData = new GridData(SWT.RIGHT, SWT.TOP, false, false);
		layoutData.verticalIndent = 3;
		yLabel.setLayoutData(layoutData);
		// observableX and observableY are handed to createSubSeriesEditor below in that order, and
		// they reach initializeSubSeriesInner as its dependencies.
		IObservableValue observableY = createInnerColumnEditor(chain, bindingContext, EditorUtils.getHorizontalSpacedComposite(parent),
				selection, notEmptySelection, refreshOnViewChange, view, domainChecker, "y");

		// Create basic SubSeries editor
		createSubSeriesEditor(chain, bindingContext, selection, notEmptySelection, parent, view, observableX, observableY);
	}

	@Override
	protected Control createSubSeriesLabel(DataBindingContext bindingContext, Composite parent, IObservableValue selection,
			IObservableValue notEmptySelection) {
		// Caption shown above the list of regression sub-series.
		Control c = TitleLabel.createTitleLabel(parent, bindingContext, "Regressions:", notEmptySelection,null);
		return c;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected <TT extends ATableSeries, T extends ITableSeriesWithSeries<TT>> void initializeSubSeriesInner(TT series, T s,
			ObservableView view, IObservableValue... dependencies) {
		// The base initialisation runs first; a regression then has its X column overwritten with
		// the parent's.
		super.initializeSubSeriesInner(series, s, view, dependencies);

		// a regression series takes the X column of its parent series
		if (series instanceof XYRegressionTableSeries) {
			// Relies on the first dependency being the X column observable, which holds because
			// editSeriesDataInner passes observableX before observableY.
			IObservableValue observableX = dependencies[0];
			((XYRegressionTableSeries) series).setX((String) observableX.getValue());
		}

	}

	@Override
	protected String getSubSeriesBaseName() {
		// Prefix the base class uses when naming new regression sub-series.
		return "regression";
	}

	@Override
	protected String getSubSeriesBaseColumn(ITableSeriesWithSeries<?> parent) {
		// The parent must be an XYTableStandardSeries, or the cast throws ClassCastException; a
		// regression's base column is the parent's X column.
		XYTableStandardSeries s = (XYTableStandardSeries) parent;
		return s.getX();
	}

	@Override
	protected String getSubSeriesValueColumn(ITableSeriesWithSeries<?> parent) {
		// The regression's value column is the parent's Y column.
		XYTableStandardSeries s = (XYTableStandardSeries) parent;
		return s.getY();
	}

}
