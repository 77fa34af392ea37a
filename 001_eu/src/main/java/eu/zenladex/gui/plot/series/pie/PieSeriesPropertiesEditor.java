/*
 * Extends the base series editor with a rotation control and an explosion control, each under its
 * own title label. Both are bound through the DataBindingContext to a property of the series
 * properties.
 */
package eu.zenladex.gui.plot.series.pie;

import eu.zenladex.gui.plot.ISeriesEditable;
import eu.zenladex.gui.plot.ISeriesProperties;
import eu.zenladex.gui.plot.editor.EditorUtils;
import eu.zenladex.gui.plot.editor.LenghtEditor;
import eu.zenladex.gui.plot.editor.RotationEditor;
import eu.zenladex.gui.plot.editor.TitleLabel;
import eu.zenladex.gui.plot.series.ASeriesPropertiesEditor;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.IDisposableChain;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.swt.widgets.Composite;

public class PieSeriesPropertiesEditor extends ASeriesPropertiesEditor implements ISeriesEditable {

    public PieSeriesPropertiesEditor(ISeriesProperties properties) {
        super(properties);
    }

    @Override
    public Composite createEditor(Composite parent, DataBindingContext bindingContext, ResourceManager resMgr,
            IDisposableChain chain) {
        // The base editor's composite is built first, so these controls are appended after its
        // fields.
        Composite composite = super.createEditor(parent, bindingContext, resMgr, chain);

        TitleLabel.createTitleLabel(composite, "Rotation:");

        // The property name strings must match the bean properties of PieSeriesProperties,
        // rotationDegree and explosionLength, whose setters fire changes under those names.
        RotationEditor.createRotationEditor(EditorUtils.getHorizontalSpacedComposite(composite), bindingContext,
                properties,
                "rotationDegree");

        TitleLabel.createTitleLabel(composite, "Explosion:");

        LenghtEditor.createLenghtEditor(EditorUtils.getHorizontalSpacedComposite(composite), bindingContext,
                properties,
                "explosionLength");

        return composite;

    }
}
