/*
 * Builds the wizard page section for importing a table from an Excel workbook and keeps one
 * ExcelReader as its model. The controls write into the reader: a file dialog sets the source, a
 * combo sets the sheet, a spinner sets the first row and a checkbox sets the header flag.
 * Listeners on the reader flow the other way. A change of source refills the sheet combo, and a
 * change of sheet rebuilds the preview table. Any change re-validates, sets page completion and,
 * while there are no errors, registers the reader as the table reader. Disposing the composite
 * resets the reader to its defaults.
 */
package eu.zenladex.gui.tables.xporters.excel;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Multimaps;

import eu.zenladex.gui.tables.utils.TableImporter;
import eu.zenladex.gui.tables.xporters.ImgTableXporters;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.IValidationProvider;
import eu.zenladex.utils.model.PropertyListeners;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/**
 * An implementation of {@link TableImporter.TabBinaryImporter} to import a table from an Excel sheet.
 */
public class ExcelImporter extends TableImporter.TabBinaryImporter {

    private static String NAME = "Excel";
    private static String TITLE = "Import table from an Excel file";

    /**
     * One reader for the importer's whole lifetime; it is both the model behind the controls and
     * the object handed to setTableReader.
     */
    private final ExcelReader reader = new ExcelReader();
    private Composite main;

