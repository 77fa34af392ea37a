/*
 * Final wizard page that shows the curve data from SpyCurveModel in a table and lets the user
 * choose whether series are merged on shared X values and how gaps are filled. It also collects
 * the destination. A null IProjectTableManager puts the page in file mode, with a browse button
 * and a path check; otherwise the entry is validated as the name of a new project table. Each
 * change to the merge options writes a MERGE_TYPE into the model and rebuilds the table, and
 * enter() rebuilds it as well, so the shown columns follow the model's current curve data. The
 * page completes only after validateSettings accepts a destination and stores it in the model.
 */
package eu.zenladex.gui.spycurve.wizard.pages;

import eu.zenladex.gui.commons.CommonWizardPage;
import eu.zenladex.gui.spycurve.ImgSpyCurve;
import eu.zenladex.gui.spycurve.wizard.model.SpyCurveModel;
import eu.zenladex.gui.spycurve.wizard.model.SpyCurveModel.MERGE_TYPE;
import eu.zenladex.gui.tables.IProjectTableManager;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.Row;

import java.io.File;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

public class ReviewAndSavePage extends CommonWizardPage<SpyCurveModel> {

	/**
	 * Null selects export to a file; non-null selects export to a project table and is also used
	 * to check for duplicate names.
	 */
	private final IProjectTableManager tableManager;
	private Text fileText;
	private TableViewer tableViewer;

	public ReviewAndSavePage(final IProjectTableManager tabManager) {
		super("Review and Export Data");
		setTitle("Review and Export Data");
		setMessage("Review and Export Data");
		tableManager = tabManager;
		setPageComplete(false);
	}

