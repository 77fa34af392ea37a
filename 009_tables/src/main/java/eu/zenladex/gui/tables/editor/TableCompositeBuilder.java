/*
 * Collects the settings for a table composite: the table or an initial view, the references to the
 * selected and highlighted rows, the synchronization reference, flags for editing, toolbar and
 * view manager, and a list of extensions. The setter methods return the builder so that calls can
 * be chained. createTableComposite passes the builder itself, together with the shared references,
 * to TableComposite.
 */
package eu.zenladex.gui.tables.editor;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import eu.zenladex.gui.tables.ITableComposite;
import eu.zenladex.gui.tables.ITableViewerExtension;
import eu.zenladex.gui.tables.editor.extensions.ColumnAddExtension;
import eu.zenladex.gui.tables.editor.extensions.ColumnAlignExtension;
import eu.zenladex.gui.tables.editor.extensions.ColumnConvertExtension;
import eu.zenladex.gui.tables.editor.extensions.ColumnDeleteExtension;
import eu.zenladex.gui.tables.editor.extensions.ColumnFormatExtension;
import eu.zenladex.gui.tables.editor.extensions.ColumnModifyDescriptionExtension;
import eu.zenladex.gui.tables.editor.extensions.ColumnOrderChangeExtension;
import eu.zenladex.gui.tables.editor.extensions.ColumnOrderExtension;
import eu.zenladex.gui.tables.editor.extensions.ColumnRemoveViewExtension;
import eu.zenladex.gui.tables.editor.extensions.ColumnRenameExtension;
import eu.zenladex.gui.tables.editor.extensions.DerivedColumnComputeExtension;
import eu.zenladex.gui.tables.editor.extensions.DerivedColumnEditExtension;
import eu.zenladex.gui.tables.editor.extensions.RowAddExtension;
import eu.zenladex.gui.tables.editor.extensions.RowCopyExtension;
import eu.zenladex.gui.tables.editor.extensions.RowDeleteExtension;
import eu.zenladex.gui.tables.editor.extensions.TableExportOnFileExtension;
import eu.zenladex.gui.tables.editor.extensions.TableReloadableExtension;
import eu.zenladex.gui.tables.editor.extensions.TableUpdatableExtension;
import eu.zenladex.gui.tables.editor.extensions.ViewCloneExtension;
import eu.zenladex.gui.tables.editor.internal.TableComposite;
import eu.zenladex.gui.tables.synchronization.RowsSynchronizationReference;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.ObjectReference;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.ITableDynamic;
import eu.zenladex.utils.tabdata.ITableReloadable;
import eu.zenladex.utils.tabdata.ITableStatic;
import eu.zenladex.utils.tabdata.ITableUpdatable;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.ViewUtils;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.widgets.Composite;

/**
 *
 * Builds a composite that hosts/manipulates/analyzes tables.
 *
 * The builder pattern is used to create a composite using a simple chain of instructions, allowing to customize the composite behavior.
 *
 * Example: <br><br><code>new TableCompositeBuilder(table).makeEditable().disableToolbar().createTableComposite(parent, style)</code>
 *
 */
public class TableCompositeBuilder {

	/**
	 * Context used to inject the extensions loaded from the extension registry; only the
	 * five-argument constructor sets it, and the other two constructors leave it null.
	 */
	private IEclipseContext context;
	private final ITable table;
	private final IView initialView;
	private final RowsSynchronizationReference synchRef;
	/**
	 * selectedRows and highlightedRows hold the first- and second-level row selections passed to
	 * the five-argument constructor; the other constructors give each one a fresh reference
	 * holding an empty set.
	 */
	private final ObjectReference<ImmutableSet<Row>> selectedRows;
	private final ObjectReference<ImmutableSet<Row>> highlightedRows;

	/**
	 * Tri-state flag: it stays null until makeEditable or makeReadOnly is called, and while it is
	 * null isEditable falls back on the table type.
	 */
	private Boolean editable;
	private boolean toolbarEnabled = true;
	private boolean viewManagerEnabled = true; // If activated, allows to manage view for the user
	/**
	 * Filled by addDefaultExtensions and addExtension in call order; calling addDefaultExtensions
	 * twice adds each default extension twice.
	 */
	private final List<ITableViewerExtension> extensions = Lists.newArrayList();

	public TableCompositeBuilder(ITable table, ObjectReference<ImmutableSet<Row>> firstLevelSelectionRef, ObjectReference<ImmutableSet<Row>> secondLevelSelectionRef, RowsSynchronizationReference synchRef, final IEclipseContext context) {
		this.table = Preconditions.checkNotNull(table);
		initialView = null;
		selectedRows = firstLevelSelectionRef;
		highlightedRows = secondLevelSelectionRef;
		this.synchRef = synchRef;
		this.context = context;
	}

	public TableCompositeBuilder(ITable table) {
		// Delegates with fresh, unshared selection and synchronization references and no context.
		this(table, new ObjectReference<>(ImmutableSet.of()), new ObjectReference<>(ImmutableSet.of()), new RowsSynchronizationReference(), null);
	}

	public TableCompositeBuilder(IView view) {
		// The table is taken from the view, so getView returns this exact view instead of looking
		// one up from the table.
		this.initialView = Preconditions.checkNotNull(view);
		table = view.getTable();
		selectedRows = new ObjectReference<>(ImmutableSet.of());
		highlightedRows = new ObjectReference<>(ImmutableSet.of());
		synchRef = new RowsSynchronizationReference();
	}

