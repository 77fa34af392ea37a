/*
 * Builds push buttons that open a small dialog for editing the size, bold and italic flags of a
 * font property. Each factory turns the property into an observable and hands it to the nested
 * dialog on every click. The observable is taken either on a fixed model object, or as a detail of
 * an observable selection so that it follows whichever object is selected. The dialog binds its
 * spinner and check boxes to that same observable through the FontUtils converters, so edits reach
 * the property while the dialog is open. Cancelling writes back the value captured when the dialog
 * was built.
 */
package eu.zenladex.gui.plot.editor;

import eu.zenladex.gui.ImgZenlaDex;
import eu.zenladex.gui.commons.CommonTitleAreaDialog;
import eu.zenladex.gui.dialogs.Dialogs;
import eu.zenladex.gui.utils.FontDescriptor;
import eu.zenladex.utils.model.IModelObject;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;

public class FontEditor {

    /**
     * Same as the model variant below, except that the button's enabled state is also bound to the
     * given observable.
     */
    public static Button createFontEditor(final Composite parent, final DataBindingContext bindingContext,
            final IModelObject model, final IObservableValue enabled, final String prop) {
        final Button control = createFontEditor(parent, bindingContext, model, prop);
        bindingContext.bindValue(WidgetProperties.enabled().observe(control), enabled);
        return control;
    }

    public static Button createFontEditor(final Composite parent, final DataBindingContext bindingContext,
            final IModelObject model, final String prop) {
        // Observing the property directly on the model means every dialog opened from this button
        // edits that one object.
        final IObservableValue observableFont = BeanProperties.value(prop).observe(model);
        final Button button = new Button(parent, SWT.PUSH);
        button.setImage(ImgZenlaDex.MANAGE_FONT.getImage());
        button.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(final SelectionEvent e) {
                // A new dialog, with a fresh snapshot of the font, is built on each click and
                // parented to whichever shell is active at that moment.
                final Shell shell = Display.getDefault().getActiveShell();
                final FontBox box = new FontBox(shell, bindingContext, observableFont);
                box.open();
            }
        });
        return button;
    }

    /**
     * Same as the selection variant below, except that the button's enabled state is also bound to
     * the given observable.
     */
    public static Button createFontEditor(final Composite parent, final DataBindingContext bindingContext,
            final IObservableValue selection, final IObservableValue enabled, final String prop) {
        final Button control = createFontEditor(parent, bindingContext, selection, prop);
        bindingContext.bindValue(WidgetProperties.enabled().observe(control), enabled);
        return control;
    }

    public static Button createFontEditor(final Composite parent, final DataBindingContext bindingContext,
            final IObservableValue selection, final String prop) {
        // observeDetail re-targets the property whenever the selection's value changes, so the
        // dialog edits the font of the object selected at the moment of the click.
        final IObservableValue observableFont = BeanProperties.value(prop).observeDetail(selection);
        final Button button = new Button(parent, SWT.PUSH);
        button.setImage(ImgZenlaDex.MANAGE_FONT.getImage());
        button.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(final SelectionEvent e) {
                final Shell shell = Display.getDefault().getActiveShell();
                final FontBox box = new FontBox(shell, bindingContext, observableFont);
                box.open();
            }
        });
        return button;
    }

    /**
     * The widgets write into the observed font as they change, and cancel reverts to the snapshot.
     * The bindings are registered on the caller's binding context rather than on one owned by the
     * dialog.
     */
    private static class FontBox extends CommonTitleAreaDialog {

        private final DataBindingContext bindingContext;
        private final IObservableValue observableFont;
        /**
         * Taken in the constructor, that is on the button click, before any binding has touched
         * the property. performCancel restores it.
         */
        private final FontDescriptor initialValue;

        public FontBox(final Shell shell, final DataBindingContext bindingContext,
                final IObservableValue observableFont) {
            super(shell);
            this.bindingContext = bindingContext;
            this.observableFont = observableFont;
            this.initialValue = (FontDescriptor) observableFont.getValue();
        }

        @Override
        protected Control createDialogArea(final Composite parent) {
            this.setTitle("Font Dialog");
            this.setMessage("Change the properties of the font");
            final Composite top = (Composite) super.createDialogArea(parent);
            final Composite area = new Composite(top, SWT.NONE);
            area.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
            // There are two columns, with labels on the left and editors on the right. The empty
            // spacer labels fill the left column so that the Bold and Italic boxes line up under
            // the spinner.
            area.setLayout(new GridLayout(2, false));
            final Label labelSize = new Label(area, SWT.NONE);
            labelSize.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
            labelSize.setText("Size:");
            final Spinner spinner = new Spinner(area, SWT.BORDER);
            spinner.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            // Sizes are limited to 7 through 72 in steps of 1.
            spinner.setMinimum(7);
            spinner.setMaximum(72);
            spinner.setIncrement(1);
            final Label spacerBold = new Label(area, SWT.NONE);
            spacerBold.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
            spacerBold.setText("");
            final Button checkBold = new Button(area, SWT.CHECK);
            checkBold.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
            checkBold.setText("Bold");
            final Label spacerItalic = new Label(area, SWT.NONE);
            spacerItalic.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
            spacerItalic.setText("");
            final Button checkItalic = new Button(area, SWT.CHECK);
            checkItalic.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
            checkItalic.setText("Italic");

            final IObservableValue observeSize = WidgetProperties.selection().observe(spinner);
            final ISWTObservableValue observeBold = WidgetProperties.selection().observe(checkBold);
            final ISWTObservableValue observeItalic = WidgetProperties.selection().observe(checkItalic);
            // In each binding, the widget-to-font converter combines the changed widget's value
            // with the current values of the other two widgets to build a whole new descriptor.
            // The font-to-widget converter extracts only its own field. Binding also pushes the
            // current font into the widget first. Example: ticking Bold while the spinner shows 12
            // and Italic is clear writes a descriptor with size 12, bold true and italic false.
            this.bindingContext.bindValue(observeSize, this.observableFont,
                    FontUtils.sizeToFont(observeBold, observeItalic), FontUtils.fontToSize);
            this.bindingContext.bindValue(observeBold, this.observableFont,
                    FontUtils.boldToFont(observeSize, observeItalic), FontUtils.fontToBold);
            this.bindingContext.bindValue(observeItalic, this.observableFont,
                    FontUtils.italicToFont(observeSize, observeBold), FontUtils.fontToItalic);

            return top;
        }

        @Override
        protected void performCancel() {
            // Writing the snapshot through the same observable undoes every change the widgets
            // made since the dialog was created.
            this.observableFont.setValue(this.initialValue);
        }

        @Override
        protected Point getInitialSize() {
            return Dialogs.getShellSmallSize();
        }

    }

}
