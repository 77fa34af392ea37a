/*
 * Command handler for paste that works on the DNDSupport exposed by the active part's object. It
 * asks that support whether paste is possible, then delegates the paste to it.
 */
package eu.zenladex.gui.utils.dnd;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.viewers.IStructuredSelection;

public class PasteHandler {

	@CanExecute
	public boolean canExecute(@Named(IServiceConstants.ACTIVE_PART) MPart part,
			@Named(IServiceConstants.ACTIVE_SELECTION) IStructuredSelection sel)
	{
		// If there is no part, the part object is not a provider, or the provider returns a null
		// DNDSupport, the command is disabled.
		if (part == null)
			return false;

		final Object obj = part.getObject();
		if (!(obj instanceof IDNDSupportProvider))
			return false;

		final DNDSupport dnd = ((IDNDSupportProvider) obj).getDNDSupport();
		if (dnd == null)
			return false;

		// Paste depends on the target accepting a copy onto the current selection.
		return dnd.isPasteEnabled();
	}

	@Execute
	public void execute(@Named(IServiceConstants.ACTIVE_PART) MPart part,
			@Named(IServiceConstants.ACTIVE_SELECTION) IStructuredSelection sel)
	{
		final Object obj = part.getObject();
		if (!(obj instanceof IDNDSupportProvider))
			return;

		final DNDSupport dnd = ((IDNDSupportProvider) obj).getDNDSupport();
		if (dnd == null)
			return;

		dnd.doPaste();
	}

}
