/*
 * Menu handler that opens the license status dialog over the active shell, passing along the
 * LicenseProvider supplied by dependency injection.
 */
package eu.zenladex.gui.license;

import eu.zenladex.utils.license.LicenseProvider;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.swt.widgets.Shell;

public class LicenseExplorerHandler {
	@Execute
	public void execute(@Named(IServiceConstants.ACTIVE_SHELL) Shell shell, LicenseProvider licenseProvider) {
		LicenseStatusDialog licDialog = new LicenseStatusDialog(shell, licenseProvider);
		licDialog.open();
	}
}
