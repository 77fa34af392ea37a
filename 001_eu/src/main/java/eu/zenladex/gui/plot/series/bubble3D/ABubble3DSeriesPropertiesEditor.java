/*
 * Base editor for 3D bubble series. It adds a "Bubble Size:" title and a range editor bound to the
 * min and max size properties after the controls made by the parent editor. Subclasses call this
 * first and append their own rows to the returned composite. The panel therefore reads parent
 * controls, then size range, then subclass controls.
 */
package eu.zenladex.gui.plot.series.bubble3D;

import eu.zenladex.gui.plot.ISeriesEditable;
import eu.zenladex.gui.plot.ISeriesProperties;
import eu.zenladex.gui.plot.editor.EditorUtils;
import eu.zenladex.gui.plot.editor.RangeEditor;
import eu.zenladex.gui.plot.editor.TitleLabel;
import eu.zenladex.gui.plot.series.ASeriesPropertiesEditor;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.IDisposableChain;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.swt.widgets.Composite;

public abstract class ABubble3DSeriesPropertiesEditor extends ASeriesPropertiesEditor implements ISeriesEditable {

	public ABubble3DSeriesPropertiesEditor(ISeriesProperties properties) {
		super(properties);
	}

	@Override
	public Composite createEditor(Composite parent, DataBindingContext bindingContext, ResourceManager resMgr, IDisposableChain chain) {
		// The parent builds the composite and its common controls. The size row must come after
		// them, so this call comes first.
		Composite composite = super.createEditor(parent, bindingContext, resMgr, chain);
		TitleLabel.createTitleLabel(composite, "Bubble Size:");
		RangeEditor.createGenericRangeEditor(EditorUtils.getHorizontalSpacedComposite(composite), bindingContext, properties, ABubble3DSeriesProperties.PROPERTY_BUBBLE_SIZE_MIN,
				ABubble3DSeriesProperties.PROPERTY_BUBBLE_SIZE_MAX);
		return composite;
	}
}
