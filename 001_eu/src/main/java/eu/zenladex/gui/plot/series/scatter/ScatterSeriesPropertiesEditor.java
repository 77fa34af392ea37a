/*
 * Builds the settings panel for a scatter series by adding three titled groups to the panel the
 * parent editor creates. The groups are line, marker and border, in that order. Each group is made
 * by a ComposedEditor call that binds its controls to named properties of the plugged properties
 * object through the shared binding context. The border group sits in a nested hierarchical
 * composite under the marker group, not in a horizontally spaced row.
 */
package eu.zenladex.gui.plot.series.scatter;

import eu.zenladex.gui.plot.ISeriesEditable;
import eu.zenladex.gui.plot.ISeriesProperties;
import eu.zenladex.gui.plot.editor.ComposedEditor;
import eu.zenladex.gui.plot.editor.EditorUtils;
import eu.zenladex.gui.plot.editor.TitleLabel;
import eu.zenladex.gui.plot.series.ASeriesPropertiesEditor;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.IDisposableChain;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.swt.widgets.Composite;

/**
 * Provides editor UI of a scatter series.
 */
public class ScatterSeriesPropertiesEditor extends ASeriesPropertiesEditor implements ISeriesEditable {

    /**
     * Constructor for a properties editor
     * 
     * @param properties
     *            plugged properties
     */
    public ScatterSeriesPropertiesEditor(ISeriesProperties properties) {
        super(properties);
    }

    @Override
    public Composite createEditor(Composite parent, DataBindingContext bindingContext,
	    ResourceManager resMgr, IDisposableChain chain) {
	// The parent editor builds the base panel first; every group below is added to the composite
	// it returns, and that same composite is handed back to the caller.
	Composite composite = super.createEditor(parent, bindingContext, resMgr,
		chain);

	// Create line & marker & border editor
	TitleLabel.createTitleLabel(composite, "Line Style:");
	// The three names fill the style, size and color slots, in that order.
	ComposedEditor.createLineEditor(
		EditorUtils.getHorizontalSpacedComposite(composite), resMgr,
		bindingContext, properties, "lineStyle",
		"lineSize",
		"lineColor");
	TitleLabel.createTitleLabel(composite, "Marker Style:");
	ComposedEditor.createMarkerEditor(
		EditorUtils.getHorizontalSpacedComposite(composite), resMgr,
		bindingContext, properties, "markerShape",
		"markerSize",
		"markerFillColor");
	Composite internal = EditorUtils.getHierarchicalComposite(composite);
	TitleLabel.createTitleLabel(internal, "Border Style:");
	// Null fills the style slot that the line group fills with lineStyle, so the border is
	// described only by marker border size and color.
	ComposedEditor.createLineEditor(internal, resMgr, bindingContext,
		properties, null, "markerBorderSize",
		"markerBorderColor");
	return composite;
    }
}
