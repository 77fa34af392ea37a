/*
 * Command handler that creates a part from the id in the command's which parameter and shows it,
 * activating it unless the optional activateIt parameter says otherwise.
 */
package eu.zenladex.gui.tables.metadata.handler;

import com.google.common.base.Strings;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;

public class OpenMetadataViewHandler {

	@Execute
	public void execute(@Named("eu.zenladex.gui.tables.command.metadata.open.which") String which,
			@Optional @Named("eu.zenladex.gui.tables.command.metadata.open.activateIt") String activateIt,
			EPartService service) {
		// With no part id there is nothing to create, so the command does nothing.
		if (Strings.isNullOrEmpty(which)) {
			return;
		}
		// A missing parameter means activate; any value other than "true" in any case, for example
		// "yes", only makes the part visible.
		boolean activate = (activateIt == null) ? true : Boolean.parseBoolean(activateIt);
		MPart part = service.createPart(which);
		service.showPart(part, activate ? EPartService.PartState.ACTIVATE : EPartService.PartState.VISIBLE);
	}

	@CanExecute
	public boolean canExecute() {
		return true;
	}
}
