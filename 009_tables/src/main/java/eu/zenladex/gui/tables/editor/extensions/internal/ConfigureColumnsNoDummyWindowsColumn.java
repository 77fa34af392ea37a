package eu.zenladex.gui.tables.editor.extensions.internal;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * A dialog to reorder the columns of a table and set their widths, for tables that may carry
 * the zero-width dummy first column used on Windows: that column (creation index 0) is neither
 * listed nor moved, and stays first. Only movable columns can be moved; the others keep their
 * place. OK applies the new order and widths to the table.
 */
public class ConfigureColumnsNoDummyWindowsColumn extends Dialog {

	private final Table table;
	private final boolean hasDummyColumn;
	/** Creation indices in display order, the dummy column left out. */
	private final List<Integer> order = new ArrayList<>();
	private final int[] widths;

	private Table list;
	private Button upButton;
	private Button downButton;
	private Spinner widthSpinner;

	/**
	 * Opens the dialog on <code>table</code>.
	 *
	 * @param hasDummyColumn whether column 0 is the dummy Windows column to leave alone
	 * @return true when the user pressed OK and the columns were changed as set in the dialog
	 */
	public static boolean forTable(Table table, IShellProvider shellProvider, boolean hasDummyColumn) {
		return new ConfigureColumnsNoDummyWindowsColumn(shellProvider, table, hasDummyColumn).open() == OK;
	}

	protected ConfigureColumnsNoDummyWindowsColumn(IShellProvider shellProvider, Table table, boolean hasDummyColumn) {
		super(shellProvider);
		this.table = table;
		this.hasDummyColumn = hasDummyColumn;
		// Widths are indexed by creation index and cover every column, the dummy one included.
		this.widths = new int[table.getColumnCount()];
		for (int i = 0; i < widths.length; i++) {
			widths[i] = table.getColumn(i).getWidth();
		}
		// getColumnOrder gives creation indices in display order; column 0 is left out only when
		// it is the dummy.
		for (final int index : table.getColumnOrder()) {
			if (!(hasDummyColumn && index == 0)) {
				order.add(index);
			}
		}
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Configure Columns");
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		final Composite area = (Composite) super.createDialogArea(parent);
		final Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		container.setLayout(new GridLayout(2, false));

		list = new Table(container, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL);
		final GridData listData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 3);
		listData.widthHint = convertWidthInCharsToPixels(40);
		// Twelve rows high, measured before any item is added.
		listData.heightHint = list.getItemHeight() * 12;
		list.setLayoutData(listData);
		list.addListener(SWT.Selection, e -> updateControls());

		upButton = new Button(container, SWT.PUSH);
		upButton.setText("Up");
		upButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		upButton.addListener(SWT.Selection, e -> move(-1));

		downButton = new Button(container, SWT.PUSH);
		downButton.setText("Down");
		downButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		downButton.addListener(SWT.Selection, e -> move(1));

		final Composite widthArea = new Composite(container, SWT.NONE);
		widthArea.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		widthArea.setLayout(new GridLayout(2, false));
		new Label(widthArea, SWT.NONE).setText("Width:");
		widthSpinner = new Spinner(widthArea, SWT.BORDER);
		// The arguments are selection, minimum, maximum, digits, increment and page increment: 0
		// to 5000 pixels, in steps of 1 or 10.
		widthSpinner.setValues(0, 0, 5000, 0, 1, 10);
		// This also fires when updateControls sets the value, which only writes back the width
		// already stored. Widths stay here until OK.
		widthSpinner.addListener(SWT.Modify, e -> {
			final int selected = list.getSelectionIndex();
			if (selected >= 0) {
				widths[order.get(selected)] = widthSpinner.getSelection();
			}
		});

		fillList();
		updateControls();
		return area;
	}

	@Override
	protected void okPressed() {
		// setColumnOrder needs exactly one entry per column. With the dummy, 0 plus the listed
		// columns makes that count.
		final int[] newOrder = new int[table.getColumnCount()];
		int i = 0;
		if (hasDummyColumn) {
			newOrder[i++] = 0;
		}
		for (final int index : order) {
			newOrder[i++] = index;
		}
		table.setColumnOrder(newOrder);
		for (int c = 0; c < widths.length; c++) {
			// The dummy and non-resizable columns keep their current width.
			if (!(hasDummyColumn && c == 0) && table.getColumn(c).getResizable()) {
				table.getColumn(c).setWidth(widths[c]);
			}
		}
		super.okPressed();
	}

	/**
	 * Swaps the selected column with its neighbour when both can be moved.
	 */
	private void move(int step) {
		final int selected = list.getSelectionIndex();
		final int target = selected + step;
		if (selected < 0 || target < 0 || target >= order.size()) {
			return;
		}
		// A fixed column can't be swapped, so no column ever moves past one.
		if (!isMovable(order.get(selected)) || !isMovable(order.get(target))) {
			return;
		}
		// Because step is ±1, removing and re-inserting swaps the two neighbours.
		final Integer moved = order.remove(selected);
		order.add(target, moved);
		// Rebuilding the list drops the selection, so it is set again on the moved column.
		fillList();
		list.setSelection(target);
		updateControls();
	}

	private boolean isMovable(int index) {
		return table.getColumn(index).getMoveable();
	}

	private void fillList() {
		list.removeAll();
		for (final int index : order) {
			final TableColumn column = table.getColumn(index);
			final TableItem item = new TableItem(list, SWT.NONE);
			item.setText(column.getText());
			item.setImage(column.getImage());
		}
	}

	private void updateControls() {
		final int selected = list.getSelectionIndex();
		final boolean movable = selected >= 0 && isMovable(order.get(selected));
		// These checks match those in move, so a button is enabled only when move would act.
		upButton.setEnabled(movable && selected > 0 && isMovable(order.get(selected - 1)));
		downButton.setEnabled(movable && selected < order.size() - 1 && isMovable(order.get(selected + 1)));
		widthSpinner.setEnabled(selected >= 0 && table.getColumn(order.get(selected)).getResizable());
		// This fires the spinner's Modify listener.
		widthSpinner.setSelection(selected >= 0 ? widths[order.get(selected)] : 0);
	}

}
