/*
 * Builds the settings panel for a 3D scatter series. It starts from the panel made by the
 * Cartesian 3D parent editor and appends a "Line Style:" title. Under it goes one row of controls
 * bound to line width, color and visibility through the shared binding context.
 */
package eu.zenladex.gui.plot.series.scatter3D;

import eu.zenladex.gui.plot.ISeriesEditable;
import eu.zenladex.gui.plot.ISeriesProperties;
import eu.zenladex.gui.plot.editor.ComposedEditor;
import eu.zenladex.gui.plot.editor.EditorUtils;
import eu.zenladex.gui.plot.editor.TitleLabel;
import eu.zenladex.gui.plot.templates.cartesian3D.ACartesian3DSeriesPropertiesEditor;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.IDisposableChain;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.swt.widgets.Composite;

/**
 * Provides editor UI of JZY3D point series.
 * 
 * 
 */
public class Scatter3DSeriesPropertiesEditor extends ACartesian3DSeriesPropertiesEditor implements
	ISeriesEditable {

    /**
     * Constructor for a properties editor
     * 
     * @param properties
     *            plugged properties
     */
    public Scatter3DSeriesPropertiesEditor(ISeriesProperties properties) {
	super(properties);
    }

    @Override
    public Composite createEditor(Composite parent, DataBindingContext bindingContext,
	    ResourceManager resMgr, IDisposableChain chain) {
	// The parent builds the base panel; the line row is added to it and the same composite is
	// returned.
	Composite composite = super.createEditor(parent, bindingContext, resMgr, chain);

	// Create line editor
	TitleLabel.createTitleLabel(composite, "Line Style:");
	// Passing the property class's constants keeps these bindings matched to the names its setters
	// fire.
	ComposedEditor.createNoShapeEditor(
		EditorUtils.getHorizontalSpacedComposite(composite), resMgr, bindingContext,
		properties, Scatter3DSeriesProperties.PROPERTY_LINE_WIDTH,
		Scatter3DSeriesProperties.PROPERTY_LINE_COLOR,
		Scatter3DSeriesProperties.PROPERTY_LINE_VISIBLE);
	return composite;
    }

}
