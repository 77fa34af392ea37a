/*
 * Builds the SWT form for editing the properties shared by every series (here only its name),
 * bound through the given data binding context.
 */
package eu.zenladex.gui.plot.series;

import eu.zenladex.gui.plot.ISeriesEditable;
import eu.zenladex.gui.plot.ISeriesProperties;
import eu.zenladex.gui.plot.editor.EditorUtils;
import eu.zenladex.gui.plot.editor.StringEditor;
import eu.zenladex.gui.plot.editor.TitleLabel;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.IDisposableChain;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public abstract class ASeriesPropertiesEditor implements ISeriesEditable {

	protected final ISeriesProperties properties;

	public ASeriesPropertiesEditor(ISeriesProperties properties) {
		this.properties = properties;
	}

	@Override
	public Composite createEditor(Composite parent, DataBindingContext bindingContext, ResourceManager resMgr, IDisposableChain chain) {
		Composite composite = new Composite(parent, SWT.NONE);
		// Two columns put each title label beside its editor.
		composite.setLayout(new GridLayout(2, false));

		// create series name
		TitleLabel.createTitleLabel(composite, "Series Name:");
		// Binds to the property named "name", the same name ASeriesProperties.setName fires, so
		// edits and outside changes stay in step.
		StringEditor.createStringEditor(EditorUtils.getHorizontalSpacedComposite(composite),
				bindingContext, properties, "name");

		// lastly, return
		return composite;
	}
}
