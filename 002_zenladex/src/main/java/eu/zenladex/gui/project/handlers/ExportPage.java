/*
 * Wizard page where the user picks the export destination and checks which modules go into the new
 * project. A text field with a browse button edits the model's destination. A checkbox tree shows
 * the model's root modules, with its check state read from and written to the model's shared
 * selected set. Each typed, browsed or checked change updates the model and then calls update.
 * Update completes the page only when at least one module is selected and the destination is an
 * absolute path to a missing or empty, readable directory.
 */
package eu.zenladex.gui.project.handlers;

import com.google.common.collect.ImmutableSet;

import eu.zenladex.gui.ImgZenlaDex;
import eu.zenladex.gui.commons.CommonWizardPage;
import eu.zenladex.gui.project.handlers.ExportModel.ProjectBlockGUI;
import eu.zenladex.gui.project.handlers.ExportModel.ProjectModulesContentProvider;
import eu.zenladex.gui.project.handlers.ExportModel.ProjectModulesLabelProvider;

import java.io.File;
import java.util.Set;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ICheckStateProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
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

public class ExportPage extends CommonWizardPage<ExportModel>
{
    static final String PAGE_NAME = "ExtractModulesPage";
    private final String DESCRIPTION = "Select the modules you want to keep in the new project";
    private Label lblSelectProject;
    private Text txtProject;
    private Button btnBrowse;
    private CheckboxTreeViewer viewer;
    
    protected ExportPage() {
	super(PAGE_NAME);
        
        setDescription(DESCRIPTION);
    }

