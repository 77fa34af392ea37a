/*
 * Base for SQL importers that reach a database server by host, port, username and password.
 * createDatabaseSourceControls builds five labeled text fields, and every edit to them calls
 * databaseSourceChanged. Their current text is read on each call to build the connection URL, the
 * SQLDatabaseReader and the table reader, so those calls need the controls to exist first.
 * validateDatabaseSource checks host, port and database in that order, returns the first error,
 * and then defers to the validateSchema hook; subclasses may add a schema widget through
 * addSchemaSelector.
 */
package eu.zenladex.gui.tables.xporters.sql;

import com.google.common.base.Preconditions;

import eu.zenladex.gui.tables.utils.ITableReader;
import eu.zenladex.utils.sql.SQLDatabaseReader;
import eu.zenladex.utils.sql.SQLUtils;

import java.sql.SQLException;
import java.util.Optional;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public abstract class RemoteSQLTableImporter extends SQLTableImporter {

    /**
     * The -1 initializer is always replaced in the constructor by a value in 0..65535, so the
     * non-negative check when building controls always passes.
     */
    private int defaultPort = -1;

    private Text hostText;
    private Text portText;
    private Text userText;
    private Text passwordText;
    private Text databaseText;

    protected RemoteSQLTableImporter(int defaultPort, SQLUtils utils) {
        // Throws IllegalArgumentException for a default port outside 0..65535.
        Preconditions.checkArgument(validatePort(defaultPort));
        this.defaultPort = defaultPort;
        this.sqlUtils = utils;
    }

    /**
     * A subclass adds widgets into the 4-column grid after the database field and returns true;
     * returning false widens the database field instead.
     */
    protected boolean addSchemaSelector(Composite container) {
        return false;
    }

    /**
     * Called last, only after host, port and database have passed.
     */
    protected Optional<String> validateSchema() {
        return Optional.empty();
    }

    @Override
    final protected String getConnectionUrl() {
        // The port goes to the URL as raw text, not as the parsed number.
        return sqlUtils.getConnectionUrl(databaseText.getText(), hostText.getText(), portText.getText());
    }

    @Override
    final protected String getDatabaseName() {
        return databaseText.getText();
    }

    @Override
    final protected SQLDatabaseReader createSQLReader(SQLUtils dbmsUtils) throws SQLException {
        return new SQLDatabaseReader(getDatabaseName(), getConnectionUrl(), userText.getText(), passwordText.getText(), dbmsUtils);
    }

    @Override
    final public ITableReader getTableReader(final String query, final String userTableName, final SQLUtils dbmsUtils) {
        // Credentials are read at call time, so the reader gets whatever is currently typed.
        final String userName = userText.getText();
        final String password = passwordText.getText();
        return new TabSQLReaderWithCredentials(getDatabaseName(), getConnectionUrl(), query, userTableName, userName, password, dbmsUtils);
    }

    @Override
    final protected void createDatabaseSourceControls(Composite container) {
        Composite dbSourceComposite = new Composite(container, SWT.NONE);
        dbSourceComposite.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false, 1, 1));
        // With four columns, host and port share the first row, username and password the second,
        // and the database label and field start the third.
        dbSourceComposite.setLayout(new GridLayout(4, false));

        // host
        Label hostLabel = new Label(dbSourceComposite, SWT.NONE);
        hostLabel.setLayoutData(new GridData(GridData.END, GridData.CENTER, false, false, 1, 1));
        hostLabel.setText("Host: ");
        hostText = new Text(dbSourceComposite, SWT.BORDER);
        hostText.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false, 1, 1));
        hostText.addModifyListener((e) -> databaseSourceChanged());

        // port
        Label portLabel = new Label(dbSourceComposite, SWT.NONE);
        portLabel.setLayoutData(new GridData(GridData.END, GridData.CENTER, false, false, 1, 1));
        portLabel.setText("Port: ");
        portText = new Text(dbSourceComposite, SWT.BORDER);
        portText.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false, 1, 1));
        if (this.defaultPort >= 0) {
            portText.setText(String.valueOf(this.defaultPort));
        }
        portText.addModifyListener((e) -> databaseSourceChanged());

        // user
        Label userLabel = new Label(dbSourceComposite, SWT.NONE);
        userLabel.setLayoutData(new GridData(GridData.END, GridData.CENTER, false, false, 1, 1));
        userLabel.setText("Username: ");
        userText = new Text(dbSourceComposite, SWT.BORDER);
        userText.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false, 1, 1));
        userText.addModifyListener((e) -> databaseSourceChanged());

        // password
        Label passwordLabel = new Label(dbSourceComposite, SWT.NONE);
        passwordLabel.setLayoutData(new GridData(GridData.END, GridData.CENTER, false, false, 1, 1));
        passwordLabel.setText("Password: ");
        // SWT.PASSWORD masks the typed characters.
        passwordText = new Text(dbSourceComposite, SWT.BORDER | SWT.PASSWORD);
        passwordText.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false, 1, 1));
        passwordText.addModifyListener((e) -> databaseSourceChanged());

        // database
        Label databaseLabel = new Label(dbSourceComposite, SWT.NONE);
        databaseLabel.setLayoutData(new GridData(GridData.END, GridData.CENTER, false, false, 1, 1));
        databaseLabel.setText("Database: ");
        databaseText = new Text(dbSourceComposite, SWT.BORDER);
        databaseText.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false, 1, 1));
        databaseText.addModifyListener((e) -> databaseSourceChanged());

        // Without a schema selector, the database field spans the three cells left in its row.
        if (!addSchemaSelector(dbSourceComposite)) {
            ((GridData) databaseText.getLayoutData()).horizontalSpan = 3;
        }
    }

    @Override
    final protected Optional<String> validateDatabaseSource() {
        if (!validateString(hostText.getText())) {
            return Optional.of("Please select a valid host name");
        }

        String portString = portText.getText();
        if (!validateString(portString)) {
            return Optional.of("The port cannot be empty");
        }
        // A parse failure, either non-numeric or overflowing like "99999999999", leaves the flag
        // false and gives the same range message as "70000"; "8080" parses and passes.
        boolean portNumberValid = false;
        try {
            int port = Integer.parseInt(portString);
            portNumberValid = validatePort(port);
        } catch (NumberFormatException e) {
        }
        if (!portNumberValid) {
            return Optional.of("Please select a port number in the range [0-65535]");
        }

        if (!validateString(databaseText.getText())) {
            return Optional.of("Please select a valid database name");
        }

        return validateSchema();
    }

    /**
     * Both bounds are inclusive, so 0 and 65535 are accepted.
     */
    private static boolean validatePort(int port) {
        if (port < 0 || port > 65535) {
            return false;
        }
        return true;
    }
}
