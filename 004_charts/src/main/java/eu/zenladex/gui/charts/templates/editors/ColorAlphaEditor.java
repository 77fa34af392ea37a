/*
 * Lays out a colour swatch, an "Alpha:" label and an alpha spinner in one three-column row. All
 * three controls edit the same selected object through the colorProp and alphaProp detail
 * properties, and both editors receive notEmptySelection.
 */
package eu.zenladex.gui.charts.templates.editors;

import eu.zenladex.gui.utils.ResourceManager;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class ColorAlphaEditor {

    public static void createColorAlphaEditor(Composite parent, ResourceManager resMgr, DataBindingContext bindingContext,
                    IObservableValue selection, IObservableValue notEmptySelection, String colorProp, String alphaProp) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        GridLayout layout = new GridLayout(3, false);
        // GridLayout's default marginWidth and marginHeight are 5, so these -5 margins cancel that
        // inset. As a result, the row's controls line up with editors placed directly in the
        // parent.
        layout.marginLeft = -5;
        layout.marginRight = -5;
        layout.marginTop = -5;
        layout.marginBottom = -5;
        composite.setLayout(layout);

        ColorEditor.createSWTColorEditor(composite, resMgr, bindingContext, selection, colorProp, notEmptySelection);
        // This plain label is not bound to notEmptySelection, so it stays enabled when the other
        // two controls are disabled.
        TitleLabel.createTitleLabel(composite, "Alpha:");
        AlphaEditor.createAlphaEditor(composite, bindingContext, selection, notEmptySelection, alphaProp);
    }

}
