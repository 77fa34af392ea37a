/*
 * Shows views for the show-view command, either the one named by the viewId parameter or each view
 * chosen in a dialog. showView creates or reuses the shared part for an id and activates it. Ids
 * with no descriptor are reported rather than shown. Enablement depends on the window's active
 * perspective.
 */
package eu.zenladex.gui.application.model.handlers;

import com.google.common.base.Preconditions;

import eu.zenladex.gui.e4.ports.dialogs.ShowViewDialog;
import eu.zenladex.utils.ErrorReport;

import javax.inject.Named;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.descriptor.basic.MPartDescriptor;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.advanced.MPlaceholder;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * Handles the show view action. Shows the given view, or lets the user
 * choose views in a dialog when no view id is given.
 */
public class ShowViewHandler {

	public static final String VIEWS_SHOW_VIEW_PARM_ID = "eu.zenladex.gui.command.viewId";

	@Execute
	public void execute(@Named(IServiceConstants.ACTIVE_SHELL) Shell shell, 
			MApplication application, EPartService partService, IEclipseContext context,
			@Optional @Named(VIEWS_SHOW_VIEW_PARM_ID) String viewId) {
		// A given viewId bypasses the dialog entirely.
		if (viewId != null) {
			showView(viewId, partService);
		} else {
			ShowViewDialog dialog = new ShowViewDialog(shell, application, context);
			dialog.open();

			// Cancelling or closing the dialog shows nothing.
			if (dialog.getReturnCode() != Window.OK)
				return;

			// The views are shown in selection order, so the last one selected ends up active.
			for (MPartDescriptor descriptor : dialog.getSelection()) {
				showView(descriptor.getElementId(), partService);
			}

		}

	}

	public static void showView(String viewId, EPartService partService) {
		Preconditions.checkNotNull(viewId);
		Preconditions.checkNotNull(partService);
		// Passing false reuses an existing shared part instead of forcing a new one; a null result
		// means no descriptor matches viewId.
		MPlaceholder placeHolder = partService.createSharedPart(viewId, false);
		if (placeHolder != null) {
			// The placeholder's referenced part, not the placeholder itself, is shown and
			// activated.
			partService.showPart((MPart) placeHolder.getRef(), EPartService.PartState.ACTIVATE);
		} else {
			ErrorReport.report("No part descriptor found for view id '" + viewId + "'");
		}
	}

	@CanExecute
	public boolean canExecute(MWindow window, EModelService modelService) {
		// Disabled only in the welcome perspective. If the window has no active perspective, this
		// is enabled.
		MPerspective activePersp = modelService.getActivePerspective(window);
		return activePersp == null || !"eu.zenladex.gui.perspective.welcome".equals(activePersp.getElementId());
	}
}
