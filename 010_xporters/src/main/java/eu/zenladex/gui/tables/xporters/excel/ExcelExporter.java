/*
 * Builds the wizard page section where the user picks an Excel file to export a table to, and then
 * writes the table to that file. The nested Data model holds the destination, fires a property
 * change when it changes and reports a validation error while it is unset. setComposite wires the
 * controls to that model: the browse button sets the destination, the text field mirrors it, and
 * every change re-validates and updates whether the page is complete. Export then builds an
 * ExcelWriter for the destination held at that moment.
 */
package eu.zenladex.gui.tables.xporters.excel;

import com.google.common.collect.Iterables;
import com.google.common.collect.Multimaps;

import eu.zenladex.gui.tables.utils.ITableExporter;
import eu.zenladex.gui.tables.utils.ITableInfo;
import eu.zenladex.gui.tables.utils.ITableWriter;
import eu.zenladex.gui.tables.xporters.ImgTableXporters;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.model.IValidationProvider;
import eu.zenladex.utils.model.ModelObject;
import eu.zenladex.utils.model.PropertyListeners;

import java.io.File;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * An implementation of {@link ITableExporter.ITabBinaryExporter} to export a table to an Excel file.
 */
public class ExcelExporter extends ITableExporter.ITabBinaryExporter {
    /**
     * Returned by getTitle, so the wizard shows this text, while getName returns the simple class
     * name.
     */
    private static String classinfo = "Excel";
    /**
     * Created once per exporter and kept across rebuilds of the composite, so the export reads the
     * same model the controls edited.
     */
    private final Data data = new Data();
    private Composite main;

    @Override
    public String getName() {
        return ExcelExporter.class.getSimpleName();
    }

    @Override
    public String getTitle() {
        return classinfo;
    }

    @Override
    public Image getImage() {
        return ImgTableXporters.EXCEL_LOGO.getImage();
    }

    @Override
    public boolean setComposite(WizardPage page, Composite parent) {

        // Dispose old composite if present
        if (main != null) {
            // Calling setComposite again rebuilds the controls from scratch; disposing the
            // previous composite also runs its disposable chain, so the destination goes back to
            // null.
            main.dispose();
            main = null;
        }

        // Create main composite
        main = new Composite(parent, SWT.NONE);
        // Three columns: the label, the stretching file name field and the browse button.
        main.setLayout(new GridLayout(3, false));

        // Set up the new composite
        // - register disposable chain
        IDisposableChain chain = SwtUtils.createDisposableChain(main);
        // - when main is disposed, reset the destination
        chain.addElementToDispose(() -> data.setDestination(null));
        // - subscribe to model changes
        PropertyListeners.subscribeAll(e -> {
            // Runs on any property change of the model: the statuses are grouped by level for
            // display, and the returned flag decides whether the page can finish.
            boolean errors = SwtUtils.showValidationMessage(
                    Multimaps.index(data.validate(), IValidationProvider.ValidationStatus::getLevel), page);
            page.setPageComplete(!errors);
        } , chain).subscribe(data);

        // Build the GUI
        // - Label "File:"
        Label label = new Label(main, SWT.NONE);
        label.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
        label.setText("File:");
        // - Text with filename
        Text text = new Text(main, SWT.BORDER | SWT.READ_ONLY);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Listens only to the destination property; a null file shows as an empty field. The field
        // is read-only, so the browse button is the only way to set the value.
        PropertyListeners.subscribeSome(e -> {
            File f = (File) e.getNewValue();
            if (f == null) {
                text.setText("");
            } else {
                text.setText(f.getAbsolutePath());
            }
        } , chain, Data.DESTINATION).subscribeAndSync(data);
        // - Button to browse datafile
        Button button = new Button(main, SWT.NONE);
        button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        button.setImage(SwtUtils.getSharedImages().getImage("IMG_OBJ_FOLDER"));
        button.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent evt) {
                Shell shell = main.getShell();
                // The file selection dialog
                FileDialog dialog = new FileDialog(shell, SWT.SAVE);
                dialog.setText("Exporting Table to Excel");
                dialog.setFilterNames(new String[] { "Excel 2007-2010 (*.xlsx)", "Excel 2003-2007 (*.xls)", "All files (*.*)", });
                dialog.setFilterExtensions(new String[] { "*.xlsx", "*.xls", "*.*", });
                // With overwrite set, SWT asks the user to confirm when the chosen file already
                // exists.
                dialog.setOverwrite(true);

                String filename = dialog.open();
                // Set selected file (if any)
                if (filename != null) {
                    // The dialog returns null on cancel, so cancelling keeps the previous
                    // destination.
                    data.setDestination(new File(filename));
                }
            }
        });
        return true;
    }

    @Override
    public void resizeComposite(Point size) {
        // Requires setComposite to have run first, because main is null before that and again
        // after dispose.
        main.setSize(size);
    }

    @Override
    public String validateSettings() {
        // Only ERROR-level statuses go into the message, so warnings never show up here.
        return SwtUtils.getValidationMessage(Iterables.filter(data.validate(),
                st -> st.getLevel() == IValidationProvider.ValidationStatus.Level.ERROR), "errors");
    }

    @Override
    public ITableWriter getTableWriter() {
        // A new writer is created on each call, bound to the destination at that moment, including
        // a null one.
        return new ExcelWriter(data.getDestination());
    }

    @Override
    public boolean exportData(ITableInfo tab) {
        // Returns whatever the writer reports for this table.
        return getTableWriter().write(tab);
    }

    @Override
    public void dispose() {
        // Safe to call more than once; the null check skips a composite that is already gone.
        if (main != null) {
            main.dispose();
            main = null;
        }

    }

    /**
     * Bean-style model: each setter fires a change event so the listeners wired in setComposite
     * re-validate and refresh.
     */
    public static class Data extends ModelObject implements IValidationProvider {
        private static final String DESTINATION = "destination";
        private File destination;

        public Data() {
        }

        public File getDestination() {
            return destination;
        }

        public void setDestination(File destination) {
            File oldDestination = this.destination;
            this.destination = destination;
            // The old value goes with the event, so listeners see both the previous and the new
            // file.
            firePropertyChange(DESTINATION, oldDestination, destination);
        }

        @Override
        public Iterable<ValidationStatus> validate() {
            // There is a single rule here: an error status while no destination has been chosen.
            return JavaUtils.notNull(ValidationStatus.createError(destination == null, this, "Select a destination file"));
        }
    }
}
