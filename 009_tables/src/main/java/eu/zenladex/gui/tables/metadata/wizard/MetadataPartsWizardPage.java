/*
 * Builds the wizard page: a filtered tree of metadata categories and parts on the left, and a
 * details area on the right. The details area shows the chosen part's description and, when its
 * factory adapts to IEditable, that factory's editor. Each tree selection rebuilds the details
 * area, stores the part in the model and runs validation again. Property changes of the selected
 * factory are watched through a listener manager tied to a disposable chain, and the subscription
 * moves with each new selection. Each change schedules update on the display thread, which turns
 * the factory's validation results into messages and decides whether the page is complete.
 */
package eu.zenladex.gui.tables.metadata.wizard;

import com.google.common.base.Strings;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;

import eu.zenladex.gui.commons.CommonWizardPage;
import eu.zenladex.gui.tables.metadata.IMetadataPart;
import eu.zenladex.gui.tables.metadata.internal.CategoryDescriptor;
import eu.zenladex.gui.tables.metadata.internal.PartDescriptor;
import eu.zenladex.gui.utils.IEditable;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.AdaptersUtils;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.IListenerManager;
import eu.zenladex.utils.model.IValidationProvider;
import eu.zenladex.utils.model.PropertyListeners;

import java.util.Optional;

import org.eclipse.e4.ui.workbench.swt.internal.copy.FilteredTree;
import org.eclipse.e4.ui.workbench.swt.internal.copy.PatternFilter;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page that shows the list of views that could be generated.
 */
public class MetadataPartsWizardPage extends CommonWizardPage<MetadataPartsModel> {

	static final String PAGE_NAME = "MetadataPartsWizardPage";

	private final IDisposableChain chain = IDisposableChain.newInstance();
	/**
	 * A property change on any subscribed factory queues update through asyncExec, so it runs on
	 * the display thread after the current event; subscriptions are registered with chain and end
	 * when the chain is disposed.
	 */
	private final IListenerManager validationListenerManager = PropertyListeners.subscribeAll(
			e -> SwtUtils.getDisplay().asyncExec(this::update), this.chain
	);

	/**
	 * Widgets currently in the details area; they are disposed and recreated on every selection
	 * change, and partDetail stays null unless the selected factory is editable.
	 */
	private Composite partDescription;
	private Composite partDetail;

