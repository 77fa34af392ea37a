/*
 * Provides the shared wizard page for importing a table from an SQL database, leaving the source
 * controls, their validation, the connection URL, the database name and the final table reader to
 * subclasses. When the user clicks Load Tables, the page lists the tables and views in the combo.
 * Picking a table or editing the column list then runs a preview query capped at NUM_PREVIEW_ROWS,
 * drawn as a row-number table beside a data table. validateSettings builds the full SELECT and
 * passes a reader to setTableReader, which completes the page. The flags tablesLoaded and
 * previewFailed carry state between these steps, and setComposite must run first because it
 * creates every widget.
 */
package eu.zenladex.gui.tables.xporters.sql;

import eu.zenladex.gui.tables.utils.ITableReader;
import eu.zenladex.gui.tables.utils.TableImporter;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.sql.SQLColumnMetadata;
import eu.zenladex.utils.sql.SQLDatabaseReader;
import eu.zenladex.utils.sql.SQLReadResult;
import eu.zenladex.utils.sql.SQLUtils;

import java.lang.reflect.Array;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public abstract class SQLTableImporter extends TableImporter.TabDatabaseImporter {

	private static final String LOAD_TABLES_BUTTON_LABEL = "Load Tables";
	/**
	 * Used as the LIMIT of the preview query, so the preview shows at most 30 rows.
	 */
	private static final int NUM_PREVIEW_ROWS = 30;

	private WizardPage page;
	private Composite composite;
	private Combo sqlTableCombo;
	private Button loadTables;
	private Button selectAllColumns;
	private Text columnsText;
	private Composite previewTable;
	private Table leftTable;
	private Table rightTable;
	/**
	 * Exists only while the right table's columns overflow its width; it sits under the row-number
	 * table and takes the height of the horizontal scroll bar.
	 */
	private Label spacer;
	private Composite compExtPreview;
	
	/**
	 * Set only after Load Tables returned at least one name and reset by clearTables; while false,
	 * validateSettings keeps the page incomplete and the combo stays disabled.
	 */
	private boolean tablesLoaded = false;
	/**
	 * True after the last preview query failed; validateSettings then keeps the page incomplete
	 * without replacing the preview's error message.
	 */
	private boolean previewFailed = false;
	
	/**
	 * Not assigned in this class, yet loadTables, loadPreview and validateSettings dereference it,
	 * so a subclass must set it before any of them can run.
	 */
	protected SQLUtils sqlUtils;
	
	protected abstract void createDatabaseSourceControls(final Composite composite);
	protected abstract Optional<String> validateDatabaseSource();
	protected abstract String getConnectionUrl();
	protected abstract String getDatabaseName();
	protected abstract ITableReader getTableReader(String rawQuery, String importedTableName, SQLUtils dbmsUtils);

	/**
	 * For example, columns "*", table "t" and 30 give "SELECT * FROM t LIMIT 30"; subclasses may
	 * override this.
	 */
	protected String buildPreviewQuery(String columns, String table, int numPreviewRows) {
		return buildQuery(columns, table) + " LIMIT " + numPreviewRows;
	}
	
	/**
	 * Each call opens a new reader, and every caller here disposes it in a finally block.
	 */
	protected SQLDatabaseReader createSQLReader(SQLUtils dbmsUtils) throws SQLException {
		return new SQLDatabaseReader(getDatabaseName(), getConnectionUrl(), dbmsUtils);
	}

	/**
	 * Meant to be called by subclasses when a source control changes: the table list of the old
	 * source is dropped first, so the combo is disabled and validation asks for Load Tables again.
	 */
	protected final void databaseSourceChanged() {
		clearTables();
		tryEnableTableAndPreview();
		validateSettings();
	}

	@Override
	public void setComposite(WizardPage page, final Composite container) {
		// The page is kept for all later error, warning and completion updates.
		this.page = page;
		// If this is called again, the old widget tree is disposed before it is rebuilt.
		if (composite != null) {
			composite.dispose();
		}

		// Create the main composite
		composite = new Composite(container, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));

		// Create the group for the database source
		Group dbSourceGroup = new Group(composite, SWT.NONE);
		dbSourceGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		dbSourceGroup.setLayout(new GridLayout(1, false));
		dbSourceGroup.setText("Database source");
		// The subclass fills this group; its listeners are expected to call databaseSourceChanged.
		createDatabaseSourceControls(dbSourceGroup);

		// Create the group for the table info
		Group groupTables = new Group(composite, SWT.NONE);
		groupTables.setText("Table info");
		groupTables.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		groupTables.setLayout(new GridLayout(1, false));

		Composite compTables = new Composite(groupTables, SWT.NONE);
		compTables.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		compTables.setLayout(new GridLayout(4, false));

		Label lblDatabaseTable = new Label(compTables, SWT.NONE);
		lblDatabaseTable.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblDatabaseTable.setText("SQL table: ");

		sqlTableCombo = new Combo(compTables, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
		sqlTableCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		sqlTableCombo.setEnabled(false);
		sqlTableCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				tryEnableTableAndPreview();
				validateSettings();
			}
		});

		loadTables = new Button(compTables, SWT.PUSH);
		loadTables.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		loadTables.setText(LOAD_TABLES_BUTTON_LABEL);
		loadTables.setEnabled(false);
		loadTables.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// BusyIndicator runs the database call on the UI thread and shows a busy cursor
				// until it returns.
				BusyIndicator.showWhile(SwtUtils.getDisplay(), () -> {
					try {
						List<String> tables = loadTables();
						// An empty result counts as an error: the list is cleared and the page
						// cannot complete.
						if (tables.isEmpty()) {
							clearTables();
							tryEnableTableAndPreview();
							page.setErrorMessage("No tables found");
							page.setPageComplete(false);
						} else {
							tablesLoaded = true;
							sqlTableCombo.setItems(tables.toArray(new String[0]));
							// The first table is preselected, and then the preview and validation
							// are run explicitly.
							sqlTableCombo.setText(tables.get(0));
							tryEnableTableAndPreview();
							validateSettings();
						}
					} catch (SQLException exc) {
						clearTables();
						tryEnableTableAndPreview();
						page.setErrorMessage(exc.getMessage());
						page.setPageComplete(false);
					}
				});
			}
		});

		selectAllColumns = new Button(compTables, SWT.CHECK);
		selectAllColumns.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 4, 1));
		// Starts checked, which matches the initial "*" in the columns field.
		selectAllColumns.setSelection(true);
		selectAllColumns.setText("Import all columns");
		selectAllColumns.setEnabled(false);
		selectAllColumns.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				boolean selected = selectAllColumns.getSelection();
				// Checking the box resets the field to "*", which fires its modify listener and
				// reloads the preview; unchecking it keeps the current text and makes it editable.
				if (selected) {
					columnsText.setText("*");
				}
				columnsText.setEnabled(!selected);
			}
		});

		Label columnsLabels = new Label(compTables, SWT.NONE);
		columnsLabels.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		columnsLabels.setText("Columns: ");

		columnsText = new Text(compTables, SWT.BORDER);
		columnsText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		columnsText.setEnabled(false);
		columnsText.setText("*");

		// Every change in the column list can run a new preview query against the database.
		columnsText.addModifyListener(e -> {
			tryEnableTableAndPreview();
			validateSettings();
		});

		compExtPreview = new Composite(composite, SWT.NONE);
		compExtPreview.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		compExtPreview.setLayout(new GridLayout(1, false));
		previewTable = new Composite(compExtPreview, SWT.BORDER);
		previewTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		// With zero spacing and margins, the row-number table and the data table sit flush against
		// each other.
		GridLayout previewLayout = new GridLayout(2, false);
		previewLayout.verticalSpacing = 0;
		previewLayout.horizontalSpacing = 0;
		previewLayout.marginHeight = 0;
		previewLayout.marginWidth = 0;

		previewTable.setLayout(previewLayout);

		leftTable = new Table(previewTable, SWT.NO_SCROLL | SWT.HIDE_SELECTION | SWT.NO_FOCUS);
		leftTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
		leftTable.setHeaderVisible(true);
		leftTable.setLinesVisible(true);

		rightTable = new Table(previewTable, SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
		rightTable.setHeaderVisible(true);
		// A vertical span of 2 leaves the cell under the left table free for the spacer label.
		rightTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 2));
		rightTable.setLinesVisible(true);

		rightTable.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {

				Rectangle rect = rightTable.getClientArea();

				int width = 0;
				for (TableColumn col : rightTable.getColumns()) {
					width += col.getWidth();
				}

				// This is the width left over after the columns; for example, a client width of
				// 400 with columns totalling 520 gives -120, so a horizontal bar appears and a
				// spacer is created.
				int visibleCount = rect.width - width;

				if (visibleCount < 0) {
					if (spacer == null) {
						ScrollBar hBarRight = rightTable.getHorizontalBar();

						spacer = new Label(previewTable, SWT.NONE);

						GridData spacerData = new GridData();
						spacerData.heightHint = hBarRight.getSize().y;
						spacer.setLayoutData(spacerData);
					}
				} else {
					if (spacer != null) {
						spacer.dispose();
						spacer = null;
					}
				}

				previewTable.layout();
			}
		});

		ScrollBar vBarRight = rightTable.getVerticalBar();
		vBarRight.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {
				// Scrolling the data table moves the row-number table to the same top row.
				leftTable.setTopIndex(rightTable.getTopIndex());
			}
		});

		initializePreview();
	}

	private void loadPreview() {
		BusyIndicator.showWhile(SwtUtils.getDisplay(), () -> {
			try {
				// The column text is used as typed, while the table name is trimmed and then
				// passed through sqlUtils.getTableStringForQuery.
				SQLReadResult previewData = loadPreviewData(buildPreviewQuery(columnsText.getText(),
						sqlUtils.getTableStringForQuery(sqlTableCombo.getText().trim()), NUM_PREVIEW_ROWS));
				// A null result is reported as a connection error and the preview is left as it
				// was.
				if (previewData == null) {
					previewFailed = true;
					page.setErrorMessage("Some error occurred while connecting to the database");
					page.setPageComplete(false);
				} else {
					if (previewData.hasUnsupportedColumns()) {
						StringBuilder warningBuilder = new StringBuilder("The following columns are unsupported:\n");
						Set<SQLColumnMetadata> unsupportedColumns = previewData.getUnsupportedColumns();
						boolean first = true;
						// Builds a message such as "blob_col (BLOB), geo (GEOMETRY)", with a comma
						// between entries.
						for (SQLColumnMetadata unsupported : unsupportedColumns) {
							if (!first) {
								warningBuilder.append(", ");
							}
							warningBuilder.append(unsupported.getColumnName() + " (" + unsupported.getColumnTypeName() + ")");
							first = false;
						}
						page.setMessage(warningBuilder.toString(), IMessageProvider.WARNING);
					} else {
						// Clears any warning left by an earlier preview.
						page.setMessage(null, IMessageProvider.WARNING);
					}
					buildPreview(previewData.getData());
					previewFailed = false;
					// Clearing previewFailed before validating lets a successful preview remove an
					// earlier error.
					validateSettings();
				}
			} catch (SQLException exc) {
				page.setErrorMessage(exc.getMessage());
				page.setPageComplete(false);
				previewFailed = true;
				buildPreview(null);
			}
		});
	}

	private static String buildQuery(String columns, String table) {
		return "SELECT " + columns + " FROM " + table;
	}

	/**
	 * Does not touch the preview tables.
	 */
	private void clearTables() {
		tablesLoaded = false;
		sqlTableCombo.setItems(new String[] {});
		sqlTableCombo.setText("");
	}

	private void buildPreview(Map<SQLColumnMetadata, Object> previewData) {

		// All columns and items of both tables are disposed, so a rebuild starts from empty
		// tables.
		leftTable.clearAll();

		for (TableColumn column : leftTable.getColumns()) {
			column.dispose();
		}

		for (TableItem item : leftTable.getItems()) {
			item.dispose();
		}

		rightTable.clearAll();

		for (TableColumn column : rightTable.getColumns()) {
			column.dispose();
		}

		for (TableItem item : rightTable.getItems()) {
			item.dispose();
		}

		// no data: leave the preview empty
		if (previewData == null) {
			previewTable.layout();
			return;
		}

		// An empty-header column for the row numbers.
		TableColumn column = new TableColumn(leftTable, SWT.CENTER);
		column.setResizable(false);
		column.setText("");

		int nCols = previewData.keySet().size();
		int nRows = 0;

		// nRows is the length of the longest column array; for example, arrays of 30 and 12 give
		// 30 rows. If any value is not an array, the error is reported and the method returns with
		// the tables empty.
		for (Map.Entry<SQLColumnMetadata, Object> e : previewData.entrySet()) {
			Object columnData = e.getValue();
			try {
				nRows = Math.max(nRows, Array.getLength(columnData));
			} catch (IllegalArgumentException err) {
				ErrorReport.report("SQL column data is not an array: " + columnData, err);
				return;
			}
		}

		// Create columns
		for (SQLColumnMetadata sqlColumn : previewData.keySet()) {
			TableColumn dataColumn = new TableColumn(rightTable, SWT.CENTER);
			dataColumn.setText(sqlColumn.getColumnName());
		}

		for (int i = 0; i < nRows; i++) {

			TableItem item = new TableItem(leftTable, SWT.NONE);
			item.setText(String.valueOf(i + 1));

			item = new TableItem(rightTable, SWT.NONE);

			int j = 0;

			for (Map.Entry<SQLColumnMetadata, Object> e : previewData.entrySet()) {
				try {
					// When a column is shorter than row i, Array.get throws and that value is
					// skipped.
					Object value = Array.get(e.getValue(), i);
					// Concatenating with "" shows null values as "null".
					item.setText(j++, value + "");
				} catch (ArrayIndexOutOfBoundsException e1) {

				}
			}
		}

		column.pack();

		for (int z = 0; z < nCols; z++) {
			rightTable.getColumn(z).pack();
		}

		// The shaded background sets the row-number column apart from the data.
		leftTable.setBackground(previewTable.getDisplay().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));

		leftTable.pack();

		previewTable.layout();
	}

	/**
	 * Shows a placeholder grid of five columns, "column_1" to "column_5", with 20 empty numbered
	 * rows until a real preview is loaded.
	 */
	private void initializePreview() {
		for (int i = 0; i < 5; i++) {
			TableColumn column = new TableColumn(rightTable, SWT.CENTER);
			String title = "column_" + Integer.toString(i + 1);
			column.setText(title);
		}

		for (int i = 0; i < 20; i++) {

			TableItem item = new TableItem(leftTable, SWT.NONE);
			item.setText(String.valueOf(i + 1));

			item = new TableItem(rightTable, SWT.NONE);

			for (int j = 0; j < rightTable.getColumnCount(); j++) {
				item.setText(j, "");
			}
		}

		for (int z = 0; z < rightTable.getColumnCount(); z++) {
			rightTable.getColumn(z).pack();
		}

		ScrollBar vBarRight = rightTable.getVerticalBar();
		vBarRight.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {
				leftTable.setTopIndex(rightTable.getTopIndex());
			}
		});

		TableColumn column = new TableColumn(leftTable, SWT.CENTER);
		column.setResizable(false);
		column.setText("");
		column.pack();

		leftTable.setBackground(previewTable.getDisplay().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));

		leftTable.pack();

		previewTable.layout();
	}

	/**
	 * Tables and views are merged into one set, which removes duplicate names, and then sorted
	 * alphabetically; a null or empty view set is ignored.
	 */
	private List<String> loadTables() throws SQLException {
		SQLDatabaseReader reader = null;
		try {
			reader = createSQLReader(sqlUtils);
			Set<String> tableSet = sqlUtils.collectTables(reader);
			Set<String> viewSet = sqlUtils.collectViews(reader);
			if (viewSet != null && !viewSet.isEmpty()) {
				tableSet.addAll(viewSet);
			}
			return tableSet.stream().sorted().collect(Collectors.toList());
		} finally {
			if (reader != null) {
				reader.dispose();
			}
		}
	}

	/**
	 * May return null, which loadPreview treats as a connection failure; the reader is disposed
	 * even when the query throws.
	 */
	private SQLReadResult loadPreviewData(String query) throws SQLException {
		SQLDatabaseReader reader = null;
		try {
			reader = createSQLReader(sqlUtils);
			SQLReadResult ret = reader.executeQuery(query);
			return ret;
		} finally {
			if (reader != null) {
				reader.dispose();
			}
		}
	}

	/**
	 * Checks run in a fixed order, and the first failure sets its message and leaves the page
	 * incomplete. Only when every check passes is the unlimited query built; for table "orders"
	 * and columns "*" that is "SELECT * FROM " followed by the result of
	 * getTableStringForQuery("orders"). The combo text goes to the reader untrimmed as the
	 * user-visible table name.
	 */
	private void validateSettings() {
		Optional<String> databaseSourceError = validateDatabaseSource();
		if (databaseSourceError.isPresent()) {
			String error = databaseSourceError.get();
			page.setErrorMessage(error);
			page.setPageComplete(false);
			return;
		}
		
		if (!tablesLoaded) {
			String error = "Please click the 'Load Tables' button to read existing tables from the database";
			page.setErrorMessage(error);
			page.setPageComplete(false);
			return;
		}
		
		if (!validateString(sqlTableCombo.getText())) {
			String error = "Please select a valid SQL table name";
			page.setErrorMessage(error);
			page.setPageComplete(false);
			return;
		}

		if (!validateColumns(columnsText.getText())) {
			String error = "Please select a valid column set";
			page.setErrorMessage(error);
			page.setPageComplete(false);
			return;
		}

		// The error message set by the failed preview is kept.
		if (previewFailed) {
			page.setPageComplete(false);
			return;
		}

		String query = buildQuery(columnsText.getText(), sqlUtils.getTableStringForQuery(sqlTableCombo.getText().trim()));
		ITableReader reader = getTableReader(query, sqlTableCombo.getText(), sqlUtils);
		setTableReader(reader);

		page.setErrorMessage(null);
		page.setPageComplete(true);
	}

	/**
	 * The combo is enabled only once tables are loaded and the columns field only when "Import all
	 * columns" is unchecked. Whenever the source is valid and both fields are non-empty, a preview
	 * query runs, so each call can reach the database.
	 */
	private void tryEnableTableAndPreview() {
		boolean sourceValid = !validateDatabaseSource().isPresent();
		loadTables.setEnabled(sourceValid);
		sqlTableCombo.setEnabled(sourceValid && tablesLoaded);
		selectAllColumns.setEnabled(sourceValid);
		columnsText.setEnabled(sourceValid && !selectAllColumns.getSelection());
		if (sourceValid && validateString(sqlTableCombo.getText()) && validateColumns(columnsText.getText())) {
			loadPreview();
		}
	}
	
	/**
	 * Only null and "" are rejected, so text made only of whitespace passes.
	 */
	protected static boolean validateString(String text) {
		if (text == null || text.isEmpty()) {
			return false;
		}
		return true;
	}

	/**
	 * Checks only for non-empty text; the column list is not parsed.
	 */
	private static boolean validateColumns(String columns) {
		return validateString(columns);
	}
}