	@Override
	public void createControl(final Composite parent) {

		final Composite container = new Composite(parent, SWT.NULL);
		setControl(container);
		container.setLayout(new GridLayout(3, false));

		/*
		 * FORMATTING
		 */

		// Merge values
		final Button mergeValues = new Button(container, SWT.CHECK);
		mergeValues.setText("Merge X values across series");
		final GridData mergeValuesData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		mergeValuesData.horizontalSpan = 3;
		mergeValues.setLayoutData(mergeValuesData);

		// Fill missing values
		final Button fillValues = new Button(container, SWT.CHECK);
		fillValues.setText("Fill misssing values");
		// The fill options start disabled and are enabled only while merging is selected.
		fillValues.setEnabled(false);
		final GridData fillValuesData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		fillValuesData.horizontalSpan = 3;
		fillValuesData.horizontalIndent = 15;
		fillValues.setLayoutData(fillValuesData);

		// linear fill
		final Button linearFill = new Button(container, SWT.RADIO);
		linearFill
				.setText("using a linear piecewise interpolation for missing values");
		// Linear is the default fill; this radio pair decides between LINEAR_FILL and SPLINE_FILL.
		linearFill.setSelection(true);
		linearFill.setEnabled(false);
		final GridData linearFillData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		linearFillData.horizontalSpan = 3;
		linearFillData.horizontalIndent = 30;
		linearFill.setLayoutData(linearFillData);

		// spline fill
		final Button splineFill = new Button(container, SWT.RADIO);
		splineFill
				.setText("using a bicubic spline interpolation for missing values");
		splineFill.setEnabled(false);
		final GridData splineFillData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		splineFillData.horizontalSpan = 3;
		splineFillData.horizontalIndent = 30;
		splineFill.setLayoutData(splineFillData);

		// Print Table
		tableViewer = new TableViewer(container, SWT.BORDER
				| SWT.FULL_SELECTION);
		tableViewer.setContentProvider(new IStructuredContentProvider() {

			@Override
			public void inputChanged(final Viewer viewer,
					final Object oldInput, final Object newInput) {
				// EMPTY
			}

			@Override
			public void dispose() {
				// EMPTY
			}

			@Override
			public Object[] getElements(final Object inputElement) {
				// The viewer input is the ITable set in updateTableViewer, with one table row per
				// Row.
				return ((ITable) inputElement).getRows().toArray();
			}
		});

		final Table samplesTable = tableViewer.getTable();
		samplesTable.setLinesVisible(true);
		samplesTable.setHeaderVisible(true);
		samplesTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true,
				4, 1));

		/*
		 * FILE SELECTION BAR
		 */
		// File selection bar
		final Composite saveBar = new Composite(container, SWT.NULL);
		saveBar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1,
				1));
		saveBar.setLayout(new GridLayout(4, false));

		final Label lblFile = new Label(saveBar, SWT.NONE);
		lblFile.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false,
				1, 1));
		// The same text field holds either a file path or a table name, depending on the mode.
		if (tableManager != null) {
			lblFile.setText("Save as Project Table:");
		} else {
			lblFile.setText("Save on File:");
		}
		fileText = new Text(saveBar, SWT.BORDER | SWT.SINGLE);
		fileText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Validation runs on every edit, so the page's completion state and error message follow
		// the typed text.
		fileText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(final ModifyEvent e) {
				validateSettings();
			}
		});
		// Only file mode gets a browse button; table names are typed by hand.
		if (tableManager == null) {
			final Button fileBtn = new Button(saveBar, SWT.PUSH);
			final GridData fileBtnData = new GridData(GridData.HORIZONTAL_ALIGN_END);
			fileBtnData.horizontalSpan = 1;
			fileBtn.setLayoutData(fileBtnData);
			fileBtn.setImage(ImgSpyCurve.BTN_EXPORT.getImage());
			fileBtn.addSelectionListener(new SelectionListener() {

				@Override
				public void widgetSelected(final SelectionEvent e) {
					final FileDialog getfile = new FileDialog(container
							.getShell(), SWT.SAVE);
					getfile.setText("Save Table on File");
					getfile.setFilterExtensions(new String[] { "*.csv" });
					final String[] filterNames = { "Tab separated file" };
					getfile.setFilterNames(filterNames);
					// Cancelling the dialog returns null and leaves the field as it was.
					final String fname = getfile.open();
					if (fname != null) {
						fileText.setText(fname);
						validateSettings();
					}
				}

				@Override
				public void widgetDefaultSelected(final SelectionEvent e) {
					// EMPTY
				}
			});
		}

		// Other listener to update table and buttons

		mergeValues.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(final SelectionEvent e) {

				// The type is reset to NONE first, so clearing the merge box leaves no merge mode
				// behind.
				getModel().setMergeAndFill(MERGE_TYPE.NONE);
				final boolean selected = mergeValues.getSelection();
				fillValues.setEnabled(selected);
				linearFill.setEnabled(selected);
				splineFill.setEnabled(selected);

				if (selected) {
					// The fill box keeps its own selection while it is disabled, so checking merge
					// again restores the earlier fill choice. With fill off, the radios are
					// disabled again and MERGE_NOFILL is used.
					if (fillValues.getSelection()) {
						getModel().setMergeAndFill(
								linearFill.getSelection() ? MERGE_TYPE.LINEAR_FILL
										: MERGE_TYPE.SPLINE_FILL);
					} else {
						linearFill.setEnabled(false);
						splineFill.setEnabled(false);
						getModel().setMergeAndFill(
								MERGE_TYPE.MERGE_NOFILL);
					}
				}
				updateTableViewer();
			}

			@Override
			public void widgetDefaultSelected(final SelectionEvent e) {
				// EMPTY
			}
		});

		fillValues.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(final SelectionEvent e) {

				final boolean selected = fillValues.getSelection();
				linearFill.setEnabled(selected);
				splineFill.setEnabled(selected);

				if (selected) {
					getModel().setMergeAndFill(
							linearFill.getSelection() ? MERGE_TYPE.LINEAR_FILL
									: MERGE_TYPE.SPLINE_FILL);
				} else {
					getModel().setMergeAndFill(
							MERGE_TYPE.MERGE_NOFILL);
				}
				updateTableViewer();
			}

			@Override
			public void widgetDefaultSelected(final SelectionEvent e) {
				// EMPTY
			}
		});

		// SWT sends a selection event both to the radio being cleared and to the one being set.
		// Both radio listeners read linearFill's state, so they reach the same final type
		// whichever event arrives.
		linearFill.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				getModel().setMergeAndFill(
						linearFill.getSelection() ? MERGE_TYPE.LINEAR_FILL
								: MERGE_TYPE.SPLINE_FILL);
				updateTableViewer();
			}

			@Override
			public void widgetDefaultSelected(final SelectionEvent e) {
				// EMPTY
			}
		});

		// Same rule as the linear radio: the type comes from linearFill's state, so the event for
		// the radio being cleared gives the same result.
		splineFill.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(final SelectionEvent e) {

				getModel().setMergeAndFill(
						linearFill.getSelection() ? MERGE_TYPE.LINEAR_FILL
								: MERGE_TYPE.SPLINE_FILL);

				updateTableViewer();
			}

			@Override
			public void widgetDefaultSelected(final SelectionEvent e) {
				// EMPTY
			}
		});
	}

	/**
	 * Nothing to do during the creation of this page
	 */
	public void init() {
		// EMPTY
	}

	/**
	 * When entering into the page refresh the table of extracted data
	 */
	@Override
	public void enter() {
		// Rebuilds columns and rows from the model so that changes made on earlier pages are
		// shown.
		updateTableViewer();
	}

	private void updateTableViewer() {

		// The set of columns depends on the merge type, so all old columns are disposed before the
		// new ones are made.
		final TableColumn[] columns = tableViewer.getTable().getColumns();

		for (final TableColumn c : columns) {
			c.dispose();
		}

		final ITable table = getModel().getCurveData();

		for (final IColumn<?> c : table.getColumns()) {

			final TableViewerColumn col = new TableViewerColumn(tableViewer,
					SWT.NONE);
			col.setLabelProvider(new ColumnLabelProvider() {
				@Override
				public String getText(final Object element) {

					// Cells are expected to hold Double values; a null value gives an empty cell.
					final Double val = (Double) c.get((Row) element);
					if (val != null) {
						return String.valueOf((Object) c.get((Row) element));
					} else {
						return null;
					}
				}
			});

			col.getColumn().setText(c.getName());
			col.getColumn().pack();
		}

		// The input is set last, after every column has its label provider.
		tableViewer.setInput(table);
	}

	private void validateSettings() {

		setErrorMessage(null);
		setMessage("");

		// File mode: the destination must be named and must not be a directory (a new file is
		// created on Finish), and the absolute path is stored.
		if (tableManager == null) {
			final File f = new File(fileText.getText());
			if (fileText.getText().isEmpty() || f.isDirectory()) {
				setErrorMessage("Name of destination file is empty or badly formatted.");
				setPageComplete(false);
				return;
			}
			// A relative entry such as out.csv is resolved against the process working directory
			// before it is stored.
			getModel().setDestinationName(f.getAbsolutePath());
			setMessage("Press Finish to save retrieved data on File");
			setPageComplete(true);
			return;
		}

		// Table mode checks, in order, that the name is non-empty, matches JavaUtils.nameValidator
		// and is not an existing table under the Project/ prefix. The first check that fails sets
		// the error and returns.
		final String name = fileText.getText();
		if (name.length() == 0) {
			setErrorMessage("Name of destination table is empty or badly formatted.");
			setPageComplete(false);
			return;
		}

		if (!JavaUtils.nameValidator.matcher(name).matches()) {
			setErrorMessage("Name of destination table is not a valid one");
			setPageComplete(false);
			return;
		}

		// A name such as curve1 is looked up as Project/curve1.
		if (tableManager.getTable("Project/" + name) != null) {
			setErrorMessage("Name of destination table is duplicated. Please Provide a unique name");
			setPageComplete(false);
			return;
		}

		// The bare name is stored, without the Project/ prefix used in the lookup.
		getModel().setDestinationName(name);
		setPageComplete(true);
	}
}
