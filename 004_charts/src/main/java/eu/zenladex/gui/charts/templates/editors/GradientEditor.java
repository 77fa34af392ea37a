/*
 * Builds a compact editor for a gradient choice and its start and end colors, each with its own
 * alpha. The gradient combo drives two holders. customEnabled is true only for Gradient.NONE.
 * colorStartRGB and colorEndRGB receive a preset's begin and end colors.
 * ColorEditor.combineRgbAndAlpha joins each RGB holder with an alpha spinner against a model color
 * property. The first overload edits the object behind a selection observable and gates its
 * controls by a non-empty selection and an optional visibility flag. The second overload binds
 * straight to one model object.
 */
package eu.zenladex.gui.charts.templates.editors;

import eu.zenladex.gui.charts.internal.Gradient;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.gui.utils.databindings.DataBindingUtils;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.IModelObject;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Spinner;

public class GradientEditor {

    /**
     * Master-detail variant: every model property is read through the current value of selection.
     * No control is enabled while notEmptySelection is false.
     */
    public static Composite createGradientEditor(IDisposableChain chain, Composite parent, final ResourceManager resMgr,
            final DataBindingContext bindingContext, final IObservableValue selection, final IObservableValue notEmptySelection,
            String gradientProp, String colorStartProp, String colorEndProp, String visibilityProp) {

        // With a visibility property, controls are enabled only when something is selected and
        // that object's visibility flag is true. Without one, a non-empty selection alone decides.
        IObservableValue enabled = visibilityProp != null ? DataBindingUtils.and(chain, notEmptySelection,
                BeansObservables.observeDetailValue(selection, visibilityProp, Boolean.class)) : notEmptySelection;
        // Starts as a WritableValue with no value and is first set by the combo listener below.
        final WritableValue customEnabled = new WritableValue();
        final WritableValue colorStartRGB = new WritableValue();
        final WritableValue colorEndRGB = new WritableValue();

        Composite composite = new Composite(parent, 0);
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        // Four columns hold one row each for the start and end colors: title label, color editor,
        // "Alpha:" label and spinner.
        GridLayout layout = new GridLayout(4, false);
        // Negative top and bottom margins cancel GridLayout's default 5-pixel marginHeight, so
        // this nested grid sits flush with the rows around it.
        layout.marginTop = -5;
        layout.marginBottom = -5;
        composite.setLayout(layout);

        final ComboViewer comboViewer = ComboEditor.createComboEditor(composite, Gradient.values(), bindingContext, enabled);
        // The combo spans 3 columns when a visibility property is given, which leaves the fourth
        // cell of its row for the "Visible" check editor created below. Otherwise it spans all 4.
        comboViewer.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, visibilityProp != null ? 3 : 4, 1));
        // Two-way binding between the combo's single selection and gradientProp of whatever object
        // selection currently holds.
        bindingContext.bindValue(ViewersObservables.observeSingleSelection(comboViewer),
                BeansObservables.observeDetailValue(selection, gradientProp, null));

        // predefined gradients fix both colors; only NONE allows custom colors
        comboViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(final SelectionChangedEvent event) {
                // getFirstElement returns null on an empty selection, so gradient is null and the
                // color branch is skipped.
                Gradient gradient = (Gradient) ((IStructuredSelection) comboViewer.getSelection()).getFirstElement();
                // NONE gives true. Any preset or an empty selection gives false, which disables
                // the color pickers.
                customEnabled.setValue(gradient == Gradient.NONE);
                if (gradient != null && gradient != Gradient.NONE) {
                    // Both preset colors are written into the RGB holders, which feed the
                    // combineRgbAndAlpha calls further down.
                    colorStartRGB.setValue(gradient.getGradientBegin());
                    colorEndRGB.setValue(gradient.getGradientEnd());
                }
            }
        });

        // Color pickers and their labels need both general enablement and custom mode, while the
        // alpha spinners use only enabled. Example: a preset gradient on a visible, selected
        // object gives enabled true and customEnabled false, so the colors are locked but both
        // alphas stay editable.
        IObservableValue colorEnabled = DataBindingUtils.and(chain, enabled, customEnabled);

        if (visibilityProp != null) {
            // Created before the color rows so it takes the cell left free by the 3-column combo
            // span.
            CheckEditor.createCheckEditor(composite, bindingContext, selection, notEmptySelection, "Visible", visibilityProp);
        }

        TitleLabel.createTitleLabel(composite, bindingContext, "Start:", colorEnabled, null);
        ColorEditor.createSWTColorEditor(composite, resMgr, bindingContext, colorStartRGB, colorEnabled);
        TitleLabel.createTitleLabel(composite, bindingContext, "Alpha:", enabled, null);
        Spinner spinner = SpinnerEditor.createSpinnerEditor(composite, bindingContext, enabled);
        // Ties the start RGB holder and this spinner's selection to colorStartProp on the selected
        // object.
        ColorEditor.combineRgbAndAlpha(bindingContext, selection, colorStartProp, colorStartRGB, WidgetProperties.selection().observe(spinner));

        TitleLabel.createTitleLabel(composite, bindingContext, "End:", colorEnabled, null);
        ColorEditor.createSWTColorEditor(composite, resMgr, bindingContext, colorEndRGB, colorEnabled);
        TitleLabel.createTitleLabel(composite, bindingContext, "Alpha:", enabled, null);
        Spinner spinner1 = SpinnerEditor.createSpinnerEditor(composite, bindingContext, enabled);
        // Same pairing for the end color, using the second spinner and colorEndProp.
        ColorEditor.combineRgbAndAlpha(bindingContext, selection, colorEndProp, colorEndRGB, WidgetProperties.selection().observe(spinner1));

        return composite;
    }

    /**
     * Single-object variant: there is no selection or visibility gating, so the combo spans all 4
     * columns. The color pickers depend only on customEnabled.
     */
    public static Composite createGradientEditor(Composite parent, final ResourceManager resMgr,
            final DataBindingContext bindingContext, IModelObject model, String gradientProp, String colorStartProp,
            String colorEndProp) {

        final WritableValue customEnabled = new WritableValue();
        final WritableValue colorStartRGB = new WritableValue();
        final WritableValue colorEndRGB = new WritableValue();

        Composite composite = new Composite(parent, 0);
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        GridLayout layout = new GridLayout(4, false);
        layout.marginTop = -5;
        layout.marginBottom = -5;
        composite.setLayout(layout);

        final ComboViewer comboViewer = ComboEditor.createComboEditor(composite, Gradient.values());
        comboViewer.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 4, 1));
        bindingContext.bindValue(ViewersObservables.observeSingleSelection(comboViewer), BeansObservables.observeValue(model, gradientProp));

        comboViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(final SelectionChangedEvent event) {
                Gradient gradient = (Gradient) ((IStructuredSelection) comboViewer.getSelection()).getFirstElement();
                customEnabled.setValue(gradient == Gradient.NONE);
                // Any choice other than NONE overwrites both RGB holders with that preset's
                // colors.
                if (gradient != Gradient.NONE) {
                    colorStartRGB.setValue(gradient.getGradientBegin());
                    colorEndRGB.setValue(gradient.getGradientEnd());
                }
            }
        });

        TitleLabel.createTitleLabel(composite, bindingContext, "Start:", customEnabled, null);
        ColorEditor.createSWTColorEditor(composite, resMgr, bindingContext, colorStartRGB, customEnabled);
        // This title label gets no binding context or enablement observable, unlike the color
        // labels.
        TitleLabel.createTitleLabel(composite, "Alpha:");
        // No enablement observable is passed to the alpha spinner, only null.
        Spinner spinner = SpinnerEditor.createSpinnerEditor(composite, bindingContext, null);
        // Binds start RGB plus alpha to colorStartProp directly on model, not through a detail
        // value.
        ColorEditor.combineRgbAndAlpha(bindingContext, model, colorStartProp, colorStartRGB, WidgetProperties.selection().observe(spinner));

        TitleLabel.createTitleLabel(composite, bindingContext, "End:", customEnabled, null);
        ColorEditor.createSWTColorEditor(composite, resMgr, bindingContext, colorEndRGB, customEnabled);
        TitleLabel.createTitleLabel(composite, "Alpha:");
        Spinner spinner1 = SpinnerEditor.createSpinnerEditor(composite, bindingContext, null);
        // End color counterpart, using colorEndProp and the second spinner.
        ColorEditor.combineRgbAndAlpha(bindingContext, model, colorEndProp, colorEndRGB, WidgetProperties.selection().observe(spinner1));

        return composite;
    }

}
