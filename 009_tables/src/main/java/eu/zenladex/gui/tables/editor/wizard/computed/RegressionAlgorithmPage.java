/*
 * Lets the user pick a regression algorithm from a fixed set of property factories in a read-only
 * combo, builds the chosen algorithm's property editor in a side panel, and shows that algorithm's
 * statistics text in a read-only area. init subscribes three listeners to the shared model through
 * a disposable chain, and createControl builds the widgets and restores any properties already
 * stored on the model. A selection change replaces the model's factory and properties and rebuilds
 * the editor; the properties listener then moves the statistics listener to the new statistics
 * object. forceUpdate decides page completion and whether the model's worker properties are set,
 * and dispose releases every subscription.
 */
package eu.zenladex.gui.tables.editor.wizard.computed;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableMap;

import eu.zenladex.gui.commons.CommonWizardPage;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.tabdata.derived.regression.IRegressionAlgorithm;
import eu.zenladex.utils.tabdata.derived.regression.RegressionAlgorithm;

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

public class RegressionAlgorithmPage extends CommonWizardPage<ComputedModel.RegressionModel> {

	/** page name is passed to the super constructor, */
	static final String PAGE_NAME = "RegressionAlgorithmPage";

	/** title of the page */
	private final String TITLE = "Regression Column Editor";

	/** description of the page */
	private final String DESCRIPTION = "Choose the regressession algorithm";

	/**
	 * Collects the model subscriptions made in init so dispose can release them in a single call.
	 */
	private IDisposableChain chain = new IDisposableChain.Impl();

	/** the parent of the properties part */
	private Composite factoryParent;

	/** the list of the available factories */
	private ComboViewer factoryChooser;

	/** the read only area I use to show statistics */
	private Text statisticArea;

	/** the available factories */
	private final ImmutableMap<String, IRegressionAlgorithm.IRegressionAlgorithmProperties.Factory> factories = new ImmutableMap.Builder<String, IRegressionAlgorithm.IRegressionAlgorithmProperties.Factory>()
			.put("Linear Regression", new RegressionAlgorithm.RegressionAlgorithmProperties.Factory("Linear Regression"))
			.put("Second Order Regression", new RegressionAlgorithm.RegressionAlgorithmProperties.Factory("Second Order Regression"))
			.put("Logaritminc Regression", new RegressionAlgorithm.RegressionAlgorithmProperties.Factory("Logaritminc Regression"))
			.put("Exponential Regression", new RegressionAlgorithm.RegressionAlgorithmProperties.Factory("Exponential Regression"))
			.put("Polynomial Regression (one dimension)", new RegressionAlgorithm.RegressionAlgorithmProperties.Factory("Polynomial Regression (one dimension)"))
			.put("Moving Average Regression", new RegressionAlgorithm.RegressionAlgorithmProperties.Factory("Moving Average Regression"))
			.build();

	/**
	 * Each map key equals the name given to its factory, which lets createControl find a factory
	 * again from a stored properties name.
	 */
	private ImmutableCollection<IRegressionAlgorithm.IRegressionAlgorithmProperties.Factory> getFactories() {
		return this.factories.values();
	}

	/**
	 * Create the wizard page.
	 */
	public RegressionAlgorithmPage() {
		super(RegressionAlgorithmPage.PAGE_NAME);

		setTitle(this.TITLE);
		setDescription(this.DESCRIPTION);
		// The page stays incomplete until forceUpdate finds properties that validate.
		setPageComplete(false);
	}

	/**
	 * Subscribes the page listeners to the model.
	 */
	@Override
	public void init() {

		// Each listener is bound to one model property name ("view", "inputs", "properties") and
		// registered in chain for later disposal.
		PropertyListeners.subscribeSome(this.changeViewListener, this.chain, "view").subscribe(getModel());
		PropertyListeners.subscribeSome(this.changeInputsListener, this.chain, "inputs").subscribe(getModel());
		PropertyListeners.subscribeSome(this.changePropertiesListener, this.chain, "properties").subscribe(getModel());
	}

	@Override
	public void enter() {
		// nothing to do
	}

