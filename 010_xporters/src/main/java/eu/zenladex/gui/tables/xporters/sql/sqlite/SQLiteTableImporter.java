/*
 * Imports a table from a local SQLite database file by giving the local importer a file dialog
 * title and the SQLite utilities. It overrides none of the credentials or preview methods, so the
 * local importer's versions apply.
 */
package eu.zenladex.gui.tables.xporters.sql.sqlite;

import eu.zenladex.gui.tables.xporters.ImgTableXporters;
import eu.zenladex.gui.tables.xporters.sql.LocalSQLTableImporter;
import eu.zenladex.utils.sql.SQLUtils;

import org.eclipse.swt.graphics.Image;

/**
 * Instances of this class allow to import tables from a SQLite database.
 */
public class SQLiteTableImporter extends LocalSQLTableImporter {
	private static final String classinfo = "Import table from a SQLite database";
	private static final String FILE_DIALOG_TITLE = "Open a SQLite database file";

	public SQLiteTableImporter() {
		super(FILE_DIALOG_TITLE, SQLUtils.SQLite);
	}

	/**
	 * Returns the simple class name, here "SQLiteTableImporter".
	 */
	public String getName() {
		return SQLiteTableImporter.class.getSimpleName();
	}

	public String getTitle() {
		return "Import table from a SQLite database";
	}

	public Image getImage() {
		return ImgTableXporters.SQLITE_LOGO.getImage();
	}
}
