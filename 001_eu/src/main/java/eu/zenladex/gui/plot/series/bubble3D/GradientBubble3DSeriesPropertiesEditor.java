/*
 * Appends a "Fill Style:" row after the size range built by the parent editor. The gradient editor
 * binds to the gradient, start colour and end colour through the name constants, which the
 * property setters also use when firing events.
 */
package eu.zenladex.gui.plot.series.bubble3D;

import eu.zenladex.gui.plot.ISeriesProperties;
import eu.zenladex.gui.plot.editor.GradientEditor;
import eu.zenladex.gui.plot.editor.TitleLabel;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.IDisposableChain;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Properties editor for gradient 3D bubble series
 */
public class GradientBubble3DSeriesPropertiesEditor extends ABubble3DSeriesPropertiesEditor {

	public GradientBubble3DSeriesPropertiesEditor(ISeriesProperties properties) {
		super(properties);
	}

	@Override
	public Composite createEditor(Composite parent, DataBindingContext bindingContext, ResourceManager resMgr, IDisposableChain chain) {
		Composite composite = super.createEditor(parent, bindingContext, resMgr, chain);
		Label label = TitleLabel.createTitleLabel(composite, "Fill Style:");
		// The label sits at the top right of its cell with a 5-pixel indent, so it lines up with
		// the first line of the taller gradient editor rather than its centre.
		GridData grid = new GridData(SWT.RIGHT, SWT.TOP, false, false);
		grid.verticalIndent = 5;
		label.setLayoutData(grid);
		GradientEditor.createGradientEditor(composite, resMgr, bindingContext, chain, properties, GradientBubble3DSeriesProperties.PROPERTY_GRADIENT,
				GradientBubble3DSeriesProperties.PROPERTY_COLOR_START, GradientBubble3DSeriesProperties.PROPERTY_COLOR_END);
		return composite;
	}
}
