/*
 * Imports a table from a remote PostgreSQL server. It gives the remote importer the default port
 * 5432 and the PostgreSQL utilities, and supplies the name, title and logo image used to present
 * this importer.
 */
package eu.zenladex.gui.tables.xporters.sql.postgresql;

import eu.zenladex.gui.tables.xporters.ImgTableXporters;
import eu.zenladex.gui.tables.xporters.sql.RemoteSQLTableImporter;
import eu.zenladex.utils.sql.SQLUtils;

import org.eclipse.swt.graphics.Image;

/**
 * Instances of this class allow to import tables from a PostgreSQL database.
 */
public class PostgreSQLTableImporter extends RemoteSQLTableImporter {
	private static final String classinfo = "Import table from a PostgreSQL database";

	public PostgreSQLTableImporter() {
		super(5432, SQLUtils.PostgreSQL);
	}

	public String getName() {
		return PostgreSQLTableImporter.class.getSimpleName();
	}

	public String getTitle() {
		return "Import table from a PostgreSQL database";
	}

	public Image getImage() {
		return ImgTableXporters.POSTGRESQL_LOGO.getImage();
	}
}
