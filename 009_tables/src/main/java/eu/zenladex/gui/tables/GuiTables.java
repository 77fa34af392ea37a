package eu.zenladex.gui.tables;

import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableSet;

import eu.zenladex.gui.dialogs.Wizards;
import eu.zenladex.gui.tables.utils.ITableExporter;
import eu.zenladex.gui.tables.utils.ITableInfo;
import eu.zenladex.gui.tables.utils.TableImporter;
import eu.zenladex.gui.tables.utils.internal.TableInfo;
import eu.zenladex.gui.tables.wizard.exporter.TableExporterWizard;
import eu.zenladex.gui.tables.wizard.importer.TableImporterWizard;
import eu.zenladex.gui.utils.Registry;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.gui.utils.model.GuiModelUtils;
import eu.zenladex.gui.utils.model.IGuiGroup;
import eu.zenladex.gui.utils.model.IGuiObject;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.ITableDynamic;
import eu.zenladex.utils.tabdata.ITableUpdatable;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Tables;

import java.util.Collection;
import java.util.Comparator;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;

/**
 * Set of static utility methods to handle Gui Table(s)
 * 
 */
public class GuiTables {

	private GuiTables() {
		// Do nothing
	}

	/**
	 * Importers and exporters are looked up by factory name through these registries, keyed by the
	 * interface's fully qualified name.
	 */
	private static final Registry<TableImporter> importerSingleton =
			new Registry<>(TableImporter.class,
					"eu.zenladex.gui.tables.utils.TableImporter");

	private static final Registry<ITableExporter> exporterSingleton =
			new Registry<>(ITableExporter.class,
					"eu.zenladex.gui.tables.utils.ITableExporter");

	/**
	 * Create a new table info instance from table view, table name and table
	 * info.
	 * 
	 * @param data
	 * @param name
	 * @param info
	 * @return The created instance.
	 */
	public static ITableInfo createTableInfo(IView data, String name,
			String info) {
		return new TableInfo(data, name, info);
	}

	// Getters

	/**
	 * @param name
	 * @return Table exporter instance corresponding to input name.
	 */
	public static ITableExporter getTableExporter(String name) {
		return exporterSingleton.get(name);
	}

	/**
	 * @param name
	 * @return Table importer instance corresponding to input name.
	 */
	public static TableImporter getTableImporter(String name) {
		return importerSingleton.get(name);
	}

	// Lister

	/**
	 * @return Table exporter lister.
	 */
	public static ImmutableSet<String> listTableExporters() {
		return exporterSingleton.listFactoryNames();
	}

	/**
	 * @return Table importer lister.
	 */
	public static ImmutableSet<String> listTableImporters() {
		return importerSingleton.listFactoryNames();
	}

	// Open Dialogs and Wizards

	/**
	 * Opens the table exporter dialog.
	 * 
	 * @param table
	 *            Table to preselect, may be null
	 */
	public static void openTableExporter(ITableInfo table) {
		TableExporterWizard exporterWizard = new TableExporterWizard();
		// With a null table the wizard opens with no preselection.
		if (table != null) {
			exporterWizard.setSelection(new StructuredSelection(table));
		}
		final WizardDialog dialog = new WizardDialog(SwtUtils.getShell(),
				exporterWizard);
		Wizards.setPageSizeToMedium(dialog);
		// create() must run before open() so the page size set above applies to the built dialog.
		dialog.create();
		dialog.open();
	}

	/**
	 * Opens the table importer dialog.
	 * 
	 * @return The imported table, or null if the dialog was not confirmed.
	 */
	public static ITableInfo openTableImporter() {

		final TableImporterWizard newWizard = new TableImporterWizard();

		final WizardDialog dialog = new WizardDialog(SwtUtils.getShell(),
				newWizard);
		Wizards.setPageSizeToWide(dialog);
		dialog.create();
		// Only OK returns the wizard's table; cancel or close returns null.
		if (dialog.open() == Window.OK) {
			return newWizard.getTable();
		}

		return null;

	}

	/** Comparator for table name. */
	public static final Comparator<IGuiTable> nameComparator = new Comparator<IGuiTable>() {
		@Override
		public int compare(IGuiTable a, IGuiTable b) {
			// Null tables and tables with a null name sort after all named ones. When both sides
			// are null this returns 1 in either order, so it is not strictly symmetric for such
			// pairs.
			if (a == null || a.getName() == null) {
				return 1;
			}
			if (b == null || b.getName() == null) {
				return -1;
			}
			return a.getName().compareTo(b.getName());
		}
	};

	/**
	 * @param obj
	 *            Either an {@link IGuiGroup} or an {@link Iterable} of any
	 *            objects
	 * @return All GUI Tables nested into all individual groups (or into the
	 *         group), or GUI tables directly present, no matter of the level of
	 *         nesting. Null values are ignored.
	 */
	public static ImmutableSet<IGuiTable> getAllTables(Object obj) {
		// The array case is tested separately because an array is not an Iterable. Any other
		// input, including null, is reported and yields an empty set.
		if (obj instanceof IGuiGroup) {
			return getAllTables((IGuiGroup) obj);
		}
		if (obj instanceof IGuiGroup[]) {
			return getAllTables((IGuiGroup[]) obj);
		}
		if (obj instanceof Iterable) {
			return getAllTables((Iterable<?>) obj);
		}
		ErrorReport.report("Unknown object: " + JavaUtils.getClassName(obj));
		return ImmutableSet.of();
	}

