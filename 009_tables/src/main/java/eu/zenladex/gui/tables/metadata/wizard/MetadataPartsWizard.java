/*
 * Lets the user pick a metadata part and, on finish, runs the command that the part's factory
 * builds. The model is created from the table manager's metadata factory, and the single page
 * writes the chosen part into it. performFinish reads that selection, checks again that the
 * factory is available, builds a parameterized command through the injected command service and
 * executes it through the handler service.
 */
package eu.zenladex.gui.tables.metadata.wizard;

import eu.zenladex.gui.commons.CommonWizard;
import eu.zenladex.gui.tables.internal.TableManager;
import eu.zenladex.gui.tables.metadata.IMetadataPart;
import eu.zenladex.gui.tables.metadata.internal.PartDescriptor;
import eu.zenladex.utils.ErrorReport;

import javax.inject.Inject;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;

public class MetadataPartsWizard extends CommonWizard<MetadataPartsModel> {

	private final ECommandService commandService;
	private final EHandlerService handlerService;
	private final MetadataPartsWizardPage page;

	@Inject
	public MetadataPartsWizard(TableManager tableManager,
	                           ECommandService commandService, EHandlerService handlerService) {
		super(new MetadataPartsModel(tableManager.getMetadataFactory()));
		this.commandService = commandService;
		this.handlerService = handlerService;

		this.setWindowTitle("New Metadata View");

		this.page = new MetadataPartsWizardPage();
	}

	@Override
	public void addPages() {
		this.addPage(this.page);
	}

	@Override
	public boolean performFinish() {
		PartDescriptor part = this.getModel().getSelectedPart();
		// With no part selected, or with a category selected, finish is refused and the wizard
		// stays open.
		if (part == null)
			return false;
		IMetadataPart.Factory factory = part.getFactory();
		// Availability may have changed since the tree listed the part, so it is checked again; an
		// unavailable factory is reported and finish is refused.
		if (!factory.isAvailable()) {
			ErrorReport
					.report(
							new StringBuilder("Unexpected error, factory of metadata part '")
									.append(part.getId())
									.append("' ").append("shouldn't have been selected because it results unavailable")
									.toString());
			return false;
		}
		ParameterizedCommand cmd = factory.create(this.commandService);
		this.handlerService.executeHandler(cmd);
		return true;
	}

}
