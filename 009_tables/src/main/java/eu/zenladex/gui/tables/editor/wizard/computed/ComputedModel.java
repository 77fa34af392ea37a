package eu.zenladex.gui.tables.editor.wizard.computed;

import eu.zenladex.utils.model.ModelObject;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.IDerivedColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.derived.cluster.ClusterWorker;
import eu.zenladex.utils.tabdata.derived.cluster.IClusterAlgorithm;
import eu.zenladex.utils.tabdata.derived.regression.IRegressionAlgorithm;
import eu.zenladex.utils.tabdata.derived.regression.RegressionWorker;

import java.util.List;

/**
 * Model for the computed column wizard. This model edits a computed column and keeps the
 * initial values to restore them if the wizard is cancelled. This model is used to
 * edit both regression and clustering columns.
 */
public abstract class ComputedModel extends ModelObject {

    // These static fields holds the name of some properties.
    public static final String VIEW = "view";
    public static final String INPUTS = "inputs";
    public static final String PROPERTIES = "properties";

    /**
     * The column being edited; fixed for the model's lifetime.
     */
    private final IDerivedColumn<?> computedColumn;
    private final ITable table;

    /**
     * The initial values are kept unchanged so that cancelling the wizard can push them back to
     * the worker.
     */
    private final IView initialView;
    private final List<IColumn<?>> initialInputs;

    private IView view; // The currently computed column will have this view (and use these columns as input)
    private List<IColumn<?>> inputs;

    /**
     * Builds a model for editing a derived column.
     *
     * @param computedColumn The column that will be edited.
     * @param table          The parent table of the column.
     * @param initialView    The original view of the derived column.
     * @param initialInputs  The original input columns of the derived column.
     */
    public ComputedModel(IDerivedColumn<?> computedColumn, ITable table,
                         IView initialView, List<IColumn<?>> initialInputs) {
        this.computedColumn = computedColumn;
        this.table = table;
        this.initialView = initialView;
        this.initialInputs = initialInputs;
        this.view = initialView;
        // Current and initial values start as the same references. The initial ones are never
        // reassigned afterwards.
        this.inputs = initialInputs;
    }

    public IDerivedColumn<?> getComputedColumn() {
        return computedColumn;
    }

    public ITable getTable() {
        return table;
    }

    public IView getView() {
        return view;
    }

    public void setView(IView view) {
        IView old = this.view;
        this.view = view;
        // Listeners are notified before the worker is updated, so they still see the worker with
        // the old view.
        firePropertyChange(VIEW, old, view);
        // Each change reaches the worker immediately, not only on finish; this is why cancel has
        // to restore the initial values.
        setWorkerView(view);
    }

    public List<IColumn<?>> getInputs() {
        return inputs;
    }

    public void setInputs(List<IColumn<?>> inputs) {
        List<IColumn<?>> old = this.inputs;
        this.inputs = inputs;
        // Same ordering as setView: notify first, then push to the worker.
        firePropertyChange(INPUTS, old, inputs);
        setWorkerInputs(inputs);
    }

    public IView getInitialView() {
        return initialView;
    }

    public List<IColumn<?>> getInitialInputs() {
        return initialInputs;
    }

    public String validate() {
        // Validation is delegated to the worker's own error report for the column.
        return getComputedColumn().getWorker().obtainError();
    }

    /* Methods implemented by subclasses to change values on the column worker directly. */
    protected abstract void setWorkerView(IView view);
    protected abstract void setWorkerInputs(List<IColumn<?>> inputs);

    /*************************** Supported models ***************************/

    /** Column editors of Multilinear Regression columns. */
    static class RegressionModel extends ComputedModel {

        private final RegressionWorker worker;

        private final IColumn<?> initialValues;
        private final IRegressionAlgorithm.IRegressionAlgorithmProperties initialProperties;

        private IColumn<?> values;
        private IRegressionAlgorithm.IRegressionAlgorithmProperties.Factory factory;
        private IRegressionAlgorithm.IRegressionAlgorithmProperties properties;

        /**
         * Builds a model for editing a Multilinear Regression column.
         *
         * @param worker The worker builds the Regression column during the initialization.
         *               The initial values are used to revert changes when the wizard is cancelled.
         */
        public RegressionModel(RegressionWorker worker) {
            // All initial values are taken from the worker at construction, before any edit has
            // been applied.
            super(worker.getColumn(), worker.getTable(), worker.getView(), worker.getInputs());
            this.worker = worker;
            this.initialValues = worker.getValues();
            this.initialProperties = worker.getProperties();
            this.values = initialValues;
            this.properties = initialProperties;
        }

