/*
 * Offers a menu-only action that opens a dialog to rename the selected column in the table's data.
 * init keeps the table and builds the action. notifyChangedColumn stores the column, relabels the
 * action and decides whether renaming is allowed. The dialog validates each edit and, on
 * completion, calls the table's rename. init has to run before any column notification, since the
 * notification uses the action that init creates.
 */
package eu.zenladex.gui.tables.editor.extensions;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.commons.CommonTitleAreaDialog;
import eu.zenladex.gui.tables.ITableViewerExtension;
import eu.zenladex.gui.tables.ImgTable;
import eu.zenladex.utils.BooleanReference;
import eu.zenladex.utils.IBooleanReference;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.IDerivedColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.ITableReloadable;

import java.util.List;
import java.util.Optional;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

/**
 * The table extension that renames a column. If the table is reloadable then
 * only the derived columns can be renamed.
 * 
 */
public class ColumnRenameExtension implements ITableViewerExtension.IColumnExtension.Rename {

	private ITable tableData;
	/**
	 * Package-private and shared with the dialog built in run, which reads it both when drawing
	 * the dialog and when applying the rename.
	 */
	IColumn<?> activeColumn;
	private Action renameColumn;
	private ImmutableList<Action> toolbarActions;
	private ImmutableList<Action> tableActions;

	@Override
	public void init(ITable tableData, Shell shell, TableViewer viewer, TableColumn rowId, Optional<TableColumn> dummyWindowsColumn, IDisposableChain chain,
			BooleanReference tableEnabled, IBooleanReference edit) {
		this.tableData = tableData;

		// rename the active column
		renameColumn = new Action("Rename Column", ImgTable.EXT_COLUMN_RENAME.getImageDescriptor()) {
			@Override
			public void run() {
				final TitleAreaDialog dialog = new CommonTitleAreaDialog(shell) {

					// Starts as the current name, so applying without any edit compares equal and
					// skips the rename.
					String newName = activeColumn.getName();

					@Override
					protected Control createDialogArea(Composite parent) {
						final String origName = activeColumn.getName();
						setTitle("Rename Column '" + origName + "'");
						setMessage("Type a custom name");
						final Composite area = (Composite) super.createDialogArea(parent);
						final Composite nextParent = new Composite(area, SWT.NONE);
						nextParent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
						nextParent.setLayout(new GridLayout(2, false));
						final Label lblColumnName = new Label(nextParent, SWT.NONE);
						lblColumnName.setText("Column name:");
						final Text textName = new Text(nextParent, SWT.BORDER);
						textName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
						textName.setText(origName);
						textName.addModifyListener(new ModifyListener() {

							@Override
							public void modifyText(ModifyEvent e) {
								// The checks run in the order empty, pattern, duplicate, and the
								// first failure sets the error and blocks completion. For example,
								// with columns 'price' and 'cost', editing 'price' to ' cost '
								// trims to 'cost' and is reported as a duplicate, while retyping
								// 'price' is accepted because a column may keep its own name.
								newName = Strings.nullToEmpty(textName.getText()).trim();
								if (newName.isEmpty()) {
									setErrorMessage("Empty name");
									setPageComplete(false);
								} else if (!JavaUtils.nameValidator.matcher(newName).matches()) {
									setErrorMessage("Invalid name: must start with a character and can contain only characters, digits and underscore");
									setPageComplete(false);
								} else if (!newName.equals(origName) && tableData.getColumnNames().contains(newName)) {
									setErrorMessage("Duplicate name");
									setPageComplete(false);
								} else {
									setErrorMessage(null);
									setPageComplete(true);
								}
							}

						});

						return area;
					}

					protected void performOk() {
						// Renames only when the trimmed name differs from the column's current
						// name, so the table sees no call for an unchanged name.
						if (!newName.equals(activeColumn.getName())) {
							tableData.renameColumn(activeColumn, newName);
						}
					}

				};
				dialog.create();
				dialog.open();
			}
		};
		renameColumn.setEnabled(false);

		// don't add the action in toolbar
		toolbarActions = ImmutableList.of();
		// The action goes into the menu list only; the toolbar list stays empty.
		tableActions = ImmutableList.of(renameColumn);
	}

	@Override
	public void notifyChangedColumn(IColumn<?> viewColumn) {
		activeColumn = viewColumn;

		if (activeColumn == null) {
			renameColumn.setEnabled(false);
			return;
		}
		renameColumn.setText("Rename Column '" + activeColumn.getName() + "'");

		//if table is reloadable only derived columns can be renamed.
		if (tableData instanceof ITableReloadable) {
			if (!(activeColumn instanceof IDerivedColumn)) {
				renameColumn.setEnabled(false);
				return;
			}
		}
		renameColumn.setEnabled(true);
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
	public boolean isPresent() {
		return true;
	}

	@Override
	public void dispose() {
	}

	@Override
	public int getPriority() {
		return 1;
	}

}
