/*
 * Builds a wizard page that imports a table from a zenlaDex project. The user picks a .grapheme or
 * .nexus project file, Explore lists the .tab files under the TABLES folder beside it, and
 * choosing one fills a read-only preview. The preview pairs a narrow row-number table with a
 * scrolling data table; the vertical scroll bar keeps them in step, and a spacer added during
 * painting keeps their bottoms level. validateSettings runs after every change, reports problems
 * on the page and, once a file and a table are set, installs a TabZenlaDexReader that follows the
 * views checkbox. setComposite must run before the other methods, because it creates every widget
 * they use.
 */
package eu.zenladex.gui.tables.xporters.binary;

import eu.zenladex.gui.tables.utils.ITableInfo;
import eu.zenladex.gui.tables.utils.TableImporter;
import eu.zenladex.gui.tables.xporters.ImgTableXporters;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.FileUtils;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

import java.io.File;
import java.util.ArrayList;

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

/**
 * The class {@code TabZenlaDexImporter} provides import of grapheme table
 * from a binary zenlaDex project.
 *
 */
public class TabZenlaDexImporter extends TableImporter.TabBinaryImporter {

	/**
	 * Returned by getTitle as the text shown to the user.
	 */
	private static String classinfo = "Import table from a native zenlaDex project";

	/**
	 * Largest number of rows the preview fills; a value of zero or less lifts the limit.
	 */
	private static int PREVIEW_SIZE = 100;

	/**
	 * Root of the page content, replaced on each call to setComposite.
	 */
	private Composite composite;
	private Text fileText;
	private Combo tablesBox;
	private Button allViews;
	/**
	 * Holds leftTable, the row numbers, and rightTable, the data, side by side in a two-column
	 * grid with no margins or spacing.
	 */
	private Composite previewTable;
	private Table leftTable;
	private Table rightTable;
	/**
	 * Exists only while the data columns are wider than the data table's client area; its height
	 * matches the horizontal scroll bar.
	 */
	private Label spacer;

	/**
	 * Receives error messages and the page-complete flag.
	 */
	private WizardPage page;



	public TabZenlaDexImporter() {
	}



	@Override
	public void setComposite(final WizardPage page, final Composite container) {

		this.page = page;

		// Disposing the old content lets the page be rebuilt when setComposite is called again.
		if (composite != null) {
			composite.dispose();
		}

		composite = new Composite(container, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));

		final Composite fileComp = new Composite(composite, SWT.NONE);
		fileComp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// Four cells in one row: label, path field, folder button and Explore button.
		fileComp.setLayout(new GridLayout(4, false));

		final Label lblFile = new Label(fileComp, SWT.NONE);
		lblFile.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblFile.setText("File: ");

		fileText = new Text(fileComp, SWT.BORDER | SWT.SINGLE);
		fileText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		final Button fileBtn = new Button(fileComp, SWT.PUSH);
		final GridData fileBtnData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		fileBtnData.horizontalSpan = 1;
		fileBtn.setLayoutData(fileBtnData);
		fileBtn.setImage(SwtUtils.getSharedImages().getImage("IMG_OBJ_FOLDER"));

		final Button preOpen = new Button(fileComp, SWT.PUSH);
		preOpen.setText("Explore");
		preOpen.setToolTipText("explore the zenlaDex project for tables to be imported");

		final Composite compTables = new Composite(composite, SWT.NONE);
		compTables.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		compTables.setLayout(new GridLayout(2, false));

		final Label lblDatabaseTable = new Label(compTables, SWT.NONE);
		lblDatabaseTable.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		lblDatabaseTable.setText("Existing Tables: ");

