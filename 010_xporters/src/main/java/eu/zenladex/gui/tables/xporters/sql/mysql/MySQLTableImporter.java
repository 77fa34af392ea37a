/*
 * Imports a table from a remote MySQL server. It gives the remote importer only the default port
 * 3306 and the MySQL utilities, and supplies the name, title and logo image shown for this
 * importer.
 */
package eu.zenladex.gui.tables.xporters.sql.mysql;

import eu.zenladex.gui.tables.xporters.ImgTableXporters;
import eu.zenladex.gui.tables.xporters.sql.RemoteSQLTableImporter;
import eu.zenladex.utils.sql.SQLUtils;

import org.eclipse.swt.graphics.Image;

/**
 * Instances of this class allow to import tables from a MySQL database.
 */
public class MySQLTableImporter extends RemoteSQLTableImporter {
	private static final String classinfo = "Import table from a MySQL database";

	public MySQLTableImporter() {
		super(3306, SQLUtils.MySQL);
	}

	public String getName() {
		return MySQLTableImporter.class.getSimpleName();
	}

	public String getTitle() {
		return "Import table from a MySQL database";
	}

	public Image getImage() {
		return ImgTableXporters.MYSQL_LOGO.getImage();
	}
}
