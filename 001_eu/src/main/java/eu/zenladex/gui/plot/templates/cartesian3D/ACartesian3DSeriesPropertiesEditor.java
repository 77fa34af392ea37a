/*
 * Adds a point-style section to the generic series properties editor for 3D series, binding the
 * edited series' point width, color and visibility through the given data binding context.
 */
package eu.zenladex.gui.plot.templates.cartesian3D;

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
 * Part of editor specific to 3-dimensional series.
 *
 */
public abstract class ACartesian3DSeriesPropertiesEditor extends ASeriesPropertiesEditor {

	public ACartesian3DSeriesPropertiesEditor(ISeriesProperties properties) {
		super(properties);
	}

	/**
	 *
	 * @see eu.zenladex.gui.plot.series.ASeriesPropertiesEditor#createEditor(org.eclipse.swt.widgets.Composite,
	 *      org.eclipse.core.databinding.DataBindingContext, eu.zenladex.gui.utils.ResourceManager, eu.zenladex.utils.IDisposableChain)
	 */
	@Override
	public Composite createEditor(Composite parent, DataBindingContext ctx, ResourceManager resMgr, IDisposableChain chain) {
		// The base editor builds the common controls first, so the point-style title and row are
		// appended after them in the same composite.
		final Composite composite = super.createEditor(parent, ctx, resMgr, chain);

		TitleLabel.createTitleLabel(composite, "Point Style:");
		// These three property names must match the ones ACartesian3DSeriesProperties fires change
		// events with, so the bound widgets and the property model refer to the same values.
		ComposedEditor.createNoShapeEditor(EditorUtils.getHorizontalSpacedComposite(composite), resMgr, ctx, properties,
				ACartesian3DSeriesProperties.PROPERTY_POINT_WIDTH, ACartesian3DSeriesProperties.PROPERTY_POINT_COLOR,
				ACartesian3DSeriesProperties.PROPERTY_POINT_VISIBLE);

		return composite;
	}
}
