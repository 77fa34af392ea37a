/*
 * Builds the editing panel for a uniform bubble series. Under a "Bubble Style:" title, one row
 * holds the shape and colour editor and the opacity controls. A nested section below holds the
 * border colour. Each control binds to the properties object through a property name string, so
 * these strings must match the bean getter and setter names exactly.
 */
package eu.zenladex.gui.plot.series.bubble;

import eu.zenladex.gui.plot.ISeriesProperties;
import eu.zenladex.gui.plot.editor.AlphaEditor;
import eu.zenladex.gui.plot.editor.ColorEditor;
import eu.zenladex.gui.plot.editor.ComposedEditor;
import eu.zenladex.gui.plot.editor.EditorUtils;
import eu.zenladex.gui.plot.editor.TitleLabel;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.IDisposableChain;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class UniformBubbleSeriesPropertiesEditor extends ABubbleSeriesPropertiesEditor {

	public UniformBubbleSeriesPropertiesEditor(ISeriesProperties properties) {
		super(properties);
	}

	@Override
	protected void createEditorInner(Composite composite, DataBindingContext bindingContext, ResourceManager resMgr, IDisposableChain chain) {
		TitleLabel.createTitleLabel(composite, "Bubble Style:");
		Composite inner = EditorUtils.getHorizontalSpacedComposite(composite);
		// Passing false lets columns take their natural widths instead of being forced equal.
		inner.setLayout(new GridLayout(3, false));
		ComposedEditor.createBubbleEditor(inner, resMgr, bindingContext, properties, "bubbleShape", "bubbleColor");
		TitleLabel.createTitleLabel(inner, "Opacity:");
		AlphaEditor.createAlphaEditor(inner, bindingContext, chain, properties, "bubbleAlpha");
		// The hierarchical composite nests the border colour section under the bubble style row
		// instead of adding it to that row.
		Composite internal = EditorUtils.getHierarchicalComposite(composite);
		TitleLabel.createTitleLabel(internal, "Border Color:");
		ColorEditor.createSWTColorEditor(internal, resMgr, bindingContext, properties, "borderColor");
	}

}