    public ExcelImporter() {
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public Image getImage() {
        return ImgTableXporters.EXCEL_LOGO.getImage();
    }

    @Override
    public void setComposite(WizardPage page, Composite parent) {
        if (main != null) {
            // Rebuilding disposes the old composite first, and its chain then clears the reader,
            // so a rebuilt page starts with no file or sheet.
            main.dispose();
            main = null;
        }

        main = new Composite(parent, SWT.NONE);
        main.setLayout(new GridLayout(3, false));

        IDisposableChain chain = SwtUtils.createDisposableChain(main);
        // Puts all four reader fields back to their defaults when main is disposed.
        // setSource(null) also clears the sheet again, which fires SHEET a second time.
        chain.addElementToDispose(() -> {
            reader.setSheet(null);
            reader.setSource(null);
            reader.setReadFrom(0);
            reader.setHeaders(false);
        });
        // Re-validates on every reader property change; the reader becomes the table reader only
        // when the returned flag reports no errors.
        PropertyListeners.subscribeAll(e -> {
            boolean errors = SwtUtils.showValidationMessage(
                    Multimaps.index(reader.validate(), IValidationProvider.ValidationStatus::getLevel), page);
            if (!errors) {
                setTableReader(reader);
            }
            page.setPageComplete(!errors);
        } , chain).subscribe(reader);

        // Build the GUI
        // - Label "File:"
        Label label = new Label(main, SWT.NONE);
        label.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
        label.setText("File:");
        // - Text with filename
        Text text = new Text(main, SWT.BORDER | SWT.READ_ONLY);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        PropertyListeners.subscribeSome(e -> {
            // The source can be null after a reset, so it is shown as an empty string.
            String s = (String) e.getNewValue();
            text.setText(Strings.nullToEmpty(s));
        } , chain, ExcelReader.SOURCE).subscribeAndSync(reader);
        // - Button to browse datafile
        Button button = new Button(main, SWT.NONE);
        button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        button.setImage(SwtUtils.getSharedImages().getImage("IMG_OBJ_FOLDER"));
        button.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent evt) {
                Shell shell = main.getShell();
                // The file selection dialog
                FileDialog getfile = new FileDialog(shell, SWT.OPEN);
                getfile.setText("Importing Table from Excel workbook");
                getfile.setFilterNames(new String[] { "Excel 2007-2010 (*.xlsx)", "Excel 2003-2007 (*.xls)", "All files (*.*)", });
                getfile.setFilterExtensions(new String[] { "*.xlsx", "*.xls", "*.*", });
                // Open dialog and get filename
                String filename = getfile.open();
                // Set selected file (if any)
                if (filename != null) {
                    try {
                        // setSource opens the workbook right away; a file that cannot be opened
                        // raises IllegalArgumentException, which is shown in an error dialog
                        // instead of propagating.
                        reader.setSource(filename);
                    } catch (Exception exc) {
                        SwtUtils.openError(shell, "Error Importing Table from Excel Workbook", exc.getLocalizedMessage());
                    }
                }
            }
        });

        // - Label "Sheet:"
        Label label1 = new Label(main, SWT.NONE);
        label1.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
        label1.setText("Sheet:");
        // - Combo with sheet names
        ComboViewer combo = new ComboViewer(main, SWT.READ_ONLY);
        // Spans two columns so the combo fills the rest of the row after its label.
        combo.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        combo.setContentProvider(ArrayContentProvider.getInstance());
        combo.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                // The combo's elements are the ExcelSheet objects of the workbook, shown by sheet
                // name.
                return ((ExcelSheet) element).getName();
            }
        });
        // Keyed on SOURCE: a new workbook replaces the combo's list of sheets, and no workbook
        // gives an empty list.
        PropertyListeners.subscribeSome(e -> {
            ExcelWorkbook w = reader.getWorkbookObj();
            if (w == null) {
                combo.setInput(ImmutableList.of());
            } else {
                combo.setInput(w.getSheets());
            }
        } , chain, ExcelReader.SOURCE).subscribeAndSync(reader);
        combo.addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                // Store the name of the selected sheet in the model
                IStructuredSelection sel = (IStructuredSelection) event.getSelection();
                // The selection is empty when the combo input is replaced, e.g. by a new workbook.
                ExcelSheet sheetElement = (ExcelSheet) sel.getFirstElement();
                // Only the name is stored; the reader resolves it back to the matching ExcelSheet
                // of the loaded workbook.
                reader.setSheet(sheetElement == null ? null : sheetElement.getName());
            }
        });

        // - Label "Start reading from:"
        Label label2 = new Label(main, SWT.NONE);
        label2.setText("Start reading from:");
        // - Composite for spinner and flag
        Composite composite = new Composite(main, SWT.NONE);
        // A nested two-column grid without margins holds the spinner and the checkbox, spanning
        // the two remaining columns of the main grid.
        composite.setLayout(SwtUtils.createGridLayoutWithoutMargins(2));
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
        // - Spinner to select first row to read
        Spinner firstLine = new Spinner(composite, SWT.BORDER);
        firstLine.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // The spinner counts rows from 1 for the user, while the reader counts from 0.
        firstLine.setMinimum(1);
        firstLine.setMaximum(Integer.MAX_VALUE);
        firstLine.setSelection(1);
        firstLine.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent evt) {
                // Converts to the reader's zero-based index: a spinner value of 3 stores readFrom
                // 2, the third row of the sheet.
                reader.setReadFrom(firstLine.getSelection() - 1);
            }
        });
        // - Flag to use first line as column names
        Button title = new Button(composite, SWT.CHECK);
        title.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        title.setText("Use first line to name columns");
        // When checked, the reader takes column names from the row at readFrom and starts the data
        // one row below it.
        title.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent arg0) {
                // Store state of button in the model
                reader.setHeaders(title.getSelection());
            }
        });

        // - Table with data preview
        PropertyListeners.subscribeSome(new PropertyChangeListener() {
            // Holds the current preview between events so that each sheet change can dispose the
            // previous one.
            private Table table = null;

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (table != null) {
                    // Disposing first keeps a single preview in the composite; without this, every
                    // sheet change would add another table below the last.
                    table.dispose();
                    table = null;
                }
                // Set new table viewer
                ExcelSheet sheet = reader.getSheetObj();
                if (sheet == null) {
                    // With no sheet selected, a disabled placeholder with headers and lines keeps
                    // the preview area in place.
                    table = createEmptyTable(main, SWT.FULL_SELECTION | SWT.BORDER);
                } else {
                    table = sheet.createTableViewer(main, SWT.FULL_SELECTION | SWT.BORDER);
                }
                // Spans all three grid columns and takes the remaining space both ways.
                table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
                // The table is added after the first layout, so the composite has to be laid out
                // again for it to appear.
                main.layout(true);
            }

            private Table createEmptyTable(Composite parent, int style) {
                Table table = new Table(parent, style);
                table.setEnabled(false);
                table.setHeaderVisible(true);
                table.setLinesVisible(true);
                return table;
            }
        } , chain, ExcelReader.SHEET).subscribeAndSync(reader);
    }
}
