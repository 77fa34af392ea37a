/*
 * Creates SWT check buttons whose selection is bound to a boolean model property. One overload
 * observes a property of whatever bean an IObservableValue currently holds. The other two bind to
 * a fixed IModelObject, one of them also binding the enabled state. The two overloads that take an
 * IModelObject are told apart by argument order: the enabled observable comes after the label or
 * is absent.
 */
package eu.zenladex.gui.plot.editor;

import eu.zenladex.utils.model.IModelObject;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class CheckEditor {
	/**
	 * observeDetailValue with Boolean.class re-targets the binding whenever the selection changes
	 * to another object. The check therefore always shows prop of the currently selected bean.
	 */
	static Control createCheckEditor(Composite parent,
			DataBindingContext bindingContext, IObservableValue selection,
			IObservableValue enabled, String labelTitle, String prop) {
		Button check = new Button(parent, SWT.CHECK);
		check.setText(labelTitle);
		bindingContext.bindValue(WidgetProperties.enabled().observe(check),
				enabled);
		bindingContext.bindValue(
				WidgetProperties.selection().observe(check),
				BeansObservables.observeDetailValue(selection, prop,
						Boolean.class));
		return check;
	}

	static Control createCheckEditor(Composite parent,
			DataBindingContext bindingContext, IModelObject model,
			String labelTitle, IObservableValue enabled, String prop) {
		// Delegates to the public overload, then adds the enabled binding to the same Button that
		// overload returned.
		Control check = createCheckEditor(parent, bindingContext, model,
				labelTitle, prop);
		bindingContext.bindValue(WidgetProperties.enabled().observe(check),
				enabled);
		return check;
	}
	
	public static Control createCheckEditor(Composite parent,
			DataBindingContext bindingContext, IModelObject model,
			String labelTitle, String prop) {
		Button check = new Button(parent, SWT.CHECK);
		check.setText(labelTitle);
		// observeValue watches prop on this one model object for as long as the binding lives.
		bindingContext.bindValue(
				WidgetProperties.selection().observe(check),
				BeansObservables.observeValue(model,
						prop));
		return check;
	}
}
