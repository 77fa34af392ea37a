/*
 * Edits one numeric property of the currently selected object with a scale and a spinner placed
 * side by side. Both widgets get the same 0, 50, 1 settings and the same notEmptySelection gate.
 * They are both bound to the same detail property, so a change in either one reaches the model,
 * and through it, the other widget.
 */
package eu.zenladex.gui.charts.templates.editors;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Spinner;

public class LenghtEditor {

    public static Control createLenghtEditor(Composite parent, final DataBindingContext bindingContext,
            final IObservableValue selection, final IObservableValue notEmptySelection, String prop) {

        Composite composite = createCommonLayout(parent);

        // The scale fills the first of the two columns and is disabled while nothing is selected.
        Scale scale = ScaleEditor.createScaleEditor(composite, bindingContext, notEmptySelection, 0, 50, 1);
        scale.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Detail binding with a null value type, so the property's type comes from the selected
        // object at runtime.
        bindingContext.bindValue(WidgetProperties.selection().observe(scale),
                BeansObservables.observeDetailValue(selection, prop, null));

        Spinner spinner = SpinnerEditor.createSpinnerEditor(composite, bindingContext, notEmptySelection, 0, 50, 1);
        spinner.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // A second binding to the same property keeps the spinner and scale in step through the
        // model.
        bindingContext.bindValue(WidgetProperties.selection().observe(spinner),
                BeansObservables.observeDetailValue(selection, prop, null));

        return composite;
    }

    /**
     * Two-column composite whose negative margins cancel GridLayout's default 5-pixel marginWidth
     * and marginHeight, so the pair lines up flush with the surrounding rows. The margins are
     * assigned after setLayout, which still takes effect because GridLayout reads these fields
     * when it lays out.
     */
    private static Composite createCommonLayout(Composite parent) {
        Composite composite = new Composite(parent, 0);
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        GridLayout layout = new GridLayout(2, false);
        composite.setLayout(layout);
        layout.marginLeft = -5;
        layout.marginRight = -5;
        layout.marginTop = -5;
        layout.marginBottom = -5;
        return composite;
    }

}
