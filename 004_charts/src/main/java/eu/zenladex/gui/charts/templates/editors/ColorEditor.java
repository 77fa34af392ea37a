/*
 * Edits colours through a bordered label whose background shows the current model colour.
 * Double-clicking the label opens the SWT colour dialog. The overloads resolve a bean property, or
 * a detail property of a selection, into one colour observable and then share the same swatch
 * builder. The combineRgbAndAlpha pair binds separate colour and alpha-percent observables to one
 * model colour property.
 */
package eu.zenladex.gui.charts.templates.editors;

import eu.zenladex.gui.charts.templates.utils.ColorUtils;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.model.IModelObject;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ColorEditor {

    public static void createSWTColorEditor(Composite parent, ResourceManager resMgr,
                    DataBindingContext bindingContext, IModelObject model, String prop) {
        // A null enabled observable means the label's enabled state is left unbound.
        createSWTColorEditor(parent, resMgr, bindingContext, model, prop, null);
    }

    public static void createSWTColorEditor(Composite parent, ResourceManager resMgr,
                    DataBindingContext bindingContext, IModelObject model, String prop, IObservableValue enabled) {
        // observeValue tracks prop on this single model object.
        IObservableValue modelColor = BeansObservables.observeValue(model, prop);
        createSWTColorEditor(parent, resMgr, bindingContext, modelColor, enabled);
    }

    public static void createSWTColorEditor(Composite parent, ResourceManager resMgr,
                    DataBindingContext bindingContext, IObservableValue selection, String prop, IObservableValue enabled) {
        // The detail observable re-targets prop each time selection changes, so the swatch follows
        // the selected object.
        IObservableValue modelColor = BeansObservables.observeDetailValue(selection, prop, null);
        createSWTColorEditor(parent, resMgr, bindingContext, modelColor, enabled);
    }

    public static void createSWTColorEditor(Composite parent, ResourceManager resMgr,
                    final DataBindingContext bindingContext, final IObservableValue modelColor, IObservableValue enabled) {

        final Label label = new Label(parent, SWT.BORDER);
        GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        // A fixed 20-pixel height keeps the swatch visible, because the label has no text from
        // which to compute a height.
        gridData.heightHint = 20;
        label.setLayoutData(gridData);
        label.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseDoubleClick(MouseEvent e) {
                // when double clicked...
                final RGB rgb = openColorDialog(label.getShell(), RGB.fromRGB(label.getBackground().getRGB()));
                if (rgb != null) {
                    // The value is written straight to the model observable, and the background
                    // binding then repaints the label. A cancelled dialog returns null, so the
                    // model is left unchanged.
                    modelColor.setValue(rgb);
                }
            }
        });

        if (enabled != null) {
            bindingContext.bindValue(WidgetProperties.enabled().observe(label), enabled);
        }

        // the label background should reflect the current value
        bindingContext.bindValue(WidgetProperties.background().observe(label), modelColor, ColorUtils.swtToRgb, ColorUtils.rgbToSwt(resMgr));
    }

    private static RGB openColorDialog(final Shell shell, final RGB initialColor) {
        final ColorDialog dlg = new ColorDialog(shell);
        dlg.setRGB(initialColor.toSwt());
        dlg.setText("Choose a Color");
        // open() blocks until the dialog closes and returns null if the user cancels.
        final org.eclipse.swt.graphics.RGB color = dlg.open();
        if (color == null) {
            return null;
        }
        return RGB.fromRGB(color);
    }

    /**
     * Two bindings share one model colour. Each target-to-model strategy is built with the other
     * observable, so writing the RGB part can take the current alpha into account and writing the
     * alpha can take the current RGB. In the other direction, model-to-target strategies split the
     * model colour back into its RGB part and its alpha percent.
     */
    public static void combineRgbAndAlpha(DataBindingContext bc, IObservableValue selection, String prop, IObservableValue rgbColor,
                    IObservableValue alphaPercent) {
        IObservableValue modelColor = BeansObservables.observeDetailValue(selection, prop, null);
        bc.bindValue(rgbColor, modelColor, ColorUtils.rgbToRgba(alphaPercent), ColorUtils.rgbaToRgb);
        bc.bindValue(alphaPercent, modelColor, ColorUtils.alphaPercentToRgba(rgbColor), ColorUtils.rgbaToAlphaPercent);
    }

    /**
     * Same pair of bindings, but on a property of one fixed model object rather than a detail of a
     * selection.
     */
    public static void combineRgbAndAlpha(DataBindingContext bc, IModelObject selection, String prop, IObservableValue rgbColor,
                    IObservableValue alphaPercent) {
        IObservableValue modelColor = BeansObservables.observeValue(selection, prop);
        bc.bindValue(rgbColor, modelColor, ColorUtils.rgbToRgba(alphaPercent), ColorUtils.rgbaToRgb);
        bc.bindValue(alphaPercent, modelColor, ColorUtils.alphaPercentToRgba(rgbColor), ColorUtils.rgbaToAlphaPercent);
    }

}
