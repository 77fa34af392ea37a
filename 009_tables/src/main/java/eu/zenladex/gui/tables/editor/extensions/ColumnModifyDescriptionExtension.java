/*
 * Offers a menu action that adds, edits or removes the description of the column selected in a
 * table editor. notifyChangedColumn keeps the action's label and enabled state in step with the
 * selection. The action opens a dialog whose single text field is written back to the column on
 * OK.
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

public class ColumnModifyDescriptionExtension implements ITableViewerExtension.IColumnExtension.Modify {

	/**
	 * Kept so notifyChangedColumn can decide whether descriptions may be edited.
	 */
	private ITable tableData;
	private IColumn<?> activeColumn;
	private Action modifyColumnDescription;
	private ImmutableList<Action> toolbarActions;
	private ImmutableList<Action> tableActions;

	@Override
	public void init(ITable tableData, final Shell shell, TableViewer viewer, TableColumn rowId,
			Optional<TableColumn> dummyWindowsColumn, IDisposableChain chain, BooleanReference tableEnabled,
			IBooleanReference edit) {
		this.tableData = tableData;

		// Built once in init; the dialog reads activeColumn when it runs, so it always targets the
		// latest selected column.
		modifyColumnDescription = new Action("Edit Column Description",
				ImgTable.EXT_COLUMN_INFO.getImageDescriptor()) {
			/**
			 * Runs the action.
			 */
			@Override
			public void run() {
				TitleAreaDialog dialog = new CommonTitleAreaDialog(shell) {
					// Mirrors the text field; it is seeded with the initial text, so OK without
					// typing writes back the existing description.
					String newDescription;

					@Override
					protected Control createDialogArea(Composite parent) {
						Optional<String> description = activeColumn.getDescription();
						setTitle(!description.isPresent() ? "Add Description to '" + activeColumn.getName() + '\'' :
								"Edit Description of '" + activeColumn.getName() + '\'');
						Composite area = (Composite) super.createDialogArea(parent);
						// Reuses the parameter name for a two-column grid that holds the label
						// beside the text field.
						parent = new Composite(area, SWT.NONE);
						parent.setLayoutData(new GridData(GridData.FILL_BOTH));
						parent.setLayout(new GridLayout(2, false));

						Label lblDescription = new Label(parent, SWT.NONE);
						lblDescription.setText("Column Description:");

						Text textDescription = new Text(parent, SWT.BORDER);
						textDescription.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
						textDescription.setText(description.orElse(""));
						newDescription = textDescription.getText();

						textDescription.addModifyListener(new ModifyListener() {
							@Override
							public void modifyText(ModifyEvent e) {
								newDescription = textDescription.getText();
							}
						});

						return area;
					}

					@Override
					protected void performOk() {
						// An empty field becomes null, so clearing the text removes the
						// description instead of storing an empty string.
						activeColumn.setDescription(Strings.emptyToNull(newDescription));
					}

				};
				dialog.create();
				dialog.open();
			}
		};
		// Starts disabled until a column is selected.
		modifyColumnDescription.setEnabled(false);

		// No toolbar entry; the action is offered only in the menu.
		toolbarActions = ImmutableList.of();
		tableActions = ImmutableList.of(modifyColumnDescription);
	}

	@Override
	public void notifyChangedColumn(IColumn<?> viewColumn) {
		if (viewColumn != null) {
			this.activeColumn = viewColumn;

			Optional<String> oldDescription = activeColumn.getDescription();
			// The label reflects the current state: a column with no description shows Add
			// Description to 'Name', and one with a description shows Modify Description of
			// 'Name'.
			modifyColumnDescription.setText(!oldDescription.isPresent() ?
					"Add Description to '" + activeColumn.getName() + '\'' :
					"Modify Description of '" + activeColumn.getName() + '\'');

			// On a reloadable table only derived columns can be edited, so a plain column there
			// disables the action. On any other table every selected column enables it.
			if (tableData instanceof ITableReloadable && !(activeColumn instanceof IDerivedColumn<?>)) {
				modifyColumnDescription.setEnabled(false);
			} else {
				modifyColumnDescription.setEnabled(true);
			}
		} else {
			// Deselection clears the stored column and disables the action.
			this.activeColumn = null;
			modifyColumnDescription.setEnabled(false);
		}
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
