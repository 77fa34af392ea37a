/*
 * Lets the user name a quick plot and give each column of a view one role: x, y, z or ignore,
 * through a row of check buttons per column. Four selection listeners keep the x field and the y
 * and z sets in step with the buttons, finding the column from a button through the inverse of the
 * BiMaps. validate decides after every change whether OK is enabled. performOk then schedules a
 * Job that builds a Y, XY or XYZ surface chart from the chosen columns, registers it under the
 * chosen name and, for a modal job, opens it on the UI thread.
 */
package eu.zenladex.gui.charts.internal;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.Sets;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.gui.charts.ChartUtils;
import eu.zenladex.gui.charts.IChartManager;
import eu.zenladex.gui.charts.templates.cartesian.numeric.xy.XYChart;
import eu.zenladex.gui.charts.templates.cartesian.numeric.xy.XYTableSeries;
import eu.zenladex.gui.charts.templates.cartesian.numeric.xy.YChart;
import eu.zenladex.gui.charts.templates.cartesian.numeric.xy.YTableSeries;
import eu.zenladex.gui.charts.templates.xyz.surface.XYZSurfaceChart;
import eu.zenladex.gui.charts.templates.xyz.surface.XYZSurfaceTableSeries;
import eu.zenladex.gui.commons.CommonTitleAreaDialog;
import eu.zenladex.gui.dialogs.Dialogs;
import eu.zenladex.gui.plot.xyz.XYZGraphProperties;
import eu.zenladex.gui.plot.xyz.surface.XYZSurfaceSeriesProperties;
import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.ApplicationContextUtil;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.IView;

