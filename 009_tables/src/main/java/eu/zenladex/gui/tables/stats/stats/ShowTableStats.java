/*
 * Shows a modal dialog with statistics on one numeric column of a table view. A read-only combo
 * lists the view's columns. Choosing one updates the message, then schedules a user Job that only
 * posts work back to the UI thread, where the distribution and correlation tabs are refreshed for
 * that column. The listener, the job and setMyMessage all read the selected column from the
 * columnView field. A column passed in at creation is selected after the combo's input is set,
 * which runs this same path right away.
 */
package eu.zenladex.gui.tables.stats.stats;

import eu.zenladex.gui.ImgZenlaDex;
import eu.zenladex.gui.commons.CommonTitleAreaDialog;
import eu.zenladex.gui.dialogs.Dialogs;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.IView;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class ShowTableStats extends CommonTitleAreaDialog.ReadOnly {

	private final IView			tableView;
	private IColumn<?>				columnView;

	/**
	 * Must be called on the UI thread, because it takes Display.getCurrent() and builds a new
	 * parent Shell with the logo image there. create() builds the widgets before open() shows
	 * them, and the dialog is returned to the caller.
	 */
	public static ShowTableStats openDoeStatsDialog(final IView data, final IColumn<?> column) {
		final Display display = Display.getCurrent();
		final Shell shell = new Shell(display);
		shell.setImage(ImgZenlaDex.LOGO.getImage());
		final ShowTableStats summary = new ShowTableStats(shell, data, column);
		summary.create();
		summary.open();
		return summary;
	}

	private ShowTableStats(final Shell parentShell, IView data, IColumn<?> column) {
		super(parentShell);
		this.setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.MAX | SWT.RESIZE | SWT.APPLICATION_MODAL);
		this.tableView = data;
		this.columnView = column;
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		
		getShell().setText("Table Statistics Tool");
		this.setTitle("Table Statistics Tool");
		// Runs before any widget exists and reads only columnView and tableView. The first message
		// therefore names the column given at construction, or shows empty quotes if none was
		// given.
		this.setMyMessage();
		
		this.setHelpAvailable(false);
		final Composite outerArea = (Composite) super.createDialogArea(parent);
		final Composite innerArea = new Composite(outerArea, SWT.DOUBLE_BUFFERED);
		innerArea.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Three equal columns: the label takes one and the combo two, and the tab folder spans all
		// three on its own row.
		innerArea.setLayout(new GridLayout(3, true));
		
		final Label label = new Label(innerArea, SWT.NONE);
		label.setText("Select Column to analyse:");
		label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		
		final ComboViewer outputViewer = new ComboViewer(innerArea, SWT.READ_ONLY);
		outputViewer.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		outputViewer.setContentProvider(new ArrayContentProvider());
		
		TabFolder tabFolder = new TabFolder(innerArea, SWT.DOUBLE_BUFFERED);
		tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		tabFolder.setLayout(new GridLayout(3, true));

		TabItem distributionItem = new TabItem(tabFolder, SWT.NONE);
		distributionItem.setText("Distribution");
		
		// Both canvases get the starting column but compute nothing yet; they fill only when the
		// selection listener calls setViewColumn.
		TableDistributionCanvas dCanvas = new TableDistributionCanvas(tabFolder, tableView, columnView);
		dCanvas.getMainComposite().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		distributionItem.setControl(dCanvas.getMainComposite());
		
		TabItem correlationItem = new TabItem(tabFolder, SWT.NONE);
		correlationItem.setText("Correlation");
		
		TableCorrelationCanvas cCanvas = new TableCorrelationCanvas(tabFolder, tableView, columnView);
		cCanvas.getMainComposite().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		correlationItem.setControl(cCanvas.getMainComposite());
		
		final Display display = Display.getCurrent();
		
		outputViewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(final Object element) {
				final IColumn<?> viewElement = (IColumn<?>) element;
				return viewElement.getName();
			}
		});

		outputViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(final SelectionChangedEvent event) {
				// With a read-only combo this is the single chosen column, or null for an empty
				// selection, which is handled below.
				columnView = (IColumn<?>) ((IStructuredSelection) event.getSelection()).getFirstElement();
				// The listener runs on the UI thread, where syncExec runs the runnable at once. So
				// the wait or prompt message is shown before any job is scheduled.
				display.syncExec(new Runnable() {
					@Override
					public void run() {
						if (columnView != null) {
							setMessage("Computing statistics on column '" + columnView.getName() + "'. Please wait few seconds...", IMessageProvider.INFORMATION);
						} else {
							setMessage("Please select a column to analyse...", IMessageProvider.INFORMATION);
						}
					}
				});
				
				if (columnView == null) return;
				
				// The job itself does no work off the UI thread: it queues the canvas refresh with
				// asyncExec and reports done. The statistics are therefore computed on the UI
				// thread after the job has finished. The runnable reads columnView when it runs,
				// so it uses whichever column is selected at that moment.
				Job job = new Job("Statistics on column " + columnView.getName()) {
					
					@Override
					protected IStatus run(IProgressMonitor monitor) {
						monitor.beginTask("Statistics on column " + columnView.getName(), 100);
						display.asyncExec(new Runnable() {
							@Override
							public void run() {
								// Each canvas ignores columns whose kind is neither Double nor
								// Integer and keeps its previous contents; the message then says so.
								dCanvas.setViewColumn(columnView);
								// Both canvases apply the same Double/Integer check, so the
								// correlation canvas's answer alone decides whether the default
								// message is restored.
								if (cCanvas.setViewColumn(columnView)) ShowTableStats.this.setMyMessage();
								else setMessage("Column '" + columnView.getName() + "' is neither Double nor Integer: no statistics computed, the tabs are unchanged", IMessageProvider.WARNING);
							}
						});
						monitor.done();
						return Status.OK_STATUS;
					}
				};
				job.setUser(true);
				job.schedule();
			}
		});
		// Input must be set before the initial selection below, or the viewer would have no
		// element to select.
		outputViewer.setInput(tableView.getColumns());
		
		if (columnView != null) {
			// StructuredViewer.setSelection fires the selection listener, so a column passed to
			// the factory method is analysed as soon as the dialog area is built.
			outputViewer.setSelection(new StructuredSelection(columnView), true);
		}
		
		

		return outerArea;
	}
	
	/**
	 * Builds the default message from the current column and view names. A null column gives empty
	 * quotes, e.g. Displaying statistics on column '' from view 'V'.
	 */
	private void setMyMessage() {
		
		String cName = columnView != null ? columnView.getName() : "";
		this.setMessage("Displaying statistics on column '" + cName + "' from view '" + tableView.getName() + "'");
	}

	@Override
	protected Point getInitialSize() {
		return Dialogs.getShellWideSize();
	}

}
