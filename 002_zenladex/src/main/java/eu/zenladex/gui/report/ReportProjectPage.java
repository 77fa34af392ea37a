/*
 * Optional wizard page where the user picks a project directory and checks which of its
 * subdirectories go into the report. Choosing a project makes it the single root of a checkbox
 * tree, fills the model's selection with its direct children except TEMPLATE and RUNS, and expands
 * the root one level. The check-state provider works out ticks and grayed marks from the model's
 * selected set, and the check listener changes that set and refreshes the tree. After every
 * change, update shows the total size of the selection and warns once it goes over 20 MiB.
 */
package eu.zenladex.gui.report;

import eu.zenladex.gui.ImgZenlaDex;
import eu.zenladex.gui.commons.CommonWizardPage;
import eu.zenladex.gui.commons.FilesLabelProvider;
import eu.zenladex.gui.internal.PluginConstants;
import eu.zenladex.utils.FileUtils;

import java.io.File;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ICheckStateProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;

public class ReportProjectPage extends CommonWizardPage<ReportModel> {

	static final String PAGE_NAME = "ReportProjectPage";
	/**
	 * 20 × 1024 × 1024 = 20,971,520 bytes; selections larger than this get a warning message.
	 */
	private static final long SIZE_THRESHOLD = 1024 * 1024 * 20;
	
	private CheckboxTreeViewer viewer;
	private Label lblSelectProject;
	private Text txtProject;
	private Button btnBrowse;

	protected ReportProjectPage() {
		super(PAGE_NAME);
		setTitle("Optional Project Files");
		setDescription("Please optionally add the files of the project on which the issue occurred.");
		// Complete from the start, since adding project files is optional.
		setPageComplete(true);
	}

	@Override
	public void init() {
	}

	@Override
	public void enter() {
	}

	@Override
	public void createControl(final Composite parent) {
		final Composite container = new Composite(parent, SWT.NULL);
		setControl(container);
		container.setLayout(new GridLayout(3, false));
		
		lblSelectProject = new Label(container, SWT.NONE);
		lblSelectProject.setText("Project: ");
		
		// Read-only, so the project can only change through the directory dialog.
		txtProject = new Text(container, SWT.BORDER | SWT.READ_ONLY);
		txtProject.setBackground(txtProject.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		txtProject.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		
		btnBrowse = new Button(container, SWT.NONE);
		btnBrowse.setImage(ImgZenlaDex.BROWSE.getImage());
		btnBrowse.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				/* Select project directory */
				DirectoryDialog getfile = new DirectoryDialog(txtProject.getShell());
				getfile.setText("Choose Project Directory");
				// The stored value may hold several paths joined by the platform path separator;
				// only the first is used as the dialog's starting folder.
				String workspaces = PluginConstants.PREFERENCE_STORE.getString("LAST_WORKSPACES");
				if (workspaces != null) getfile.setFilterPath(workspaces.split(File.pathSeparator)[0]);
				final String absolutePath = getfile.open();
				// A cancelled dialog returns null, leaving the project, the tree and the selection
				// unchanged.
				if (absolutePath != null) {
					final File project = new File(absolutePath);
					txtProject.setText(project.getAbsolutePath());
					getModel().setProject(project);
					// A one-element array, so the project directory shows as the single root node
					// of the tree.
					final File [] list = new File[1];
					list[0] = getModel().getProject();
					viewer.setInput(list);
					
					/* Adds to selected file by default all directories except TEMPLATE and RUNS */
					getModel().getSelectedProjectDirectories().clear();
					// Takes the children reported by the tree's content provider for the new
					// project, so the default selection matches what the tree lists under the
					// root.
					for (File dir : (File[]) ((ITreeContentProvider) viewer.getContentProvider()).getChildren(project)) {
						if (!dir.getName().equals("TEMPLATE") && !dir.getName().equals("RUNS")) {
							getModel().getSelectedProjectDirectories().add(dir);
						}
					}
					
					// Opens the root one level so the pre-selected subdirectories are visible.
					viewer.expandToLevel(project, 1);
					// Refresh re-queries the check-state provider, so the ticks follow the new
					// selection.
					viewer.refresh();
					// Recomputes the size message for the new default selection.
					update();
				}
			}
		});
		
		viewer = new CheckboxTreeViewer(container, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
		final Tree tree = viewer.getTree();
		// Spans all three columns and fills the rest of the page.
		tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		
		viewer.setCheckStateProvider(new ICheckStateProvider() {
			@Override
			public boolean isChecked(final Object element) {
				// Elements are always Files, because the input and the content provider deal only
				// in File objects.
				final File file = (File) element;
				if (getModel().getSelectedProjectDirectories().contains(file)) {
					return true;
				}
				// Matches on path substrings, so ancestors and descendants of a selected directory
				// also show as checked. Example: with /w/P/data selected, both /w/P and
				// /w/P/data/sub are checked.
				for (final File current : getModel().getSelectedProjectDirectories()) {
					if (current.getAbsolutePath().contains(file.getAbsolutePath())) {
						return true;
					} else if (file.getAbsolutePath().contains(current.getAbsolutePath())) {
						return true;
					} 
				}
				return false;
			}
			
			@Override
			public boolean isGrayed(final Object element) {
				final File file = (File) element;
				// Only directories held directly in the selected set are drawn ungrayed; anything
				// else, checked or not, is grayed.
				if (getModel().getSelectedProjectDirectories().contains(file)) {
					return false;
				} else {
					return true;
				}
			}
		});
		viewer.addCheckStateListener(new ICheckStateListener() {
			@Override
			public void checkStateChanged(final CheckStateChangedEvent event) {
				// Only the clicked element is added or removed; its children are not changed in
				// the model.
				final File file = (File) event.getElement();
				if (event.getChecked()) {
					getModel().getSelectedProjectDirectories().add(file);
					// Expanding after a check shows the subdirectories that now appear checked
					// through the path match.
					viewer.expandToLevel(file, 1);
				} else {
					getModel().getSelectedProjectDirectories().remove(file);
				}
				// Refreshes the clicked element and its subtree so their derived check and gray
				// states are computed again.
				viewer.refresh(file);
				update();
			}
		});
		viewer.addFilter(new ViewerFilter() {
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				final File file = (File) element;
				// Hides plain files, so only directories can be seen and checked.
				return file.isDirectory();
			}
		});
		viewer.setContentProvider(new ProjectDirectoriesContentProvider());
		viewer.setLabelProvider(new FilesLabelProvider());
	}
	
	/**
	 * Converts the byte total to MiB with two decimals for the message. Example: 31,457,280 bytes
	 * shows "30.00 MBytes" as a warning.
	 */
	private void update() {
		final long size = FileUtils.getSize(getModel().getSelectedProjectDirectories());
		// The warning branch leaves the completion flag as it was.
		if (size > SIZE_THRESHOLD) {
			setMessage(String.format("The selected elements are %.2f MBytes", 1.0*size/(1024*1024)), WARNING);
		} else {
			// At or under the threshold the same size text is shown as information.
			setMessage(String.format("The selected elements are %.2f MBytes", 1.0*size/(1024*1024)), INFORMATION);
			setPageComplete(true);
		}
	}

}
