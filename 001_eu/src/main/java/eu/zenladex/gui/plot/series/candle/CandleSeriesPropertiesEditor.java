/*
 * Builds the SWT editing panel for a candle series by extending the base editor composite with
 * four labelled rows. Each row binds a widget to a property through the data binding context by
 * its string name, so the names must match those fired by CandleSeriesProperties. The positive and
 * negative fill colors each get a color editor. The border row uses a line editor bound to style,
 * width and color together. The candle-width row reuses that line editor with null for style and
 * color, so only the width is bound.
 */
package eu.zenladex.gui.plot.series.candle;

import eu.zenladex.gui.plot.ISeriesEditable;
import eu.zenladex.gui.plot.ISeriesProperties;
import eu.zenladex.gui.plot.editor.ColorEditor;
import eu.zenladex.gui.plot.editor.ComposedEditor;
import eu.zenladex.gui.plot.editor.EditorUtils;
import eu.zenladex.gui.plot.editor.TitleLabel;
import eu.zenladex.gui.plot.series.ASeriesPropertiesEditor;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.IDisposableChain;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.swt.widgets.Composite;

public class CandleSeriesPropertiesEditor extends ASeriesPropertiesEditor implements ISeriesEditable{

	public CandleSeriesPropertiesEditor(final ISeriesProperties properties) {
		super(properties);
	}
	
	@Override
	public Composite createEditor(final Composite parent, final DataBindingContext bindingContext, final ResourceManager resMgr, final IDisposableChain chain) {
		
		final Composite composite = super.createEditor(parent, bindingContext, resMgr, chain);
		
		//FILL COLOR
		
		TitleLabel.createTitleLabel(composite, "Positive Color:");
		final Composite fillColorPositiveEditor = EditorUtils.getHorizontalSpacedComposite(composite);
		ColorEditor.createSWTColorEditor(fillColorPositiveEditor, resMgr, bindingContext, this.properties, "candleFillColorPositive");
		
		TitleLabel.createTitleLabel(composite, "Negative Color:");
		final Composite fillColorNegativeEditor = EditorUtils.getHorizontalSpacedComposite(composite);
		ColorEditor.createSWTColorEditor(fillColorNegativeEditor, resMgr, bindingContext, this.properties, "candleFillColorNegative");
		
		//BORDER
		
		TitleLabel.createTitleLabel(composite, "Border Style:");
		final Composite borderStyleEditor = EditorUtils.getHorizontalSpacedComposite(composite);
		ComposedEditor.createLineEditor(borderStyleEditor, resMgr, bindingContext, this.properties, "candleBorderStyle", "candleBorderWidth", "candleBorderColor");
		
		//WIDTH
		
		TitleLabel.createTitleLabel(composite, "Candle Width:");
		final Composite widthEditor = EditorUtils.getHorizontalSpacedComposite(composite);
		ComposedEditor.createLineEditor(widthEditor, resMgr, bindingContext, this.properties, null, "candleWidth", null);
		
		return composite;
	}
}
