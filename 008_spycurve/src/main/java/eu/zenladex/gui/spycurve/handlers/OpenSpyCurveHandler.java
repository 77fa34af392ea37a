/*
 * Launches the SpyCurve wizard. The injected active shell becomes the dialog's parent, and the
 * wizard is built through the injection context so its dependencies are filled in. The dialog is
 * then sized to the medium page size and opened.
 */
package eu.zenladex.gui.spycurve.handlers;

import eu.zenladex.gui.dialogs.Wizards;
import eu.zenladex.gui.spycurve.wizard.SpyCurveWizard;

import javax.inject.Named;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * The handler that will launch the SpyCurve wizard
 * 
 */
public class OpenSpyCurveHandler
{
	@Execute
	public void execute(@Named(IServiceConstants.ACTIVE_SHELL) Shell shell,
			IEclipseContext ctx)
	{
		// make() rather than new, so the wizard's injected fields and methods receive values from
		// ctx.
		WizardDialog wizard = new WizardDialog(shell, ContextInjectionFactory.make(SpyCurveWizard.class, ctx));
		Wizards.setPageSizeToMedium(wizard);
        wizard.open();        
    }
}
