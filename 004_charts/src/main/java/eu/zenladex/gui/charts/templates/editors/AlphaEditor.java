/*
 * Builds a spinner that edits an alpha property on whatever object the selection observable
 * currently holds. The spinner comes from SpinnerEditor, which receives notEmptySelection. Its
 * selection is then bound to the property named by prop, and ColorUtils strategies convert between
 * the spinner's integer and the model value in each direction.
 */
package eu.zenladex.gui.charts.templates.editors;

import eu.zenladex.gui.charts.templates.utils.ColorUtils;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Spinner;

public class AlphaEditor {


    /**
     * Returns the Spinner itself; SWT's Spinner extends Composite, so it satisfies the declared
     * return type.
     */
    public static Composite createAlphaEditor(Composite parent, DataBindingContext bindingContext, IObservableValue selection,
                    IObservableValue notEmptySelection, String prop) {
        Spinner spinner = SpinnerEditor.createSpinnerEditor(parent, bindingContext, notEmptySelection);
        GridData gridData = new GridData(SWT.FILL, SWT.CENTER, false, false);
        spinner.setLayoutData(gridData);

        // The first strategy runs spinner-to-model and the second runs model-to-spinner. Because
        // observeDetailValue re-targets prop whenever selection changes, the spinner always
        // reflects the currently selected object.
        bindingContext.bindValue(WidgetProperties.selection().observe(spinner), BeansObservables.observeDetailValue(selection, prop, null),
                        ColorUtils.alphaPercentToFloat, ColorUtils.alphaFloatToPercent);

        return spinner;
    }

}
