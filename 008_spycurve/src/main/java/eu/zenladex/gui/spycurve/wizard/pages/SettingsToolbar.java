/*
 * Adds a toolbar button whose click or drop-down arrow opens a small shell for the SpyCurveModel's
 * automatic tracking settings: grid size, colour tolerance and a switch for uniform clustering.
 * Each time the shell is filled, the three controls are loaded from the model. Their selection
 * listeners write each change back at once, so there is no apply step and the model holds the
 * shared state.
 */
package eu.zenladex.gui.spycurve.wizard.pages;

import eu.zenladex.gui.application.editors.ShellDropDownToolItem;
import eu.zenladex.gui.application.editors.ToolbarContributionItem;
import eu.zenladex.gui.spycurve.ImgSpyCurve;
import eu.zenladex.gui.spycurve.wizard.model.SpyCurveModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.ToolBar;

public class SettingsToolbar extends ToolbarContributionItem {


	/**
	 * Width and height of the pop-up shell, passed to ShellDropDownToolItem.
	 */
	private static final Point SIZE = new Point(260, 150);
	private final SpyCurveModel model;

	public SettingsToolbar(final SpyCurveModel mdl) {
		model = mdl;
	}

	@Override
	protected Object createToolItem(ToolBar toolbar, int index) {

		final ShellDropDownToolItem toolItem = new ShellDropDownToolItem(
				toolbar, SIZE.x, SIZE.y) {

			// Kept as fields of the anonymous item so the listeners can read them; fillShell
			// assigns new controls each time it runs.
			protected Spinner xGrid;
			protected Spinner color;
			protected Button filter;

			/**
			 * Required method by API
			 */
			@Override
			protected void handleDropDownEvent(final Event e) {
				// The arrow and a plain click both open the same settings shell.
				openShell();
			}

			/**
			 * Required method by API
			 */
			@Override
			protected void handleClickEvent(final Event e) {
				openShell();
			}

			/**
			 * No additional actions to perform
			 */
			@Override
			protected void afterCreate() {
				// Empty
			}

			/**
			 * No additional actions to perform
			 */
			@Override
			protected void afterShellDisposed() {
				// Empty
			}

			@Override
			protected void fillShell(final Shell shell) {

				final Composite main = new Composite(shell, SWT.NONE);
				final GridLayout mainLayout = new GridLayout(2, false);
				main.setLayout(mainLayout);

				final Label xGridLabel = new Label(main, SWT.NONE);
				xGridLabel.setText("Number of points:");
				xGridLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false,
						false, 1, 1));
				xGrid = new Spinner(main, SWT.BORDER);
				// setValues takes selection, minimum, maximum, digits, increment and page
				// increment: 10 to 1000 points, in steps of 5, or 20 per page.
				xGrid.setValues(100, 10, 1000, 0, 5, 20);
				final GridData xGridLayoutData = new GridData(SWT.FILL,
						SWT.FILL, true, false, 1, 1);
				xGridLayoutData.widthHint = 20;
				xGrid.setLayoutData(xGridLayoutData);

				final Label colorLabel = new Label(main, SWT.NONE);
				colorLabel.setText("Color tolerance:");
				colorLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false,
						false, 1, 1));
				color = new Spinner(main, SWT.BORDER);
				// Range 50 to 200 with one decimal digit shown, so the control displays 5.0 to
				// 20.0; the selection set here is replaced by the model's value below.
				color.setValues(5, 50, 200, 1, 1, 5);
				final GridData colorLayoutData = new GridData(SWT.FILL,
						SWT.FILL, true, false, 1, 1);
				colorLayoutData.widthHint = 20;
				color.setLayoutData(colorLayoutData);

				final Label filterLabel = new Label(main, SWT.RIGHT | SWT.SINGLE);
				filterLabel
						.setText("Cluster closest points\nto have a more uniform\ndistribution:");
				filterLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, true,
						false, 1, 1));
				filter = new Button(main, SWT.CHECK);
				filter.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true,
						false, 1, 1));
				// Set Initial Settings
				filter.setSelection(model.getMakeTrackingUniform());
				// The model threshold is scaled by 1000 into the spinner's integer: 0.1 becomes
				// 100, shown as 10.0, and the listener divides by 1000 to get 0.1 back. The
				// Spinner clamps values outside its range.
				color
						.setSelection((int) (1000.0 * model
								.getTrackingColorThreshold()));
				xGrid.setSelection(model.getTrackingGridSize());

				// Set Listeners
				filter.addSelectionListener(new SelectionListener() {

					@Override
					public void widgetSelected(final SelectionEvent e) {
						model.makeTrackingUniform(filter.getSelection());
					}

					@Override
					public void widgetDefaultSelected(final SelectionEvent e) {
						// EMPTY
					}
				});

				color.addSelectionListener(new SelectionListener() {

					@Override
					public void widgetSelected(final SelectionEvent e) {
						model.setTrackingColorThreshold(color.getSelection()
								/ 1000d);
					}

					@Override
					public void widgetDefaultSelected(final SelectionEvent e) {
						// EMPTY
					}
				});

				xGrid.addSelectionListener(new SelectionListener() {

					@Override
					public void widgetSelected(final SelectionEvent e) {
						model
								.setTrackingGridSize(xGrid
										.getSelection());
					}

					@Override
					public void widgetDefaultSelected(final SelectionEvent e) {
						// EMPTY
					}
				});
			}
		};

		toolItem.setImage(ImgSpyCurve.BTN_POINT_SETS.getImage());
		toolItem.setToolTipText("Automatic curve tracking advanced settings");

		return toolItem;
	}
}