	/**
	 * Create the page controls and bind them to the model.
	 */
	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);

		// Two equal columns: the combo spans both, and the properties panel and statistics area
		// sit side by side below it.
		container.setLayout(new GridLayout(2, true));

		// prepare list of available factories.
		this.factoryChooser = new ComboViewer(container, SWT.READ_ONLY);
		this.factoryChooser.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		this.factoryChooser.setContentProvider(new ArrayContentProvider());
		// ViewerSorter orders entries by their label text, so the combo lists names alphabetically
		// rather than in map order.
		this.factoryChooser.setSorter(new ViewerSorter());
		this.factoryChooser.setLabelProvider(new LabelProvider() {

			@Override
			public String getText(Object element) {
				// Non-factory elements fall back to the default label text.
				if (element instanceof IRegressionAlgorithm.IRegressionAlgorithmProperties.Factory) {
					return ((IRegressionAlgorithm.IRegressionAlgorithmProperties.Factory) element).getName();
				}
				return super.getText(element);
			}

		});
		// The input is the map's values collection, which ArrayContentProvider accepts directly.
		this.factoryChooser.setInput(getFactories());

		// prepare the parent of the properties panel
		this.factoryParent = new Composite(container, SWT.NONE);
		this.factoryParent.setLayout(new FillLayout());
		this.factoryParent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		// restore existing situation
		if (getModel().getProperties() != null) {
			// The stored properties' name is used as the key, so it must match one of the factory
			// names in the map.
			IRegressionAlgorithm.IRegressionAlgorithmProperties.Factory factory = this.factories.get(getModel().getProperties().getName());
			// The selection listener is not yet attached here, so this restore does not create
			// fresh properties that would replace the stored ones.
			this.factoryChooser.setSelection(new StructuredSelection(factory));
			getModel().setFactory(factory);
			// layout is needed so the newly added editor children get sized inside the FillLayout.
			getModel().getProperties().buildPropertiesArea(RegressionAlgorithmPage.this, RegressionAlgorithmPage.this.factoryParent);
			RegressionAlgorithmPage.this.factoryParent.layout();
		}

		// add the listener for changing the properties
		this.factoryChooser.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				// The previous editor's widgets are disposed first so only one properties area
				// sits in the panel.
				for (Control ch : RegressionAlgorithmPage.this.factoryParent.getChildren())
					ch.dispose();

				// Completion is recomputed by update at the end of this handler.
				RegressionAlgorithmPage.this.setPageComplete(false);

				// set model
				RegressionAlgorithmPage.this.setErrorMessage(null);
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				if (!selection.isEmpty()) {
					IRegressionAlgorithm.IRegressionAlgorithmProperties.Factory factory = (IRegressionAlgorithm.IRegressionAlgorithmProperties.Factory) selection.getFirstElement();
					getModel().setFactory(factory);

					// Every selection creates a new properties object, so reselecting an algorithm
					// discards its earlier settings.
					IRegressionAlgorithm.IRegressionAlgorithmProperties properties = factory.newRegressionProperties();
					getModel().setProperties(properties);

					properties.buildPropertiesArea(RegressionAlgorithmPage.this, RegressionAlgorithmPage.this.factoryParent);
					RegressionAlgorithmPage.this.factoryParent.layout();
				} else {
					// An empty selection, such as one cleared by the view or inputs listener,
					// removes both factory and properties from the model.
					getModel().setFactory(null);
					getModel().setProperties(null);
				}
				update();
			}

		});

		// The filter reads the model's inputs each time the viewer refreshes, so the visible list
		// follows the current input count.
		this.factoryChooser.addFilter(this.factoryFilter);

		// prepare the statistics area
		this.statisticArea = new Text(container, SWT.BORDER | SWT.V_SCROLL | SWT.READ_ONLY);
		this.statisticArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		this.statisticArea.setBackground(this.statisticArea.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		this.statisticArea.setText("");
		// When restoring, the statistics listener is attached directly to the existing statistics
		// and their current text is shown; nullToEmpty is needed because SWT Text rejects a null
		// string.
		if (getModel().getProperties() != null) {
			getModel().getProperties().getStatistics().addPropertyChangeListener(
					"statisticsText",
					this.changeStatisticsListener);
			String statistics = getModel().getProperties().getStatistics().getStatisticsText();
			this.statisticArea.setText(Strings.nullToEmpty(statistics));
		}

		// Sets completion and worker properties from whatever was restored.
		update();
	}

	/** we allow user to choose versus the compatible factories */
	private final ViewerFilter factoryFilter = new ViewerFilter() {

		@Override
		public boolean select(Viewer viewer, Object parentElement, Object element) {
			IRegressionAlgorithm.IRegressionAlgorithmProperties.Factory factory = (IRegressionAlgorithm.IRegressionAlgorithmProperties.Factory) element;
			// With no inputs (null or empty) every factory is listed; otherwise only those
			// accepting the count, e.g. with 3 inputs a factory whose isValid(3) is false is
			// hidden.
			int numInputs = getModel().getInputs() != null ? getModel().getInputs().size() : 0;
			if (numInputs == 0)
				return true;
			return factory.isValid(numInputs);
		}

	};

	/** if view changes, we need to clear the statistics and the selected properties */
	private final PropertyChangeListener changeViewListener = new PropertyChangeListener() {

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			// clear all
			RegressionAlgorithmPage.this.statisticArea.setText("");
			// Clearing the selection fires the selection listener, which disposes the editor and
			// nulls the model's factory and properties.
			RegressionAlgorithmPage.this.factoryChooser.setSelection(StructuredSelection.EMPTY);
		}

	};

	/**
	 * when inputs change we need to refresh the list of available factories and to check the compatibility with current selection.
	 */
	private final PropertyChangeListener changeInputsListener = new PropertyChangeListener() {

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			int numInputs = getModel().getInputs().size();
			// With zero inputs the current selection is kept; otherwise a factory that rejects the
			// new count is deselected before the refresh, so the reset happens through the
			// selection listener and the filter then hides that factory.
			if (getModel().getFactory() != null && numInputs != 0)
				if (!getModel().getFactory().isValid(numInputs)) {
					RegressionAlgorithmPage.this.factoryChooser.setSelection(StructuredSelection.EMPTY);
				}
			// refresh reapplies factoryFilter against the new input count.
			RegressionAlgorithmPage.this.factoryChooser.refresh();
		}

	};

	/** when properties change we need to update the listener for the statistics */
	private final PropertyChangeListener changePropertiesListener = new PropertyChangeListener() {

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			RegressionAlgorithmPage.this.statisticArea.setText("");

			// The event carries the previous and current properties, so the listener can be moved
			// from one statistics object to the other.
			IRegressionAlgorithm.IRegressionAlgorithmProperties oldProperties = (IRegressionAlgorithm.IRegressionAlgorithmProperties) event.getOldValue();
			IRegressionAlgorithm.IRegressionAlgorithmProperties newProperties = (IRegressionAlgorithm.IRegressionAlgorithmProperties) event.getNewValue();

			if (oldProperties != null) {
				// Removing it from the old statistics keeps a replaced algorithm from writing into
				// the area.
				oldProperties.getStatistics().removePropertyChangeListener("statisticsText", RegressionAlgorithmPage.this.changeStatisticsListener);
			}
			if (newProperties != null) {
				newProperties.getStatistics().addPropertyChangeListener("statisticsText", RegressionAlgorithmPage.this.changeStatisticsListener);
			}
		}

	};

	/**
	 * when the statistics change, we need to print their new value
	 */
	private final PropertyChangeListener changeStatisticsListener = new PropertyChangeListener() {

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			// The text is read from the model's current properties rather than from the event
			// value.
			if (getModel().getProperties() != null) {
				final String statistics = getModel().getProperties().getStatistics().getStatisticsText();
				// asyncExec posts the update to the display thread so the Text widget is only
				// touched there.
				getShell().getDisplay().asyncExec(new Runnable() {

					@Override
					public void run() {
						// The page may be disposed between posting and running, so a disposed
						// widget is skipped.
						if (!RegressionAlgorithmPage.this.statisticArea.isDisposed())
							RegressionAlgorithmPage.this.statisticArea.setText(statistics);
					}

				});
			}
		}

	};

	/**
	 * Update the page state from the current properties.
	 */
	private void update() {
		forceUpdate();
	}

	/**
	 * Completion is true only when properties exist and validate against this page; the worker
	 * properties mirror that, holding the properties when valid and null otherwise.
	 */
	public void forceUpdate() {
		IRegressionAlgorithm.IRegressionAlgorithmProperties properties = getModel().getProperties();
		if (properties == null || !properties.validate(this)) {
			setPageComplete(false);
			// Clearing the worker properties keeps invalid or absent settings from being handed
			// on.
			getModel().setWorkerProperties(null);
		} else {
			setErrorMessage(null);
			setPageComplete(true);
			getModel().setWorkerProperties(properties);
		}
	}

	@Override
	public void dispose() {
		// The chain releases the three model subscriptions; the statistics listener is registered
		// on the statistics object rather than through the chain, so it is removed separately.
		this.chain.dispose();
		if (getModel().getProperties() != null) {
			getModel().getProperties().getStatistics().removePropertyChangeListener("statisticsText", this.changeStatisticsListener);
		}
		super.dispose();
	}

}
