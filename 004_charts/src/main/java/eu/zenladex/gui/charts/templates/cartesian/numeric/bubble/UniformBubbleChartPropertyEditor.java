/*
 * Adds the uniform bubble settings to the shared bubble chart property editor and tells it how
 * regression sub-series relate to their parent standard series. Bubble shape, color, alpha and
 * border color are bound to property paths on the selected series, and only after that are the
 * inherited controls added. Sub-series take their base and value columns from the parent's x and
 * y. A new regression series copies its x from the first dependency.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.bubble;

import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.templates.ITableSeriesWithSeries;
import eu.zenladex.gui.charts.templates.editors.AlphaEditor;
import eu.zenladex.gui.charts.templates.editors.ColorEditor;
import eu.zenladex.gui.charts.templates.editors.ComposedEditor;
import eu.zenladex.gui.charts.templates.editors.EditorUtils;
import eu.zenladex.gui.charts.templates.editors.TitleLabel;
import eu.zenladex.gui.charts.templates.utils.ATableSeries;
import eu.zenladex.gui.charts.templates.utils.ObservableView;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.gui.utils.databindings.DataBindingUtils;
import eu.zenladex.utils.IDisposableChain;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class UniformBubbleChartPropertyEditor extends ABubbleChartPropertyEditor {

	public UniformBubbleChartPropertyEditor(Chart chart) {
		super(chart);
	}

	@Override
	protected void editStandardSeriesAspectInner(IDisposableChain chain,
			ResourceManager resMgr, DataBindingContext bindingContext,
			IObservableValue selection, IObservableValue enabled,
			Composite parent) {

		TitleLabel.createTitleLabel(parent, bindingContext, "Bubble Style:", enabled, null);
		Composite composite = EditorUtils.getHorizontalSpacedComposite(parent);
		composite.setLayout(new GridLayout(3,false));
		ComposedEditor.createBubbleEditor(chain, composite, resMgr, bindingContext,
				selection, enabled, "properties.bubbleShape", "properties.bubbleColor");
		TitleLabel.createTitleLabel(composite, bindingContext, "Alpha:", enabled, null);
		AlphaEditor.createAlphaEditor(composite, bindingContext, selection, enabled, "properties.bubbleAlpha");

		Composite internal = EditorUtils.getHierarchicalComposite(parent);
		TitleLabel.createTitleLabel(internal, bindingContext, "Border Color:", enabled, null);
		ColorEditor.createSWTColorEditor(internal, resMgr, bindingContext, selection, "properties.borderColor", enabled);

		// The inherited controls are created after the bubble-specific ones in the same parent.
		super.editStandardSeriesAspectInner(chain, resMgr, bindingContext, selection, enabled, parent);

	}

	@Override
	protected IObservableValue getRegressionObservable(IDisposableChain chain,
			IObservableValue selection) {
		// Regression series are recognized purely by class, UniformBubbleTableRegressionSeries.
		return DataBindingUtils.observeSelectionInstanceOf(chain, selection,
				UniformBubbleTableRegressionSeries.class);
	}

	@Override
	protected <TT extends ATableSeries,T extends ITableSeriesWithSeries<TT>> void initializeSubSeriesInner(
			TT series, T s, ObservableView view, IObservableValue... dependencies) {
		// Base initialization runs first; for a regression series, dependencies must hold at least
		// one observable whose value is the x column name as a String, or the index or cast fails.
		super.initializeSubSeriesInner(series, s, view, dependencies);
		if(series instanceof UniformBubbleTableRegressionSeries){
			// initialize "x" in the series from the first dependency
			IObservableValue observableX = dependencies[0];
			((UniformBubbleTableRegressionSeries)series).setX((String) observableX.getValue());
		}
	};

	@Override
	protected String getSubSeriesBaseColumn(ITableSeriesWithSeries<?> parent) {
		// The cast requires parent to be a standard series.
		UniformBubbleTableStandardSeries s = (UniformBubbleTableStandardSeries) parent;
		return s.getX();
	}

	@Override
	protected String getSubSeriesValueColumn(ITableSeriesWithSeries<?> parent) {
		// The value column is the parent's y, pairing with the x base column above.
		UniformBubbleTableStandardSeries s = (UniformBubbleTableStandardSeries) parent;
		return s.getY();
	}

}
