/*
 * Builds a modal, resizable dialog that shows the token status of the current license for each
 * basket and version, an optional tab of product features, and a row for choosing the license
 * update policy or starting an update. The constructor first has LicenseProvider explore every
 * library registered under an extension point. createDialogArea then builds the tabs and calls
 * updateLicense, which loads a read-only license into the license field and hands it to the token
 * viewer. The token filter and TokenLabelProvider both read that same field. Each reload of the
 * license, at open or after a successful update, replaces and disposes the previous one.
 */
package eu.zenladex.gui.license;

import eu.zenladex.gui.commons.CommonTitleAreaDialog;
import eu.zenladex.gui.dialogs.Dialogs;
import eu.zenladex.gui.internal.PluginConstants;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.ObjectReferenceNullable;
import eu.zenladex.utils.exceptions.LicenseException;
import eu.zenladex.utils.license.IFeature;
import eu.zenladex.utils.license.ILicense;
import eu.zenladex.utils.license.LicenseProvider;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.e4.ui.workbench.swt.internal.copy.FilteredTree;
import org.eclipse.e4.ui.workbench.swt.internal.copy.PatternFilter;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.BaseLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class LicenseStatusDialog extends CommonTitleAreaDialog.ReadOnly {

	/**
	 * Starting state of the "counted features" checkbox: false, so every basket is listed when the
	 * dialog opens.
	 */
	private final boolean VIEW_COUNTEDONLY = false;
	private final LicenseProvider licenseProvider;
	/**
	 * Null after a failed load; the token filter and label provider dereference it whenever the
	 * viewer has rows.
	 */
	private ILicense license;
	/**
	 * Assigned by createDialogArea before updateLicense runs, because updateLicense sets this
	 * viewer's input.
	 */
	private Viewer tokenStatusViewer;
	/**
	 * Tracks the currently loaded license; updateLicense adds each new license and removes the one
	 * it replaces.
	 */
	private final IDisposableChain chain = new IDisposableChain.Impl();

	public LicenseStatusDialog(Shell parentShell, LicenseProvider licenseProvider) {
		super(parentShell);
		setShellStyle(SWT.CLOSE | SWT.RESIZE | SWT.APPLICATION_MODAL);
		this.licenseProvider = licenseProvider;

		// Libraries are explored here, before createDialogArea asks LicenseProvider.listFeatures
		// whether a Features tab is needed.
		exploreLibraries();
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setTitle("License Features");
		// The chain is handed to SwtUtils together with the parent composite, so its handling is
		// tied to that composite.
		SwtUtils.registerForDisposal(parent, chain);

		Composite area = (Composite) super.createDialogArea(parent);
		TabFolder folder = new TabFolder(area, SWT.NONE);
		folder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		tokenStatusViewer = createTokenStatusTab(folder);
		// The Features tab is added only when at least one feature is known.
		if (!LicenseProvider.listFeatures().isEmpty()) {
			createFeatureTab(folder);
		}

		createLicenseUpdate(area);

		// This must come after tokenStatusViewer is assigned, since updateLicense calls setInput
		// on it.
		updateLicense();

		return area;
	}

	/**
	 * Loads a fresh read-only license and shows it. On LicenseException the field becomes null, an
	 * error message is shown and the viewer gets a null input. The previous license is disposed
	 * only after the viewer has been switched to the new input. It is first taken out of the
	 * chain, so the chain keeps only the current license.
	 */
	private void updateLicense() {
		ILicense oldLicense = license;
		try {
			license = licenseProvider.getReadOnlyLicense();
			setMessage("License features have been loaded.");
			chain.addElementToDispose(license);
		} catch (LicenseException e) {
			license = null;
			setErrorMessage("Unable to locate a valid license. Please check license services have been started and a valid license file has been provided by the vendor.");
		}
		tokenStatusViewer.setInput(license);
		if (oldLicense != null) {
			chain.removeElementToDispose(oldLicense);
			oldLicense.dispose();
		}
	}

	/**
	 * Builds a three-column row: a label, a read-only combo bound to the "checkForUpdates"
	 * preference, and a "Check Now" button.
	 */
	private void createLicenseUpdate(final Composite parent) {
		final Composite main = new Composite(parent, SWT.NONE);
		main.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		main.setLayout(new GridLayout(3, false));

		final Label lblCheck = new Label(main, SWT.NONE);
		lblCheck.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
		lblCheck.setText("License Updates:");

		final ComboViewer comboViewer = new ComboViewer(main, SWT.READ_ONLY);
		comboViewer.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		comboViewer.setContentProvider(ArrayContentProvider.getInstance());
		comboViewer.setLabelProvider(new LabelProvider() {

			@Override
			public String getText(Object element) {
				// Turns each stored preference value into its description; any value other than
				// the three known ones gets an empty label.
				switch ((String) element) {
				case "yes":
					return "Automatically check for update of your license file";
				case "ask":
					return "Ask me Before checking for update of your license file";
				case "no":
					return "Never check for update of your license file";
				default:
					return "";
				}
			}
		});
		comboViewer.setInput(new String[] { "yes", "ask", "no" });
		// Preselects the stored preference value so the combo reflects the current policy when the
		// dialog opens.
		comboViewer.setSelection(new StructuredSelection(PluginConstants.PREFERENCE_STORE.getString("checkForUpdates")));
		comboViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				String sel = (String) ((StructuredSelection) event.getSelection()).getFirstElement();
				// The first element is null when the selection is empty; the preference is then
				// left unchanged.
				if (sel != null) {
					PluginConstants.PREFERENCE_STORE.setValue("checkForUpdates", sel);
				}
			}
		});

		final Button btnCheckNow = new Button(main, SWT.NONE);
		btnCheckNow.setText("Check Now");
		btnCheckNow.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Holds the status produced by the runnable, because with fork set to true the
				// work runs outside the UI thread and run cannot return a value.
				final ObjectReferenceNullable<IStatus> statusRef = new ObjectReferenceNullable<>();
				try {
					ProgressMonitorDialog dialog = new ProgressMonitorDialog(parent.getShell());
					// The first true forks the work so the UI stays responsive; the second true
					// lets the user cancel it.
					dialog.run(true, true, new IRunnableWithProgress() {

						@Override
						public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
							statusRef.setValue(LicenseUpdater.update(monitor));
						}
					});
				} catch (InvocationTargetException exc) {
					// The runnable's own failure arrives wrapped, so its cause is reported instead
					// of the wrapper.
					ErrorReport.report(exc.getCause());
				} catch (Exception exc) {
					ErrorReport.report(exc);
				}

				// If the runnable never stored a status, for example because it threw,
				// CANCEL_STATUS is used. That status is neither OK nor WARNING or ERROR, so
				// nothing further happens.
				IStatus status = statusRef.getOrElse(Status.CANCEL_STATUS);
				// An OK status means the license may have changed, so it is reloaded and the token
				// table is refreshed.
				if (status.isOK()) {
					updateLicense();
				} else if (status.matches(IStatus.WARNING | IStatus.ERROR)) {
					SwtUtils.openError(parent.getShell(), "Cannot update the license", status.getMessage());
				}

			}
		});
	}

	/**
	 * Builds the "Token Status" tab: a description, a filterable tree with six columns, and a
	 * checkbox that hides uncounted baskets. It returns the viewer so updateLicense can set its
	 * input.
	 */
	public Viewer createTokenStatusTab(TabFolder folder) {
		TabItem tab = new TabItem(folder, SWT.NONE);
		tab.setText("Token Status");
		Composite parent = new Composite(folder, SWT.NONE);
		parent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		parent.setLayout(new GridLayout());
		tab.setControl(parent);

		Label description = new Label(parent, SWT.WRAP);
		description.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		description.setText("The table below reports the status of the current license file,"
				+ " i.e. available feature baskets and related tokens.");

		PatternFilter filter = new PatternFilter();
		// With a leading wildcard, filter text matches anywhere in a row's label, not only at its
		// start.
		filter.setIncludeLeadingWildcard(true);
		final TreeColumnLayout tableLayout = new TreeColumnLayout();
		FilteredTree filteredTree = new FilteredTree(parent, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION, filter, true) {

			@Override
			protected Control createTreeControl(Composite parent, int style) {
				Control control = super.createTreeControl(parent, style);
				// TreeColumnLayout must be the layout of the tree's own parent, so the tree's
				// layout data is cleared and that composite gets the column layout. Without this
				// the column weights below would have no effect.
				control.setLayoutData(null);
				control.getParent().setLayout(tableLayout);
				return control;
			}
		};

		final TreeViewer viewer = filteredTree.getViewer();
		viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		viewer.getTree().setHeaderVisible(true);

		TreeViewerColumn basketColumn = new TreeViewerColumn(viewer, SWT.NONE);
		// The weights are relative: 100 + 50 + 4 × 80 = 470, so the basket column gets about
		// 100/470, roughly 21 percent, of the width.
		tableLayout.setColumnData(basketColumn.getColumn(), new ColumnWeightData(100));
		basketColumn.getColumn().setText("Basket Name");

		TreeViewerColumn versionColumn = new TreeViewerColumn(viewer, SWT.NONE);
		tableLayout.setColumnData(versionColumn.getColumn(), new ColumnWeightData(50));
		versionColumn.getColumn().setText("Version");

		TreeViewerColumn purchasedColumn = new TreeViewerColumn(viewer, SWT.NONE);
		tableLayout.setColumnData(purchasedColumn.getColumn(), new ColumnWeightData(80));
		purchasedColumn.getColumn().setText("Purchased Tokens");

		TreeViewerColumn usedColumn = new TreeViewerColumn(viewer, SWT.NONE);
		tableLayout.setColumnData(usedColumn.getColumn(), new ColumnWeightData(80));
		usedColumn.getColumn().setText("Used Tokens");

		TreeViewerColumn freeColumn = new TreeViewerColumn(viewer, SWT.NONE);
		tableLayout.setColumnData(freeColumn.getColumn(), new ColumnWeightData(80));
		freeColumn.getColumn().setText("Free Tokens");

		TreeViewerColumn daysLeftColumn = new TreeViewerColumn(viewer, SWT.NONE);
		tableLayout.setColumnData(daysLeftColumn.getColumn(), new ColumnWeightData(80));
		daysLeftColumn.getColumn().setText("Days Left");

		final Button onlyCountedFeatures = new Button(parent, SWT.CHECK);
		onlyCountedFeatures.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		onlyCountedFeatures.setText("Display only counted features");
		onlyCountedFeatures.setSelection(VIEW_COUNTEDONLY);
		onlyCountedFeatures.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Refreshing the viewer re-runs maxFilter, which reads the checkbox state.
				viewer.refresh();
			}
		});

		// Keeps every row while the checkbox is clear. Otherwise it keeps only baskets whose
		// maximum token count is positive.
		ViewerFilter maxFilter = new ViewerFilter() {

			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				if (!onlyCountedFeatures.getSelection())
					return true;

				@SuppressWarnings("unchecked")
				Map.Entry<String, String> entry = (Map.Entry<String, String>) element;
				String basket = entry.getKey();
				String version = entry.getValue();
				// A maximum of 0 or below marks a basket as uncounted. For example, max 0 hides
				// the row and max 5 keeps it.
				int max = license.countMaxTokens(basket, version);
				if (max > 0)
					return true;
				return false;
			}
		};
		viewer.addFilter(maxFilter);
		// The filter and label provider treat each element as a Map.Entry whose key is the basket
		// and whose value is the version.
		viewer.setContentProvider(new TokenContentProvider());
		viewer.setLabelProvider(new TokenLabelProvider());

		return viewer;
	}

	/**
	 * Builds the "Features" tab, which lists LicenseProvider's features sorted by name, with their
	 * baskets, in two columns.
	 */
	public void createFeatureTab(TabFolder folder) {
		TabItem tab = new TabItem(folder, SWT.NONE);
		tab.setText("Features");
		Composite parent = new Composite(folder, SWT.NONE);
		parent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		parent.setLayout(new GridLayout());
		tab.setControl(parent);

		Label label = new Label(parent, SWT.WRAP);
		label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		label.setText("The table below reports the available zenlaDex's Product Features.");

		PatternFilter filter = new PatternFilter();
		filter.setIncludeLeadingWildcard(true);
		final TreeColumnLayout tableLayout = new TreeColumnLayout();
		FilteredTree filteredTree = new FilteredTree(parent, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION, filter, true) {

			@Override
			protected Control createTreeControl(Composite parent, int style) {
				Control control = super.createTreeControl(parent, style);
				control.setLayoutData(null);
				control.getParent().setLayout(tableLayout);
				return control;
			}
		};

		TreeViewer viewer = filteredTree.getViewer();
		viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		viewer.getTree().setHeaderVisible(true);

		TreeViewerColumn featureColumn = new TreeViewerColumn(viewer, SWT.NONE);
		tableLayout.setColumnData(featureColumn.getColumn(), new ColumnWeightData(100));
		featureColumn.getColumn().setText("Feature / Baskets");

		TreeViewerColumn requiredColumn = new TreeViewerColumn(viewer, SWT.NONE);
		tableLayout.setColumnData(requiredColumn.getColumn(), new ColumnWeightData(100));
		requiredColumn.getColumn().setText("Required Tokens");

		// Features are compared by name, ignoring case, and map entries by key, ignoring case. A
		// feature compared with an entry counts as equal, which keeps mixed elements in their
		// original order.
		viewer.setSorter(new ViewerSorter() {

			@SuppressWarnings("unchecked")
			@Override
			public int compare(Viewer viewer, Object e1, Object e2) {
				if ((e1 instanceof IFeature) && (e2 instanceof IFeature)) {
					IFeature f1 = (IFeature) e1;
					IFeature f2 = (IFeature) e2;
					return f1.getName().compareToIgnoreCase(f2.getName());
				} else if ((e1 instanceof Map.Entry) && (e2 instanceof Map.Entry)) {
					String k1 = ((Map.Entry<String, String>) e1).getKey();
					String k2 = ((Map.Entry<String, String>) e2).getKey();
					return k1.compareToIgnoreCase(k2);
				}
				return 0;
			}
		});

		viewer.setContentProvider(new FeatureContentProvider());
		viewer.setLabelProvider(new FeatureLabelProvider());

		// The input comes from LicenseProvider and not from the license field, so updateLicense
		// does not refresh this tab.
		viewer.setInput(LicenseProvider.listFeatures());
		// Expands every feature so its baskets are visible without clicking.
		viewer.expandAll();
	}

	@Override
	protected Point getInitialSize() {
		return Dialogs.getShellMediumSize();
	}

	/**
	 * Reads the "libraryName" attribute of each element registered under the licenseExplorer
	 * extension point and passes it to LicenseProvider.exploreLibrary. When one library fails, the
	 * error is reported and the loop moves on to the next.
	 */
	private static void exploreLibraries() {
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IConfigurationElement[] elements = registry.getConfigurationElementsFor("eu.zenladex.utils.licenseExplorer");
		for (IConfigurationElement element : elements) {
			try {
				String libName = element.getAttribute("libraryName");
				LicenseProvider.exploreLibrary(libName);
			} catch (Exception e) {
				ErrorReport.report(e);
			}
		}
	}

	/**
	 * Supplies the text for the six token columns from the license field. It also implements
	 * ILabelProvider, so getText gives the basket name that the pattern filter matches against.
	 */
	class TokenLabelProvider extends BaseLabelProvider implements ITableLabelProvider, ILabelProvider {

		@Override
		public String getColumnText(Object element, int columnIndex) {
			@SuppressWarnings("unchecked")
			Map.Entry<String, String> entry = (Map.Entry<String, String>) element;
			String basket = entry.getKey();
			String version = entry.getValue();
			int free, used, max, days;
			switch (columnIndex) {
			case 0:
				return basket;
			case 1:
				return version;
			case 2:
				// A positive maximum is shown as a number; 0 or below is shown as "uncounted".
				max = license.countMaxTokens(basket, version);
				if (max > 0) {
					return Integer.toString(max);
				} else {
					return "uncounted";
				}
			case 3:
				max = license.countMaxTokens(basket, version);
				free = license.countFreeTokens(basket, version);
				// Computed even for uncounted baskets. For example, max 10 and free 4 gives 6 used
				// tokens.
				used = max - free;
				return Integer.toString(used);
			case 4:
				max = license.countMaxTokens(basket, version);
				if (max > 0) {
					free = license.countFreeTokens(basket, version);
					return Integer.toString(free);
				} else {
					return "uncounted";
				}
			case 5:
				// Shown as the raw number returned for the basket and version.
				days = license.getDaysLeft(basket, version);
				return Integer.toString(days);
			default:
				// Only indices 0 to 5 exist, matching the six columns built in
				// createTokenStatusTab; any other index is reported and gets no text.
				ErrorReport.report("Unexpected column: " + columnIndex);
				return null;
			}
		}

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		@Override
		public Image getImage(Object element) {
			return null;
		}

		@Override
		public String getText(Object element) {
			// Returns the column 0 text, the basket name, which is what the filter box matches
			// against.
			return getColumnText(element, 0);
		}
	}
}
