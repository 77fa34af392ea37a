package eu.zenladex.gui.tables.stats.anova;

import eu.zenladex.gui.ImgZenlaDex;
import eu.zenladex.gui.commons.CommonTitleAreaDialog;
import eu.zenladex.gui.dialogs.Dialogs;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.IView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * <p> Read-only dialog showing the ANOVA analysis of a table view in a
 * tab folder (currently a One-Way ANOVA tab).</p>
 */
public class ShowTableAnova extends CommonTitleAreaDialog.ReadOnly {

  /**
   * Opens the ANOVA dialog for the given view in a new shell.
   */
  public static ShowTableAnova openDoeStatsDialog(IView data, IColumn<?> column)
  {
    // Must be called on the UI thread; off it there is no current display.
    Display display = Display.getCurrent();
    // A fresh top-level shell is the parent, so the dialog is not tied to the table's own window.
    Shell shell = new Shell(display); 
    shell.setImage(ImgZenlaDex.LOGO.getImage());
    
    ShowTableAnova summary = new ShowTableAnova(shell, data, column);
    // create must come before open so the dialog area exists when it is shown.
    summary.create(); summary.open();
    return summary;
  }


	// ------------------------------------------------------------------------
  // Model  
  private final IView tableView;

  
  // ------------------------------------------------------------------------
  // Construction / initialization
  
  /**
   * Creates the results dialog with the given shell
   * @param parentShell the parent shell
   * @param data the view to analyse
   * @param column the active column (not used)
   */
  private ShowTableAnova(Shell parentShell, IView data, IColumn<?> column) 
  {
    super(parentShell);
    // Application-modal: the rest of the application is blocked until this dialog is closed.
    setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.MAX | SWT.RESIZE | SWT.APPLICATION_MODAL);
    this.tableView = data;
  }


  /**
   * Initialize the main dialog area
   */
  @Override
  protected Control createDialogArea(Composite parent) {
    getShell().setText("Table ANOVA Tool");
    setTitle("Table ANOVA Tool");
    // The view must be non-null here, since its name is read while building the dialog.
    setMessage("Performing One-Way and Two-Way Anova analysis for view '"+tableView.getName()+"'");
    setHelpAvailable(false);
    
    Composite outerArea = (Composite) super.createDialogArea(parent);
            
    Composite innerArea = new Composite(outerArea,SWT.DOUBLE_BUFFERED);
    innerArea.setLayoutData(new GridData(GridData.FILL_BOTH));
    innerArea.setLayout(new GridLayout(3, true));
    
    TabFolder tabFolder = new TabFolder(innerArea, SWT.DOUBLE_BUFFERED);
    // Spans all three columns of the inner grid so the tab folder takes the whole width.
    tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
    tabFolder.setLayout(new GridLayout(3, true));
    
    TabItem oneWayItem = new TabItem(tabFolder, SWT.NONE);
    oneWayItem.setText("One-Way ANOVA");
    // The canvas is made as a child of the tab folder, as a tab item's control must be.
    TableOneWayAnovaCanvas oneWayCanvas = new TableOneWayAnovaCanvas(tabFolder, tableView);

    oneWayCanvas.getMainComposite().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
    // Without this the tab is empty; the canvas composite becomes the tab's content.
    oneWayItem.setControl(oneWayCanvas.getMainComposite());
    
    return outerArea;
  }
  

  /**
   * The initial size can be smaller than the default size: The user can 
   * resize the window.
   */
  @Override
  protected Point getInitialSize() 
  {
  	// Overrides the default size computed from the content; the dialog stays resizable.
  	return Dialogs.getShellWideSize(); 
  }
  		
}
