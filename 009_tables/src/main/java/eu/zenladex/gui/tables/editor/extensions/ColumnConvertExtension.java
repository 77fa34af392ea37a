/*
 * Offers one "Convert Column" action that changes the data type of the selected column on dynamic
 * tables. The conversions follow a fixed map: Double to String, Integer to Double, String to
 * Double, Date to Time and Time to Date. init builds the action and ties its enabled state to two
 * conditions: the table is not in edit mode and a convertible column is selected.
 * notifyChangedColumn accepts only DelegateColumn instances; it updates the action label and the
 * columnEnabled flag that feeds that condition. Running the action asks for confirmation before
 * the lossy String and Date conversions, then calls table.convert and shows its
 * IllegalStateException as a warning.
 */
package eu.zenladex.gui.tables.editor.extensions;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.tables.ITableViewerExtension;
import eu.zenladex.gui.tables.ImgTable;
import eu.zenladex.gui.types.Date;
import eu.zenladex.gui.types.Time;
import eu.zenladex.gui.utils.databindings.BooleanReferenceUtils;
import eu.zenladex.utils.BooleanReference;
import eu.zenladex.utils.IBooleanReference;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.ITableDynamic;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.impl.DelegateColumn;

import java.util.List;
import java.util.Optional;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

/** An extension that can display "Convert Column" menu items
 * to change data types in column 
 * 
 *
 */
public class ColumnConvertExtension implements ITableViewerExtension.IColumnExtension.Modify {

	/**
	 * Holds either a DelegateColumn or null; set in changedCurrentColumn.
	 */
	protected IColumn<?> activeColumn;
	protected Action convertColumn;
	protected ImmutableList<Action> tableActions;
	/**
	 * Starts false and becomes true only while a DelegateColumn is selected; combined with the
	 * edit flag in init.
	 */
	final BooleanReference columnEnabled = new BooleanReference(false);

	@Override
	public void init(ITable table, final Shell shell, TableViewer viewer, TableColumn rowId, Optional<TableColumn> dummyWinCol, final IDisposableChain chain, BooleanReference tableEnabled, IBooleanReference edit) {

		// For tables that are not ITableDynamic, convertColumn and tableActions stay null.
		if (!(table instanceof ITableDynamic))
			return; //only works when the table is dynamic

		convertColumn = new Action("Convert Column", ImgTable.EXT_COLUMN_CNV.getImageDescriptor()) {
			@Override
			public void run() {
				// The table to convert comes from the column itself, not from the table given to
				// init.
				ITableDynamic table = (ITableDynamic)activeColumn.getTable();
				Class<?> kind = activeColumn.getKind();
				// The branches are chosen by exact class identity, and a column has one kind, so
				// at most one conversion runs; any other kind does nothing.
				if (kind == Double.class)
					fromDoubleToString(shell, table);
				if (kind == Integer.class)
					fromIntegerToDouble(shell, table);
				if (kind == String.class)
					fromStringToDouble(shell, table);
				if (kind == Date.class)
					fromDateToTime(shell, table);
				if (kind == Time.class)
					fromTimeToDate(shell, table);

			}

			private void fromStringToDouble(Shell shell, ITableDynamic table) {
				if (!canConvertWithoutErrors(shell, table))return;
				convert(Double.class, table);
			}

			private void fromIntegerToDouble(Shell shell, ITableDynamic table) {
				convert(Double.class, table);
			}

			private void fromDoubleToString(Shell shell, ITableDynamic table) {
				convert(String.class, table);
			}

			// Date to Time drops the date part of each value, so the user must confirm first.
			private void fromDateToTime(Shell shell, ITableDynamic table) {
				if (!MessageDialog.openConfirm(shell, "Converting Column", "You are about to convert Date column '"+ activeColumn.getName() + "' to TIME values losing forever the date information" 
						 + "\n\nDo you want to proceed?"))
					return;
				convert(Time.class, table);
			}

			private void fromTimeToDate(Shell shell, ITableDynamic table) {
				convert(Date.class, table);
			}

			// Tries Double.valueOf on every non-null value, and the first failure (for example
			// "abc") opens a warning whose default button is Cancel. The method returns true only
			// for OK (index 1); null values are skipped, and an empty table returns true.
			private boolean canConvertWithoutErrors(Shell shell, ITableDynamic table) {
				for (Row r: table.getRows()) {
					try {
						Object v = table.get(r, activeColumn);
						if (v != null)
							//NumberFormatException
							Double.valueOf((String) v);
					} catch (Exception e) {
						MessageDialog dlg = new MessageDialog(shell, "Converting Column", null, "You are about to convert String column '"+ activeColumn.getName() + "' to DOUBLE values but "
								+ "one or more rows cannot be converted to a number. Unconvertable rows will be empty. \n\nDo you want to proceed?" 
								, MessageDialog.WARNING, new String[] {"Cancel", "OK"}, 0);
						if (dlg.open() == 1) {
							return true;
						} else {
							return false;
						}
					}
				}
				return true;
			}

			// Only IllegalStateException from the table is caught and shown as a warning; other
			// exceptions propagate out of run.
			private void convert(Class<?> newType, ITableDynamic table) {
				try {
					table.convert(activeColumn, newType);
				}catch(IllegalStateException ex) {
					MessageDialog.openWarning(shell, "Converting Column", ex.getMessage());
				}
			}
		};
		tableActions = ImmutableList.of(convertColumn);

		//the conversion will not work in edit mode
		final IBooleanReference enabled = BooleanReferenceUtils.and(chain, BooleanReferenceUtils.not(chain, edit), columnEnabled);
		// Keeps the action's enabled state equal to "not editing and column selected", with the
		// subscription tied to the chain's lifetime.
		PropertyListeners.subscribeAll(e->convertColumn.setEnabled(enabled.getValue()), chain).subscribe(enabled);
		// Sets the starting enabled state directly rather than waiting for a change to be
		// published.
		convertColumn.setEnabled(enabled.getValue());
	}


	@Override
	public void notifyChangedColumn(IColumn<?> column) {
		changedCurrentColumn(column);
	}

	@Override
	public List<Action> getMenuActions() {
		return tableActions;
	}

	private void changedCurrentColumn(IColumn<?> col) {
		// Non-delegate columns are treated as no selection, which disables the action through
		// columnEnabled.
		if (col instanceof DelegateColumn)
			activeColumn = col;
		else
			activeColumn = null;

		if (activeColumn != null) {
			String target = null;
			Class<?> kind = activeColumn.getKind();
			// The label target mirrors the mapping in run; for example, an Integer column "Qty"
			// gives "Convert 'Qty' to DOUBLE".
			if (kind == Double.class)
				target = "STRING";
			if (kind == Integer.class)
				target = "DOUBLE";
			if (kind == String.class)
				target = "DOUBLE";
			if (kind == Date.class)
				target = "TIME";
			if (kind == Time.class)
				target = "DATE";

			convertColumn.setText("Convert '"+ activeColumn.getName()+"' to " + target);
		}

		// Changing this reference drives the listener set up in init, which updates the action's
		// enabled state.
		columnEnabled.setValue(activeColumn != null);
	}


	@Override
	public void dispose() {
	}

}
