/*
 * Builds the SWT editor for a bar series by appending rows to the base editor's composite: marker
 * fill color, marker size, and border style with color. Each row is bound by property name through
 * the shared DataBindingContext to BarSeriesProperties.
 */
package eu.zenladex.gui.plot.series.bar;

import eu.zenladex.gui.plot.ISeriesEditable;
import eu.zenladex.gui.plot.ISeriesProperties;
import eu.zenladex.gui.plot.editor.ColorEditor;
import eu.zenladex.gui.plot.editor.ComposedEditor;
import eu.zenladex.gui.plot.editor.EditorUtils;
import eu.zenladex.gui.plot.editor.TitleLabel;
import eu.zenladex.gui.plot.editor.WidthEditor;
import eu.zenladex.gui.plot.series.ASeriesPropertiesEditor;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.IDisposableChain;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.swt.widgets.Composite;

public class BarSeriesPropertiesEditor extends ASeriesPropertiesEditor implements ISeriesEditable {

	public BarSeriesPropertiesEditor(ISeriesProperties properties) {
		super(properties);
	}

	@Override
	public Composite createEditor(Composite parent, DataBindingContext bindingContext, ResourceManager resMgr,
			IDisposableChain chain) {
		Composite composite = super.createEditor(parent, bindingContext, resMgr, chain);
		
		// Marker color and size
		TitleLabel.createTitleLabel(composite, "Marker Color:");
		ColorEditor.createSWTColorEditor(EditorUtils.getHorizontalSpacedComposite(composite), resMgr, bindingContext, properties, "markerFillColor");
		TitleLabel.createTitleLabel(composite, "Marker Size:");
		// Unlike the other rows, the size editor goes straight into the composite rather than a
		// horizontally spaced one, and it is given no property name.
		WidthEditor.getCategoryWidthEditor(composite, bindingContext, properties);
		// Border style
		TitleLabel.createTitleLabel(composite, "Border Style:");
		// null stands where the area editor passes a width property, since these properties carry
		// no border width.
		ComposedEditor.createLineEditor(EditorUtils.getHorizontalSpacedComposite(composite), resMgr, bindingContext, properties, "markerBorderStyle", null,
				"markerBorderColor");
				
		return composite;
	}
}
