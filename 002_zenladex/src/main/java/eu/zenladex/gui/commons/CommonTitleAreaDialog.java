/*
 * Base for JFace title-area dialogs that sends the OK, Cancel and window-close paths through two
 * hooks, performOk and performCancel, which run before the inherited handling closes the dialog.
 * Two nested variants change only the button bar. ReadOnly offers a single OK button.
 * WithLeftButtonBar puts the standard right-aligned buttons into a two-column row whose left cell
 * holds buttons supplied by the subclass. The message and error setters are final so subclasses
 * cannot change how the title area reports state.
 */
package eu.zenladex.gui.commons;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Commons dialog behavior.
 */
public abstract class CommonTitleAreaDialog extends TitleAreaDialog {

    /**
     * Has no Cancel button, but closing the window still reaches performCancel through
     * handleShellCloseEvent.
     */
    public static abstract class ReadOnly extends CommonTitleAreaDialog {

        public ReadOnly(final Shell parentShell) {
            super(parentShell);
        }

        /**
         * Only an OK button is created.
         */
        @Override
        protected final void createButtonsForButtonBar(final Composite parent) {
            // The last argument makes OK the default button, so pressing Enter in the dialog
            // triggers it.
            createButton(parent, OK, IDialogConstants.OK_LABEL, true);
        }
    }

    public static abstract class WithLeftButtonBar extends CommonTitleAreaDialog {

        public WithLeftButtonBar(final Shell parentShell) {
            super(parentShell);
        }

        @Override
        protected final Control createButtonBar(final Composite parent) {

            // Outer row: the first column holds the subclass buttons and the second holds the
            // inherited OK/Cancel bar.
            final Composite buttonBar = new Composite(parent, SWT.NONE);
            buttonBar.setFont(parent.getFont());
            final GridLayout layout = new GridLayout(2, false);
            // Negative margins offset the horizontal margin that each nested bar applies inside
            // itself, so the row does not double the inset from the dialog edge.
            layout.marginLeft = -convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
            layout.marginRight = -convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
            layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
            buttonBar.setLayout(layout);
            buttonBar.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false));

            final Control leftControl = createLeftButtonBar(buttonBar);
            // Replaces the GridData set in createLeftButtonBar. Both cells grab excess width, so
            // the left bar stays at the left edge and the inherited bar at the right, with the
            // free space between them.
            leftControl.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));

            // The inherited method builds the standard bar inside this row and calls
            // createButtonsForButtonBar as usual.
            final Control buttonControl = super.createButtonBar(buttonBar);
            buttonControl.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false));

            return buttonBar;
        }

        /**
         * Wraps the inner bar in a zero-margin composite, and the outer row positions that
         * wrapper.
         */
        private Control createLeftButtonBar(final Composite parent) {

            final Composite composite = new Composite(parent, SWT.NONE);
            final GridLayout layout = new GridLayout();
            layout.marginWidth = 0;
            layout.marginHeight = 0;
            layout.horizontalSpacing = 0;
            composite.setLayout(layout);
            composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
            composite.setFont(parent.getFont());

            // createInnerLeftButtonBar always sets GridData on the inner bar, so this cast holds.
            final Control buttonSection = createInnerLeftButtonBar(composite);
            ((GridData) buttonSection.getLayoutData()).grabExcessHorizontalSpace = true;
            return composite;
        }

        private Control createInnerLeftButtonBar(final Composite parent) {

            final Composite composite = new Composite(parent, SWT.NONE);
            final GridLayout layout = new GridLayout();
            // Starts with no columns; JFace createButton adds one column to its parent's
            // GridLayout for each button, so buttons made that way line up in one row.
            layout.numColumns = 0;
            layout.makeColumnsEqualWidth = true;
            layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
            layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
            layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
            layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
            composite.setLayout(layout);
            final GridData data = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_CENTER);
            composite.setLayoutData(data);
            composite.setFont(parent.getFont());
            createButtonsForLeftButtonBar(composite);
            return composite;

        }

        /**
         * Called once while the button bar is built, with the inner left composite as parent.
         */
        protected abstract void createButtonsForLeftButtonBar(final Composite parent);
    }

    public CommonTitleAreaDialog(final Shell parentShell) {
        super(parentShell);
    }

    /**
     * Override. Will be notified to call {@link #performCancel()}.
     */
    @Override
    protected final void handleShellCloseEvent() {
        // The hook runs before the inherited close handling, so the dialog's widgets still exist
        // while it executes.
        performCancel();
        super.handleShellCloseEvent();
    }

    /**
     * Override. Will be notified to call {@link #performCancel()}.
     */
    @Override
    protected final void cancelPressed() {
        // Same order as the close path: the hook first, then the inherited Cancel handling that
        // sets the return code and closes.
        performCancel();
        super.cancelPressed();
    }

    /**
     * Override. Will be notified to call {@link #performOk()}.
     */
    @Override
    protected final void okPressed() {
        // performOk cannot stop the close unless it throws, because super.okPressed is always
        // called afterwards.
        performOk();
        super.okPressed();
    }

    /** If override, do not call parent method. */
    protected void performCancel() {
    };

    /** If override, do not call parent method. */
    protected void performOk() {
    };

    /** Set enablement of OK button, if present. */
    public final void setPageComplete(final boolean complete) {
        // getButton gives null before the button bar exists or when no OK button was created; the
        // call does nothing in those cases.
        final Button okBtn = getButton(IDialogConstants.OK_ID);
        if (okBtn != null) {
            okBtn.setEnabled(complete);
        }
    }

    /**
     * Explicitly prevent overriding setErrorMessage.
     */
    @Override
    public final void setErrorMessage(final String newErrorMessage) {
        super.setErrorMessage(newErrorMessage);
    }

    /**
     * Explicitly prevent overriding setMessage.
     */
    @Override
    public final void setMessage(final String newMessage) {
        super.setMessage(newMessage);
    }

    /**
     * Explicitly prevent overriding setMessage.
     */
    @Override
    public final void setMessage(final String newMessage, final int newType) {
        super.setMessage(newMessage, newType);
    }

    /**
     * Same lookup as setPageComplete, so it can return null under the same conditions.
     */
    protected Button getOKButton() {
        return getButton(IDialogConstants.OK_ID);
    }
}
