/*
 * Builds a wizard tab where the user picks a Matlab .mat file, lists the matrices in it and
 * previews one before import. The user types or browses to a path, then presses "Explore", which
 * opens a MatFileReader, fills the combo with the array names and previews the first one. Picking
 * another name in the combo rebuilds the preview from that same reader. The preview is two tables
 * side by side: a narrow left one with row numbers and a scrolling right one with the values, kept
 * in line by copying the right table's top index to the left one. validateSettings runs after each
 * change, and once both a path and a matrix name are set it hands a TabMatlabReader for them to
 * the base class and marks the page complete.
 */
package eu.zenladex.gui.tables.xporters.matlab;

import eu.zenladex.gui.tables.utils.TableImporter;
import eu.zenladex.gui.tables.xporters.ImgTableXporters;
import eu.zenladex.gui.tables.xporters.matlab.jmatio.io.MatFileReader;
import eu.zenladex.gui.tables.xporters.matlab.jmatio.types.MLArray;
import eu.zenladex.gui.tables.xporters.matlab.jmatio.types.MLNumericArray;
import eu.zenladex.gui.tables.xporters.matlab.jmatio.utils.MatTableFileFilter;
import eu.zenladex.gui.utils.SwtUtils;

import java.io.File;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISharedImages;

/**
 * Class that implements the TabContent needed for importing data from native Matlab (*.mat) files.
 */
public class TabMatlabImporter extends TableImporter.TabBinaryImporter {
	/**
	 * Text returned by getTitle as the tab's title.
	 */
	private static String classinfo = "Import table from a native Matlab (*.mat) files";

	private WizardPage page;
	/**
	 * Created by the Explore action. The combo only becomes enabled after Explore finds at least
	 * one array, so its selection listener always has a reader to query.
	 */
	private MatFileReader reader;
	
	// tab widgets
	private Composite composite;
	private Text fileText;
	private Combo tablesBox;
	private Composite previewTable;
	private Table leftTable, rightTable;
	/**
	 * Label placed under the left table only while the right table's columns are wider than its
	 * client area. It pads the left table by the height of the horizontal scrollbar.
	 */
	private Label spacer;

	@Override
	public void setComposite(final WizardPage page, Composite container) {
		this.page = page;
		// setComposite can run again for the same tab, so the old widget tree is disposed first to
		// keep it from piling up in the container.
		if (composite != null) {
			composite.dispose();
		}
		composite = new Composite(container, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));

		Composite fileComp = new Composite(composite, SWT.NONE);
		fileComp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// Four columns in this row: the label, the path field, the browse button and the Explore
		// button.
		fileComp.setLayout(new GridLayout(4, false));
		Label lblFile = new Label(fileComp, SWT.NONE);
		lblFile.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblFile.setText("File: ");

