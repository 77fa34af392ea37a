/*
 * Builds the property editor for candle charts on top of the sub-series editor: an extra Y axis
 * tab, appearance controls per series, and data column pickers. The selected series drives two
 * control groups. Candle controls are enabled when the selection is not a
 * CandleRegressionTableSeries. Regression controls are shown only when it is. Regression
 * sub-series take their base column from the parent's x and their value column from closeY, and
 * copy x from the first dependency when initialized.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.candle;

import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.templates.AChartWithSeriesPropertyEditor;
import eu.zenladex.gui.charts.templates.ITableSeriesWithSeries;
import eu.zenladex.gui.charts.templates.cartesian.numeric.xy.AChartWithSubSeriesPropertyEditor;
import eu.zenladex.gui.charts.templates.editors.AxisEditor;
import eu.zenladex.gui.charts.templates.editors.ColorEditor;
import eu.zenladex.gui.charts.templates.editors.ComposedEditor;
import eu.zenladex.gui.charts.templates.editors.DataEditor;
import eu.zenladex.gui.charts.templates.editors.EditorUtils;
import eu.zenladex.gui.charts.templates.editors.TitleLabel;
import eu.zenladex.gui.charts.templates.utils.ATableSeries;
import eu.zenladex.gui.charts.templates.utils.ObservableView;
import eu.zenladex.gui.plot.GraphPart;
import eu.zenladex.gui.plot.cartesian.numeric.candle.CandleGraphProperties;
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
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TabFolder;

public class CandleChartPropertyEditor extends AChartWithSubSeriesPropertyEditor {

	public CandleChartPropertyEditor(Chart chart) {
		super(chart);
	}

	@Override
	protected void editEditorInner(final IDisposableChain chain, final ResourceManager resMgr, final DataBindingContext bindingContext, final TabFolder tabFolder, final GraphPart part) {
		// The superclass tabs are built first, so the slave Y axis editor is created after them;
		// the cast requires chartProperties to hold CandleGraphProperties.
		super.editEditorInner(chain, resMgr, bindingContext, tabFolder, part);
		AxisEditor.createSlaveNumericAxisEditor(chain,
				resMgr, bindingContext, tabFolder, "Axis Y", part, GraphPart.AXIS_Y, ((CandleGraphProperties) chartProperties).getAxisY(), "Axis X");
	}

	@Override
	protected void editSeriesAspectInner(final IDisposableChain chain, final ResourceManager resMgr, final DataBindingContext bindingContext,
			final IObservableValue selection, IObservableValue notEmptySelection, final Composite parent) {
		// Mirrors the selection but resolves a non-container series to what contentProvider
		// reports as its parent, so the candle color and border editors keep editing the candle
		// series while a regression row is selected.
		final IObservableValue standardSeriesSelection = new WritableValue();
		// Keeps the mirror in sync on later selection changes.
		selection.addValueChangeListener(new IValueChangeListener() {
			@Override
			public void handleValueChange(final ValueChangeEvent event) {
				ACandleTableSeries s = (ACandleTableSeries) selection.getValue();
				if (s instanceof ITableSeriesWithSeries<?>) {
					standardSeriesSelection.setValue(s);
				} else {
					standardSeriesSelection.setValue(contentProvider.getParent(s));
				}
			}
		});
		// The listener only reacts to future changes, so a selection that already exists is copied
		// in once here.
		if (selection.getValue() != null) {
			ACandleTableSeries s = (ACandleTableSeries) selection.getValue();
			if (s instanceof ITableSeriesWithSeries<?>) {
				standardSeriesSelection.setValue(s);
			} else {
				standardSeriesSelection.setValue(contentProvider.getParent(s));
			}
		}
		final IObservableValue regressionObservable = getRegressionObservable(chain, selection);
		// enabled is true for a non-empty, non-regression selection and visible for a non-empty
		// regression one; selecting a regression series gives enabled false and visible true, so
		// candle controls grey out and regression controls appear.
		IObservableValue enabled = DataBindingUtils.and(chain, DataBindingUtils.not(chain, regressionObservable),
				notEmptySelection);
		IObservableValue visible = DataBindingUtils.and(chain, regressionObservable, notEmptySelection);
		// Standard editors are bound to the mirrored parent series, regression editors to the raw
		// selection.
		editStandardSeriesAspectInner(chain,resMgr, bindingContext, standardSeriesSelection, enabled, parent);
		editRegressionSeriesAspectInner(chain, resMgr, bindingContext, selection, visible, parent);
	}

	/**
	 * Lays out label/editor pairs for the two candle fill colors, the border line and the candle
	 * width, all enabled through the same observable.
	 */
	private static void editStandardSeriesAspectInner(final IDisposableChain chain, final ResourceManager resMgr, final DataBindingContext bindingContext, final IObservableValue selection,
			final IObservableValue enabled, final Composite parent) {
		// candle colors
		TitleLabel.createTitleLabel(parent, bindingContext,
				"Positive Color:", enabled, null);
		ColorEditor.createSWTColorEditor(EditorUtils.getHorizontalSpacedComposite(parent), resMgr,
				bindingContext, selection,
				"properties.candleFillColorPositive", enabled);

		TitleLabel.createTitleLabel(parent, bindingContext,
				"Negative Color:", enabled, null);
		ColorEditor.createSWTColorEditor(EditorUtils.getHorizontalSpacedComposite(parent), resMgr,
				bindingContext, selection,
				"properties.candleFillColorNegative", enabled);

		// border style
		TitleLabel.createTitleLabel(parent, bindingContext,
				"Border Style:", enabled, null);
		ComposedEditor.createLineEditor(chain,
				EditorUtils.getHorizontalSpacedComposite(parent), resMgr,
				bindingContext, selection, enabled,
				"properties.candleBorderStyle",
				"properties.candleBorderWidth",
				"properties.candleBorderColor");

		// candle width
		TitleLabel.createTitleLabel(parent, bindingContext,
				"Candle Width:", enabled, null);
		// Style and color property names are null, so this line editor binds only
		// "properties.candleWidth".
		ComposedEditor.createLineEditor(chain,
				EditorUtils.getHorizontalSpacedComposite(parent), resMgr,
				bindingContext, selection, enabled,
				null,
				"properties.candleWidth",
				null);
	}

	/**
	 * Every label and editor here takes visible both as enablement and as visibility, so the whole
	 * block disappears unless a regression series is selected.
	 */
	private static void editRegressionSeriesAspectInner(final IDisposableChain chain, final ResourceManager resMgr, final DataBindingContext bindingContext, final IObservableValue selection,
			final IObservableValue visible, final Composite parent) {
		// line style
		Label lbl = TitleLabel.createTitleLabel(parent, bindingContext, "Line Style:", visible, visible);
		// The 20-pixel indent separates the regression block from the candle controls placed above
		// it in the same grid.
		GridData lblLayoutData = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		lblLayoutData.verticalIndent = 20;
		lbl.setLayoutData(lblLayoutData);

		Control lineControl = ComposedEditor.createLineEditor(chain,
				EditorUtils.getHorizontalSpacedComposite(parent), resMgr,
				bindingContext, selection, visible,
				"properties.lineStyle",
				"properties.lineSize",
				"properties.lineColor");
		// The editor composite's own visibility is bound as well, since visible is passed only as
		// enablement when the editor is created.
		bindingContext.bindValue(WidgetProperties.visible().observe(lineControl), visible);
		GridData compositeLayoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		compositeLayoutData.verticalIndent = 20;
		lineControl.setLayoutData(compositeLayoutData);


		// marker style
		TitleLabel.createTitleLabel(parent, bindingContext, "Marker Style:", visible, visible);
		Control markerControl =  ComposedEditor.createMarkerEditor(chain, EditorUtils.getHorizontalSpacedComposite(parent), resMgr,
				bindingContext, selection, visible, "properties.markerShape", "properties.markerSize", "properties.markerFillColor");
		bindingContext.bindValue(WidgetProperties.visible().observe(markerControl), visible);
		// Marker border settings go into a nested composite under the marker style row; its
		// visibility is bound so it hides with the rest of the block.
		Composite internal = EditorUtils.getHierarchicalComposite(parent);
		TitleLabel.createTitleLabel(internal, bindingContext, "Border Style:", visible, visible);
		ComposedEditor.createLineEditor(chain, internal, resMgr, bindingContext, selection, visible,
				null, "properties.markerBorderSize", "properties.markerBorderColor");
		bindingContext.bindValue(WidgetProperties.visible().observe(internal), visible);
	}

	/**
	 * Builds the X column picker, the open/close and max/min pickers for candle series, and a Y
	 * picker plus sub-series editor for regressions. It then reorders the Y row depending on
	 * whether it is shown.
	 */
	@Override
	protected void editSeriesDataInner(final IDisposableChain chain, final DataBindingContext bindingContext, final Composite parent, final IObservableValue selection, final IObservableValue notEmptySelection, final List<Binding> refreshOnViewChange, final ObservableView view, final AChartWithSeriesPropertyEditor.DomainChecker domainChecker) {
		TitleLabel.createTitleLabel(parent, bindingContext, "X Column:", notEmptySelection, null);

		// Each call to getRegressionObservable creates a separate observable registered on chain.
		// X is editable only for candle series, the candle columns hide for regressions, and Y
		// shows only for a non-empty regression selection.
		final IObservableValue enabled = DataBindingUtils.and(chain, DataBindingUtils.not(chain, getRegressionObservable(chain, selection)),
				notEmptySelection);
		final IObservableValue visible = DataBindingUtils.not(chain, getRegressionObservable(chain, selection));
		final IObservableValue regressionVisible = DataBindingUtils.and(chain, getRegressionObservable(chain, selection), notEmptySelection);


		final IObservableValue observableX = DataEditor.createColumnEditor(bindingContext,
				EditorUtils.getHorizontalSpacedComposite(parent), selection, enabled, null, refreshOnViewChange, view, false, true, domainChecker, "x");
		final Label openLabel = TitleLabel.createTitleLabel(parent, bindingContext, "Open:", notEmptySelection, visible);

		// open/close & min/max composite
		Composite compositeOpenClose = new Composite(parent, SWT.NONE);
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true,false);
		data.verticalSpan=2;
		compositeOpenClose.setLayoutData(data);
		// Three columns give editor, label, editor per row: openY, "Close:", closeY, then highY,
		// "Min:", lowY. The -5 margins cancel GridLayout's default 5-pixel margins so the nested
		// rows line up with the parent grid.
		GridLayout layout = new GridLayout(3,false);
		layout.marginTop = -5;
		layout.marginBottom = -5;
		layout.marginLeft = -5;
		layout.marginRight = -5;
		compositeOpenClose.setLayout(layout);

		DataEditor.createColumnEditor(bindingContext,
				EditorUtils.getHorizontalSpacedComposite(compositeOpenClose), selection, notEmptySelection, visible, refreshOnViewChange, view, false, true, domainChecker, "openY");
		TitleLabel.createTitleLabel(compositeOpenClose, bindingContext, "Close:", notEmptySelection, visible);
		DataEditor.createColumnEditor(bindingContext,
				EditorUtils.getHorizontalSpacedComposite(compositeOpenClose), selection, notEmptySelection, visible, refreshOnViewChange, view, false, true, domainChecker, "closeY");

		TitleLabel.createTitleLabel(parent, bindingContext, "Max:", notEmptySelection, visible);
		DataEditor.createColumnEditor(bindingContext,
				EditorUtils.getHorizontalSpacedComposite(compositeOpenClose), selection, notEmptySelection, visible, refreshOnViewChange, view, true, true, domainChecker, "highY");
		TitleLabel.createTitleLabel(compositeOpenClose, bindingContext, "Min:", notEmptySelection, visible);
		DataEditor.createColumnEditor(bindingContext,
				EditorUtils.getHorizontalSpacedComposite(compositeOpenClose), selection, notEmptySelection, visible, refreshOnViewChange, view, true, true, domainChecker, "lowY");


		final Label yLabel = TitleLabel.createTitleLabel(parent, bindingContext, "Y:", notEmptySelection, regressionVisible);
		final Composite compositeY = EditorUtils.getHorizontalSpacedComposite(parent);

		final IObservableValue observableY = createInnerColumnEditor(chain, bindingContext, compositeY, selection, notEmptySelection, regressionVisible, refreshOnViewChange, view, domainChecker, "y");

		// observableX is passed first because initializeSubSeriesInner reads dependencies[0] as
		// the x column name for a new regression.
		createSubSeriesEditor(chain, bindingContext, selection, notEmptySelection, parent, view, observableX, observableY);

		// move everything to a good place
		Control[] childrenParent = parent.getChildren();
		compositeY.moveBelow(childrenParent[childrenParent.length - 1]);
		yLabel.moveBelow(childrenParent[childrenParent.length - 1]);
		// When the Y row hides it is parked at the end of the grid again, so the hidden cells
		// leave no gap among the candle rows.
		yLabel.addListener(SWT.Hide, new Listener() {

			@Override
			public void handleEvent(final Event event) {
				Control[] childrenParent = parent.getChildren();
				compositeY.moveBelow(childrenParent[childrenParent.length - 1]);
				yLabel.moveBelow(childrenParent[childrenParent.length - 1]);
				parent.layout();
			}
		});
		// When shown, yLabel and then compositeY move just above the Open label, placing the Y row
		// straight after the X row. parent.layout() is needed because GridLayout places cells in
		// child order.
		yLabel.addListener(SWT.Show, new Listener() {

			@Override
			public void handleEvent(final Event event) {
				yLabel.moveAbove(openLabel);
				compositeY.moveAbove(openLabel);
				parent.layout();
			}
		});
	}

	/**
	 * Tracks whether the current selection is a CandleRegressionTableSeries; the data and aspect
	 * editors rely on it to switch between the two control groups.
	 */
	private static IObservableValue getRegressionObservable(final IDisposableChain chain, final IObservableValue selection) {
		return DataBindingUtils.observeSelectionInstanceOf(chain, selection, CandleRegressionTableSeries.class);
	}

	@Override
	protected Control createSubSeriesLabel(final DataBindingContext bindingContext,
			final Composite parent, final IObservableValue selection, final IObservableValue notEmptySelection) {
		return TitleLabel.createTitleLabel(parent, bindingContext, "Regressions:", notEmptySelection, null);
	}

	@Override
	protected <TT extends ATableSeries, T extends ITableSeriesWithSeries<TT>> void initializeSubSeriesInner(final TT series, final T s, final ObservableView view,
			final IObservableValue... dependencies) {
		super.initializeSubSeriesInner(series, s, view, dependencies);
		// A new regression sub-series copies the x column name from the first dependency, so it
		// shares its parent's x axis.
		if (series instanceof CandleRegressionTableSeries) {
			// set x field
			IObservableValue observableX = dependencies[0];
			((CandleRegressionTableSeries) series).setX((String)observableX.getValue());

		}
	}
	@Override
	protected String getSubSeriesBaseName() {
		// Base name used for new regression sub-series.
		return "regression";
	}

	@Override
	protected String getSubSeriesBaseColumn(final ITableSeriesWithSeries<?> parent) {
		// The parent's x column is the base column of its regressions.
		ACandleTableSeries s = (ACandleTableSeries) parent;
		return s.getX();
	}

	@Override
	protected String getSubSeriesValueColumn(final ITableSeriesWithSeries<?> parent) {
		// The parent must be a CandleTableSeries; its closing-price column supplies the regression
		// values.
		CandleTableSeries s = (CandleTableSeries) parent;
		return s.getCloseY();
	}
}
