/*
 * Base for SQL importers whose database is a local file picked through a file dialog.
 * createDatabaseSourceControls builds a read-only path field and a browse button. The chosen path
 * then serves as the database name and feeds the connection URL, with null host and port. The same
 * path is passed to both the SQLDatabaseReader and the table reader. validateDatabaseSource checks
 * the path and then delegates to validateCredentials; subclasses may add credential widgets and
 * override the username and password hooks, which default to empty strings.
 */
package eu.zenladex.gui.tables.xporters.sql;

import com.google.common.base.Preconditions;

import eu.zenladex.gui.tables.utils.ITableReader;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.sql.SQLDatabaseReader;
import eu.zenladex.utils.sql.SQLUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.Optional;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public abstract class LocalSQLTableImporter extends SQLTableImporter {

    /**
     * The default dialog filter is a single all-files pattern, paired by position with the
     * extension below.
     */
    protected static final String ALL_FILE_EXTENSIONS_NAME = "All types (*.*)";
    protected static final String ALL_FILE_EXTENSIONS_EXTENSION = "*.*";

    private final String fileDialogTitle;
    private final String[] fileFilterExtensions;
    private final String[] fileFilterNames;
    /**
     * Assigned only in createDatabaseSourceControls, so getDatabaseName, the URL, both readers and
     * validation must run after the controls are built, or they hit a NullPointerException.
     */
    private Text fileText;

    protected LocalSQLTableImporter(String fileDialogTitle, SQLUtils utils) {
        this(fileDialogTitle, new String[]{ALL_FILE_EXTENSIONS_EXTENSION}, new String[]{ALL_FILE_EXTENSIONS_NAME}, utils);
    }

    /**
     * Names and extensions are parallel arrays handed to FileDialog, and a null for either, or for
     * the title, throws at construction, while utils is not checked.
     */
    protected LocalSQLTableImporter(String fileDialogTitle, String[] fileFilterExtensions, String[] fileFilterNames, SQLUtils utils) {
        this.fileDialogTitle = Preconditions.checkNotNull(fileDialogTitle);
        this.fileFilterExtensions = Preconditions.checkNotNull(fileFilterExtensions);
        this.fileFilterNames = Preconditions.checkNotNull(fileFilterNames);
        this.sqlUtils = utils;
    }

    /**
     * Hook that is empty by default and receives the 4-column composite after the file row's
     * label, 2-column text and button have filled one row.
     */
    protected void addCredentialsControls(Composite container) {
    }

    /**
     * Runs only after every file check passes, and an empty result means valid.
     */
    protected Optional<String> validateCredentials() {
        return Optional.empty();
    }

    protected String getUsername() {
        return "";
    }

    protected String getPassword() {
        return "";
    }

    @Override
    final protected String getConnectionUrl() {
        // A local file has no host or port, so both are passed as null.
        return sqlUtils.getConnectionUrl(getDatabaseName(), null, null);
    }

    @Override
    final protected String getDatabaseName() {
        return fileText.getText();
    }

    @Override
    protected SQLDatabaseReader createSQLReader(SQLUtils dbmsUtils) throws SQLException {
        return new SQLDatabaseReader(getDatabaseName(), getConnectionUrl(), getUsername(), getPassword(), dbmsUtils);
    }

    @Override
    final protected ITableReader getTableReader(final String query, final String userTableName, final SQLUtils dbmsUtils) {
        return new TabSQLReaderWithCredentials(getDatabaseName(), getConnectionUrl(), query, userTableName, getUsername(), getPassword(), dbmsUtils);
    }

    @Override
    final protected void createDatabaseSourceControls(Composite container) {
        Composite dbSourceComposite = new Composite(container, SWT.NONE);
        dbSourceComposite.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false, 1, 1));
        dbSourceComposite.setLayout(new GridLayout(4, false));

        Label lblFile = new Label(dbSourceComposite, SWT.NONE);
        lblFile.setLayoutData(new GridData(GridData.END, GridData.CENTER, false, false, 1, 1));
        lblFile.setText("File: ");

        fileText = new Text(dbSourceComposite, SWT.BORDER | SWT.SINGLE);
        fileText.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false, 2, 1));
        // Not editable, so the path can only come from the dialog.
        fileText.setEditable(false);

        Button fileBtn = new Button(dbSourceComposite, SWT.PUSH);
        fileBtn.setLayoutData(new GridData(SWT.END, GridData.CENTER, false, false, 1, 1));
        fileBtn.setImage(SwtUtils.getSharedImages().getImage("IMG_OBJ_FOLDER"));
        fileBtn.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                FileDialog fileDialog = new FileDialog(container.getShell(), SWT.OPEN);
                fileDialog.setText(fileDialogTitle);
                fileDialog.setFilterPath(System.getProperty("user.home"));
                fileDialog.setFilterNames(fileFilterNames);
                fileDialog.setFilterExtensions(fileFilterExtensions);

                String filePath = fileDialog.open();
                // A cancelled dialog returns null, which clears the field, and
                // databaseSourceChanged fires in both cases so listeners revalidate.
                fileText.setText(filePath == null ? "" : filePath);

                databaseSourceChanged();
            }
        });

        addCredentialsControls(dbSourceComposite);
    }

    @Override
    final protected Optional<String> validateDatabaseSource() {
        String error = null;

        String filePath = fileText.getText();
        // Checks run in order and the first failure wins. An empty path is reported before any
        // file-system check, and an existing path that is not a regular file gets the directory
        // message.
        if (!validateString(filePath)) {
            error = "Please select a database file";
        } else {
            File file = new File(filePath);
            if (!file.exists()) {
                error = "The selected file doesn't exist";
            } else if (!file.isFile()) {
                error = "The selected file is a directory";
            } else if (!file.canRead()) {
                error = "The selected file cannot be read";
            }
        }
        if (error != null) {
            return Optional.of(error);
        }

        // Reached only when the file passed every check above.
        return validateCredentials();
    }
}