		fileText = new Text(fileComp, SWT.BORDER | SWT.SINGLE);
		fileText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		final Button fileBtn = new Button(fileComp, SWT.PUSH);
		GridData btnData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		btnData.horizontalSpan = 1;
		fileBtn.setLayoutData(btnData);
		fileBtn.setImage(SwtUtils.getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER));

		final Button preOpen = new Button(fileComp, SWT.PUSH);
		preOpen.setText("Explore");
		preOpen.setToolTipText("Explore the Matlab file to select which table should be imported");
		
		Composite compTables = new Composite(composite, SWT.NONE);
		compTables.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		compTables.setLayout(new GridLayout(2, true));
		Label lblDatabaseTable = new Label(compTables, SWT.NONE);
		lblDatabaseTable.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		lblDatabaseTable.setText("Existing Tables: ");
		
		// Editing the path runs validation again and turns Explore back on, so a newly typed file
		// can be opened.
		fileText.addModifyListener (new ModifyListener () {
			public void modifyText(ModifyEvent e) {
				validateSettings();
			    preOpen.setEnabled(true);
			}
		});

		tablesBox = new Combo(compTables, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
		tablesBox.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		tablesBox.setEnabled(false);
		tablesBox.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
			    // The combo is read-only, so its text is always one of the names that Explore
			    // loaded from the current reader.
			    MLArray matrix = reader.getMLArray(tablesBox.getText() );
			    buildPreview( matrix );
			}
		});

		// preview panels
		Composite compExtPreview = new Composite(composite, SWT.NONE);
		compExtPreview.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		compExtPreview.setLayout(new GridLayout(1, false));
		
		previewTable = new Composite(compExtPreview, SWT.BORDER);
		previewTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		//Create a parent composite with two columns and no margins between them
		GridLayout previewLayout = new GridLayout(2, false);
		previewLayout.verticalSpacing = 0;
		previewLayout.horizontalSpacing = 0;
		previewLayout.marginHeight = 0;
		previewLayout.marginWidth = 0;
		previewTable.setLayout(previewLayout);
		
		//Layout the leftTable to the left with no blank space around
		leftTable = new Table(previewTable, SWT.NO_SCROLL | SWT.HIDE_SELECTION | SWT.NO_FOCUS);
		leftTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
		leftTable.setHeaderVisible(true);
		leftTable.setLinesVisible(true);

		//Layout the rightTable to the right of the leftTable with whatever is left horizontally and vertically
		rightTable = new Table(previewTable, SWT.V_SCROLL | SWT.H_SCROLL | SWT.READ_ONLY);
		rightTable.setHeaderVisible(true);
		// The vertical span of 2 lets the right table sit beside both the left table and the
		// spacer row that can appear below it.
		rightTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 2));
		rightTable.setLinesVisible(true);
		
	    //Show a spacer under the leftTable when the rightTable columns overflow its width, hide it otherwise
		rightTable.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				Rectangle rect = rightTable.getClientArea ();
				int width = 0;
				for (TableColumn col : rightTable.getColumns()) {
					width += col.getWidth();
				}
				// A negative value means the columns overflow the client area, so a horizontal
				// scrollbar is shown. For example, a client width of 400 with columns totalling
				// 520 gives -120.
				int visibleCount = rect.width - width;
				
				//The dimensions of the table a dissociated from the spacer.
				//So it's impossible to assume the table will have horizontal or vertical scroll bar enabled
				if(visibleCount < 0) {		
					if(spacer == null) {
						ScrollBar hBarRight = rightTable.getHorizontalBar();
						spacer = new Label(previewTable, SWT.NONE);
						GridData spacerData = new GridData();
						// Matching the scrollbar height makes the left table's visible rows end at
						// the same level as the right table's rows above its scrollbar.
						spacerData.heightHint = hBarRight.getSize().y;
						spacer.setLayoutData(spacerData);
					}
				}
				else {
					if(spacer != null) {
						spacer.dispose();
						spacer = null;
					}
				}
				// The layout is redone on every paint so that a spacer just created or disposed
				// takes effect right away.
				previewTable.layout();
			}
		});
	
		//Set up the scroll listener
		ScrollBar vBarRight = rightTable.getVerticalBar ();
		vBarRight.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Copies the right table's first visible row to the left table, so each row number
				// stays beside its values.
				leftTable.setTopIndex(rightTable.getTopIndex());
			}
		});

		// Shows an empty placeholder grid, kept disabled until a file has been explored.
		initializePreview ();
		rightTable.getHorizontalBar().setEnabled(false);
		rightTable.getVerticalBar().setEnabled(false);
		rightTable.setEnabled(false);

		fileBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				page.setErrorMessage(null);
				// The dialog shows only *.mat files. open returns null on cancel, which leaves the
				// path and page state unchanged.
				FileDialog getfile = new FileDialog (composite.getShell (), SWT.OPEN);
				getfile.setText ("Importing Table from Matlab result file");
				getfile.setFilterNames (new String [] {"Matlab files (*.mat)"});
				getfile.setFilterExtensions (new String [] {"*.mat"});
				String fname = getfile.open();
				if (fname != null) {
					fileText.setText(fname);
					validateSettings();
				    preOpen.setEnabled(true);
				}
			}
		});

		preOpen.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				page.setMessage("Opening...", WizardPage.INFORMATION);
				// If opening throws, tabs keeps this single blank name. The combo then gets one
				// empty entry, and validation still sees no matrix name.
				String[] tabs = {""};
				boolean opened = false;
				try {
					File fname = new File(fileText.getText().trim());
				    reader = new MatFileReader(fname, new MatTableFileFilter( ));
				    tabs = reader.getMLArrayNames();
				    // A file that opens but has no names, or returns null for them, counts as not
				    // opened and shows an error instead of a preview.
				    if(tabs != null && tabs.length > 0) {
				    	opened = true;
				    	MLArray matrix = reader.getMLArray(tabs[0]);
				    	buildPreview(matrix);
				    	rightTable.getHorizontalBar().setEnabled(true);
				    	rightTable.getVerticalBar().setEnabled(true);
				    	rightTable.setEnabled(true);
				    	page.setMessage("Select a valid matrix to import data from");
				    }
				    else {
				    	page.setErrorMessage("Matlab file doesn't have any valid Matrix.");
				    }
				} catch (Exception e1) {
					page.setErrorMessage("Unable to open the required file.");
				}
				// After a successful open, the path field, browse button and Explore are locked so
				// the combo and reader stay tied to one file. After a failure they stay enabled so
				// another path can be tried.
				fileText.setEnabled(!opened);
				fileBtn.setEnabled(!opened);
				tablesBox.setEnabled(opened);
				if(tabs != null && tabs.length > 0){
					tablesBox.setItems(tabs);
					tablesBox.setText(tabs[0]);
				}
				preOpen.setEnabled(!opened);
				// Runs last, after the combo holds the first name, so a successful open can mark
				// the page complete.
				validateSettings();
			}
		});
		
		tablesBox.setEnabled(false);
		preOpen.setEnabled(false);
	}

	@Override
	public String getName() {
		return TabMatlabImporter.class.getSimpleName();
	}

	@Override
	public String getTitle() {
		return classinfo;
	}

	@Override
	public Image getImage() {
		return ImgTableXporters.MATLAB_LOGO.getImage();
	}

	/**
	 * The page moves through three states. An empty path gives an error and an incomplete page. A
	 * path with no matrix name gives a prompt and an incomplete page. Both set registers a new
	 * TabMatlabReader and completes the page. The reader only stores the two strings here.
	 */
	private void validateSettings() {
		String fstr = fileText.getText();
		String tstr = tablesBox.getText();

		if ((fstr == null) || fstr.isEmpty() ) {
			page.setErrorMessage("Empty name of Excel file from which to import data.");
			page.setPageComplete(false);
			return;
		}
		else if((tstr == null) || tstr.isEmpty()) {
			page.setMessage("Please Explore file and select a valid table from which to import data.");
			page.setErrorMessage(null);
			page.setPageComplete(false);
			return;
		}
        setTableReader(new TabMatlabReader(fileText.getText(), tablesBox.getText()));
        page.setErrorMessage(null);
        page.setPageComplete(true);
	}
	
	/**
	 * Removes every column and row from both tables, then rebuilds. Only MLNumericArray values
	 * fill the grid, so any other array type leaves the preview empty.
	 */
	private void buildPreview (MLArray matrix)  {
		// remove all the previously built preview
		leftTable.clearAll();
		for (TableColumn column : leftTable.getColumns() ) {
			column.dispose();
		}
		for (TableItem item : leftTable.getItems() ) {
			item.dispose();
		}
		rightTable.clearAll();
		for (TableColumn column : rightTable.getColumns() ) {
			column.dispose();
		}
		for (TableItem item : rightTable.getItems() ) {
			item.dispose();
		}

				
		if(matrix instanceof MLNumericArray) {
			builtNumericPreview( (MLNumericArray<?>) matrix );
		}
		
		// Shading and packing the left table makes it look like a header column sized to its row
		// numbers.
		leftTable.setBackground(previewTable.getDisplay().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
		leftTable.pack();

		previewTable.layout();
	}

	/**
	 * Puts one row number per matrix row in the left table, and one column titled column_N per
	 * matrix column in the right table. For a 3x2 matrix, the left table shows 1 to 3, the right
	 * table has column_1 and column_2, and six cells are filled from get(i, j).
	 */
	private void builtNumericPreview (MLNumericArray<?> matrix) {
		//Build the leftTable
		TableColumn rowNumberColumn = new TableColumn(leftTable, SWT.CENTER);
		rowNumberColumn.setResizable(false);
		rowNumberColumn.setText("");
		
		int nCols = matrix.getCols();
		int nRows = matrix.getRows();

		//Build the rightTable columns
		for (int i = 0; i < nCols; i++) {
			TableColumn column = new TableColumn(rightTable, SWT.CENTER);
			String title = "column_" + Integer.toString(i+1);
			column.setText(title);
		}
		for (int i = 0; i < nRows; i++) {
			TableItem item = new TableItem(leftTable, SWT.NONE);
			item.setText (String.valueOf(i+1));
			
			item = new TableItem(rightTable, SWT.NONE);
			for (int j = 0; j < nCols; j++ ) {
				// Read as a plain object so that integer and byte arrays show as well as doubles.
				Object val = matrix.get(i, j);
				item.setText(j, val.toString());
			}
		}

		// Packing after the cells are filled sizes each column to its widest text.
		rowNumberColumn.pack();
		for (int z=0, n = nCols; z < n; z++) {
			rightTable.getColumn(z).pack();
		}
	}
	
	/**
	 * Builds a blank 5-column, 20-row grid so the preview area has a shape before any file is
	 * explored.
	 */
	private void initializePreview () {
		for (int i = 0; i < 5; i++) {
			TableColumn column = new TableColumn(rightTable, SWT.CENTER);
			String title = "column_" + Integer.toString(i+1);
			column.setText(title);
		}
		for (int i = 0; i < 20; i++) {
			TableItem item = new TableItem(leftTable, SWT.NONE);
			item.setText (String.valueOf(i+1));
			item = new TableItem(rightTable, SWT.NONE);
			for (int j = 0; j < (rightTable.getColumnCount()); j++ ) {
				item.setText(j, "");
			}
		}
		for (int z=0, n=rightTable.getColumnCount(); z<n; z++) {
			rightTable.getColumn(z).pack();
		}

		//Set up the scroll listener
		ScrollBar vBarRight = rightTable.getVerticalBar ();
		vBarRight.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				leftTable.setTopIndex(rightTable.getTopIndex());
			}
		});
		// The row-number column is packed after the rows exist, so its width fits the numbers 1 to
		// 20.
		TableColumn rowNumberColumn = new TableColumn(leftTable, SWT.CENTER);
		rowNumberColumn.setResizable (false);
		rowNumberColumn.setText("");
		rowNumberColumn.pack();
		leftTable.setBackground(previewTable.getDisplay().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
		leftTable.pack();
		previewTable.layout();
	}
}
