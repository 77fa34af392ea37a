package eu.zenladex.gui.tables.xporters.binary;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.tables.GuiTables;
import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.tables.utils.ITableInfo;
import eu.zenladex.gui.tables.utils.ITableReader;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.FileUtils;
import eu.zenladex.utils.model.ModelObject;
import eu.zenladex.utils.serialize.ICmdCreator;
import eu.zenladex.utils.serialize.ICommand;
import eu.zenladex.utils.serialize.ISerializer;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.ViewUtils;

import java.io.File;

/**
 * Reads one table, stored as a flat binary file, from the TABLES folder of an zenlaDex project. The
 * setters fire property changes for binding.
 */
public class TabZenlaDexReader extends ModelObject implements ITableReader {

	private String source = null;
	private String table = null;
	private boolean allViews = true;

	/**
	 * default constructor
	 */
	public TabZenlaDexReader() {
	}

	/**
	 * Constructor
	 * @param source
	 * @param table
	 * @param allViews
	 */
	public TabZenlaDexReader(final String source, final String table, final boolean allViews) {
		this.source = source;
		this.table = table;
		this.allViews = allViews;
	}

	/**
	 * Gets the project filename
	 * @return
	 */
	public String getSource() {
		return this.source;
	}

	/**
	 * Sets the project filename
	 * @param source
	 */
	public void setSource(final String source) {
		String oldSource = this.source;
		this.source = source;
		this.firePropertyChange("source", oldSource, source);
	}

	/**
	 * Gets the table filename
	 * @return
	 */
	public String getTable() {
		return this.table;
	}

	/**
	 * Sets the table filename
	 * @param table
	 */
	public void setTable(final String table) {
		String oldTable = this.table;
		this.table = table;
		this.firePropertyChange("table", oldTable, table);
	}

	/**
	 * Returns true if all views to be imported
	 * @return
	 */
	public boolean isAllViews() {
		return allViews;
	}

	/**
	 * Defines if all views to be imported
	 * @param allViews
	 */
	public void setAllViews(final boolean allViews) {
		Boolean oldAllViews = this.allViews;
		this.allViews = allViews;
		this.firePropertyChange("allViews", oldAllViews, allViews);
	}



	@Override
	public String getReaderName() {
		return TabZenlaDexReader.class.getSimpleName();
	}


	/**
	 * Returns null when the source or table name is empty, when the file is missing, or when
	 * reading fails; read failures are also reported.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ITableInfo read() {

		// check table source
		if (!Strings.isNullOrEmpty(source) && !Strings.isNullOrEmpty(table)) {
			File tableFile = getTableFile(source, table);
			if (tableFile.exists() && tableFile.isFile()) {

				ITableInfo myTable = null;

				try {
					// read serialized table
					ICommand cmd = ICmdCreator.singleton.parseFile(tableFile, "flatbinary", true);
					IGuiTable table = (IGuiTable) ISerializer.singleton.deserialize(cmd);
					if (table != null) {
						// remove unrequested views
						if (!allViews) {
							ITable tableData = table.getTableData();
							for (String viewName: ImmutableList.copyOf(tableData.getViewsNames())) {
								tableData.deleteView(viewName);
							}
						}
						ITable tableData = table.getTableData();
						// The resulting table info is named after the file name without its
						// extension and records the absolute path of the file.
						myTable = GuiTables.createTableInfo(ViewUtils.getView(tableData), FileUtils.getNameWithoutExtension(tableFile), tableFile.getAbsolutePath());
					}
				} catch (Exception err) {
					ErrorReport.report(err);
				}
				return myTable;
			}
			else
				return null;
		}
		else
			return null;
	}



	/**
	 * Builds the path as project folder/TABLES/<table>.tab; the table name may contain subfolders.
	 */
	private static File getTableFile(final String source, final String table) {
		File projectFile = new File(source);
		File tableFile = new File(projectFile.getParent(), "TABLES");
		tableFile = new File(tableFile, table + ".tab");
		return tableFile;
	}

}
