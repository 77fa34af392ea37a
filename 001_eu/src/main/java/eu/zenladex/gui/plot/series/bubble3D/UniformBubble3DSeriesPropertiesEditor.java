package eu.zenladex.gui.plot.series.bubble3D;

import eu.zenladex.gui.plot.ISeriesProperties;
import eu.zenladex.gui.plot.editor.AlphaEditor;
import eu.zenladex.gui.plot.editor.ColorEditor;
import eu.zenladex.gui.plot.editor.EditorUtils;
import eu.zenladex.gui.plot.editor.TitleLabel;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.IDisposableChain;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A specialized {@link ABubble3DSeriesPropertiesEditor} that edits the bubble color and opacity.
 */
public class UniformBubble3DSeriesPropertiesEditor extends ABubble3DSeriesPropertiesEditor {
	
	/**
	 * Create a new instance of this class  
	 * @param properties the configuration of this series {@link UniformBubble3DSeriesProperties}
	 */
	public UniformBubble3DSeriesPropertiesEditor(ISeriesProperties properties) {
		super(properties);
	}

	/**
	  * Create the editor
	  */
	@Override
	public Composite createEditor(Composite parent, DataBindingContext bindingContext, ResourceManager resMgr, IDisposableChain chain) {
		
		// The superclass builds the common series controls first; the bubble style controls are
		// appended below them.
		Composite composite = super.createEditor(parent, bindingContext, resMgr, chain);
		
		/* SWT color editor*/
		TitleLabel.createTitleLabel(composite, "Bubble Style:");
		Composite innerComposite = EditorUtils.getHorizontalSpacedComposite(composite);
		// Three columns, sized for the color editor followed by the opacity label and the alpha
		// editor in one row.
		innerComposite.setLayout(new GridLayout(3, false));
		// Bound by property name, so the constant must match the property in
		// UniformBubble3DSeriesProperties or the binding will not reach bubbleColor.
		ColorEditor.createSWTColorEditor(innerComposite, resMgr, bindingContext, properties, UniformBubble3DSeriesProperties.PROPERTY_BUBBLE_COLOR);
		
		TitleLabel.createTitleLabel(innerComposite, "Opacity:");
		AlphaEditor.createAlphaEditor(innerComposite, bindingContext, chain, properties, UniformBubble3DSeriesProperties.PROPERTY_BUBBLE_ALPHA);

		return composite;
	}
}
