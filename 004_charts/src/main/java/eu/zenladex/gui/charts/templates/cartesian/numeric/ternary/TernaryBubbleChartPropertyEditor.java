/*
 * Property editor for ternary bubble charts that adds bubble controls on top of the ternary
 * editor. The editor tab folder gets a bubble range tab after the three axis tabs. The series
 * aspect page builds the bubble shape, border colour, size range and gradient fill controls. The
 * series data page adds area and colour column pickers after the X, Y and Z pickers. Series
 * controls are bound through property path strings to the selected series and are tied to
 * notEmptySelection.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.ternary;

import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.templates.AChartWithSeriesPropertyEditor;
import eu.zenladex.gui.charts.templates.editors.BubbleRangeEditor;
import eu.zenladex.gui.charts.templates.editors.ColorEditor;
import eu.zenladex.gui.charts.templates.editors.ComposedEditor;
import eu.zenladex.gui.charts.templates.editors.DataEditor;
import eu.zenladex.gui.charts.templates.editors.EditorUtils;
import eu.zenladex.gui.charts.templates.editors.GradientEditor;
import eu.zenladex.gui.charts.templates.editors.RangeEditor;
import eu.zenladex.gui.charts.templates.editors.TitleLabel;
import eu.zenladex.gui.charts.templates.utils.ObservableView;
import eu.zenladex.gui.plot.AGraphFigureProperties;
import eu.zenladex.gui.plot.GraphPart;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.IDisposableChain;

import java.util.List;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;

public class TernaryBubbleChartPropertyEditor extends ATernaryChartPropertyEditor {

	public TernaryBubbleChartPropertyEditor(Chart chart) {
		super(chart);
	}
	
	@Override
	protected void editEditorInner(IDisposableChain chain, ResourceManager resMgr,
			DataBindingContext bindingContext, TabFolder tabFolder, GraphPart part) {

		// Calling super first places the bubble range tab after the X, Y and Z axis tabs.
		super.editEditorInner(chain, resMgr, bindingContext, tabFolder, part);
		
		BubbleRangeEditor.createBubbleRangeEditor(resMgr, bindingContext, tabFolder,
				(AGraphFigureProperties) chartProperties);
	}

	@Override
	protected void editSeriesAspectInner(IDisposableChain chain, ResourceManager resMgr,
			DataBindingContext bindingContext, IObservableValue selection, IObservableValue notEmptySelection,
			Composite parent) {

		TitleLabel.createTitleLabel(parent, bindingContext, "Bubble Style:", notEmptySelection, null);

		// The path "properties.bubbleShape" goes from the selected series through its properties
		// object. The other "properties." paths below work the same way.
		ComposedEditor.createBubbleEditor(chain, EditorUtils.getHorizontalSpacedComposite(parent),
				resMgr, bindingContext, selection, notEmptySelection,
				"properties.bubbleShape", null);

		// The border colour label and editor go into a hierarchical composite rather than directly
		// into parent, which places them under the bubble style row.
		Composite internalComposite = EditorUtils.getHierarchicalComposite(parent);

		TitleLabel.createTitleLabel(internalComposite, bindingContext, "Border Color:", notEmptySelection, null);
		ColorEditor.createSWTColorEditor(internalComposite, resMgr, bindingContext, selection,
				"properties.borderColor", notEmptySelection);
		
		TitleLabel.createTitleLabel(parent, bindingContext, "Bubble Size:", notEmptySelection, null);
		// The minimum and maximum bubble sizes are edited as a pair bound to two separate
		// properties.
		RangeEditor.createGenericRangeEditor(EditorUtils.getHorizontalSpacedComposite(parent),
				bindingContext, selection, notEmptySelection,
				"properties.bubbleSizeMin", "properties.bubbleSizeMax");

		Label fillStyleLabel = TitleLabel.createTitleLabel(parent, bindingContext, "Fill Style:", notEmptySelection, null);
		// The fill style label is aligned top-right with a 5 pixel vertical indent instead of
		// using the default layout data that TitleLabel gives it.
		GridData grid = new GridData(SWT.RIGHT, SWT.TOP, false, false);
		grid.verticalIndent = 5;
		fillStyleLabel.setLayoutData(grid);

		// The gradient editor is bound to "gradient", "colorStart" and "colorEnd", which are given
		// without the "properties." prefix that the controls above use.
		GradientEditor.createGradientEditor(chain, parent, resMgr, bindingContext, selection,
				notEmptySelection, "gradient", "colorStart", "colorEnd", null);		
	}
	
	@Override
	protected void editSeriesDataInner(IDisposableChain chain, DataBindingContext bindingContext,
			Composite parent, IObservableValue selection, IObservableValue notEmptySelection,
			List<Binding> refreshOnViewChange, ObservableView view,
			AChartWithSeriesPropertyEditor.DomainChecker domainChecker) {

		// Calling super first adds the X, Y and Z pickers, so the area and colour pickers follow
		// them.
		super.editSeriesDataInner(chain, bindingContext, parent, selection, notEmptySelection,
				refreshOnViewChange, view, domainChecker);
		
		TitleLabel.createTitleLabel(parent, bindingContext, "Area Column:", notEmptySelection, null);

		// Unlike the coordinate pickers, this picker gets null instead of domainChecker and true
		// as its first boolean flag. It binds to the series' "area" property.
		DataEditor.createColumnEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(parent),
				selection, notEmptySelection, null,
				refreshOnViewChange, view, true, true, null, "area");

		TitleLabel.createTitleLabel(parent, bindingContext, "Color Column:", notEmptySelection, null);

		// The picker is labelled "Color Column" but binds to the series' "intensity" property, so
		// a rename has to follow the property name, not the label.
		DataEditor.createColumnEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(parent),
				selection, notEmptySelection, null,
				refreshOnViewChange, view, true, true, null, "intensity");

	}

}