    public void createControl(final Composite parent) {
	// Three columns hold the label, text field and browse button; the tree spans all three in the
	// row below.
	final Composite container = new Composite(parent, SWT.NULL);
	setControl(container);
        
        container.setLayout(new GridLayout(3, false));
        
        this.lblSelectProject = new Label(container, SWT.NONE);
        this.lblSelectProject.setText("Destination: ");
        
        this.txtProject = new Text(container, SWT.BORDER);
        this.txtProject.setBackground(this.txtProject.getDisplay().getSystemColor(SWT.COLOR_WHITE));
        this.txtProject.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        // Shows the free default folder chosen by the model.
        this.txtProject.setText(getModel().getDestination().getAbsolutePath());
        this.txtProject.addModifyListener(new ModifyListener() {
					@Override
					public void modifyText(ModifyEvent e) {
						// Every keystroke replaces the model's destination, so partial or relative
						// paths are stored and then rejected by update.
						String absolutePath = txtProject.getText();
						if (absolutePath != null) {
							final File target = new File(absolutePath);
							getModel().setDestination(target);
							update();
						}
					}
				});
        
        this.btnBrowse = new Button(container, SWT.NULL);
        this.btnBrowse.setImage(ImgZenlaDex.BROWSE.getImage());
        this.btnBrowse.addSelectionListener(new SelectionAdapter() {
          public void widgetSelected(final SelectionEvent e) {
            final DirectoryDialog getfile = new DirectoryDialog(txtProject.getShell());
            getfile.setText("Choose Project Directory");
            final File destination = getModel().getDestination();
            // The dialog starts in the current destination if it exists, otherwise in the
            // workspace folder beside the project.
            if (destination.exists())
            	getfile.setFilterPath(destination.getAbsolutePath());
            else
            	getfile.setFilterPath(getModel().PROJECT_WORKSPACE.getAbsolutePath());
            String absolutePath = getfile.open();
            
            if(absolutePath != null) {
	            // The chosen folder becomes the parent and the default "CopyOf" name is appended
	            // without any numeric suffix; setting the text also fires the modify listener
	            // above.
	            final File target = new File(absolutePath, getModel().DEFAULT_PROJECT_NAME);
	            txtProject.setText(target.getAbsolutePath());
	            getModel().setDestination(target);
	            update();
            } 
          }
        });
        
        this.viewer = new CheckboxTreeViewer( container, SWT.MULTI|SWT.H_SCROLL|SWT.V_SCROLL|SWT.BORDER );
        Tree tree = this.viewer.getTree();
        tree.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true, 3, 1 ) );
        
        this.viewer.setCheckStateProvider( new ICheckStateProvider(){
        	// Checked exactly when the module is in the model's selected set.
        	public boolean isChecked(Object element)
        	{
        		ProjectBlockGUI module = (ProjectBlockGUI)element;
        		return getModel().getSelectedProjectModules().contains(module);
        	}
        	public boolean isGrayed(Object element)
        	{
        		ProjectBlockGUI module = (ProjectBlockGUI)element;
                final Set<ProjectBlockGUI> selectedProjectModules = getModel().getSelectedProjectModules();
                for (ProjectBlockGUI subModule : module.getSubModules()) {
    	      	   if (!selectedProjectModules.contains(subModule)) {
    	      		   return true;
    	      	   }
                }
                return false;
        	}
        	});
        
        this.viewer.addCheckStateListener(new ICheckStateListener() {
				  public void checkStateChanged(CheckStateChangedEvent event) {
	               ProjectBlockGUI module = (ProjectBlockGUI) event.getElement();
	               final Set<ProjectBlockGUI> selectedProjectModules = getModel().getSelectedProjectModules();
	               // Checking selects the module, all its children and its father, so a child
	               // never goes out without its root. Unchecking removes the module and its
	               // children but leaves the father selected.
	               if (event.getChecked()) {
	            	   selectedProjectModules.add(module);
	            	   selectedProjectModules.addAll(ImmutableSet.copyOf(module.getSubModules()));
	            	   final ProjectBlockGUI father = module.getFather();
	            	   if (father != null) {
	            		   selectedProjectModules.add(father);
	            	   }
	            	   viewer.expandToLevel(module, 1);
	               }
	               else {
	            	   selectedProjectModules.remove(module);
	            	   selectedProjectModules.removeAll(ImmutableSet.copyOf(module.getSubModules()));
	            	   
	               }
	               // A refresh is needed because the provider-driven check and gray states of the
	               // father and children changed as well.
	               viewer.refresh();
	               update();
				  }
				});
        
        this.viewer.setContentProvider( new ProjectModulesContentProvider() );
        this.viewer.setLabelProvider( new ProjectModulesLabelProvider() );
        // The root array becomes the input that ProjectModulesContentProvider.getElements casts
        // back.
        this.viewer.setInput(getModel().getModuleRoot());
        this.viewer.expandAll();
        // Runs once at creation so an empty default selection or an occupied default folder is
        // flagged at once.
        update();
	 	  
    }

	private void update() {
		// Checks run in order and the first failure wins; with no module selected, that message
		// shows even if the destination is also bad.
		if (getModel().getSelectedProjectModules().isEmpty()) {
            this.setErrorMessage("No module selected to be exported");
            this.setPageComplete(false);
            return;
		}
		
		// A null destination only marks the page incomplete and leaves any current error message
		// as it is.
		if(getModel().getDestination() == null) {
			this.setPageComplete(false);
			return;
		}
		
		if (!getModel().getDestination().isAbsolute()) {
			setErrorMessage("The inserted destination is not valid");
			this.setPageComplete(false);
			return;
		}
		
		if(getModel().getDestination().exists() && !getModel().getDestination().isDirectory()) {
			setErrorMessage("The choosen destination is not a directory");
			this.setPageComplete(false);
			return;
		}
		
		// listFiles() returns null if the directory cannot be read, so such a directory is rejected too.
		if(getModel().getDestination().exists() && (getModel().getDestination().listFiles() == null || getModel().getDestination().listFiles().length > 0)) {
			setErrorMessage("The choosen destination is not empty and cannot be overwritten");
			this.setPageComplete(false);
			return;
		}
		// Every check passed, so any earlier message is cleared.
		setErrorMessage(null);
        this.setPageComplete(true);
	}

	@Override
	public void init()
	{
	}

	@Override
	public void enter()
	{
	}
}
