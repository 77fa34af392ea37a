/*
 * Builds the SWT editor for a ternary scatter series. It extends the base editor's composite with
 * a marker section and an indented border section. Each control is bound through the
 * DataBindingContext to the series properties by name.
 */
package eu.zenladex.gui.plot.series.ternary.scatter;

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

public class TernaryScatterSeriesPropertiesEditor extends ASeriesPropertiesEditor implements ISeriesEditable {

    public TernaryScatterSeriesPropertiesEditor(ISeriesProperties seriesProperties) {
        super(seriesProperties);
    }

    @Override
    public Composite createEditor(Composite parent, DataBindingContext bindingContext, ResourceManager resMgr, IDisposableChain chain) {
        Composite comp = super.createEditor(parent, bindingContext, resMgr, chain);
        // Marker properties
        TitleLabel.createTitleLabel(comp, "Marker Style:");
        // These strings must match the property names in TernaryScatterSeriesProperties, since
        // binding goes by name.
        ComposedEditor.createMarkerEditor(EditorUtils.getHorizontalSpacedComposite(comp), resMgr, bindingContext, properties, "markerShape", "markerSize", "markerFillColor");
        Composite internal = EditorUtils.getHierarchicalComposite(comp);
        TitleLabel.createTitleLabel(internal, "Border Style:");
        // A null name precedes the border size and colour, so only those two are bound here.
        ComposedEditor.createLineEditor(internal, resMgr, bindingContext, properties, null, "markerBorderSize", "markerBorderColor");
        return comp;
    }
}