	public ITableComposite createTableComposite(Composite parent, int style) {
		return new TableComposite(parent, this, selectedRows, highlightedRows, synchRef, style);
	}

	public ITable getTable() {
		return table;
	}

	public IView getView() {
		// When the builder was made from a table, the view is looked up through ViewUtils on every
		// call.
		if (initialView == null)
			return ViewUtils.getView(table);
		else
			return initialView;
	}

	public TableCompositeBuilder makeEditable() {
		// A second call is reported with its stack but still takes effect, so
		// makeReadOnly().makeEditable() ends with editable set to true.
		if (editable != null)
			ErrorReport.reportWithStack("Re-setting a field");
		editable = true;
		return this;
	}

	public TableCompositeBuilder makeReadOnly() {
		if (editable != null)
			ErrorReport.reportWithStack("Re-setting a field");
		editable = false;
		return this;
	}

	/**
	 * Resolves the flag against the table. An explicit true on a table that is not ITableDynamic
	 * is reported and gives false, and an explicit false gives false. As a result, only a dynamic
	 * table can ever come out editable.
	 */
	public boolean isEditable() {
		// When not set explicitly, only dynamic tables are editable
		if (editable == null) {
			return table instanceof ITableDynamic;
		} else if (editable == true) {
			if (!(table instanceof ITableDynamic)) {
				ErrorReport.report("Cannot edit a non-dynamic table (" + table.getClass().getName() + ")");
				return false;
			}

		}
		return editable;
	}

	/**
	 * Toolbar and view manager both default to on; unlike makeEditable, these setters can be
	 * called any number of times without a report.
	 */
	public TableCompositeBuilder enableToolbar() {
		this.toolbarEnabled = true;
		return this;
	}

	public TableCompositeBuilder disableToolbar() {
		this.toolbarEnabled = false;
		return this;
	}

	public boolean isToolbarEnabled() {
		return toolbarEnabled;
	}

	public TableCompositeBuilder enableViewManager() {
		this.viewManagerEnabled = true;
		return this;
	}

	public TableCompositeBuilder disableViewManager() {
		this.viewManagerEnabled = false;
		return this;
	}

	public boolean isViewManagerEnabled() {
		return viewManagerEnabled;
	}

	/**
	 * Appends the built-in extensions that suit the table's interfaces, then every extension
	 * contributed to the TableViewerExtension extension point. For example, a table that is
	 * ITableReloadable but not ITableDynamic gets the column add, rename, description,
	 * derived-column and column-delete extensions plus TableReloadableExtension. It gets neither
	 * ColumnConvertExtension nor the row add and row delete extensions.
	 */
	public TableCompositeBuilder addDefaultExtensions() {
		if (table == null)
			ErrorReport.reportWithStack("Invoke addDefaultExtension after setting the table");
		extensions.add(new ViewCloneExtension());
		extensions.add(new TableExportOnFileExtension());
		extensions.add(new ColumnOrderExtension());
		extensions.add(new ColumnOrderChangeExtension());
		if (table instanceof ITableDynamic || table instanceof ITableReloadable) {
			extensions.add(new ColumnAddExtension());
			extensions.add(new ColumnRenameExtension());
			extensions.add(new ColumnModifyDescriptionExtension());
		}
		extensions.add(new ColumnAlignExtension());
		extensions.add(new ColumnFormatExtension());
		if (table instanceof ITableDynamic || table instanceof ITableReloadable) {
			extensions.add(new DerivedColumnEditExtension());
			extensions.add(new DerivedColumnComputeExtension());
		}
		if (table instanceof ITableDynamic)
			extensions.add(new ColumnConvertExtension());
		extensions.add(new ColumnRemoveViewExtension());
		if (table instanceof ITableDynamic || table instanceof ITableReloadable) {
			extensions.add(new ColumnDeleteExtension());
		}
		if (table instanceof ITableDynamic) {
			extensions.add(new RowDeleteExtension());
			extensions.add(new RowAddExtension());
		}
		extensions.add(new RowCopyExtension());
		boolean isStatic = table instanceof ITableStatic;
		// Updatable and reloadable are checked separately, so a table that implements both gets
		// both extensions.
		if (table instanceof ITableUpdatable) {
			extensions.add(new TableUpdatableExtension());
		}
		if (table instanceof ITableReloadable) {
			extensions.add(new TableReloadableExtension());
		}

		// Load extensions from registry
		IConfigurationElement[] configurationElementsFor = Platform.getExtensionRegistry().getConfigurationElementsFor("eu.zenladex.gui.tables.TableViewerExtension");
		// Each contribution is created from its type attribute and injected with the builder's
		// context before it is added; a CoreException is reported and only that contribution is
		// skipped.
		for (IConfigurationElement f : configurationElementsFor) {
			try {
				ITableViewerExtension tool = (ITableViewerExtension) f.createExecutableExtension("type");
				ContextInjectionFactory.inject(tool, context);
				extensions.add(tool);
			} catch (CoreException ex) {
				ErrorReport.report("Cannot load Table Viewer Extension: ", ex);
			}
		}
		return this;
	}

	public TableCompositeBuilder addExtension(ITableViewerExtension ext) {
		// A null extension is reported with its stack and not added; the builder is returned
		// either way.
		if (ext == null)
			ErrorReport.reportWithStack("null parameter");
		else
			extensions.add(ext);
		return this;
	}

	/**
	 * Returns the builder's own list, not a copy, so changes made through it change the builder's
	 * extensions.
	 */
	public List<ITableViewerExtension> getExtensions() {
		return extensions;
	}
}
