/*
 * Places a color editor, an "Opacity:" label and an alpha editor side by side in one nested
 * three-column row. Color and alpha are bound to two named properties of the same model object.
 */
package eu.zenladex.gui.plot.editor;

import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.IModelObject;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class ColorAlphaEditor {

	public static void createColorAlphaEditor(Composite cmpEdit,
			ResourceManager resMgr, DataBindingContext bindingContext,
			IDisposableChain chain, IModelObject modelObject, String colorProp,
			String alphaProp) {
		Composite cmpColorAlpha = new Composite(cmpEdit, SWT.NULL);
		// The row fills its cell and takes extra horizontal space, but not extra vertical space.
		cmpColorAlpha.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				false));
		GridLayout layout = new GridLayout(3, false);
		// Margins of -5 on every side offset the nested grid's own padding, so its widgets are not
		// indented inside the parent cell.
		layout.marginLeft = -5;
		layout.marginRight = -5;
		layout.marginTop = -5;
		layout.marginBottom = -5;
		cmpColorAlpha.setLayout(layout);
		ColorEditor.createSWTColorEditor(cmpColorAlpha, resMgr,
				bindingContext, modelObject, colorProp);
		TitleLabel.createTitleLabel(cmpColorAlpha, "Opacity:");
		AlphaEditor.createAlphaEditor(cmpColorAlpha, bindingContext, chain,
				modelObject, alphaProp);
	}
}
