/*
 * Creates a combo listing every CategoryModality value. It is placed inside a one-column composite
 * with tightened margins and bound two-way to the given model property. The wrapping composite,
 * not the combo, is returned.
 */
package eu.zenladex.gui.plot.editor;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.plot.util.modality.CategoryModality;
import eu.zenladex.utils.model.IModelObject;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class ModalityEditor {
	
	public static Composite createModalityEditor(Composite parent,
			DataBindingContext bindingContext, IModelObject model, String prop) {
		// A single column, because the combo is the only child. Its filling GridData lets the
		// combo take the full width the parent gives it.
		Composite composite = createCommonLayout(parent, 1);

		ComboViewer comboViewer = ComboEditor.createComboEditor(composite, ImmutableList.copyOf(CategoryModality.values()));
		
		// The combo's single selection and the model property update each other.
		bindingContext.bindValue(ViewersObservables.observeSingleSelection(comboViewer),
				BeansObservables.observeValue(model, prop));
		return composite;
	}

	/**
	 * Wraps the editor in a composite with numComponent columns. The negative margins on all four
	 * sides tighten the space around the children.
	 */
	private static Composite createCommonLayout(Composite composite, int numComponent) {
		Composite cpst = new Composite(composite, SWT.NONE);
		cpst.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		GridLayout layout = new GridLayout(numComponent, false);
		layout.marginLeft = -5;
		layout.marginRight = -5;
		layout.marginTop = -5;
		layout.marginBottom = -5;
		cpst.setLayout(layout);
		return cpst;
	}

}
