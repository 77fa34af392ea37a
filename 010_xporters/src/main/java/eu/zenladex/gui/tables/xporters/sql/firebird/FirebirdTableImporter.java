/*
 * Imports a table from a local Firebird database file and adds a username field to the credentials
 * area of the parent dialog. The field starts with the default user, and each edit calls
 * databaseSourceChanged. validateCredentials rejects any text that validateString refuses, and
 * getUsername passes the current text on. Preview queries limit their rows with Firebird's FIRST
 * clause.
 */
package eu.zenladex.gui.tables.xporters.sql.firebird;

import eu.zenladex.gui.tables.xporters.ImgTableXporters;
import eu.zenladex.gui.tables.xporters.sql.LocalSQLTableImporter;
import eu.zenladex.utils.sql.SQLUtils;

import java.util.Optional;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Instances of this class allow to import tables from a Firebird database.
 */
public class FirebirdTableImporter extends LocalSQLTableImporter {
	private static final String classinfo = "Import table from a Firebird database";
	private static final String FILE_DIALOG_TITLE = "Open a Firebird database file";
	private static final String DEFAULT_USER = "sysdba";
	private Text usernameText;

	public FirebirdTableImporter() {
		super(FILE_DIALOG_TITLE, SQLUtils.FireBird);
	}

	@Override
	protected void addCredentialsControls(Composite container) {
		Label userLabel = new Label(container, SWT.NONE);
		userLabel
			.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		userLabel.setText("Username: ");

		// usernameText is assigned only here, so validateCredentials and getUsername depend on
		// addCredentialsControls having run first.
		usernameText = new Text(container, SWT.BORDER);
		// The field fills three grid columns next to the one-column label.
		usernameText
			.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		usernameText.setText(DEFAULT_USER);
			usernameText.addModifyListener(
				(ModifyEvent m) -> databaseSourceChanged());
	}

	@Override
	protected Optional<String> validateCredentials() {
		if (!validateString(usernameText.getText())) {
			return Optional
				.of("Please provide a valid username");
		}
		return Optional.empty();
	}

	@Override
	protected String getUsername() {
		return usernameText.getText();
	}

	public String getName() {
		return FirebirdTableImporter.class.getSimpleName();
	}

	public String getTitle() {
		return "Import table from a Firebird database";
	}

	public Image getImage() {
		return ImgTableXporters.FIREBIRD_LOGO.getImage();
	}

	@Override
	protected String buildPreviewQuery(String columns, String table,
			int numPreviewRows) {
		// For example, 10, "a, b" and "T" give "SELECT FIRST 10 a, b FROM T"; the column list and
		// table name are inserted exactly as given.
		return new StringBuilder("SELECT FIRST ").append(numPreviewRows)
				.append(" ").append(columns).append(" FROM ").append(table).toString();
	}
}
