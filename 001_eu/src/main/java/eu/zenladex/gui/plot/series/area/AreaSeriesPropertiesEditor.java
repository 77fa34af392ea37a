/*
 * Builds the SWT property editor for an area series by appending rows to the base editor's
 * composite. The rows are line style, width and color; marker shape, size and fill color; area
 * color with opacity; and a checkbox for the fill flag. Each row is a title label followed by an
 * editor in its own horizontally spaced composite. Each editor is bound through the shared
 * DataBindingContext to AreaSeriesProperties by property name string, so those strings must match
 * the bean names exactly.
 */
package eu.zenladex.gui.plot.series.area;

import eu.zenladex.gui.plot.ISeriesEditable;
import eu.zenladex.gui.plot.ISeriesProperties;
import eu.zenladex.gui.plot.editor.CheckEditor;
import eu.zenladex.gui.plot.editor.ColorAlphaEditor;
import eu.zenladex.gui.plot.editor.ComposedEditor;
import eu.zenladex.gui.plot.editor.EditorUtils;
import eu.zenladex.gui.plot.editor.TitleLabel;
import eu.zenladex.gui.plot.series.ASeriesPropertiesEditor;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.IDisposableChain;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.swt.widgets.Composite;

public class AreaSeriesPropertiesEditor extends ASeriesPropertiesEditor implements ISeriesEditable {

	public AreaSeriesPropertiesEditor(ISeriesProperties properties) {
		super(properties);
	}

	@Override
	public Composite createEditor(Composite parent, DataBindingContext bindingContext, ResourceManager resMgr,
			IDisposableChain chain) {
		// The base controls come first, and the rows below are appended after them in this order.
		Composite composite = super.createEditor(parent, bindingContext, resMgr, chain);
		// Line style
		TitleLabel.createTitleLabel(composite, "Line Style:");
		ComposedEditor.createLineEditor(EditorUtils.getHorizontalSpacedComposite(composite), resMgr, bindingContext, properties, "lineStyle", "lineSize",
				"lineColor");
		// Marker style
		TitleLabel.createTitleLabel(composite, "Marker Style:");
		ComposedEditor.createMarkerEditor(EditorUtils.getHorizontalSpacedComposite(composite), resMgr, bindingContext, properties, "markerShape", "markerSize",
				"markerFillColor");

		// Fill Area
		TitleLabel.createTitleLabel(composite, "Area Color:");
		ColorAlphaEditor.createColorAlphaEditor(EditorUtils.getHorizontalSpacedComposite(composite), resMgr, bindingContext, chain, properties, "areaFillColor",
				"areaAlpha");

		// Paint Area
		TitleLabel.createTitleLabel(composite, "");
		// An empty title keeps the checkbox row in the same label-then-editor pairing as every
		// other row.
		CheckEditor.createCheckEditor(EditorUtils.getHorizontalSpacedComposite(composite), bindingContext, properties, "Paint Subtended Area", "paintFill");

		return composite;
	}
}