	/**
	 * @param group
	 * @return All GUI Tables nested into the group, no matter of the level of
	 *         nesting.
	 */
	public static ImmutableSet<IGuiTable> getAllTables(IGuiGroup group) {
		final ImmutableSet.Builder<IGuiTable> builder =
				ImmutableSet.<IGuiTable> builder();
		visit(builder, group);
		return builder.build();
	}

	/**
	 * @param groups
	 * @return All GUI Tables nested into all individual groups, no matter of the
	 *         level of nesting.
	 */
	public static ImmutableSet<IGuiTable> getAllTables(IGuiGroup... groups) {
		ImmutableSet.Builder<IGuiTable> builder =
				ImmutableSet.<IGuiTable> builder();
		// A null array element reaches visit, which reports it and skips it.
		for (IGuiGroup g : groups) {
			visit(builder, g);
		}
		return builder.build();
	}

	/**
	 * @param objs
	 * @return All GUI Tables nested into all individual groups (or directly
	 *         present), no matter of the level of nesting.
	 */
	public static ImmutableSet<IGuiTable> getAllTables(Iterable<?> objs) {
		ImmutableSet.Builder<IGuiTable> builder =
				ImmutableSet.<IGuiTable> builder();
		// Elements that are neither tables nor groups, including nulls, are skipped silently here,
		// unlike inside visit.
		for (Object o : objs) {
			if (o instanceof IGuiTable) {
				builder.add((IGuiTable) o);
			} else if (o instanceof IGuiGroup) {
				visit(builder, (IGuiGroup) o);
			}
		}
		return builder.build();
	}

	/**
	 * Walks the group depth first. The ImmutableSet builder drops a table already added, so a
	 * table reachable through two groups appears once, at its first position.
	 */
	private static void visit(ImmutableCollection.Builder<IGuiTable> builder,
			IGuiGroup group) {
		if (group == null) {
			ErrorReport.reportWithStack("Null group");
			return;
		}
		Collection<? extends IGuiObject> children = group.getChildren();
		if (children == null) {
			ErrorReport.reportWithStack("Null Children from "
					+ JavaUtils.getClassName(group));
			return;
		}
		for (IGuiObject c : children) {
			if (c instanceof IGuiTable) {
				builder.add((IGuiTable) c);
				continue;
			}
			if (c instanceof IGuiGroup) {
				visit(builder, (IGuiGroup) c);
				continue;
			}
			ErrorReport.report("Unexpected type: " + JavaUtils.getClassName(c));
		}
	}

	/**
	 * Create a table copy.
	 * 
	 * @param mgr
	 * @param guiTable
	 * @param newName
	 * @return
	 */
	public static IGuiTable createCopy(IProjectTableManager mgr,
			IGuiTable guiTable, String newName) {
		ITable tableData = guiTable.getTableData();
		// An updatable table is brought up to date before copying; this call blocks until the
		// update completes.
		if (tableData instanceof ITableUpdatable) { // make sure that is
													// up2date.
			((ITableUpdatable) tableData).requestAndWaitForUpdate();
		}
		ITableDynamic newTable = Tables.copyAsDynamic(tableData);
		IGuiTable newGuiTable = mgr.createNew(newName, newTable);

		return newGuiTable;
	}

	/**
	 * Clones the elems node of the tree under prefix.
	 * 
	 * @param refresh
	 *            Passed unchanged to the nested calls
	 * @param tableManager
	 * @param prefix
	 * @param elems
	 */
	public static void clone(boolean refresh,
			IProjectTableManager tableManager, String prefix,
			Iterable<? extends IGuiObject> elems) {
		for (IGuiObject e : elems) {
			if (e instanceof IGuiTable) {
				// This table must be cloned
				ITable tableData = ((IGuiTable) e).getTableData();
				if (tableData instanceof ITableUpdatable) {
					((ITableUpdatable) tableData).requestAndWaitForUpdate();
				}
				// The new name is prefix + "/" + the element name. For example, prefix "copy" and
				// table "t" give "copy/t". The refresh flag is never read here and is only passed
				// on.
				tableManager.createNew(
						prefix + IGuiTable.SEPARATOR + e.getName(),
						Tables.copyAsDynamic(tableData.getRows(),
								tableData.getColumns()));

			} else if (e instanceof IGuiGroup) {
				// Recursion rebuilds the group path under the prefix, so prefix "copy" and group
				// "g" holding "t" produce "copy/g/t".
				clone(refresh, tableManager,
						prefix + IGuiTable.SEPARATOR + e.getName(),
						((IGuiGroup) e).getChildren());
			} else {
				ErrorReport.reportWithStack("Unexpected element: " + e);
			}
		}
	}

	/**
	 * Search and returns the child with a certain full path
	 * 
	 * @param root
	 * @param fullName
	 * @return
	 */
	public static IGuiObject getByFullQualifiedName(IGuiGroup root,
			String fullName) {
		if (root == null) {
			return null;
		}
		if (fullName == null) {
			return null;
		}
		IGuiObject obj = root;
		// Each part is trimmed, so "a / b" resolves like "a/b". An empty string still yields one
		// empty part to look up.
		for (String name : Splitter.on(IGuiTable.SEPARATOR).trimResults()
				.split(fullName)) {
			// A path that continues past a table, or through a part that was not found (null),
			// returns null.
			if (!(obj instanceof IGuiGroup)) {
				return null;
			}
			obj = GuiModelUtils.getByName(((IGuiGroup) obj).getChildren(),
					name);
		}
		return obj;
	}
}
