/*
 * Property editor panel for gradient bubble charts. For a standard series it lays out, in order,
 * the bubble shape editor, the border color editor, the base editor's own controls and a gradient
 * fill editor, each bound by property path to the selected series. It tells the base editor which
 * selections are regression sub-series, copies the X column into a newly initialized regression
 * sub-series, and names the parent's X and Y columns as the base and value columns for sub-series.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.bubble;

import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.templates.ITableSeriesWithSeries;
import eu.zenladex.gui.charts.templates.editors.ColorEditor;
import eu.zenladex.gui.charts.templates.editors.ComposedEditor;
import eu.zenladex.gui.charts.templates.editors.EditorUtils;
import eu.zenladex.gui.charts.templates.editors.GradientEditor;
import eu.zenladex.gui.charts.templates.editors.TitleLabel;
import eu.zenladex.gui.charts.templates.utils.ATableSeries;
import eu.zenladex.gui.charts.templates.utils.ObservableView;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.gui.utils.databindings.DataBindingUtils;
import eu.zenladex.utils.IDisposableChain;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class GradientBubbleChartPropertyEditor extends ABubbleChartPropertyEditor {
	public GradientBubbleChartPropertyEditor(Chart chart) {
		super(chart);
	}

	@Override
	protected void editStandardSeriesAspectInner(IDisposableChain chain, ResourceManager resMgr,
			DataBindingContext bindingContext, IObservableValue selection, IObservableValue enabled, Composite parent) {

		TitleLabel.createTitleLabel(parent, bindingContext, "Bubble Style:", enabled, null);
		Composite comProperties = EditorUtils.getHorizontalSpacedComposite(parent);
		ComposedEditor.createBubbleEditor(chain, comProperties, resMgr, bindingContext, selection, enabled,
				"properties.bubbleShape", null);

		// The border color row sits in a hierarchical composite under the bubble style row.
		Composite compBorderColor = EditorUtils.getHierarchicalComposite(parent);
		TitleLabel.createTitleLabel(compBorderColor, bindingContext, "Border Color:", enabled, null);
		ColorEditor.createSWTColorEditor(compBorderColor, resMgr, bindingContext, selection, "properties.borderColor",
				enabled);

		// The base editor's controls are added here so they appear after the border color and
		// before the fill style.
		super.editStandardSeriesAspectInner(chain, resMgr, bindingContext, selection, enabled, parent);

		// The fill label is aligned to the top right with a 5 pixel indent rather than centered
		// beside the gradient editor.
		Label labelFill = TitleLabel.createTitleLabel(parent, bindingContext, "Fill Style:", enabled, null);
		GridData ldFill = new GridData(SWT.RIGHT, SWT.TOP, false, false);
		ldFill.verticalIndent = 5;
		labelFill.setLayoutData(ldFill);
		// The property names "gradient", "colorStart" and "colorEnd" are the names
		// GradientBubbleTableSeries fires, which its graph provider listens for.
		GradientEditor.createGradientEditor(chain, parent, resMgr, bindingContext, selection, enabled, "gradient",
				"colorStart", "colorEnd", null);
	}

	@Override
	protected IObservableValue getRegressionObservable(IDisposableChain chain, IObservableValue selection) {
		// A selection counts as a regression sub-series when it is a
		// GradientBubbleTableRegressionSeries.
		return DataBindingUtils.observeSelectionInstanceOf(chain, selection, GradientBubbleTableRegressionSeries.class);
	}

	@Override
	protected <TT extends ATableSeries, T extends ITableSeriesWithSeries<TT>> void initializeSubSeriesInner(TT series,
			T s, ObservableView view, IObservableValue... dependencies) {
		super.initializeSubSeriesInner(series, s, view, dependencies);

		if (series instanceof GradientBubbleTableRegressionSeries) {
			// The first dependency must hold the X column name; an empty dependencies array throws
			// here.
			IObservableValue observableX = dependencies[0];
			((GradientBubbleTableRegressionSeries) series).setX((String) observableX.getValue());
		}
	}

	@Override
	protected String getSubSeriesBaseColumn(ITableSeriesWithSeries<?> parent) {
		// The parent must be a GradientBubbleTableStandardSeries; any other type throws
		// ClassCastException, here and in getSubSeriesValueColumn.
		GradientBubbleTableStandardSeries s = (GradientBubbleTableStandardSeries) parent;
		return s.getX();
	}

	@Override
	protected String getSubSeriesValueColumn(ITableSeriesWithSeries<?> parent) {
		GradientBubbleTableStandardSeries s = (GradientBubbleTableStandardSeries) parent;
		return s.getY();
	}
}
