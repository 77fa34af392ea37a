/*
 * Wizard page content for importing a table from a JSON URL, made of a URL field, a Load button
 * and a two-part preview. Each edit of the field runs validateSettings, which enables Load and
 * hands a fresh JSONTableReader for the URL to the base importer. Load fetches the data again
 * through a separate reader and rebuilds the preview. The preview is a narrow left table of row
 * numbers beside a scrollable right table of values, kept in line by a vertical scroll listener
 * and by a paint listener that adds or removes a spacer label. Fields that could not be flattened
 * are reported as a page warning.
 */
package eu.zenladex.gui.tables.xporters.json;

import eu.zenladex.gui.tables.utils.ITableInfo;
import eu.zenladex.gui.tables.utils.TableImporter;
import eu.zenladex.gui.tables.xporters.ImgTableXporters;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.Row;

import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * JSON importer: it imports JSON from a URL. Currently doesn't validate
 * the schema.
 * 
 * The JSON must have an array with records with many values.
 */
public class JSONTableImporter extends TableImporter.TabWebImporter {
    /**
     * Returned by getTitle as the text shown for this importer.
     */
    private static String classinfo = "Import JSON from a remote URL";

    /**
     * Root of this importer's widgets; disposed and rebuilt on each setComposite call.
     */
    private Composite composite;
    private Text urlText;
    private Button loadBtn;
    /**
     * A Composite, not a Table: its two-column grid holds leftTable and rightTable side by side.
     */
    private Composite previewTable;
    private Table leftTable;
    private Table rightTable;
    /**
     * Filler under leftTable that exists only while rightTable's columns are wider than its client
     * area; null otherwise.
     */
    private Label spacer;
    /**
     * Receives error, warning and completion state; stored first in setComposite because
     * validateSettings reports through it.
     */
    private WizardPage page;

	@Override
	public String getName() {
		return JSONTableImporter.class.getSimpleName();
	}

	@Override
	public String getTitle() {
		return classinfo;
	}
	
	@Override
    public Image getImage() {
        return ImgTableXporters.JSON_LOGO.getImage();
    }

