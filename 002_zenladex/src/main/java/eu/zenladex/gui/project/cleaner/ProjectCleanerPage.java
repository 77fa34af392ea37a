/*
 * Wizard page that shows the model's containers as a checkbox tree with their directories as
 * children and lets the user edit the selection. Check marks are never stored in the tree: the
 * check-state provider reads them from the model on each refresh. The check listener and the three
 * buttons write to the model, refresh the viewer and call update, which rewrites the status
 * message, the button states and page completion.
 */
package eu.zenladex.gui.project.cleaner;

import eu.zenladex.block.project.IProjectBlock;
import eu.zenladex.gui.commons.CommonWizardPage;
import eu.zenladex.gui.utils.SwtUtils;

import java.io.File;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ICheckStateProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;

public class ProjectCleanerPage extends CommonWizardPage<ProjectCleanerModel> {
	
	private static final String NAME = "ProjectCleanerPage";
	private static final String DESCRIPTION = "Select the folders to delete permanently";
	
	private CheckboxTreeViewer viewer;
	private Button btnSelectAll;
	private Button btnDeselectAll;
	private Button btnAutoSelect;
	
	ProjectCleanerPage() {
		super(NAME);
		setTitle("Clean Project Folders");
		setDescription(DESCRIPTION);
		// Starts incomplete; update lets the wizard finish as soon as any directory is selected.
		setPageComplete(false);
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		setControl(container);
		// Three columns so the tree can span the full width above the three buttons, which share
		// one row.
		container.setLayout(new GridLayout(3, false));
		
		viewer = new CheckboxTreeViewer(container, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
		Tree tree = viewer.getTree();
		tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		
		viewer.setCheckStateProvider(new ICheckStateProvider() {

			@Override
			public boolean isChecked(Object element) {
				// A directory is checked exactly when the model has it selected.
				if(element instanceof File) {
					return getModel().isDirSelected((File) element);
				} else {
					if(element instanceof IProjectBlock.WithTempDirs.TempProjectDirsContainer) {
						// A container is checked when at least one of its directories is selected;
						// with isGrayed, all selected gives a plain check, some gives a grayed
						// check and none gives no check.
						return ((IProjectBlock.WithTempDirs.TempProjectDirsContainer) element).getDirs().stream()
							.anyMatch(d -> getModel().isDirSelected(d));
					} else {
						return false;
					}
				}
			}

			@Override
			public boolean isGrayed(Object element) {
				if(element instanceof IProjectBlock.WithTempDirs.TempProjectDirsContainer) {
					// Grayed while any directory in the container is still unselected.
					return ((IProjectBlock.WithTempDirs.TempProjectDirsContainer) element).getDirs().stream()
						.anyMatch(d -> !getModel().isDirSelected(d));
				} else {
					return false;
				}
			}
		});
		viewer.addCheckStateListener(new ICheckStateListener() {
			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				final ProjectCleanerModel model = getModel();
				
				final boolean checked = event.getChecked();
				
				final Object element = event.getElement();
				// Selection is keyed by File, so toggling a directory listed in two containers
				// changes it under both.
				if(element instanceof File) {
					File d = (File) element;
					if(checked) {
						model.selectDir(d);
					} else {
						model.deselectDir(d);
					}
				} else if(element instanceof IProjectBlock.WithTempDirs.TempProjectDirsContainer) {
					((IProjectBlock.WithTempDirs.TempProjectDirsContainer) element).getDirs().stream().forEach(d -> {
						// Toggling a container applies the new state to every directory inside it.
						if(checked) {
							model.selectDir(d);
						} else {
							model.deselectDir(d);
						}
					});
				}
				
				// Refreshes so the containers' check and gray marks are recomputed from the model.
				viewer.refresh();
				update();
			}
			
		});
		// Hash lookup lets the viewer find tree items through equals and hashCode of the elements.
		viewer.setUseHashlookup(true);
		viewer.setContentProvider(new TempDirsContentProvider());
		viewer.setLabelProvider(new TempDirsLabelProvider());
		// Set after the providers because setting the input builds the tree through them;
		// getElements casts this list back to a List.
		viewer.setInput(getModel().getContainers());
		
		btnSelectAll = new Button(container, SWT.NONE);
		btnSelectAll.setText("Select All");
		btnSelectAll.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				getModel().selectAllDirs();
				viewer.refresh();
				update();
			}
		});
		
		btnDeselectAll = new Button(container, SWT.NONE);
		btnDeselectAll.setText("Deselect All");
		btnDeselectAll.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				getModel().deselectAllDirs();
				viewer.refresh();
				update();
			}
		});
		
		btnAutoSelect = new Button(container, SWT.NONE);
		btnAutoSelect.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false, false, 1, 1));
		btnAutoSelect.setText("Auto-select");
		btnAutoSelect.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				getModel().autoSelectDirs();
				viewer.refresh();
				update();
			}
		});
	
		// Must follow the creation of the buttons, since update enables and disables them.
		update();
		
	}
	
	private void update() {
		// Both message kinds are cleared first so that only the message set below stays visible.
		setMessage(null, IMessageProvider.WARNING);
		setMessage(null, IMessageProvider.INFORMATION);

		Set<File> selected = getModel().getSelectedDirs();
		
		// Select All turns off once every distinct directory is selected, comparing against the
		// model's count rather than the number of tree items.
		btnSelectAll.setEnabled(selected.size()<getModel().getDirCount());
		btnDeselectAll.setEnabled(!selected.isEmpty());
		
		// With nothing selected the wizard cannot finish.
		if(selected.isEmpty()) {
			setPageComplete(false);
		} else {
			
			long freeSpace = getModel().getFreeSpace();
			// The page is complete either way; only the message differs, a warning when the
			// selection still leaves the project over the threshold.
			if(freeSpace < 0) {
				String info = ProjectCleanerUtils.formatSize(-freeSpace);
				setMessage("After deleting selected, folder size will still exceed the threshold by "+info, IMessageProvider.WARNING);
				setPageComplete(true);
			} else {
				String info = ProjectCleanerUtils.formatSize(freeSpace);
				setMessage("After deleting selected, folder size will be under the threshold by "+info, IMessageProvider.INFORMATION);
				setPageComplete(true);
			}
			
		}
	}
	
	@Override
	public void init() {
		
	}

	@Override
	public void enter() {
		
	}
	
	/**
	 * Wraps StyleWrapper so the tree draws styled text, with the size suffix in decoration style.
	 */
	private class TempDirsLabelProvider extends DelegatingStyledCellLabelProvider {
		public TempDirsLabelProvider() {
			super(new StyleWrapper());
		}
	}
	
	private class StyleWrapper extends LabelProvider implements DelegatingStyledCellLabelProvider.IStyledLabelProvider {
		
		@Override
		public String getText(Object element) {
			if(element instanceof IProjectBlock.WithTempDirs.TempProjectDirsContainer) {
				return ((IProjectBlock.WithTempDirs.TempProjectDirsContainer) element).getName();
			} else if(element instanceof File) {
				return ((File) element).getName();
			} else {
				return super.getText(element);
			}
		}
		
		@Override
		public Image getImage(Object element) {
			// Every element, container or directory, shows the same shared folder image.
			return SwtUtils.getSharedImages().getImage("IMG_OBJ_FOLDER");
		}
		
		@Override
		public StyledString getStyledText(Object element) {
			StyledString text = new StyledString(getText(element));
			ProjectCleanerModel model = getModel();
			long size = 0;
			if(element instanceof IProjectBlock.WithTempDirs.TempProjectDirsContainer) {
				// A container's size is the sum of its directories' sizes, so 1 GB and 500 MB show
				// as "1.49 GB".
				size = ((IProjectBlock.WithTempDirs.TempProjectDirsContainer) element).getDirs().stream()
					.mapToLong(d -> model.getDirSize(d))
					.sum();
					
			} else if(element instanceof File) {
				size = model.getDirSize((File) element);
			}
			text.append(" ("+ProjectCleanerUtils.formatSize(size)+")", StyledString.DECORATIONS_STYLER);
	        return text;
		}
	}
	
	private static class TempDirsContentProvider implements ITreeContentProvider {

		@Override
		public Object[] getElements(Object inputElement) {
			@SuppressWarnings("unchecked")
			final List<IProjectBlock.WithTempDirs.TempProjectDirsContainer> containers = (List<IProjectBlock.WithTempDirs.TempProjectDirsContainer>) inputElement;
			return containers.toArray();
		}

		@Override
		public boolean hasChildren(Object element) {
			// Only containers have children; directories are leaves even when they hold files, so
			// the tree is two levels deep.
			return element instanceof IProjectBlock.WithTempDirs.TempProjectDirsContainer;
		}

		@Override
		public Object[] getChildren(Object parentElement) {
			if(parentElement instanceof IProjectBlock.WithTempDirs.TempProjectDirsContainer) {
				return ((IProjectBlock.WithTempDirs.TempProjectDirsContainer) parentElement).getDirs().toArray();
			} else {
				return new Object[0];
			}
		}

		@Override
		public Object getParent(Object element) {
			return null;
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			
		}

		@Override
		public void dispose() {
			
		}
		
	}
	
}
