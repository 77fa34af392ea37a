package eu.zenladex.gui.commons;

import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.model.IModelObject;

import org.eclipse.jface.wizard.WizardPage;

public abstract class CommonWizardPage<T extends IModelObject> extends WizardPage {

    protected CommonWizardPage(final String pageName) {
        super(pageName);
    }

    /**
     * Fails when the page is not in a CommonWizard: it reports an error and throws
     * IllegalStateException. The return of null after that is not reached when the throw happens.
     */
    public T getModel() {
        if (getWizard() instanceof CommonWizard) {
            try {
                // The cast is unchecked; a wrong model type only fails when the caller uses the
                // result.
                return ((CommonWizard<T>) getWizard()).getModel();
            } catch (final Exception err) {
                ErrorReport.report(err);
            }
        }
        ErrorReport.reportAndThrow(new IllegalStateException());
        return null;
    }

    public abstract void init();

    /**
     * This method is called after getting in a page.
     */
    public abstract void enter();

    /**
     * Force the update of page status. It can be useful to update visual status when model object has already been updated.
     */
    public void forceUpdate() {

    }
}
