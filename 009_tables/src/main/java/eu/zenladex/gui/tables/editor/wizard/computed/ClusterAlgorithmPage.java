/*
 * Wizard page where the user picks one of three clustering algorithms from a combo box, fills in
 * that algorithm's property widgets and reads its statistics text. A new combo selection disposes
 * the old property widgets, creates fresh properties from the chosen factory and stores factory
 * and properties in the model. forceUpdate then marks the page complete and passes the properties
 * to the worker only when they validate; otherwise the worker gets null. Model listeners react to
 * edits made elsewhere: a view change clears the choice, an input change drops a factory that
 * rejects the new column count, and a properties change moves the statistics listener to the new
 * properties object. These listeners touch widgets built in createControl, so they assume
 * createControl has already run when model events arrive.
 */
package eu.zenladex.gui.tables.editor.wizard.computed;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableMap;

import eu.zenladex.gui.commons.CommonWizardPage;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.tabdata.derived.cluster.ClusterAlgorithm;
import eu.zenladex.utils.tabdata.derived.cluster.IClusterAlgorithm;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * A wizard page that allow the user to choose what algorithm wants to use for clustering the rows
 * of a table.
 */
public class ClusterAlgorithmPage extends CommonWizardPage<ComputedModel.ClusterModel> {

    /**
     * ClusterWizard.getStartingPage looks this page up by this name to jump straight to it.
     */
    static final String PAGE_NAME = "ClusterAlgorithmPage";

    private final String TITLE = "Cluster Column Editor";
    private final String DESCRIPTION = "Choose the clustering algorithm";

    /**
     * Holds the model subscriptions made in init so that dispose can release them together.
     */
    private IDisposableChain chain = new IDisposableChain.Impl();

    /**
     * Holds the property widgets built by the current properties object; its children are disposed
     * on every new combo selection.
     */
    private Composite factoryParent;
    private ComboViewer factoryChooser;
    private Text statisticArea;

    // Keep track of the possible algorithms
    private final ImmutableMap<String, IClusterAlgorithm.IClusterAlgorithmProperties.Factory> factories;

    /**
     * Used as the combo input. Each map key equals the string given to its factory constructor,
     * and createControl relies on this when it looks up a factory by the name of existing
     * properties.
     */
    private ImmutableCollection<IClusterAlgorithm.IClusterAlgorithmProperties.Factory> getFactories() {
        return factories.values();
    }

    /**
     * A filter used on the {@code factoryChooser}, filter those algorithms that can't work
     * with the current number of {@code inputs}.
     */
    private final ViewerFilter factoryFilter;

    public ClusterAlgorithmPage() {
        super(PAGE_NAME);
        // Guava's ImmutableMap keeps insertion order and throws at build() on a duplicate key, but
        // the combo's display order comes from the ViewerSorter.
        ImmutableMap.Builder<String, IClusterAlgorithm.IClusterAlgorithmProperties.Factory> builder = new ImmutableMap.Builder<String, IClusterAlgorithm.IClusterAlgorithmProperties.Factory>();
        builder.put("K-Means++ Clustering",
                    new ClusterAlgorithm.ClusterAlgorithmProperties.Factory("K-Means++ Clustering"));
        builder.put("DBSCAN Clustering",
                    new ClusterAlgorithm.ClusterAlgorithmProperties.Factory("DBSCAN Clustering"));
        builder.put("Fuzzy K-Means Clustering",
                    new ClusterAlgorithm.ClusterAlgorithmProperties.Factory("Fuzzy K-Means Clustering"));
        factories = builder.build();
        factoryFilter = new ViewerFilter() {
            @Override
            public boolean select(Viewer viewer, Object parentElement, Object element) {
                IClusterAlgorithm.IClusterAlgorithmProperties.Factory factory = (IClusterAlgorithm.IClusterAlgorithmProperties.Factory) element;
                // With null or empty inputs the count is 0 and every factory is kept; otherwise a
                // factory stays only if isValid accepts the count, e.g. with 2 input columns only
                // factories where isValid(2) is true.
                int numInputs = getModel().getInputs() != null ? getModel().getInputs().size() : 0;
                if (numInputs != 0 && !factory.isValid(numInputs)) return false;
                return true;
            }
        };
        setTitle(TITLE);
        setDescription(DESCRIPTION);
        // The page starts incomplete; only forceUpdate sets it complete, after the properties
        // validate.
        setPageComplete(false);
    }

