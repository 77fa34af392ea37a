package eu.zenladex.gui.commons;

import eu.zenladex.utils.model.IModelObject;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;

/**
 * Wizard over a single model object that is shared by all its pages.
 */
public abstract class CommonWizard<T extends IModelObject> extends Wizard {

    /**
     * The model which wizard work on.
     */
    private final T model;

    @Override
    public void addPage(final IWizardPage page) {
        super.addPage(page);
        if (page instanceof CommonWizardPage<?>) {
            ((CommonWizardPage<?>) page).init();
        }
    }

    @Override
    public IWizardPage getNextPage(final IWizardPage page) {
        final IWizardPage next = super.getNextPage(page);
        if (next instanceof CommonWizardPage<?>) {
            ((CommonWizardPage<?>) next).enter();
        }
        return next;
    }
    
    public CommonWizard(final T ds) {
        super();
        this.model = ds;
    }

    public T getModel() {
        return model;
    }

    /**
     * Whether the wizard can start; while it can't, {@link #getErrorDescription()} gives the reason.
     */
    public boolean isEnabled() {
        return true;
    }

    /**
     * The reason the wizard can't start, or null while it is enabled.
     */
    public String getErrorDescription() {
        return null;
    }
}
