/*
 * Shows a modal dialog for choosing one table and returns that choice. select builds an instance
 * with the filter and calls open, which builds the window through initialise, centres it and runs
 * the SWT event loop until the shell is disposed. The selectedTable field is the state shared
 * between that loop and the widget listeners: the tree selection listener writes it, Cancel clears
 * it, and open reads it after the loop ends.
 */
package eu.zenladex.gui.tables.selector;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import eu.zenladex.gui.ImgZenlaDex;
import eu.zenladex.gui.dialogs.Dialogs;
import eu.zenladex.gui.tables.IGuiTable;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Open a Shell that displays available tables
 *
 */
public class TableSelectorShell {

	/**
	 * Open the table selector
	 *
	 * @return the selected table (null if none)
	 */
	public static IGuiTable select() {
		return select(null);
	}

	/**
	 * Open the table selector
	 *
	 * @param predicate
	 *            is the predicate used to filter the tables
	 * @return the selected table (null if none)
	 */
	public static IGuiTable select(Predicate<IGuiTable> predicate) {
		final TableSelectorShell selector = new TableSelectorShell(predicate);
		return selector.open();
	}

	private final Predicate<IGuiTable> predicate;
	private IGuiTable selectedTable;

	private TableSelectorShell(Predicate<IGuiTable> predicate) {

		// A null predicate becomes an accept-all filter, so select() and select(null) list the
		// same tables.
		if (predicate == null) {
			this.predicate = Predicates.alwaysTrue();
		} else {
			this.predicate = predicate;
		}
	}

	public IGuiTable open() {

		final Shell shell = initialise();
		final Display display = shell.getDisplay();

		final Point size = Dialogs.getShellSmallSize();
		shell.setSize(size);

		// center
		final Shell activeShell = display.getActiveShell();
		// Centres over the active shell, or over the primary monitor when no shell is active; e.g.
		// an area at x 100 and 1000 wide with a 400 wide dialog gives x = 100 + 300 = 400, and
		// integer division rounds odd differences down.
		final Rectangle area = activeShell != null ? activeShell.getBounds() : display.getPrimaryMonitor().getBounds();
		final int x = area.x + (area.width - size.x) / 2;
		final int y = area.y + (area.height - size.y) / 2;
		shell.setLocation(x, y);

		shell.open();

		// Dispatches events on the calling thread until the shell is disposed; Apply, Cancel, a
		// double click on a table or the window's close button end the loop.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}

		return selectedTable;
	}

	private Shell initialise() {
		final Shell shell = new Shell(Display.getCurrent(), SWT.CLOSE | SWT.APPLICATION_MODAL);

		shell.setImage(ImgZenlaDex.LOGO.getImage());
		shell.setText("Table Selector");
		shell.setLayout(new GridLayout(3, true));

		final Label lbl1 = new Label(shell, SWT.NONE);
		lbl1.setText("Please select a Table and press Apply");
		lbl1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

		final Composite prnt = new Composite(shell, SWT.NONE);
		prnt.setLayout(new FillLayout());
		prnt.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));

		// TableSelector keeps the border on its own composite and strips it from the inner viewer,
		// and SINGLE makes it report through the single-table listener used below.
		final TableSelector selector = new TableSelector(prnt, SWT.BORDER | SWT.SINGLE, predicate);

		final Button yesBtm = new Button(shell, SWT.PUSH);
		yesBtm.setText("Apply");
		yesBtm.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// Stays disabled until the selection listener finds a table, so Apply cannot close the
		// dialog with nothing chosen.
		yesBtm.setEnabled(false);
		yesBtm.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				shell.close();
			}
		});

		final Button noBtm = new Button(shell, SWT.PUSH);
		noBtm.setText("Cancel");
		noBtm.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		noBtm.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				selectedTable = null;
				shell.close();
			}
		});

		selector.addSelectionListener(new TableSelector.SingleTableSelectionListener() {
			@Override
			public void selectionChanged(IGuiTable table) {
				// Reads the viewer again instead of using the argument; getFirstSelection gives
				// null when the first selected node is not a table, which disables Apply.
				selectedTable = selector.getFirstSelection();
				yesBtm.setEnabled(selectedTable != null);
			}
		});

		selector.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {
				if (selectedTable != null) {
					shell.close();
				}
			}
		});

		return shell;
	}

}