import java.util.Optional;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class QuickPlotDialog extends CommonTitleAreaDialog {

	private final IView view;
	private final ChartManager cManager;
	private final ITableManager tableManager;

	/**
	 * Default message; validate restores it on every call, so an old error disappears once the
	 * selection is fixed.
	 */
	private final String WELCOME_MSG = "Create a 2D or 3D Quick Plot";
	/**
	 * Starts as a name derived from "quickPlot" and the registered chart names, and is rewritten
	 * by the name field's modify listener.
	 */
	private String name;

	/**
	 * At most one x column, null when none; y and z may each hold several columns.
	 */
	private IColumn<?> x;
	private final Set<IColumn<?>> y = Sets.newHashSet();
	private final Set<IColumn<?>> z = Sets.newHashSet();

	/**
	 * One button per column per role, filled by createButtons. A BiMap is used so listeners can go
	 * from the clicked button back to its column through inverse().
	 */
	private final BiMap<IColumn<?>, Button> btnx = HashBiMap.create();
	private final BiMap<IColumn<?>, Button> btni = HashBiMap.create();
	private final BiMap<IColumn<?>, Button> btny = HashBiMap.create();
	private final BiMap<IColumn<?>, Button> btnz = HashBiMap.create();

	/**
	 * Checking x for a column moves the x role to it and strips its y and z roles. Unchecking x
	 * leaves the dialog with no x and returns the column to ignore.
	 */
	private final SelectionListener btnxListener = new SelectionAdapter() {
		@Override
		public void widgetSelected(SelectionEvent e) {
			Button btnX = (Button) e.getSource();
			IColumn<?> elem = btnx.inverse().get(btnX);

			if (btnX.getSelection()) {
				// uno ne deve rimanere selezionato
				if (x != null) {
					// The former x column is shown as ignored again, so only one x box stays
					// checked.
					btnx.get(x).setSelection(false);
					btni.get(x).setSelection(true);
				}
				x = elem;
				btni.get(x).setSelection(false);
			} else {
				x = null;
				btni.get(elem).setSelection(true);
			}

			// pulizia delle altre
			y.remove(elem);
			z.remove(elem);

			btny.get(elem).setSelection(false);
			btnz.get(elem).setSelection(false);

			setPageComplete(validate());
		}
	};

	/**
	 * Several y columns are allowed. Checking y takes the column out of x and z and clears its
	 * ignore box; unchecking puts it back to ignore.
	 */
	private final SelectionListener btnyListener = new SelectionAdapter() {
		@Override
		public void widgetSelected(SelectionEvent e) {

			Button btnY = (Button) e.getSource();
			IColumn<?> elem = btny.inverse().get(btnY);

			if (btnY.getSelection()) {
				// aggiunge la serie Y
				y.add(elem);
				btni.get(elem).setSelection(false);

				// cancello la X se era settata
				if (x == elem) {
					x = null;
				}

				// cancello la Z se era settate
				z.remove(elem);

			} else {
				y.remove(elem);
				btni.get(elem).setSelection(true);
			}
			// pulizia delle altre
			btnx.get(elem).setSelection(false);
			btnz.get(elem).setSelection(false);

			setPageComplete(validate());
		}
	};

	/**
	 * Works like the y listener for the z role. It then calls fixYSeriesFor3DPlot, whether z was
	 * checked or unchecked, because a surface chart takes a single y column.
	 */
	private final SelectionListener btnzListener = new SelectionAdapter() {
		@Override
		public void widgetSelected(SelectionEvent e) {

			Button btnZ = (Button) e.getSource();
			IColumn<?> elem = btnz.inverse().get(btnZ);

			if (btnZ.getSelection()) {
				// aggiunge la serie Z
				z.add(elem);
				btni.get(elem).setSelection(false);
				if (x == elem) {
					x = null;
				}
				y.remove(elem);

			} else {
				z.remove(elem);
				btni.get(elem).setSelection(true);
			}
			// pulizia delle altre
			btnx.get(elem).setSelection(false);
			btny.get(elem).setSelection(false);

			fixYSeriesFor3DPlot();

			setPageComplete(validate());
		}
	};

	/**
	 * Checking ignore removes every role from the column. Unchecking it makes the column a y
	 * series, the default role.
	 */
	private final SelectionListener btniListener = new SelectionAdapter() {
		@Override
		public void widgetSelected(SelectionEvent e) {

			Button btnI = (Button) e.getSource();
			IColumn<?> elem = btni.inverse().get(btnI);

			// pulizia
			btnx.get(elem).setSelection(false);
			btny.get(elem).setSelection(false);
			btnz.get(elem).setSelection(false);

			if (btnI.getSelection()) {
				if (x == elem) {
					x = null;
				}

				y.remove(elem);
				z.remove(elem);
			} else {
				y.add(elem);
				btny.get(elem).setSelection(true);
			}
			setPageComplete(validate());
		}
	};

	/**
	 * Looks up the chart and table manager blocks, so a failed lookup surfaces as the declared
	 * BlockNotFoundException before any UI is built.
	 */
	public QuickPlotDialog(Shell parentShell, IView view) throws BlockNotFoundException {
		super(parentShell);

		setShellStyle(SWT.MAX | SWT.RESIZE);
		this.cManager = ProjectUtils.getBlock(IChartManager.class, ChartManager.class);
		this.tableManager = ProjectUtils.getBlock(ITableManager.class);
		this.view = view;
		this.name = JavaUtils.getUniqueProgressiveString("quickPlot", cManager.getChartNames());
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setTitle("Quick Plot");

		setMessage(this.WELCOME_MSG);
		Composite area = (Composite) super.createDialogArea(parent);

		Composite header = new Composite(area, SWT.NONE);

		header.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
		header.setLayout(new GridLayout(2, false));

		Label lblName = new Label(header, SWT.NONE);

		lblName.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblName.setText("Name:");

		Text txtName = new Text(header, SWT.BORDER);

		txtName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		txtName.setText(this.name);
		// Checks the name in order: empty, then pattern, then duplicate among registered charts.
		// Only a name that passes all three clears the error and lets validate judge the column
		// selection.
		txtName.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				name = txtName.getText();

				if (name.isEmpty()) {
					setErrorMessage("Set a name for the plot");
					setPageComplete(false);
				} else {
					if (!JavaUtils.nameValidator.matcher(name).matches()) {
						setErrorMessage("Invalid name: must start with a character and "
								+ "can contain only characters, digits and underscore");
						setPageComplete(false);
					} else {
						if (cManager.getChartNames().contains(name)) {
							setErrorMessage("Chart name is duplicated");
							setPageComplete(false);
						} else {
							setErrorMessage(null);
							setPageComplete(validate());
						}
					}
				}
			}
		});

		// With expand-vertical and a minimum height equal to the content height, a vertical
		// scrollbar appears once there are more column rows than fit.
		ScrolledComposite scrolledComposite = new ScrolledComposite(area, SWT.V_SCROLL);
		scrolledComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);

		Composite container = new Composite(scrolledComposite, SWT.BORDER);
		// Six grid columns match the six controls createButtons adds per view column, so each view
		// column fills exactly one row.
		container.setLayout(new GridLayout(6, false));
		for (IColumn<?> col : this.view.getColumns()) {
			createButtons(container, col);
		}
		scrolledComposite.setContent(container);

		scrolledComposite.setMinSize(-1, container.computeSize(-1, -1).y);
		return area;
	}

	/**
	 * Every column starts with only ignore checked, which matches the empty x, y and z state.
	 */
	private void createButtons(Composite container, IColumn<?> col) {
		Label lblNewLabel = new Label(container, SWT.NONE);
		lblNewLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblNewLabel.setText(col.getName());

		Button btnX = new Button(container, SWT.CHECK);
		btnX.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		btnX.addSelectionListener(btnxListener);
		btnX.setText("x");
		btnx.put(col, btnX);

		Button btnY = new Button(container, SWT.CHECK);
		btnY.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		btnY.addSelectionListener(btnyListener);
		btnY.setText("y");
		btny.put(col, btnY);

		Button btnZ = new Button(container, SWT.CHECK);
		btnZ.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		btnZ.addSelectionListener(btnzListener);
		btnZ.setText("z");
		btnz.put(col, btnZ);

		Button btnIgnore = new Button(container, SWT.CHECK);
		btnIgnore.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		btnIgnore.addSelectionListener(btniListener);
		btnIgnore.setText("ignore");
		btnIgnore.setSelection(true);
		btni.put(col, btnIgnore);

		// Empty filler for the sixth cell, so the next column starts on a new row.
		new Label(container, SWT.NONE);
	}


	@Override
	protected Control createButtonBar(Composite parent) {
		Composite buttonBar = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = false;
		layout.marginLeft = layout.marginRight = -convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		buttonBar.setLayout(layout);

		GridData data = new GridData(SWT.FILL, SWT.BOTTOM, true, false);
		buttonBar.setLayoutData(data);
		buttonBar.setFont(parent.getFont());

		Button rstBtn = new Button(buttonBar, SWT.PUSH);
		rstBtn.setText("Reset Selection");
		rstBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				resetSelection();
			}
		});
		GridData rstBtnData = new GridData(SWT.LEFT, SWT.CENTER, true, true);
		rstBtnData.grabExcessHorizontalSpace = false;
		rstBtnData.horizontalIndent = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		rstBtn.setLayoutData(rstBtnData);

		Control buttonControl;
		buttonControl = super.createButtonBar(buttonBar);
		buttonControl.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false));
		return buttonBar;
	}

	@Override
	protected void performOk() {
		// The job reads x, y, z and name when it runs. Chart type follows the selection: no x
		// gives a Y chart from the y columns; x with no z gives an XY chart with one series per y;
		// x with z gives a surface chart with one series per z.
		Job job = new Job("QuickPlot " + this.name) {

			@Override
			protected IStatus run(IProgressMonitor monitor) {
				// Work units: 2 per y column, 1 for x and 2 per z column; for example x with three
				// y columns gives 7.
				monitor.beginTask("QuickPlot " + name, 2 * y.size() + (x == null ? 0 : 1) + 2 * z.size());

				Chart c;
				if (x == null) {
					// Y chart
					c = createYChart();
				} else {
					if (z == null || z.isEmpty()) {
						// XY Chart
						c = createXYChart();
					} else {
						// XYZ Chart
						c = createXYZChart();
					}
				}

				// Registering comes before opening, so openChart can find the chart by name.
				cManager.register(name, c);

				// apre il grafico se il job è modale
				if (SwtUtils.isJobModal(this)) {
					// The job runs off the UI thread, so opening is posted to the display thread.
					// Any failure there is reported, because no caller is left to catch it.
					Display.getDefault().asyncExec(new Runnable() {

						@Override
						public void run() {
							try {
								ECommandService commandService = ApplicationContextUtil
										.getActiveLeafObject(ECommandService.class);
								EHandlerService handlerService = ApplicationContextUtil
										.getActiveLeafObject(EHandlerService.class);
								ChartUtils.openChart(commandService, handlerService, name);
							} catch (Exception e) {
								ErrorReport.report(e);
							}
						}
					});
				}

				monitor.done();

				return Status.OK_STATUS;
			}

			private XYChart createXYChart() {
				XYChart chart = new XYChart();

				// The table full name is null when the table manager has no GUI table for the
				// view's table, and every series then gets a null table.
				Optional<IGuiTable> table = tableManager.getGuiTable(view.getTable());
				String tableFullName = table.map(IGuiTable::getFullName).orElse(null);
				// Each y column becomes its own series sharing the same x. A series that throws is
				// reported and skipped, so the chart may end up with fewer series than selected y
				// columns.
				for (IColumn<?> colY : y) {
					try {

						XYTableSeries s = chart.createSeries();
						s.setTable(tableFullName);
						s.setView(view.getName());
						s.setX(x.getName());
						s.addStandardColumn(x.getName());
						s.setY(colY.getName());
						s.addStandardColumn(colY.getName());
						// A series is labelled with its y column name.
						s.getProperties().setName(s.getY());
						chart.addSeries(s);

					} catch (Exception e) {
						ErrorReport.report(e);
					}
				}

				return chart;
			}

			private YChart createYChart() {
				YChart chart = new YChart();

				Optional<IGuiTable> table = tableManager.getGuiTable(view.getTable());
				String tableFullName = table.map(IGuiTable::getFullName).orElse(null);
				for (IColumn<?> colY : y) {
					try {

						YTableSeries s = chart.createSeries();
						s.setTable(tableFullName);
						s.setView(view.getName());
						s.setY(colY.getName());
						s.addStandardColumn(colY.getName());
						s.getProperties().setName(s.getY());
						chart.addSeries(s);

					} catch (Exception e) {
						ErrorReport.report(e);
					}
				}

				return chart;
			}

			private XYZSurfaceChart createXYZChart() {
				XYZSurfaceChart chart = new XYZSurfaceChart();

				// All three axes scale automatically, since nothing is known yet about the data
				// ranges.
				XYZGraphProperties chartProperties = chart.getProperties();
				chartProperties.getAxisX().setScaleAuto(true);
				chartProperties.getAxisY().setScaleAuto(true);
				chartProperties.getAxisZ().setScaleAuto(true);


				Optional<IGuiTable> table = tableManager.getGuiTable(view.getTable());
				String tableFullName = table.map(IGuiTable::getFullName).orElse(null);
				try {
					// Only one y column is used; validate accepts z only with exactly one y. An
					// exception stops the loop, is reported, and the partly filled chart is still
					// returned.
					IColumn<?> colY = y.iterator().next();
					for (IColumn<?> colZ : z) {
						XYZSurfaceTableSeries s = chart.createSeries();

						s.setTable(tableFullName);

						s.setView(view.getName());
						s.setX(x.getName());
						s.addStandardColumn(x.getName());
						s.setY(colY.getName());
						s.addStandardColumn(colY.getName());
						s.setZ(colZ.getName());
						s.addStandardColumn(colZ.getName());

						XYZSurfaceSeriesProperties props = s.getProperties();
						props.setName(s.getZ());
						chart.addSeries(s);
					}

					return chart;
				} catch (Exception e) {
					ErrorReport.report(e);
				}
				return chart;
			}
		};

		job.setUser(true);
		job.schedule();
	}

	/**
	 * Returns to the initial state of all columns ignored. validate then returns false, because y
	 * and z are empty.
	 */
	private void resetSelection() {
		x = null;
		y.clear();
		z.clear();
		for (Button btn : btnx.values()) {
			btn.setSelection(false);
		}
		for (Button btn : btny.values()) {
			btn.setSelection(false);
		}
		for (Button btn : btnz.values()) {
			btn.setSelection(false);
		}
		for (Button btn : btni.values()) {
			btn.setSelection(true);
		}
		setPageComplete(validate());
	}

	/**
	 * Keeps one y column, chosen by the hash set's iteration order rather than by which was
	 * checked first. It unchecks every y box, then rechecks the kept one. For y = {a, b}, checking
	 * z on c leaves y holding just a or just b.
	 */
	private void fixYSeriesFor3DPlot() {
		if (y.size() > 1) {
			IColumn<?> elem = y.iterator().next();

			y.clear();
			y.add(elem);

			for (Button btn : btny.values()) {
				btn.setSelection(false);
			}

			btny.get(elem).setSelection(true);
		}
	}

	/**
	 * After the name checks: y non-empty with no z is valid (a Y or XY chart); no y and no z is
	 * invalid. With z present, exactly one y plus an x is valid. Otherwise OK stays disabled with
	 * an error message: when there are too many y columns and no x, the x message is set last and
	 * overwrites the y one. Example: x = a, y = {b}, z = {c} is valid; dropping a leaves the same
	 * selection invalid with the x message.
	 */
	private boolean validate() {
		setMessage(WELCOME_MSG);
		if (name.isEmpty() || !JavaUtils.nameValidator.matcher(name).matches()
				|| cManager.getChartNames().contains(name)) {
			return false;
		}
		if (y.isEmpty() || !z.isEmpty()) {
			if (z.isEmpty()) {
				return false;
			} else {
				if (y.size() == 1 && x != null) {
					return true;
				} else {
					if (!z.isEmpty()) {
						if (y.size() > 1) {
							setMessage("one or more Z series has been selected, please select only a Y series",
									IMessageProvider.ERROR);
						}
						if (x == null) {
							setMessage("one or more Z series has been selected, please select an X series",
									IMessageProvider.ERROR);
						}
					}
					return false;
				}
			}
		}

		return true;
	}

	@Override
	protected Point getInitialSize() {
		// The initial size comes from the shared medium shell size rather than the computed
		// content size.
		return Dialogs.getShellMediumSize();
	}
}