    @Override public void init() {
        // The three listeners register through chain, so dispose removes them from the model.
        PropertyListeners.subscribeSome(changeViewListener, chain, ComputedModel.VIEW).subscribe(getModel());
        PropertyListeners.subscribeSome(changeInputsListener, chain, ComputedModel.INPUTS).subscribe(getModel());
        PropertyListeners.subscribeSome(changePropertiesListener, chain, ComputedModel.PROPERTIES).subscribe(getModel());
    }

    @Override public void enter() {
    }

    /** If the view changes, invalidate the entire page. */
    private final PropertyChangeListener changeViewListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            // Setting an empty selection makes the viewer fire its selection listener, which sets
            // factory and properties to null and marks the page incomplete.
            statisticArea.setText("");
            factoryChooser.setSelection(StructuredSelection.EMPTY);
        }
    };

    /** Track every time the inputs change to remove the algorithm that are not valid anymore. */
    private final PropertyChangeListener changeInputsListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            // The selection is cleared before the refresh so that the selection listener resets
            // the model first. For example, if the inputs now hold 3 columns and the current
            // factory rejects 3, the choice is dropped, and the refresh then reapplies
            // factoryFilter to hide that factory.
            int numInputs = getModel().getInputs().size();
            if (getModel().getFactory() != null && numInputs != 0 && !getModel().getFactory().isValid(numInputs)) {
                factoryChooser.setSelection(StructuredSelection.EMPTY);
            }
            factoryChooser.refresh();
        }
    };

    /** Invalidate the statistic text whenever the properties change, listen to new statistic being computed. */
    private final PropertyChangeListener changePropertiesListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            statisticArea.setText("");
            IClusterAlgorithm.IClusterAlgorithmProperties oldProperties = (IClusterAlgorithm.IClusterAlgorithmProperties) event.getOldValue();
            IClusterAlgorithm.IClusterAlgorithmProperties newProperties = (IClusterAlgorithm.IClusterAlgorithmProperties) event.getNewValue();
            // Moving the listener from the old statistics to the new ones means only the current
            // properties can write to the text area.
            if (oldProperties != null) oldProperties.getStatistics().removePropertyChangeListener("statisticsText", changeStatisticsListener);
            if (newProperties != null) newProperties.getStatistics().addPropertyChangeListener("statisticsText", changeStatisticsListener);
        }
    };

    /** Track changes of statistic text from the statistic object in the current properties model. */
    private final PropertyChangeListener changeStatisticsListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            if (getModel().getProperties() != null) {
                // The text is read from the model, not from the event. The widget update is posted
                // with asyncExec because SWT widgets may only be touched on the display thread.
                // The disposed check covers a page that closes before the runnable runs.
                final String statistics = getModel().getProperties().getStatistics().getStatisticsText();
                getShell().getDisplay().asyncExec(new Runnable() {
                    @Override public void run() {
                        if (!statisticArea.isDisposed()) statisticArea.setText(statistics);
                    }
                });
            }
        }
    };

    @Override
    public void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        setControl(container);
        // Two equal columns: the combo spans both, with the property area on the left and the
        // statistics on the right below it.
        container.setLayout(new GridLayout(2, true));

        // Create the combo viewer to choose the algorithm.
        factoryChooser = new ComboViewer(container, SWT.READ_ONLY);
        factoryChooser.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        factoryChooser.setContentProvider(new ArrayContentProvider());
        // ViewerSorter orders the items by their label text, so the algorithms appear sorted by
        // name.
        factoryChooser.setSorter(new ViewerSorter());
        factoryChooser.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                if (element instanceof IClusterAlgorithm.IClusterAlgorithmProperties.Factory)
                    return ((IClusterAlgorithm.IClusterAlgorithmProperties.Factory) element).getName();
                else return super.getText(element);
            }
        });
        factoryChooser.setInput(getFactories());

        // Create the factory build the properties of the algorithm and the statistic view.
        factoryParent = new Composite(container, SWT.NONE);
        factoryParent.setLayout(new FillLayout());
        factoryParent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

        // If the properties are available, create everything (combo value, model value).
        // If not, we are probably creating a new clustered column.
        if (getModel().getProperties() != null) {
            // The model already has properties when an existing column is being edited, so the
            // matching factory is selected and the existing properties build their own area.
            IClusterAlgorithm.IClusterAlgorithmProperties.Factory factory = factories.get(getModel().getProperties().getName());
            // The selection listener is not attached yet, so this selection does not replace the
            // existing properties with new ones from newClusterProperties.
            factoryChooser.setSelection(new StructuredSelection(factory));
            getModel().setFactory(factory);
            getModel().getProperties().buildPropertiesArea(this, factoryParent);
            factoryParent.layout();
        }

        // Build the properties only when the user chose an algorithm.
        factoryChooser.addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                // Widgets of the previous algorithm are removed first, so factoryParent only ever
                // shows one properties area.
                for (Control ch : factoryParent.getChildren()) ch.dispose();
                // The page is reset to incomplete with no error before anything is built, and
                // update() then decides the final state.
                setPageComplete(false);
                setErrorMessage(null);
                IStructuredSelection selection = (IStructuredSelection) event.getSelection();
                if (!selection.isEmpty()) {
                    IClusterAlgorithm.IClusterAlgorithmProperties.Factory factory = (IClusterAlgorithm.IClusterAlgorithmProperties.Factory) selection.getFirstElement();
                    getModel().setFactory(factory);
                    IClusterAlgorithm.IClusterAlgorithmProperties properties = factory.newClusterProperties();
                    // setProperties fires PROPERTIES, which moves the statistics listener onto the
                    // new properties.
                    getModel().setProperties(properties);
                    properties.buildPropertiesArea(ClusterAlgorithmPage.this, factoryParent);
                    factoryParent.layout();
                } else {
                    getModel().setFactory(null);
                    getModel().setProperties(null);
                }
                update();
            }
        });
        // The filter is added after the initial selection, so the restored factory is selected
        // before any filtering applies.
        factoryChooser.addFilter(factoryFilter);

        // Create the statistics area.
        statisticArea = new Text(container, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL | SWT.READ_ONLY);
        statisticArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        statisticArea.setBackground(statisticArea.getDisplay().getSystemColor(SWT.COLOR_WHITE));
        statisticArea.setText("");

        // If the properties are initialized, listen to statistics changes and show the current text.
        if (getModel().getProperties() != null) {
            // Properties that existed before the page opened never fired a PROPERTIES event here,
            // so the statistics listener must be attached by hand. nullToEmpty is needed because
            // SWT's Text.setText rejects null.
            getModel().getProperties().getStatistics().addPropertyChangeListener("statisticsText", changeStatisticsListener);
            String statistics = getModel().getProperties().getStatistics().getStatisticsText();
            statisticArea.setText(Strings.nullToEmpty(statistics));
        }

        update();
    }

    private void update() {
        forceUpdate();
    }

    /** This page is complete if the algorithm properties are valid. */
    @Override
    public void forceUpdate() {
        // Valid properties are pushed to the worker at once. Invalid or missing ones push null, so
        // the worker never keeps stale settings while the page is incomplete.
        IClusterAlgorithm.IClusterAlgorithmProperties properties = getModel().getProperties();
        if (properties != null && properties.validate(this)) {
            setErrorMessage(null);
            setPageComplete(true);
            getModel().setWorkerProperties(properties);
        }
        else {
            setPageComplete(false);
            getModel().setWorkerProperties(null);
        }
    }

    @Override public void dispose() {
        // The statistics listener is attached directly to the statistics object, not through
        // chain, so it is removed separately.
        chain.dispose();
        if (getModel().getProperties() != null) getModel().getProperties().getStatistics().removePropertyChangeListener("statisticsText", changeStatisticsListener);
        super.dispose();
    }

}
