/*
 * Builds the settings panel for a ternary bubble series on top of the composite from the base
 * editor. It adds a titled row for each group: bubble shape, border color, the min and max size,
 * and the gradient with its two end colors. Each widget is bound through the DataBindingContext by
 * a property name string. These are the same names TernaryBubbleSeriesProperties passes to
 * firePropertyChange.
 */
package eu.zenladex.gui.plot.series.ternary.bubble;

import eu.zenladex.gui.plot.ISeriesEditable;
import eu.zenladex.gui.plot.ISeriesProperties;
import eu.zenladex.gui.plot.editor.ColorEditor;
import eu.zenladex.gui.plot.editor.ComposedEditor;
import eu.zenladex.gui.plot.editor.EditorUtils;
import eu.zenladex.gui.plot.editor.GradientEditor;
import eu.zenladex.gui.plot.editor.RangeEditor;
import eu.zenladex.gui.plot.editor.TitleLabel;
import eu.zenladex.gui.plot.series.ASeriesPropertiesEditor;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.IDisposableChain;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class TernaryBubbleSeriesPropertiesEditor extends ASeriesPropertiesEditor implements ISeriesEditable {

	public TernaryBubbleSeriesPropertiesEditor(ISeriesProperties properties) {
		super(properties);
	}

	@Override
	public Composite createEditor(Composite parent, DataBindingContext bindingContext, ResourceManager resMgr,
			IDisposableChain chain) {
		// 1st composite
		Composite composite = super.createEditor(parent, bindingContext, resMgr, chain);

		// bubble style
		TitleLabel.createTitleLabel(composite, "Bubble Style:");
		ComposedEditor.createBubbleEditor(EditorUtils.getHorizontalSpacedComposite(composite), resMgr, bindingContext,
				properties, "bubbleShape", null);

		// border color
		Composite internal = EditorUtils.getHierarchicalComposite(composite);
		TitleLabel.createTitleLabel(internal, "Border Color:");
		ColorEditor.createSWTColorEditor(internal, resMgr, bindingContext, properties, "borderColor");

		// bubble size
		TitleLabel.createTitleLabel(composite, "Bubble Size:");
		RangeEditor.createGenericRangeEditor(EditorUtils.getHorizontalSpacedComposite(composite), bindingContext,
				properties, "bubbleSizeMin", "bubbleSizeMax");

		// fill style
		Label fillStyleLabel = TitleLabel.createTitleLabel(composite, "Fill Style:");
		// The Fill Style label is pinned top right with a 5 pixel indent, so it lines up with the
		// top of the taller gradient editor beside it rather than centering on it.
		GridData grid = new GridData(SWT.RIGHT, SWT.TOP, false, false);
		grid.verticalIndent = 5;
		fillStyleLabel.setLayoutData(grid);
		// The gradient choice and both end colors go to one editor, so one widget edits all three
		// properties together.
		GradientEditor.createGradientEditor(composite, resMgr, bindingContext, chain, properties, "gradient",
				"colorStart", "colorEnd");
		return composite;
	}

}
