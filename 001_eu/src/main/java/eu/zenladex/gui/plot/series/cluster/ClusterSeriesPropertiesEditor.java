/*
 * Builds the SWT editor panel for cluster series properties on top of the base editor's panel. It
 * adds a marker section, a nested border color picker and a gradient fill section. Each control is
 * bound through the data binding context to a property by name. These strings have to match the
 * names that ClusterSeriesProperties fires in its change events.
 */
package eu.zenladex.gui.plot.series.cluster;

import eu.zenladex.gui.plot.ISeriesEditable;
import eu.zenladex.gui.plot.ISeriesProperties;
import eu.zenladex.gui.plot.editor.ColorEditor;
import eu.zenladex.gui.plot.editor.ComposedEditor;
import eu.zenladex.gui.plot.editor.EditorUtils;
import eu.zenladex.gui.plot.editor.GradientEditor;
import eu.zenladex.gui.plot.editor.TitleLabel;
import eu.zenladex.gui.plot.series.ASeriesPropertiesEditor;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.IDisposableChain;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ClusterSeriesPropertiesEditor extends ASeriesPropertiesEditor implements ISeriesEditable {

	public ClusterSeriesPropertiesEditor(ISeriesProperties properties) {
		super(properties);
	}

	@Override
	public Composite createEditor(Composite parent, DataBindingContext bindingContext, ResourceManager resMgr,
			IDisposableChain chain) {

		Composite composite = super.createEditor(parent, bindingContext, resMgr, chain);

			TitleLabel.createTitleLabel(composite, "Cluster Style:");

			// Marker
			ComposedEditor.createMarkerEditor(EditorUtils.getHorizontalSpacedComposite(composite),
					resMgr, bindingContext, properties, "markerShape", "markerSize", null);
	
			// The border color controls go into a hierarchical child composite of the panel.
			Composite internal = EditorUtils.getHierarchicalComposite(composite);

			// Border
			TitleLabel.createTitleLabel(internal, "Border Color:");
			ColorEditor.createSWTColorEditor(internal, resMgr, bindingContext, properties, "borderColor");

			
			// The fill style label is aligned right and top, with a 5 px top indent.
			Label fillStyleLabel = TitleLabel.createTitleLabel(composite, "Fill Style:");
			GridData grid = new GridData(SWT.RIGHT, SWT.TOP, false, false);
			grid.verticalIndent = 5;
			fillStyleLabel.setLayoutData(grid);

			// One editor binds three properties: the gradient choice and its start and end colors.
			// It also receives the disposable chain.
			GradientEditor.createGradientEditor(composite, resMgr, bindingContext, chain, properties, "gradient",
					"colorStart", "colorEnd");

		return composite;
	}
}
