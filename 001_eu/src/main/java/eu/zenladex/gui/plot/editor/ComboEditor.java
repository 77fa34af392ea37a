/*
 * Creates read-only JFace combo viewers that fill the horizontal space, filled from an iterable or
 * an array; the overloads that take a binding context also bind the combo's enabled state to an
 * observable.
 */
package eu.zenladex.gui.plot.editor;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

class ComboEditor {

	/**
	 * enabled goes straight to bindValue, with no null check like the one in ColorEditor.
	 */
	static ComboViewer createComboEditor(Composite parent, Iterable<?> input, DataBindingContext bindingContext, IObservableValue enabled) {
		ComboViewer comboViewer = createComboEditor(parent, input);
		bindingContext.bindValue(WidgetProperties.enabled().observe(comboViewer.getCombo()), enabled);
		return comboViewer;
	}

	static ComboViewer createComboEditor(Composite parent, Iterable<?> input) {
		// READ_ONLY limits the user to the listed items. ArrayContentProvider shows arrays and
		// Collections; an Iterable that is not a Collection shows no items.
		ComboViewer comboViewer = new ComboViewer(parent, SWT.READ_ONLY);
		Combo combo = comboViewer.getCombo();
		combo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		comboViewer.setContentProvider(ArrayContentProvider.getInstance());
		comboViewer.setInput(input);
		return comboViewer;
	}

	/**
	 * The array form does the same as the Iterable form and binds the combo's enabled state the
	 * same way.
	 */
	static ComboViewer createComboEditor(Composite parent, Object[] input, DataBindingContext bindingContext, IObservableValue enabled) {
		ComboViewer comboViewer = createComboEditor(parent, input);
		bindingContext.bindValue(WidgetProperties.enabled().observe(comboViewer.getCombo()), enabled);
		return comboViewer;
	}

	static ComboViewer createComboEditor(Composite parent, Object[] input) {
		ComboViewer comboViewer = new ComboViewer(parent, SWT.READ_ONLY);
		Combo combo = comboViewer.getCombo();
		combo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		comboViewer.setContentProvider(ArrayContentProvider.getInstance());
		comboViewer.setInput(input);
		return comboViewer;
	}

}
