package eu.zenladex.gui.dialogs;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * A warning dialog with a cancel button to hide the warning
 *
 */
public class WarningDialog extends ErrorDialog {

  /**
   * Opens an error dialog with the given parent shell, title, message
   * and optional status object provides additional information for
   * the dialog pane.
   * <p>
   * The status object can be used to provide finer granularity feedback
   * to the user should the user ask for more detail.  Clients need not
   * provide a status object if no detail is required or available.
   *</p><p>
   * The message may be <code>null</code> for cases where the message
   * text is obtained through the status object.
   *</p>
   * @param parentShell the parent shell of the dialog, or <code>null</code> if none
   * @param dialogTitle the dialog's title
   * @param message the message
   * @param status a status object with one or more StatusLists describing the errors that occurred
   * @param mask mask
   * @return code
   * @see org.eclipse.jface.dialogs.IDialogConstants#OK_ID
   */
  public static int open(Shell parentShell, String dialogTitle, String message, IStatus status, int mask) {
    // The mask picks which child statuses the details area shows: WARNING from openWarning, ERROR
    // from openError.
    WarningDialog dlg = new WarningDialog(parentShell, dialogTitle, message, status, mask);
    return dlg.open();
  }

  /**
   * Returns the id of the button that closed the dialog; CANCEL_ID means the user chose to hide
   * the warning.
   */
  public static int openWarning(Shell parentShell, String dialogTitle, String message, IStatus status) {
    return open(parentShell, dialogTitle, message, status, IStatus.WARNING);
  }

  public static int openError(Shell parentShell, String dialogTitle, String message, IStatus status) {
    return open(parentShell, dialogTitle, message, status, IStatus.ERROR);
  }

  /**
   * Creates an error dialog. Note that the dialog will have no visual
   * representation (no widgets) until it is told to open.
   * <p>
   * Normally one should use <code>openError</code> to create and open one
   * of these.  This constructor is useful only if the error object
   * being displayed contains child items <it>and</it> you need to specify
   * a mask which will be applied against each error object in the
   * hierarchy.
   * </p>
   * @param parentShell the shell on which to open the dialog
   * @param dialogTitle the title to use for the dialog
   * @param message the message
   * @param status the status object to be displayed
   * @param mask the mask to be applied when displaying the children of the error
   */
  protected WarningDialog(Shell parentShell, String dialogTitle, String message, IStatus status, int mask) {
      // Protected so that the static open methods are the normal way to build and open this
      // dialog.
      super(parentShell, dialogTitle, message, status, mask);
  }

  /**
   * Cancel is created before the parent's buttons, so it comes first in the bar. Passing true
   * makes it the default button, which Enter presses.
   */
  @Override
  protected void createButtonsForButtonBar(Composite parent) {
    // add button to let user hide the warning
    createButton(parent, IDialogConstants.CANCEL_ID, "Cancel", true);

    // create ok and details buttons
    super.createButtonsForButtonBar(parent);
  }
}
