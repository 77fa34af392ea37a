/*
 * Provides a toolbar toggle that switches off computation of the table's derived columns. The
 * checked state means locked, so it is the inverse of the table's compute flag: init sets checked
 * to the negation of isComputeDerivedColumns, and run writes the negation of the checked state
 * back.
 */
package eu.zenladex.gui.tables.editor.extensions;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.tables.ITableViewerExtension;
import eu.zenladex.gui.tables.ImgTable;
import eu.zenladex.utils.BooleanReference;
import eu.zenladex.utils.IBooleanReference;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.tabdata.ITable;

import java.util.List;
import java.util.Optional;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

/**
 * The extension adds a toggle action that locks the computing of the derived
 * columns. While the lock is checked the table does not compute its derived
 * columns.
 * 
 */
public class DerivedColumnComputeExtension implements ITableViewerExtension.IColumnExtension.Add {

	private ITable table;
	private ImmutableList<Action> toolbarActions;
	private ImmutableList<Action> tableActions;
	private Action compute;

	@Override
	public void init(final ITable tableData, Shell shell, TableViewer viewer, TableColumn rowId, Optional<TableColumn> dummyWindowsColumn,
			IDisposableChain chain, BooleanReference tableEnabled, IBooleanReference edit) {
		this.table = tableData;

		// add the compute lock action
		compute = new Action("Lock derived columns (do not compute )", ImgTable.EXT_COLUMN_LOCK.getImageDescriptor()) {
			@Override
			public void run() {
				// Checked means computation is locked, so a checked action stores false as the
				// compute flag and an unchecked one stores true.
				final boolean status = compute.isChecked();
				table.setComputeDerivedColumns(!status);
			}
		};
		// Mirrors the table's current flag at start; for example, a table that is already not
		// computing shows the lock as checked.
		compute.setChecked(!table.isComputeDerivedColumns());

		tableActions = ImmutableList.of();
		toolbarActions = ImmutableList.of(compute);
	}

	@Override
	public List<Action> getToolbarActions() {
		return toolbarActions;
	}

	@Override
	public List<Action> getMenuActions() {
		return tableActions;
	}

	@Override
	public void dispose() {
	}

}
