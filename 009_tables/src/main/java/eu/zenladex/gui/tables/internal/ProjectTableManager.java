/*
 * Loads every ".tab" file under the project's TABLES directory, deserializing each from the
 * "flatbinary" format, and keeps the tables in a two-way map keyed by a full name built from
 * "Project", the table separator and the file's path relative to that directory. Tables are loaded
 * before the root group is built and registered with the shared table manager, so the group sees
 * the full set from the start. Creating, renaming and removing tables update that map, the file
 * bound to each table through the inherited register, add and removed calls, and fire
 * property-change events. Export and table-filter creation are also handled here.
 */
package eu.zenladex.gui.tables.internal;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;

import eu.zenladex.block.project.ExportUtils;
import eu.zenladex.block.project.ExportUtils.ExportableModuleData;
import eu.zenladex.block.project.ExportUtils.ExportableModuleData.ExportablePath;
import eu.zenladex.block.project.ProjectBlockExportable;
import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.tables.IProjectTableManager;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.gui.utils.model.IGuiGroup;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.FileUtils;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.serialize.ICmdCreator;
import eu.zenladex.utils.serialize.ICommand;
import eu.zenladex.utils.serialize.ISerializer;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.TableFilter;

import java.io.File;
import java.util.Optional;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.runtime.IProgressMonitor;

public class ProjectTableManager extends ProjectBlockExportable implements IProjectTableManager {

	public static final String PROJECT_TABLE_PROVIDER = "Project";
	public static final String PROPERTY_TABLES = "tables";

	private final ProjectTableGroup rootGroup;
	private final File tableDirectory;
	private final String tableDirectoryPath;
	/**
	 * Full name to table; tableNames is the inverse view of this same map, so writes through
	 * either one show in both.
	 */
	private final BiMap<String, ProjectTable> tables = HashBiMap.create();
	private final BiMap<ProjectTable, String> tableNames = tables.inverse();
	private final ITableManager tableManager;
	private final TableFiltersFactory tableFilterFactory;

	@Inject
	public ProjectTableManager(@Named("eu.zenladex.block.project.location") final File projectDir, final ITableManager tableManager, @Named("eu.zenladex.block.project.progressMonitor") final IProgressMonitor monitor) {
		tableDirectory = new File(projectDir, "TABLES");
		// Created up front so that the first listing of a new project finds an empty directory.
		tableDirectory.mkdirs();
		tableDirectoryPath = tableDirectory.getAbsolutePath();
		// load all tables
		final Iterable<File> files = FileUtils.listFilesRecursive(tableDirectory, ".tab");
		// The task size is the number of table files, and each loaded file adds one unit of work.
		monitor.beginTask("Opening Table Block", Iterables.size(files));
		for (final File file : files) {
			final ICommand cmd = ICmdCreator.singleton.parseFile(file, "flatbinary", true);
			final ProjectTable table = ISerializer.singleton.deserialize(cmd);
			loaded(file, table);
			monitor.worked(1);
		}
		rootGroup = new ProjectTableGroup(this);
		this.tableManager = tableManager;
		tableManager.registerTableProvider(rootGroup);
		// Registered with the inherited disposal chain, so the filter factories are disposed
		// together with this block.
		tableFilterFactory = chain.addElementToDispose(new TableFiltersFactory());
	}

	@Override
	public IGuiGroup getRoot() {
		return rootGroup;
	}

	public ITableManager getTableManager() {
		return tableManager;
	}

	public TableFiltersFactory getTableFilterFactory() {
		return tableFilterFactory;
	}

	@Override
	public Set<String> getTableFiltersIDs() {
		return tableFilterFactory.getFactoryIDs();
	}

	@Override
	public TableFilter createTableFilter(final String id, final IView view) {
		final Optional<TableFilter.Factory> factory = tableFilterFactory.getFactoryById(id);
		// An id with no matching factory throws IllegalArgumentException instead of returning
		// null.
		return factory.map(f -> f.create(view)).orElseThrow(IllegalArgumentException::new);
	}

	public void loaded(final File file, final ProjectTable table) {
		register(file, table);
		// prepare the names
		String tableName = file.getAbsolutePath();
		if (ErrorReport.isEnabledExtensive()) {
			if (!tableName.endsWith(".tab")) {
				ErrorReport.report("Table file does not end with \".tab\": " + file.getAbsolutePath());
			}
		}
		// Example: with the directory at "/p/TABLES", the file "/p/TABLES/a/b.tab" becomes
		// "/p/TABLES/a/b" and then the full name "Project", separator, "a/b". The extra 1 skips
		// the path separator after the directory, and platform separators become '/'.
		tableName = FileUtils.getNameWithoutExtension(tableName);
		if (tableName.startsWith(tableDirectoryPath)) {
			tableName = PROJECT_TABLE_PROVIDER + IGuiTable.SEPARATOR_STRING + tableName.substring(tableDirectoryPath.length() + 1).replace(File.separatorChar, '/');
			table.setManager(this);
			tables.put(tableName, table);
		} else {
			ErrorReport.report("Table not in the the project-directory tables: " + file.getAbsolutePath());
		}
	}

	@Override
	public ImmutableSet<IGuiTable> getTables() {
		return ImmutableSet.copyOf(tables.values());
	}

	@Override
	public ProjectTable getTable(final String fullName) {
		return tables.get(fullName);
	}

	public String getName(final ProjectTable grapherTable) {
		return tableNames.get(grapherTable);
	}