	/**
	 * Builds the widgets into container. On a repeat call the earlier composite is disposed first,
	 * so only one set of widgets exists. The page must be stored before validateSettings runs at
	 * the end, because that method writes to it.
	 */
	@Override
	public void setComposite(WizardPage page, final Composite container) {
	    this.page = page;

        if (this.composite != null)
            this.composite.dispose();

	    // configure an initial composite
        this.composite = new Composite(container, SWT.NONE);
        
        // Three columns hold the URL label, the text field and the Load button; the preview below
        // spans all three.
        this.composite.setLayout(new GridLayout(3, false));

        // url
        Label lblURL = new Label(composite, SWT.NONE);
        lblURL.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
        lblURL.setText("URL: ");
        
        urlText = new Text(composite, SWT.BORDER | SWT.SINGLE);
        urlText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Every edit revalidates, so the button state and the table reader follow the text as it
        // is typed.
        urlText.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                validateSettings();
            }
        });
        
        loadBtn = new Button(composite, SWT.PUSH);
        GridData buttonData = new GridData(SWT.FILL, SWT.CENTER, false, false);
        loadBtn.setLayoutData(buttonData);
        loadBtn.setText("Load");
        loadBtn.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                loadPreview();
            }
        });

        this.previewTable = new Composite(this.composite, SWT.BORDER | SWT.FULL_SELECTION);
        this.previewTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
        // Zero spacing and margins let the two tables touch, so their rows read as one grid.
        GridLayout previewLayout = new GridLayout(2, false);
        previewLayout.verticalSpacing = 0;
        previewLayout.horizontalSpacing = 0;
        previewLayout.marginHeight = 0;
        previewLayout.marginWidth = 0;
        this.previewTable.setLayout(previewLayout);
        
        // No scroll bars and no focus: this row-number table is only scrolled from rightTable's
        // scroll listener.
        this.leftTable = new Table(this.previewTable, SWT.NO_SCROLL | SWT.HIDE_SELECTION | SWT.NO_FOCUS);
        this.leftTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
        this.leftTable.setHeaderVisible(true);
        this.leftTable.setLinesVisible(true);
 
        this.rightTable = new Table(this.previewTable, SWT.H_SCROLL | SWT.V_SCROLL | SWT.NO_TRIM);
        this.rightTable.setHeaderVisible(true);
        // Spans two grid rows, so a spacer placed in the second row of the left column sits
        // directly under leftTable.
        this.rightTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 2));
        this.rightTable.setLinesVisible(true);
        
        // Subtracts the sum of column widths from the client width. A negative result means the
        // columns overflow and a horizontal bar is shown, so a spacer as tall as that bar is added
        // under leftTable to keep the row lines aligned. Example: width 300 with columns of 200
        // and 150 gives -50, so the spacer is created; widening to 350 gives 0 and disposes it.
        this.rightTable.addPaintListener(new PaintListener() {
            @Override
            public void paintControl(PaintEvent e) {
                Rectangle rect = JSONTableImporter.this.rightTable.getClientArea();
                int width = 0;
                for (TableColumn col : JSONTableImporter.this.rightTable.getColumns()) {
                    width += col.getWidth();
                }
                int visibleCount = rect.width - width;
                if (visibleCount < 0) {
                    if (JSONTableImporter.this.spacer == null) {
                        ScrollBar hBarRight = JSONTableImporter.this.rightTable.getHorizontalBar();
                        JSONTableImporter.this.spacer = new Label(JSONTableImporter.this.previewTable, SWT.NONE);
                        GridData spacerData = new GridData();
                        spacerData.heightHint = hBarRight.getSize().y;
                        JSONTableImporter.this.spacer.setLayoutData(spacerData);
                    }
                } else {
                    if (JSONTableImporter.this.spacer != null) {
                        JSONTableImporter.this.spacer.dispose();
                        JSONTableImporter.this.spacer = null;
                    }
                }
                // Relayout on every paint so the grid picks up an added or removed spacer.
                JSONTableImporter.this.previewTable.layout();
            }
        });
        ScrollBar vBarRight = rightTable.getVerticalBar();
        // Keeps leftTable's first visible row equal to rightTable's, so the row numbers track the
        // values during vertical scrolling.
        vBarRight.addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(Event event) {
                JSONTableImporter.this.leftTable.setTopIndex(JSONTableImporter.this.rightTable.getTopIndex());
            }
        });
        
        
        // Placeholder contents are shown until something is loaded.
        initializePreview();
    
        validateSettings();
	}


	/**
	 * Runs on the UI thread behind a busy cursor, and the URL is fetched and parsed inside, so the
	 * UI waits for the reader. A null result stands for any failure in reading, parsing or
	 * building the table and is reported as a page error.
	 */
	private void loadPreview() {
	    BusyIndicator.showWhile(SwtUtils.getDisplay(), () -> {
	        TableInfoExtra tableInfoExtra = importExtraData();
    	    if (tableInfoExtra != null) {
    	        ITableInfo tableInfo = tableInfoExtra.getTableInfo();
    	        
    	        // clear old table settings. it could be verbose but it works
    	        this.leftTable.clearAll();
    	        // Columns and items are disposed, not only cleared, so a load with fewer fields or
    	        // rows leaves nothing stale behind.
    	        for(TableColumn column : this.leftTable.getColumns()) {
    	            column.dispose();
    	        }
    	        for(TableItem item : this.leftTable.getItems()) {
    	            item.dispose();
    	        }
    	        
    	        this.rightTable.clearAll();
    	        for(TableColumn column : this.rightTable.getColumns()) {
    	            column.dispose();
    	        }
    	        for(TableItem item : this.rightTable.getItems()) {
    	            item.dispose();
    	        }
    	        
    	        // add an empty-titled column to the left table
    	        TableColumn leftColumn = new TableColumn(this.leftTable, SWT.CENTER);
    	        leftColumn.setResizable(false);
    	        leftColumn.setText("");
    	        
    	        
    	        ITable table = tableInfo.getTableView().getTable();
    	        
    	        int nCols = table.getColumns().size();
    	        
    	        List<IColumn<?>> columns = table.getColumns();
    	        for(IColumn<?> col : columns) {
    	            TableColumn column = new TableColumn(this.rightTable, SWT.CENTER);
    	            column.setText(col.getName());
    	        }
    	        
    	        // Each row adds one item to both tables at the same index, which keeps the two
    	        // sides row-aligned.
    	        for(Row row : table.getRows()) {
    	            // add row index to left table
    	            TableItem item = new TableItem(this.leftTable, SWT.NONE);
                    // The label is the row's own number, not the loop position.
                    item.setText(String.valueOf(row.getRowNumber()));
                    
    	            // add value to preview table
                    item = new TableItem(this.rightTable, SWT.NONE);
                    for(int j = 0; j<nCols; j++) {
                        Object value = table.get(row, columns.get(j));
                        // Null becomes an empty cell. Other values use their string form, so a
                        // Double column value of 3 shows as 3.0.
                        String valueToDisplay = "";
                        if(value != null) {
                            valueToDisplay += value;
                        }
                        item.setText(j, valueToDisplay);
                    }
                }
    	        
    	        // pack the columns of both tables
                leftColumn.pack();
                // Packing after all items exist sizes each column to its widest value.
                for (int z = 0; z < nCols; z ++) {
                    this.rightTable.getColumn(z).pack();
                }
                // The grey background sets the left table apart as a row header.
                this.leftTable.setBackground(this.previewTable.getDisplay().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
                this.leftTable.pack();
                
                this.previewTable.layout();
                
                // check if there are unsupported columns
                Set<String> unsupportedColumns = tableInfoExtra.getUnsupportedColumns();
                // Example: the unsupported set {a_b, c} gives "The following fields are
                // unsupported: a_b, c", with the flag keeping a comma off the front. The order
                // follows the set's iteration.
                if(unsupportedColumns != null && !unsupportedColumns.isEmpty()) {
                    StringBuilder warningBuilder = new StringBuilder("The following fields are unsupported: ");
                    boolean first = true;
                    for(String unsupported : unsupportedColumns) {
                        if(!first) {
                            warningBuilder.append(", ");
                        }
                        warningBuilder.append(unsupported);
                        first = false;
                    }
                    
                    page.setMessage(warningBuilder.toString(), IMessageProvider.WARNING);
                } else {
                    // A null message removes a warning left by an earlier load.
                    page.setMessage(null, IMessageProvider.WARNING);
                }
                // With a non-blank URL this also clears an error left by an earlier failed load
                // and marks the page complete again.
                validateSettings();
    	    } else {
    	        // The page stays incomplete until the next edit or a successful load revalidates
    	        // it.
    	        page.setErrorMessage("Error during import of json. Check URL and make sure it returns a json array!");
    	        page.setPageComplete(false);
    	    }
    	    
	    });
	}

	/**
	 * Fills the empty preview with 5 placeholder columns titled column_1 to column_5 and 20 blank
	 * rows numbered 1 to 20. It then sets up the left column and its background the same way
	 * loadPreview does.
	 */
	private void initializePreview() {
	    for (int i = 0; i < 5; i++) {
            TableColumn column = new TableColumn(this.rightTable, SWT.CENTER);
            String title = new StringBuilder("column_").append(Integer.toString(i + 1)).toString();
            column.setText(title);
        }
        for (int i = 0; i < 20; i++) {
            TableItem item = new TableItem(this.leftTable, SWT.NONE);
            item.setText(String.valueOf(i + 1));
            item = new TableItem(this.rightTable, SWT.NONE);
            for (int j = 0; j < this.rightTable.getColumnCount(); j++) {
                item.setText(j, "");
            }

        }
        for (int z = 0; z < this.rightTable.getColumnCount(); z ++) {
            this.rightTable.getColumn(z).pack();
        }

        ScrollBar vBarRight = this.rightTable.getVerticalBar();
        vBarRight.addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(Event event) {
                JSONTableImporter.this.leftTable.setTopIndex(JSONTableImporter.this.rightTable.getTopIndex());
            }
        });
        
        TableColumn leftColumn = new TableColumn(this.leftTable, SWT.CENTER);
        leftColumn.setResizable(false);
        leftColumn.setText("");
        
        leftColumn.pack();
        this.leftTable.setBackground(this.previewTable.getDisplay().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
        this.leftTable.pack();
        this.previewTable.layout();
	}

	private String getUrl() {
		return this.urlText.getText();
	}

	/**
	 * Only blankness is checked, so any text such as " x " enables Load and completes the page; a
	 * bad URL fails later, on load or read. Blank text keeps whatever reader was set before.
	 */
	private void validateSettings() {
	    String url = getUrl();
	    
	    if (url != null && !url.trim().isEmpty()) {
	        this.loadBtn.setEnabled(true);
	        // create a new table reader each time the url changes
	        setTableReader(new JSONTableReader(url));
	        page.setErrorMessage(null);
	        page.setPageComplete(true);
	    } else {
	        page.setErrorMessage("Name of source url is empty or badly formatted.");
            page.setPageComplete(false);
            this.loadBtn.setEnabled(false);
	    }
	}

	/**
	 * Builds a new reader from the current text, separate from the one given to setTableReader.
	 * readExtraInfo is package-private and returns the unsupported field names as well as the
	 * table.
	 */
	private TableInfoExtra importExtraData() {
		return new JSONTableReader(this.getUrl()).readExtraInfo();
	}

}