	protected MetadataPartsWizardPage() {
		super(MetadataPartsWizardPage.PAGE_NAME);

		this.setTitle("Create new Metadata View");
		this.setDescription("Choose a view to explore one Metadata type");
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		container.setFocus();
		this.setControl(container);

		// Two columns of equal width: the filtered tree on the left, the details on the right.
		GridLayout layoutMainComposite = new GridLayout(2, true);
		layoutMainComposite.horizontalSpacing = 10;
		container.setLayout(layoutMainComposite);

		PatternFilter filter = new PatternFilter() {
			@Override
			protected boolean isLeafMatch(Viewer viewer, Object element) {
				// Matches against the same text the tree shows, for example "Foo (2 views)" for a
				// category, so a pattern can also hit the view count; the cast relies on the label
				// provider set below.
				String labelText = ((DelegatingStyledCellLabelProvider) ((StructuredViewer) viewer).getLabelProvider())
						.getStyledStringProvider().getStyledText(element).toString();
				if (labelText == null) {
					return false;
				}

				return this.wordMatches(labelText);
			}
		};
		// A leading wildcard lets the pattern match anywhere in a word, not only at its start.
		filter.setIncludeLeadingWildcard(true);

		final TreeColumnLayout layout = new TreeColumnLayout();
		FilteredTree filteredTree = new FilteredTree(container,
				SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION,
				filter, true) {
			@Override
			protected Control createTreeControl(Composite parent, int style) {
				// The tree's own layout data is cleared and its parent is given the
				// TreeColumnLayout, which sizes tree columns from the parent's width.
				Control control = super.createTreeControl(parent,
						style);
				control.setLayoutData(null);
				control.getParent().setLayout(layout);
				return control;
			}
		};
		final TreeViewer viewer = filteredTree.getViewer();
		viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
		viewer.setContentProvider(new MetadataPartsModel.MetadataPartsContentProvider());
		viewer.setLabelProvider(new MetadataPartsModel.MetadataPartsDecoratingLabelProvider());
		// The factory is the input, and the content provider turns it into the root categories;
		// expandAll then opens every category so all parts are visible at once.
		viewer.setInput(this.getModel().getFactory());
		viewer.expandAll();

		final Composite detailsContainer = new Composite(container, SWT.NULL);

		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(
					SelectionChangedEvent event) {
				// Order matters: repainting stores the selected part in the model, and update then
				// validates that part.
				MetadataPartsWizardPage.this.repaintDetailsContainer(viewer, detailsContainer);
				MetadataPartsWizardPage.this.update();
			}
		});

		detailsContainer.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout detailsLayout = new GridLayout();
		// Negative margins pull the details content out toward the container edges.
		detailsLayout.marginTop = -5;
		detailsLayout.marginBottom = -5;
		detailsLayout.marginLeft = -5;
		detailsLayout.marginRight = -5;
		detailsContainer.setLayout(detailsLayout);

		// At first nothing is selected, so an empty bordered placeholder fills the details area
		// and update marks the page incomplete.
		this.partDescription = MetadataPartsWizardPage.descriptionEmpty(detailsContainer);
		this.partDescription.setLayoutData(new GridData(GridData.FILL_BOTH));


		this.update();
	}


	private static Composite descriptionEmpty(Composite parent) {
		Composite composite = new Composite(parent, SWT.BORDER);
		composite.setLayout(new FillLayout(SWT.HORIZONTAL));
		return composite;
	}

	private static Composite descriptionPresent(Composite parent, String description) {
		Composite composite = new Composite(parent, SWT.NULL);
		composite.setLayout(new FillLayout(SWT.HORIZONTAL));
		Text descrText = new Text(composite,
				SWT.BORDER | SWT.WRAP | SWT.READ_ONLY | SWT.MULTI
		);
		descrText.setBackground(descrText.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		descrText.setForeground(SwtUtils.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
		// A null description is shown as empty text.
		descrText.setText(Strings.nullToEmpty(description));
		return composite;
	}

	private void repaintDetailsContainer(Viewer viewer, Composite detailsContainer) {
		// Unsubscribe from the previous factory before the selection changes, so its changes no
		// longer trigger update.
		if (this.getModel().getSelectedPart() != null && this.getModel().getSelectedPart() instanceof PartDescriptor) {
			this.validationListenerManager.unsubscribe(this.getModel().getSelectedPart().getFactory());
		}

		// The old detail widgets are disposed first, so only the new ones are laid out.
		if (this.partDescription != null) {
			this.partDescription.dispose();
			this.partDescription = null;
		}
		if (this.partDetail != null) {
			this.partDetail.dispose();
			this.partDetail = null;
		}

		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();

		// Clearing the selection or selecting a category clears the model's part and restores the
		// empty placeholder, which leaves the page incomplete.
		if (selection.isEmpty() || (selection.getFirstElement() instanceof CategoryDescriptor)) {
			this.getModel().setSelectedPart(null);
			this.partDescription = MetadataPartsWizardPage.descriptionEmpty(detailsContainer);
			this.partDescription.setLayoutData(new GridData(GridData.FILL_BOTH));
		} else {
			PartDescriptor partDescriptor = (PartDescriptor) selection.getFirstElement();
			this.getModel().setSelectedPart(partDescriptor);
			IMetadataPart.Factory factory = partDescriptor.getFactory();

			// An editable factory gets a description of fixed 75-pixel height with its editor
			// below taking the remaining space; otherwise the description fills the whole area.
			Optional<IEditable> editable = AdaptersUtils.adapt(IEditable.class, factory);
			if (editable.isPresent()) {
				this.partDescription = MetadataPartsWizardPage
						.descriptionPresent(detailsContainer, partDescriptor.getDescription());
				GridData layoutData = new GridData(
						SWT.FILL, SWT.FILL, true, !editable.isPresent(), 1, 1
				);
				layoutData.heightHint = 75;
				this.partDescription.setLayoutData(layoutData);

				this.partDetail = editable.get().createEditor(detailsContainer);
				this.partDetail.setLayoutData(new GridData(GridData.FILL_BOTH));
			} else {
				this.partDescription = MetadataPartsWizardPage
						.descriptionPresent(detailsContainer, partDescriptor.getDescription());
				this.partDescription.setLayoutData(new GridData(GridData.FILL_BOTH));
			}

			// Listen to the newly selected factory so that its property changes run validation
			// again.
			this.validationListenerManager.subscribeAndSync(factory);
		}

		// Lay out again with caches flushed so the replaced children get sized.
		detailsContainer.layout(true);
	}

	private void update() {
		if (this.getModel().getSelectedPart() == null) {
			this.setErrorMessage(null);
			this.setPageComplete(false);
		} else {
			// The factory's validation statuses are grouped by level and passed to
			// showValidationMessage; the page is complete only when that call returns false.
			IMetadataPart.Factory factory = this.getModel().getSelectedPart().getFactory();

			Iterable<IValidationProvider.ValidationStatus> validation =
					factory.validate();
			boolean errors = SwtUtils.showValidationMessage(
					(Multimap) Multimaps.index(validation, IValidationProvider.ValidationStatus::getLevel),
					this
			);
			this.setPageComplete(!errors);
		}
	}

	@Override
	public void init() {
	}

	@Override
	public void enter() {

	}

	@Override
	public void dispose() {
		// Disposing the chain ends the validation subscriptions before the page's own resources
		// are released.
		this.chain.dispose();
		super.dispose();
	}
}