        public IColumn<?> getValues() {
            return values;
        }
        public void setValues(IColumn<?> values) {
            IColumn<?> old = this.values;
            this.values = values;
            // Fires under the literal name "values", which has no constant here.
            firePropertyChange("values", old, values);
            setWorkerValues(values);
        }
        public IColumn<?> getInitialValues() {
            return initialValues;
        }

        public IRegressionAlgorithm.IRegressionAlgorithmProperties getProperties() {
            return properties;
        }
        public void setProperties(IRegressionAlgorithm.IRegressionAlgorithmProperties properties) {
            IRegressionAlgorithm.IRegressionAlgorithmProperties old = this.properties;
            this.properties = properties;
            // Unlike view and inputs, properties are not pushed to the worker here; the algorithm
            // page calls setWorkerProperties once they validate.
            firePropertyChange(PROPERTIES, old, properties);
        }
        public IRegressionAlgorithm.IRegressionAlgorithmProperties.Factory getFactory() {
            return factory;
        }
        public void setFactory(IRegressionAlgorithm.IRegressionAlgorithmProperties.Factory factory) {
            // The factory only records the user's choice; it fires no event and does not touch the
            // worker.
            this.factory = factory;
        }
        public IRegressionAlgorithm.IRegressionAlgorithmProperties getInitialProperties() {
            return initialProperties;
        }

        /* Modify the worker for a Multilinear Regression column */
        @Override protected void setWorkerView(IView view) {
            worker.setView(view);
        }
        @Override protected void setWorkerInputs(List<IColumn<?>> inputs) {
            worker.setInputs(inputs);
        }
        protected void setWorkerValues(IColumn<?> values) {
            worker.setValues(values);
        }
        void setWorkerProperties(IRegressionAlgorithm.IRegressionAlgorithmProperties properties) {
            worker.setProperties(properties);
        }

    } //RegressionModel

    /** Column editors of Clustered columns. */
    static class ClusterModel extends ComputedModel {

        private final ClusterWorker worker;
        private final IClusterAlgorithm.IClusterAlgorithmProperties initialProperties;

        private IClusterAlgorithm.IClusterAlgorithmProperties.Factory factory;
        private IClusterAlgorithm.IClusterAlgorithmProperties properties;

        /**
         * Builds a model for editing a Clustered column.
         *
         * @param worker The worker builds the Cluster column during the initialization.
         *               The initial properties are used to revert changes when the wizard is cancelled.
         */
        public ClusterModel(ClusterWorker worker) {
            super(worker.getColumn(), worker.getTable(), worker.getView(), worker.getInputs());
            this.worker = worker;
            this.initialProperties = worker.getProperties();
            // No factory is stored here; the algorithm page sets it from the properties' name when
            // the page is built.
            this.properties = initialProperties;
        }

        public IClusterAlgorithm.IClusterAlgorithmProperties getProperties() {
            return properties;
        }
        public void setProperties(IClusterAlgorithm.IClusterAlgorithmProperties properties) {
            IClusterAlgorithm.IClusterAlgorithmProperties old = this.properties;
            this.properties = properties;
            // Not pushed to the worker here; the algorithm page calls setWorkerProperties only
            // when validation succeeds.
            firePropertyChange(PROPERTIES, old, properties);
        }
        public IClusterAlgorithm.IClusterAlgorithmProperties.Factory getFactory() {
            return factory;
        }
        public void setFactory(IClusterAlgorithm.IClusterAlgorithmProperties.Factory factory) {
            this.factory = factory;
        }
        public IClusterAlgorithm.IClusterAlgorithmProperties getInitialProperties() {
            return initialProperties;
        }

        /* Modify the worker for a Clustered column */
        @Override protected void setWorkerView(IView view) {
            worker.setView(view);
        }
        @Override protected void setWorkerInputs(List<IColumn<?>> inputs) {
            worker.setInputs(inputs);
        }
        void setWorkerProperties(IClusterAlgorithm.IClusterAlgorithmProperties properties) {
            worker.setProperties(properties);
        }

    } // ClusterModel

}
