/*
 * Opens modal wizard dialogs that edit a regression or cluster column through its worker. Each
 * static opener wraps the worker in the matching model, opens the dialog on a new shell and
 * returns true only when the dialog closes with OK. The pages push changes through the model to
 * the worker while the wizard runs, so finishing has nothing left to do. Cancelling writes the
 * initial view and inputs back to the worker, and each subclass also restores its own initial
 * values or properties. The starting page skips the selection page when the column already has a
 * complete configuration.
 */
package eu.zenladex.gui.tables.editor.wizard.computed;

import eu.zenladex.gui.commons.CommonWizard;
import eu.zenladex.gui.dialogs.Wizards;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.tabdata.derived.cluster.ClusterWorker;
import eu.zenladex.utils.tabdata.derived.regression.RegressionWorker;

import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Wizard use for edit a computed column. This object is used for both Clustered and Regression
 * columns. This object implements {@link #performCancel()} to reset the original state of the column.
 */
public abstract class ComputedWizard extends CommonWizard<ComputedModel> {

    /**
     * Opens a wizard to edit a {@code RegressionColumn}.
     *
     * @param worker The worker used during the wizard.
     * @return False if the operation is cancelled or fails.
     */
    public static boolean openRegressionWizard(RegressionWorker worker) {
        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        ComputedModel.RegressionModel model = new ComputedModel.RegressionModel(worker);
        RegressionWizard wizard = new RegressionWizard(model);
        WizardDialog editor = new WizardDialog(shell, wizard);
        Wizards.setPageSizeToMedium(editor);
        // WizardDialog blocks in open() until the dialog closes, then returns Window.OK or
        // Window.CANCEL.
        if (editor.open() == Window.OK) return true;
        else return false;
    }

    /**
     * Opens a wizard to edit a {@code ClusterColumn}.
     *
     * @param worker The worker used during the wizard.
     * @return False if the operation is cancelled or fails.
     */
    public static boolean openClusterEditor(ClusterWorker worker) {
        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        ComputedModel.ClusterModel model = new ComputedModel.ClusterModel(worker);
        ClusterWizard wizard = new ClusterWizard(model);
        WizardDialog editor = new WizardDialog(shell, wizard);
        Wizards.setPageSizeToMedium(editor);
        if (editor.open() == Window.OK) return true;
        else return false;
    }

    public ComputedWizard(ComputedModel model) {
        super(model);
    }

    /**
     * Returns true without further work, because the pages have already applied their changes to
     * the worker.
     */
    public boolean performFinish() {
        return true;
    }

    /**
     * Restores the worker directly rather than through the model setters, so no property events
     * fire. Any exception is reported and swallowed, and true is returned so the dialog closes
     * anyway.
     */
    public boolean performCancel() {
        try {
            getModel().setWorkerView(getModel().getInitialView());
            getModel().setWorkerInputs(getModel().getInitialInputs());
        } catch (Exception e) {
            ErrorReport.report(e);
        }
        return true;
    }

    /** Wizard used to edit {@code RegressionColumn}. */
    static class RegressionWizard extends ComputedWizard {

        @Override public ComputedModel.RegressionModel getModel() {
            return (ComputedModel.RegressionModel) super.getModel();
        }

        public RegressionWizard(ComputedModel.RegressionModel model) {
            super(model);
        }

        @Override public void addPages() {
            addPage(new ComputedSelectionPage.RegressionSelectionPage());
            addPage(new RegressionAlgorithmPage());
        }

        @Override public IWizardPage getStartingPage() {
            // Jumps to the algorithm page only when view, values and properties are set and the
            // inputs are not empty; otherwise the first added page, the selection page, is shown.
            if (getModel().getInitialView() != null && !getModel().getInitialInputs().isEmpty() && getModel().getInitialValues() != null && getModel().getInitialProperties() != null) {
                return getPage("RegressionAlgorithmPage");
            } else {
                return super.getStartingPage();
            }
        }

        @Override
        public boolean performCancel() {
            // The base class restores view and inputs first, then the regression values and
            // properties are restored, each failure reported separately.
            super.performCancel();
            try {
                getModel().setWorkerValues(getModel().getInitialValues());
                getModel().setWorkerProperties(getModel().getInitialProperties());
            } catch (Exception e) {
                ErrorReport.report(e);
            }
            return true;
        }

    } // RegressionWizard

    /** Wizard used to edit {@code ClusterColumn}. */
    static class ClusterWizard extends ComputedWizard {

        @Override public ComputedModel.ClusterModel getModel() {
            return (ComputedModel.ClusterModel) super.getModel();
        }

        public ClusterWizard(ComputedModel.ClusterModel model) {
            super(model);
        }

        @Override public void addPages() {
            addPage(new ComputedSelectionPage.ClusterSelectionPage());
            addPage(new ClusterAlgorithmPage());
        }

        @Override
        public IWizardPage getStartingPage() {
            // Same rule as the regression wizard, except that no values are required for a cluster
            // column.
            if (getModel().getInitialView() != null && !getModel().getInitialInputs().isEmpty() && getModel().getInitialProperties() != null) {
                return getPage(ClusterAlgorithmPage.PAGE_NAME);
            } else {
                return super.getStartingPage();
            }
        }

        @Override
        public boolean performCancel() {
            super.performCancel();
            try {
                // The worker gets back the properties captured when the model was built, which may
                // be null for a new column.
                getModel().setWorkerProperties(getModel().getInitialProperties());
            } catch (Exception e) {
                ErrorReport.report(e);
            }
            return true;
        }

    } // ClusterWizard

}