	@Override
	public ProjectTable createNew(final String name, final ITable data) {
		// fix the file name
		final String baseName = JavaUtils.fixComposedName(JavaUtils.filterExtensions(name), "table_");
		// The existing full names are passed in so that the new name can be chosen apart from
		// them.
		final String tableName = JavaUtils.getUniqueProgressiveString(PROJECT_TABLE_PROVIDER + IGuiTable.SEPARATOR_STRING + baseName, tables.keySet());
		final String fileName = tableName.substring(PROJECT_TABLE_PROVIDER.length() + 1).replace('/', File.separatorChar);
		// This snapshot is taken before the put, so listeners of PROPERTY_TABLES receive the old
		// set and the new set.
		final ImmutableSet<IGuiTable> before = getTables();
		final ProjectTable table = new ProjectTable(this, data);
		tables.put(tableName, table);
		firePropertyChange(PROPERTY_TABLES, before, getTables());
		add(new File(tableDirectory, fileName + ".tab"), table);
		return table;
	}

	public boolean renameTable(final ProjectTable table, final String newFullName) {
		if (table == null) {
			ErrorReport.reportWithStack("Null table");
			return false;
		}
		if (newFullName == null) {
			ErrorReport.reportWithStack("Null New Name");
			return false;
		}
		if (!newFullName.startsWith(PROJECT_TABLE_PROVIDER + IGuiTable.SEPARATOR_STRING)) {
			ErrorReport.reportWithStack("Wrong full name " + newFullName);
			return false;
		}
		if (tables.containsKey(newFullName)) {
			ErrorReport.reportWithStack("Duplicate table");
			return false;
		}
		final String oldName = table.getName();
		// The old entry has to be removed before the put below, because a Guava BiMap rejects a
		// value that is already bound to another key.
		final String oldFullName = tableNames.remove(table);
		if (oldFullName == null) {
			ErrorReport.reportWithStack("Table not found");
			return false;
		}
		// This detaches the table from its old file before it is bound to the file for the new
		// name.
		removed(table);
		tables.put(newFullName, table);
		// now move the file
		final File newFile = new File(tableDirectory, newFullName.substring(PROJECT_TABLE_PROVIDER.length() + IGuiTable.SEPARATOR_STRING.length()) + ".tab");
		add(newFile, table);
		// tell who is interested that the table name has changed
		table.firePropertyChange("name", oldName, table.getName());
		table.firePropertyChange("fullName", oldFullName, newFullName);
		return true;
	}

	@Override
	public boolean remove(final IGuiTable guiTable) {
		if (!(guiTable instanceof ProjectTable)) {
			return false;
		}
		final ProjectTable table = (ProjectTable) guiTable;
		// Tables this manager does not hold are not touched, and the method reports false.
		if (!tableNames.containsKey(table)) {
			return false;
		}
		final ImmutableSet<IGuiTable> before = getTables();
		final String fullName = table.getFullName();
		final String name = table.getName();
		tableNames.remove(table);
		firePropertyChange(PROPERTY_TABLES, before, getTables());
		// The null new values matter to RecursiveListener, which treats a "name" change to null as
		// something other than a rename.
		table.firePropertyChange("name", name, null);
		table.firePropertyChange("fullName", fullName, null);
		// The table data is deleted after the events fire, so listeners still see it while they
		// handle the change.
		table.getTableData().delete();
		removed(table);
		return true;
	}

	private final int priority = 1;
	/**
	 * "/tablescharts" is the only module key. Both lookups below report unknown keys and return
	 * null or false.
	 */
	private final ImmutableMap<String, ExportableModuleData> keyToData = ImmutableMap.of("/tablescharts",
			new ExportableModuleData("Tables", true, new ExportablePath("TABLES")));

	public String getModuleName(final String blockKey) {
		final ExportableModuleData exportableModuleData = keyToData.get(blockKey);
		if (exportableModuleData == null) {
			ErrorReport.report("key not in the table");
			return null;
		}
		return exportableModuleData.getName();
	}

	public boolean isExportableByDefault(final String blockKey) {
		final ExportableModuleData exportableModuleData = keyToData.get(blockKey);
		if (exportableModuleData == null) {
			ErrorReport.report("key not in the table");
			return false;
		}
		return exportableModuleData.isExportableByDefault();
	}

	public int getBlockPriority() {
		return priority;
	}

	@Override
	public ImmutableSet<String> getModuleKeys() {
		return keyToData.keySet();
	}

	protected ExportableModuleData getModuleData(final String blockKey) {
		return keyToData.get(blockKey);
	}

	@Override
	public void exportTable(final IGuiTable table, final File originBaseDir, final File destinationBaseDir) {
		if (!(table instanceof ProjectTable)) {
			ErrorReport.report("Not a GrapherTable object: " + JavaUtils.getClassName(table));
			return;
		}
		final ProjectTable guiTable = (ProjectTable) table;
		final ICommand cmd = ISerializer.singleton.serialize(guiTable);
		// The table's original file comes from the inherited file-to-table map, and its path is
		// then mapped into the matching place under the destination base.
		final File origFile = FileUtils.getSafeFile(new File(inverse.get(guiTable)));
		final File file = ExportUtils.getEquivalentExported(origFile, originBaseDir, destinationBaseDir);
		// Parent directories are created because the exported path may lie in a tree that does not
		// exist yet.
		file.getParentFile().mkdirs();
		ICmdCreator.singleton.saveOnFile(cmd, file, "flatbinary", true);
	}

}
