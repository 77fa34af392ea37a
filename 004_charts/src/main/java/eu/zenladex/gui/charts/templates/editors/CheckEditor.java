/*
 * Creates check box buttons whose selection is bound to a boolean property. The three overloads
 * differ in how the property is reached and whether the enabled state is bound. One reaches a
 * detail property of a selection observable; the others reach a property on a model object
 * directly. Each overload returns the button.
 */
package eu.zenladex.gui.charts.templates.editors;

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
     * Detail form: the check box follows prop on whatever object selection currently holds, typed
     * as Boolean. Its enabled state is always bound to the enabled observable.
     */
    static Control createCheckEditor(Composite parent, DataBindingContext bindingContext,
                    IObservableValue selection, IObservableValue enabled, String labelTitle, String prop) {
        final Button check = new Button(parent, SWT.CHECK);
        check.setText(labelTitle);
        bindingContext.bindValue(WidgetProperties.enabled().observe(check), enabled);
        bindingContext.bindValue(WidgetProperties.selection().observe(check), BeansObservables.observeDetailValue(selection, prop, Boolean.class));
        return check;
    }

    /**
     * The enabled observable comes between labelTitle and prop here. That order separates this
     * overload from the selection-based one, and it delegates to the public overload before
     * binding enabled.
     */
    static Control createCheckEditor(Composite parent, DataBindingContext bindingContext, IModelObject model, String labelTitle, IObservableValue enabled, String prop) {
        Control check = createCheckEditor(parent, bindingContext, model, labelTitle, prop);
        bindingContext.bindValue(WidgetProperties.enabled().observe(check), enabled);
        return check;
    }

    public static Control createCheckEditor(Composite parent, DataBindingContext bindingContext,
                    IModelObject model, String labelTitle, String prop) {
        final Button check = new Button(parent, SWT.CHECK);
        check.setText(labelTitle);
        // observeValue watches prop on this one model object only; it does not follow later
        // changes of selection.
        bindingContext.bindValue(WidgetProperties.selection().observe(check), BeansObservables.observeValue(model, prop));
        return check;
    }

}
