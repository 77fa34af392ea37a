/*
 * Builds the property editor for bubble charts: after the inherited tabs it adds a Y-axis editor
 * slaved to the X axis and a bubble range editor, and it lays out per-series column and style
 * editors. A subclass supplies getRegressionObservable, whose value for the selected series
 * switches the editors between bubble mode and regression mode. Column editors map X, Y, area and
 * intensity, and the X and Y observables feed the inherited sub-series editor. The aspect part
 * splits into bubble-size editing on the master series and line and marker editing on the
 * selection itself.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.bubble;

import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.templates.AChartWithSeriesPropertyEditor;
import eu.zenladex.gui.charts.templates.ITableSeriesWithSeries;
import eu.zenladex.gui.charts.templates.cartesian.numeric.xy.AChartWithSubSeriesPropertyEditor;
import eu.zenladex.gui.charts.templates.editors.AxisEditor;
import eu.zenladex.gui.charts.templates.editors.BubbleRangeEditor;
import eu.zenladex.gui.charts.templates.editors.ComposedEditor;
import eu.zenladex.gui.charts.templates.editors.DataEditor;
import eu.zenladex.gui.charts.templates.editors.EditorUtils;
import eu.zenladex.gui.charts.templates.editors.RangeEditor;
import eu.zenladex.gui.charts.templates.editors.TitleLabel;
import eu.zenladex.gui.charts.templates.utils.ObservableView;
import eu.zenladex.gui.plot.GraphPart;
import eu.zenladex.gui.plot.cartesian.numeric.bubble.BubbleGraphProperties;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.gui.utils.databindings.DataBindingUtils;
import eu.zenladex.utils.IDisposableChain;

import java.util.List;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;

public abstract class ABubbleChartPropertyEditor extends AChartWithSubSeriesPropertyEditor {

	public ABubbleChartPropertyEditor(final Chart chart) {
		super(chart);
	}

	@Override
	protected void editEditorInner(final IDisposableChain chain, final ResourceManager resMgr, final DataBindingContext bindingContext, final TabFolder tabFolder,
			final GraphPart part) {
		// Runs the inherited tab setup first, so the Y-axis and bubble range tabs are created
		// after the inherited ones in the same tab folder.
		super.editEditorInner(chain, resMgr, bindingContext, tabFolder, part);
		AxisEditor.createSlaveNumericAxisEditor(chain, resMgr, bindingContext, tabFolder, "Axis Y", part, GraphPart.AXIS_Y, ((BubbleGraphProperties) chartProperties).getAxisY(),
				"Axis X");
		BubbleRangeEditor.createBubbleRangeEditor(resMgr, bindingContext, tabFolder, (BubbleGraphProperties) chartProperties);
	}

	@Override
	protected void editSeriesDataInner(final IDisposableChain chain, final DataBindingContext bindingContext, final Composite parent, final IObservableValue selection,
			final IObservableValue notEmptySelection, final List<Binding> refreshOnViewChange, final ObservableView view,
			final AChartWithSeriesPropertyEditor.DomainChecker domainChecker) {
		// X, area and color column editors are enabled only while the regression flag is false and
		// a series is selected.
		final IObservableValue enabled = DataBindingUtils.and(chain, DataBindingUtils.not(chain, getRegressionObservable(chain, selection)), notEmptySelection);
		// While the flag is true the area and color rows are hidden, not only disabled.
		final IObservableValue visible = DataBindingUtils.not(chain, getRegressionObservable(chain, selection));

		TitleLabel.createTitleLabel(parent, bindingContext, "X Column:", notEmptySelection, null);
		// The returned observable tracks the chosen X column and is handed to the sub-series
		// editor at the end of this method.
		final IObservableValue observableX = DataEditor.createColumnEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(parent), selection, enabled, null,
				refreshOnViewChange, view, false, true, null, "x");

		final Label yLabel = TitleLabel.createTitleLabel(parent, bindingContext, "Y Column:", notEmptySelection, null);
		// The Y label is top-aligned with a 3-pixel indent instead of being centred, so it sits at
		// the top of the Y row built next.
		final GridData layoutData = new GridData(SWT.RIGHT, SWT.TOP, false, false);
		layoutData.verticalIndent = 3;
		yLabel.setLayoutData(layoutData);
		// Unlike X, the Y editor comes from the inherited createInnerColumnEditor and is gated
		// only by notEmptySelection, so it stays editable while the flag is true; domainChecker is
		// passed through to it.
		final IObservableValue observableY = createInnerColumnEditor(chain, bindingContext, EditorUtils.getHorizontalSpacedComposite(parent), selection, notEmptySelection,
				refreshOnViewChange, view, domainChecker, "y");

		TitleLabel.createTitleLabel(parent, bindingContext, "Area Column:", notEmptySelection, visible);
		DataEditor.createColumnEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(parent), selection, enabled, visible, refreshOnViewChange, view, true, true,
				null, "area");
		TitleLabel.createTitleLabel(parent, bindingContext, "Color Column:", notEmptySelection, visible);
		DataEditor.createColumnEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(parent), selection, enabled, visible, refreshOnViewChange, view, true, true,
				null, "intensity");
		// Must run after both column editors exist, since it is given their observables.
		createSubSeriesEditor(chain, bindingContext, selection, notEmptySelection, parent, view, observableX, observableY);
	}

	/**
	 * Called twice in editSeriesDataInner and once in editSeriesAspectInner, each time with the
	 * same selection and chain.
	 */
	protected abstract IObservableValue getRegressionObservable(final IDisposableChain chain, final IObservableValue selection);

	@Override
	final protected void editSeriesAspectInner(final IDisposableChain chain, final ResourceManager resMgr, final DataBindingContext bindingContext,
			final IObservableValue selection, final IObservableValue notEmptySelection, final Composite parent) {
		// standard series edition (delegation to master series)
		final IObservableValue standardSeriesSelection = new WritableValue();
		// Keeps standardSeriesSelection on a series that holds sub-series: the selection itself
		// when it implements ITableSeriesWithSeries, otherwise the parent that contentProvider
		// reports for it.
		selection.addValueChangeListener(new IValueChangeListener() {

			@Override
			public void handleValueChange(final ValueChangeEvent event) {
				final ABubbleTableSeries s = (ABubbleTableSeries) selection.getValue();
				if (s instanceof ITableSeriesWithSeries) {
					standardSeriesSelection.setValue(s);
				} else {
					standardSeriesSelection.setValue(contentProvider.getParent(s));
				}
			}
		});

		// The listener reacts only to later changes, so the current selection is mirrored once
		// here; with nothing selected standardSeriesSelection stays empty.
		if (selection.getValue() != null) {
			final ABubbleTableSeries s = (ABubbleTableSeries) selection.getValue();
			if (s instanceof ITableSeriesWithSeries) {
				standardSeriesSelection.setValue(s);
			} else {
				standardSeriesSelection.setValue(contentProvider.getParent(s));
			}
		}
		final IObservableValue regressionObservable = getRegressionObservable(chain, selection);
		final IObservableValue enabled = DataBindingUtils.and(chain, DataBindingUtils.not(chain, regressionObservable), notEmptySelection);
		// The two states exclude each other: standard controls are enabled when the flag is false,
		// regression controls are visible when it is true, and both require a non-empty selection.
		final IObservableValue visible = DataBindingUtils.and(chain, regressionObservable, notEmptySelection);

		// Bubble size edits go to the master series, while the regression editors are bound to the
		// selection itself.
		editStandardSeriesAspectInner(chain, resMgr, bindingContext, standardSeriesSelection, enabled, parent);
		editRegressionSeriesAspectInner(chain, resMgr, bindingContext, selection, visible, parent);
	}

	/**
	 * Binds the bubble size range to properties.bubbleSizeMin and properties.bubbleSizeMax of the
	 * given series; label and editor are disabled, not hidden, when enabled is false.
	 */
	protected void editStandardSeriesAspectInner(final IDisposableChain chain, final ResourceManager resMgr, final DataBindingContext bindingContext,
			final IObservableValue selection, final IObservableValue enabled, final Composite parent) {

		TitleLabel.createTitleLabel(parent, bindingContext, "Bubble Size:", enabled, null);
		RangeEditor.createGenericRangeEditor(EditorUtils.getHorizontalSpacedComposite(parent), bindingContext, selection, enabled, "properties.bubbleSizeMin",
				"properties.bubbleSizeMax");
	}

	protected void editRegressionSeriesAspectInner(final IDisposableChain chain, final ResourceManager resMgr, final DataBindingContext bindingContext,
			final IObservableValue selection, final IObservableValue visible, final Composite parent) {

		// Label and line editor both get a 20-pixel top indent, so they stay level while the
		// regression block is set apart from the rows above.
		final Label lbl = TitleLabel.createTitleLabel(parent, bindingContext, "Line Style:", visible, visible);
		final GridData lblLayoutData = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		lblLayoutData.verticalIndent = 20;
		lbl.setLayoutData(lblLayoutData);
		final Control lineControl = ComposedEditor.createLineEditor(chain, EditorUtils.getHorizontalSpacedComposite(parent), resMgr, bindingContext, selection, visible,
				"properties.lineStyle", "properties.lineSize", "properties.lineColor");
		// The composed control is hidden through an explicit visible binding, matching the
		// visibility given to its label.
		bindingContext.bindValue(WidgetProperties.visible().observe(lineControl), visible);
		final GridData compositeLayoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		compositeLayoutData.verticalIndent = 20;
		lineControl.setLayoutData(compositeLayoutData);

		TitleLabel.createTitleLabel(parent, bindingContext, "Marker Style:", visible, visible);
		final Control markerControl = ComposedEditor.createMarkerEditor(chain, EditorUtils.getHorizontalSpacedComposite(parent), resMgr, bindingContext, selection, visible,
				"properties.markerShape", "properties.markerSize", "properties.markerFillColor");
		bindingContext.bindValue(WidgetProperties.visible().observe(markerControl), visible);

		// Border settings sit in a nested composite whose line editor gets null instead of a style
		// property, with size and color bound to the marker border; the whole composite is hidden
		// together with the other regression rows.
		final Composite internal = EditorUtils.getHierarchicalComposite(parent);
		TitleLabel.createTitleLabel(internal, bindingContext, "Border Style:", visible, visible);
		ComposedEditor.createLineEditor(chain, internal, resMgr, bindingContext, selection, visible, null, "properties.markerBorderSize",
				"properties.markerBorderColor");
		bindingContext.bindValue(WidgetProperties.visible().observe(internal), visible);
	}

	/**
	 * Labels the inherited sub-series editor, gated by notEmptySelection like the column labels.
	 */
	@Override
	protected Control createSubSeriesLabel(final DataBindingContext bindingContext, final Composite parent, final IObservableValue selection,
			final IObservableValue notEmptySelection) {
		return TitleLabel.createTitleLabel(parent, bindingContext, "Regressions:", notEmptySelection, null);
	}

	/**
	 * Base name the inherited sub-series code uses for this chart's sub-series.
	 */
	@Override
	protected String getSubSeriesBaseName() {
		return "regression";
	}
}
