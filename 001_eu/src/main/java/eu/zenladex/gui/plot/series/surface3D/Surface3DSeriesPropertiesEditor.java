/*
 * Extends the base 3D series editor with two labeled sections that bind surface properties to
 * widgets in the same DataBindingContext. The wireframe section binds width, color and visibility.
 * The surface section binds the gradient, its start and end colors, and the surface visibility.
 */
package eu.zenladex.gui.plot.series.surface3D;

import eu.zenladex.gui.plot.ISeriesEditable;
import eu.zenladex.gui.plot.ISeriesProperties;
import eu.zenladex.gui.plot.editor.ComposedEditor;
import eu.zenladex.gui.plot.editor.EditorUtils;
import eu.zenladex.gui.plot.editor.GradientEditor;
import eu.zenladex.gui.plot.editor.TitleLabel;
import eu.zenladex.gui.plot.templates.cartesian3D.ACartesian3DSeriesPropertiesEditor;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.IDisposableChain;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Series properties editor for a 3D surface series.
 * 
 * @see Surface3DSeriesProperties
 */
public class Surface3DSeriesPropertiesEditor extends ACartesian3DSeriesPropertiesEditor implements ISeriesEditable {
	public Surface3DSeriesPropertiesEditor(ISeriesProperties properties) {
		super(properties);
	}

	@Override
	public Composite createEditor(Composite parent, DataBindingContext bindingContext, ResourceManager resMgr, IDisposableChain chain) {
		// Widgets are added to the composite the parent editor returns, so they appear after the
		// base series controls.
		Composite composite = super.createEditor(parent, bindingContext, resMgr, chain);
		
		TitleLabel.createTitleLabel(composite, "Wireframe Style:");
		// The wireframe editor is placed in a horizontally spaced child composite and is given the
		// three wireframe property names in width, color, visible order.
		ComposedEditor.createNoShapeEditor(EditorUtils.getHorizontalSpacedComposite(composite), resMgr,
		        bindingContext, properties, Surface3DSeriesProperties.PROPERTY_WIREFRAME_WIDTH,
		        Surface3DSeriesProperties.PROPERTY_WIREFRAME_COLOR, Surface3DSeriesProperties.PROPERTY_WIREFRAME_VISIBLE);
		
        Label surfaceLabel = TitleLabel.createTitleLabel(composite, "Surface Style:");
        // The surface title is right- and top-aligned with a 5-pixel top indent, so it lines up
        // with the taller gradient editor beside it.
        GridData grid = new GridData(SWT.RIGHT, SWT.TOP, false, false);
        grid.verticalIndent = 5;
        surfaceLabel.setLayoutData(grid);
		
		// Only the gradient editor receives the disposable chain.
		GradientEditor.createGradientEditor(chain, composite, resMgr, bindingContext, properties,
	        Surface3DSeriesProperties.PROPERTY_GRADIENT, Surface3DSeriesProperties.PROPERTY_COLOR_START,
	        Surface3DSeriesProperties.PROPERTY_COLOR_END, Surface3DSeriesProperties.PROPERTY_SURFACE_VISIBLE);
		return composite;
	}
}