		// The read-only combo stays disabled until Explore finds tables; each selection reloads
		// the preview and revalidates.
		tablesBox = new Combo(compTables, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
		tablesBox.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		tablesBox.setEnabled(false);
		tablesBox.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				buildPreview();
				validateSettings();
			}
		});

		final Label lblDummy = new Label(compTables, SWT.NONE);
		lblDummy.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		lblDummy.setText("");

		// Checked by default. Only validateSettings passes its value to the import reader; the
		// preview always reads all views.
		allViews = new Button(compTables, SWT.CHECK);
		allViews.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		allViews.setText("Import all defined views");
		allViews.setSelection(true);
		allViews.setEnabled(false);
		allViews.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				validateSettings();
			}
		});

		final Composite compExtPreview = new Composite(composite, SWT.NONE);
		compExtPreview.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		compExtPreview.setLayout(new GridLayout(1, false));

		previewTable = new Composite(compExtPreview, SWT.BORDER);
		previewTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		final GridLayout previewLayout = new GridLayout(2, false);
		previewLayout.verticalSpacing = 0;
		previewLayout.horizontalSpacing = 0;
		previewLayout.marginHeight = 0;
		previewLayout.marginWidth = 0;
		previewTable.setLayout(previewLayout);

		// Row-number table with no scroll bars of its own; it follows the data table's vertical
		// position.
		leftTable = new Table(previewTable, SWT.NO_SCROLL | SWT.HIDE_SELECTION | SWT.NO_FOCUS);
		leftTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
		leftTable.setHeaderVisible(true);
		leftTable.setLinesVisible(true);

		rightTable = new Table(previewTable, SWT.H_SCROLL | SWT.V_SCROLL | SWT.READ_ONLY);
		rightTable.setHeaderVisible(true);
		// Spans two grid rows, so a spacer label added later fills the left cell under the row
		// numbers.
		rightTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 2));
		rightTable.setLinesVisible(true);

		// adds a spacer under the row numbers while the right table shows a horizontal scroll bar
		rightTable.addPaintListener(new PaintListener() {
			public void paintControl(final PaintEvent e) {
				final Rectangle rect = rightTable.getClientArea();
				int width = 0;
				for (final TableColumn col : rightTable.getColumns()) {
					width += col.getWidth();
				}
				// Negative when the columns are wider than the visible area, e.g. a client width
				// of 400 and columns totalling 520 give -120, which calls for the spacer.
				final int visibleCount = rect.width - width;
				if (visibleCount < 0) {
					if (spacer == null) {
						final ScrollBar hBarRight = rightTable.getHorizontalBar();
						spacer = new Label(previewTable, SWT.NONE);
						final GridData spacerData = new GridData();
						spacerData.heightHint = hBarRight.getSize().y;
						spacer.setLayoutData(spacerData);
					}
				} else {
					if (spacer != null) {
						spacer.dispose();
						spacer = null;
					}
				}
				// Re-lays out the container so that adding or removing the spacer takes effect.
				previewTable.layout();
			}
		});

		final ScrollBar vBarRight = rightTable.getVerticalBar();
		vBarRight.addListener(SWT.Selection, new Listener() {
			public void handleEvent(final Event event) {
				// Copies the data table's top row index to the row-number table so both scroll
				// together.
				leftTable.setTopIndex(rightTable.getTopIndex());
			}
		});

		// The placeholder grid is built while the data table is still enabled; the three lines
		// after it then disable the table.
		initializePreview();

		rightTable.getHorizontalBar().setEnabled(false);
		rightTable.getVerticalBar().setEnabled(false);
		rightTable.setEnabled(false);

		fileText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(final ModifyEvent e) {
				// Each edit of the path revalidates and enables Explore again.
				validateSettings();
				preOpen.setEnabled(true);
			}
		});

		fileBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {

				page.setErrorMessage(null);

				// Clears any earlier error before the dialog opens.
				final FileDialog getfile = new FileDialog(composite.getShell(), SWT.NULL | SWT.OPEN);
				getfile.setText("Importing Table from zenlaDex project");
				final String[] filterExt = { "Grapheme Project files (*.grapheme)", "Nexus Project files (*.nexus)" };
				getfile.setFilterNames(filterExt);
				final String[] filterExtens = { "*.grapheme", "*.nexus" };
				getfile.setFilterExtensions(filterExtens);

				// open returns null when the dialog is cancelled, and the field is then left as it
				// was.
				final String fname = getfile.open();
				if (fname != null) {
					fileText.setText(fname);
					validateSettings();
					preOpen.setEnabled(true);
				}
			}
		});

		preOpen.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				boolean opened = false;
				final ArrayList<String> tabNames = new ArrayList<String>();

				// check selected project
				File projectDir = new File(fileText.getText()).getParentFile();
				projectDir = new File(projectDir, "TABLES");
				if (projectDir.exists() && projectDir.isDirectory()) {
					for (final File file : FileUtils.listFilesRecursive(projectDir, ".tab")) {
						String tabName = file.getAbsolutePath();
						// Keeps the path relative to TABLES and drops the last four characters,
						// the ".tab" suffix, e.g. /p/TABLES/sub/a.tab becomes sub/a; the reader
						// rebuilds TABLES/sub/a.tab from that name.
						tabName = tabName.substring(projectDir.getAbsolutePath().length() + 1, tabName.length() - 4);
						tabNames.add(tabName);
					}
					// Counts as opened only when at least one table was found; the file controls
					// then lock and the table controls unlock.
					opened = !tabNames.isEmpty();
				}

				fileText.setEnabled(!opened);
				fileBtn.setEnabled(!opened);
				tablesBox.setEnabled(opened);
				allViews.setEnabled(opened);

				// With no tables the combo gets one empty item, so select(0) still works, and the
				// preview read returns null for the empty table name.
				String[] tabs = {""};
				if (!tabNames.isEmpty()) {
					tabs = new String[tabNames.size()];
					tabNames.toArray(tabs);
				}
				tablesBox.setItems(tabs);
				tablesBox.select(0);
				buildPreview();
				preOpen.setEnabled(!opened);
				validateSettings();
			}
		});

		// Both start disabled; typing a path or choosing a file enables Explore.
		tablesBox.setEnabled(false);
		preOpen.setEnabled(false);

	}

	@Override
	public String getName() {
		return TabZenlaDexImporter.class.getSimpleName();
	}

	@Override
	public String getTitle() {
		return classinfo;
	}

	@Override
	public Image getImage() {
		return ImgTableXporters.BINARY_LOGO.getImage();
	}



	/**
	 * Checks, in order, that a path is set, that its TABLES folder holds at least one .tab file,
	 * and that a table is selected, and stops at the first failure. Only when all three pass does
	 * it install the reader through setTableReader and mark the page complete.
	 */
	private void validateSettings() {
		final String filestr = fileText.getText();
		if ((filestr != null) && !filestr.isEmpty()) {

			// check selected project
			File projectDir = new File(filestr);
			projectDir = new File(projectDir.getParent(), "TABLES");
			// The folder is checked again here because the path can change after Explore.
			if (!projectDir.exists() || !projectDir.isDirectory() || !FileUtils.listFilesRecursive(projectDir, ".tab").iterator().hasNext()) {
				page.setErrorMessage("Unable to find valid tables within the current project.");
				page.setPageComplete(false);
				return;
			}

			final String tablestr = tablesBox.getText();
			if ((tablestr != null) && !tablestr.isEmpty()) {
				setTableReader(new TabZenlaDexReader(fileText.getText(), tablesBox.getText(), allViews.getSelection()));
				page.setErrorMessage(null);
				page.setPageComplete(true);
			} else {
				// A missing table uses setMessage instead of setErrorMessage and keeps the page
				// incomplete.
				page.setMessage("Please Explore file and select a valid table to import data.");
				page.setPageComplete(false);
			}
		} else {
			page.setErrorMessage("Empty name of zenlaDex project to import data.");
			page.setPageComplete(false);
		}
	}

	/**
	 * Rebuilds the preview from scratch for the current file and table. When read returns null,
	 * both tables stay empty.
	 */
	private void buildPreview() {

		// clearAll only empties item contents, so columns and items are disposed as well before
		// rebuilding.
		leftTable.clearAll();
		for (final TableColumn column : leftTable.getColumns()) {
			column.dispose();
		}
		for (final TableItem item : leftTable.getItems()) {
			item.dispose();
		}

		rightTable.clearAll();
		for (final TableColumn column : rightTable.getColumns()) {
			column.dispose();
		}
		for (final TableItem item : rightTable.getItems()) {
			item.dispose();
		}

		// The preview always reads with all views, whatever the checkbox says.
		final TabZenlaDexReader reader = new TabZenlaDexReader(fileText.getText(), tablesBox.getText(), true);
		final ITableInfo table = reader.read();
		if (table != null) {
			builtTablePreview(table.getTableView());
			rightTable.getHorizontalBar().setEnabled(true);
			rightTable.getVerticalBar().setEnabled(true);
			rightTable.setEnabled(true);
		}
		// The shaded background sets the row-number column apart from the data.
		leftTable.setBackground(previewTable.getDisplay().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
		leftTable.pack();
		previewTable.layout();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void builtTablePreview(final IView view) {

		final TableColumn column1 = new TableColumn(leftTable, SWT.CENTER);
		column1.setResizable(false);
		column1.setText("");

		for (IColumn<?> col : view.getColumns()) {
			final TableColumn column = new TableColumn(rightTable, SWT.CENTER);
			column.setText(col.getName());
		}

		int rowCounter = 1;
		for (final Row row : view.getRows()) {

			TableItem item = new TableItem(leftTable, SWT.NONE);
			item.setText(String.valueOf(rowCounter++));

			item = new TableItem(rightTable, SWT.NONE);

			int colCounter = 0;
			for (IColumn<?> col : view.getColumns()) {
				Object val = col.get(row);
				// Cells are set by position, so the order of view.getColumns must match the column
				// order created above.
				item.setText(colCounter, (val == null) ? "" : ((IColumn) col).format(val));
				colCounter++;
			}
			// cancel for big tables
			if (PREVIEW_SIZE > 0 && rowCounter > PREVIEW_SIZE) {
				break;
			}
		}

		// Packing after filling sizes each column to its header and its contents.
		column1.pack();
		for (int k = 0; k < view.getColumns().size(); k++) {
			rightTable.getColumn(k).pack();
		}
	}

	/**
	 * Fills the preview with five placeholder columns, column_1 to column_5, and twenty blank rows
	 * numbered 1 to 20, so the area has a shape before any table is read.
	 */
	private void initializePreview() {

		for (int i = 0; i < 5; i++) {
			final TableColumn column = new TableColumn(rightTable, SWT.CENTER);
			final String title = new StringBuilder("column_").append(Integer.toString(i + 1)).toString();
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

		final ScrollBar vBarRight = rightTable.getVerticalBar();
		vBarRight.addListener(SWT.Selection, new Listener() {
			public void handleEvent(final Event event) {
				leftTable.setTopIndex(rightTable.getTopIndex());
			}
		});

		// The row-number column is created after its twenty items, and packing it then fits the
		// widest number.
		final TableColumn column1 = new TableColumn(leftTable, SWT.CENTER);
		column1.setResizable(false);
		column1.setText("");
		column1.pack();

		leftTable.setBackground(previewTable.getDisplay().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
		leftTable.pack();
		previewTable.layout();
	}


}
