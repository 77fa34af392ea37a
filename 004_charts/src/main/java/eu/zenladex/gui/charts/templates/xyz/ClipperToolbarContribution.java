/*
 * Adds a drop-down toolbar button to a 3D XYZ chart that opens a small shell for editing the
 * chart's clipping planes. The chart keeps six normalized clip bounds, min at index 2*axis and max
 * at 2*axis+1, where 0 and 1 mean the full axis scale. Three range sliders in the shell convert
 * between those fractions and axis values. Scale listeners registered when the tool item is
 * created re-normalize active bounds so they keep the same data value when an axis range changes.
 * A header row offers reset, a wireframe toggle and an opacity spinner, all writing straight into
 * the chart.
 */
package eu.zenladex.gui.charts.templates.xyz;

import eu.zenladex.gui.application.editors.ShellDropDownToolItem;
import eu.zenladex.gui.application.editors.ToolbarContributionItem;
import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.plot.AxisProperties;
import eu.zenladex.gui.plot.xyz.AXYZGraph;
import eu.zenladex.gui.plot.xyz.XYZGraphProperties;
import eu.zenladex.gui.tables.ImgTable;
import eu.zenladex.gui.utils.RangeSelector;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.model.PropertyListeners;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.ToolBar;

// =====================// 
//  T o o l b a r      //
// =====================// 

public class ClipperToolbarContribution extends ToolbarContributionItem {

	//
	// Constants
	//

	private static final Dimension SIZE = new Dimension(320, 120);

	//
	// Private Attributes
	//

	final AXYZGraph<?> chart;
	final XYZGraphProperties properties;

	//
	// Constructor
	//

	public ClipperToolbarContribution(AXYZGraph<?> chart) {
		this.chart = chart;
		// The chart's properties must be XYZGraphProperties, or this cast throws; the axis getters
		// used throughout need that type.
		this.properties = (XYZGraphProperties) chart.getProperties();
	}

	//
	// Methods
	//

	@Override
	protected Object createToolItem(ToolBar toolbar, int index) {
		// The drop-down shell is opened at SIZE, 320 by 120 pixels.
		ShellDropDownToolItem toolItem = new ShellDropDownToolItem(toolbar, SIZE.width(), SIZE.height()) {

			//
			// Private Attributes
			//

			private ScrolledComposite clippersContainer = null;

			//
			// Events
			//

			@Override
			protected void handleDropDownEvent(Event e) {
				// Both the arrow and the button body open the same shell.
				openShell();
			}

			@Override
			protected void handleClickEvent(Event e) {
				openShell();
			}

			@Override
			protected void afterCreate() {
				// These listeners go on the item's own chain when it is created, not when the
				// shell is filled, so clipping follows scale changes even while the shell is
				// closed. The index picks the min/max pair in the clipping array.
				subscribeToAxisRange(properties.getAxisX(), 0);
				subscribeToAxisRange(properties.getAxisY(), 1);
				subscribeToAxisRange(properties.getAxisZ(), 2);
			}

			//
			// Private Methods
			//

			private void subscribeToAxisRange(AxisProperties axis, int index) {
				PropertyListeners.subscribeSome(e -> {
					float[] c = chart.getClipping();
					float clipMinNorm = c[index * 2];
					if (clipMinNorm == 0.f) return; // unchanged because of correction below
					double oldMin = (Double) e.getOldValue();
					double newMin = (Double) e.getNewValue();
					double max = axis.getScaleMax();
					double clipMinValue = oldMin + clipMinNorm * (max - oldMin); // compute first the clipping value as if range have not changed
					// Example: old scale min 0, max 10, clip 0.5 gives value 5. A new min of 4
					// gives (5-4)/(10-4) ≈ 0.167. A new min of 6 gives ≈ -0.167.
					float normMin = (float) ((clipMinValue - newMin) / (max - newMin)); // set it to previous value but compared to new scale; result may fall out of 0 ... 1 range
					c[index * 2] = normMin;
					// setClipping takes all six bounds, so the whole array is written back with
					// one slot changed.
					chart.setClipping(c[0], c[1], c[2], c[3], c[4], c[5]);
				}, chain, "scaleMin").subscribe(axis);
				PropertyListeners.subscribeSome(e -> {
					float[] c = chart.getClipping();
					float clipMaxNorm = c[index * 2 + 1];
					if (clipMaxNorm == 1.f) return; // unchanged because of correction below
					double min = axis.getScaleMin();
					double oldMax = (Double) e.getOldValue();
					double newMax = (Double) e.getNewValue();
					double clipMaxValue = min + clipMaxNorm * (oldMax - min); // compute first the clipping value as if range have not changed
					// Example: min 0, old max 10, clip 0.5 gives value 5. A new max of 20 gives
					// 5/20 = 0.25.
					float normMax = (float) ((clipMaxValue - min) / (newMax - min)); // set it to previous value but compared to new scale; result may fall out of 0 ... 1 range
					c[index * 2 + 1] = normMax;
					chart.setClipping(c[0], c[1], c[2], c[3], c[4], c[5]);
				}, chain, "scaleMax").subscribe(axis);
			}

			// Builds the shell in two parts: a header row with the button group and the opacity
			// control, then a scrollable area holding one slider per axis.
			@Override
			protected void fillShell(Shell shell) {
				// Main
				Composite main = new Composite(shell, SWT.NONE);
				GridLayout mainLayout = new GridLayout(1, false);
				mainLayout.verticalSpacing = 0;
				mainLayout.marginWidth = 0;
				mainLayout.marginHeight = 0;
				mainLayout.horizontalSpacing = 0;
				main.setLayout(mainLayout);

				// Header for reset button
				Composite header = new Composite(main, SWT.NONE);
				header.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
				header.setLayout(new GridLayout(2, false));

				// Buttons (with all buttons)
				Composite buttons = new Composite(header, SWT.NONE);
				buttons.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
				GridLayout btnsLayout = new GridLayout(2, false);
				btnsLayout.verticalSpacing = 0;
				btnsLayout.marginWidth = 0;
				btnsLayout.marginHeight = 0;
				btnsLayout.horizontalSpacing = 0;
				buttons.setLayout(btnsLayout);

				// Reset button
				Button reset = new Button(buttons, SWT.NONE);
				reset.setToolTipText("Reset Clipping Planes");
				reset.setImage(ImgTable.EXT_VIEW_RESET.getImage());

				// Toggle wireframe visibility button
				Button showBounds = new Button(buttons, SWT.TOGGLE);
				showBounds.setToolTipText("View Plane Wireframe");
				showBounds.setImage(ImgIChart.CLIPPING.getImage());
				// The toggle starts from the chart's current wireframe state, not a fixed default.
				showBounds.setSelection(chart.getClippingWireframe());

				// Grayness
				Composite grayness = new Composite(header, SWT.NONE);
				grayness.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
				GridLayout graynessLayout = new GridLayout(2, false);
				graynessLayout.verticalSpacing = 0;
				graynessLayout.marginWidth = 0;
				graynessLayout.marginHeight = 0;
				graynessLayout.horizontalSpacing = 5;
				grayness.setLayout(graynessLayout);

				Label labelGrayness = new Label(grayness, SWT.NONE);
				labelGrayness.setText("Opacity");
				labelGrayness.setAlignment(SWT.RIGHT);
				labelGrayness.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
				Spinner spinnerGrayness = new Spinner(grayness, SWT.BORDER);
				spinnerGrayness.setToolTipText("Select Clipping Plane Opacity");
				GridData spinnerLayoutData = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
				spinnerLayoutData.widthHint = 23;
				spinnerGrayness.setLayoutData(spinnerLayoutData);
				// The chart's opacity fraction is shown as a percentage and truncated by the int
				// cast, so 0.357 appears as 35.
				spinnerGrayness.setValues(
						(int) (100 * chart.getClippingAlfa()), // selection
						0, 100, // min and max
						0, // precision
						5, 10); // increments
				// setClippingOptions takes both the wireframe flag and the opacity. The spinner
				// and the toggle each read the other's current value so that neither setting
				// overwrites the other.
				spinnerGrayness.addModifyListener(e -> chart.setClippingOptions(showBounds.getSelection(), spinnerGrayness.getSelection() / 100.f));
				showBounds.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						chart.setClippingOptions(showBounds.getSelection(), spinnerGrayness.getSelection() / 100.f);

					}
				});

				// Clippers
				clippersContainer = new ScrolledComposite(main, SWT.BORDER | SWT.V_SCROLL);
				clippersContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
				// The slider array is captured by the reset listener below so it can refresh them.
				RangeSelector[] sliders = createClippers();

				// Listeners
				reset.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						// Resets every axis to the full 0..1 range. The sliders read their values
						// from the chart through their stubs, so they must be refreshed explicitly
						// to show the change.
						chart.setClipping(0.f, 1.f, 0.f, 1.f, 0.f, 1.f);
						for (RangeSelector slider : sliders) {
							slider.refresh();
						}
					}
				});
			}

			// Any earlier content is disposed first, so calling this again replaces the slider
			// composite instead of stacking a second one.
			private RangeSelector[] createClippers() {
				// Cleanup
				if (clippersContainer.getContent() != null && !clippersContainer.getContent().isDisposed()) {
					clippersContainer.getContent().dispose();
					clippersContainer.setContent(null);
				}

				// Content
				Composite clippers = new Composite(clippersContainer, SWT.NONE);
				clippers.setLayout(new GridLayout(2, false));
				clippersContainer.setContent(clippers);
				// The per-slider scale listeners are registered on this chain, which is created
				// from the clippers composite rather than on the item's chain.
				IDisposableChain clippersChain = SwtUtils.createDisposableChain(clippers);

				RangeSelector[] sliders = new RangeSelector[] {
						createPlaneClipper(clippers, "Plane X", properties.getAxisX(), clippersChain, 0),
						createPlaneClipper(clippers, "Plane Y", properties.getAxisY(), clippersChain, 1),
						createPlaneClipper(clippers, "Plane Z", properties.getAxisZ(), clippersChain, 2) };

				clippersContainer.addListener(SWT.Resize, new Listener() {
					@Override
					public void handleEvent(Event event) {
						Point defSize = clippers.computeSize(-1, -1);
						// Padding is 5 pixels, plus the scrollbar width when the natural content
						// height exceeds the viewport. This keeps the sliders from sitting under
						// the vertical bar.
						int padding = 5 + (defSize.y > clippersContainer.getSize().y ? clippersContainer.getVerticalBar().getSize().x : 0);
						// Width tracks the container while height stays natural, so only vertical
						// scrolling occurs.
						clippers.setSize(clippersContainer.getSize().x - padding, defSize.y);
					}
				});

				return sliders;
			}

			// Adds a name label and a RangeSelector to the two-column grid. The stub translates
			// between axis values and the normalized clip fractions stored in the chart.
			private RangeSelector createPlaneClipper(Composite clippers, String name, AxisProperties axis, IDisposableChain chain, int index) {

				// Name
				Label axisName = new Label(clippers, SWT.RIGHT);
				axisName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
				axisName.setText(name);

				// Slider
				RangeSelector rangeSelector = new RangeSelector(clippers, new RangeSelector.RangeStub() {

					@Override
					public Number getRangeMin() {
						return axis.getScaleMin();
					}

					@Override
					public Number getRangeMax() {
						return axis.getScaleMax();
					}

					@Override
					public void setSelectedMin(double min) {
						float[] c = chart.getClipping();
						// Non-finite input, such as the infinity reported for an unclipped bound,
						// maps back to 0. Example: scale 0..10 and min 2.5 give 0.25.
						float normMin = Double.isFinite(min)
								? (float) ((min - axis.getScaleMin()) / (axis.getScaleMax() - axis.getScaleMin()))
								: 0;
						c[index * 2] = normMin;
						chart.setClipping(c[0], c[1], c[2], c[3], c[4], c[5]);
					}

					@Override
					public void setSelectedMax(double max) {
						float[] c = chart.getClipping();
						float normMax = Double.isFinite(max)
								? (float) ((max - axis.getScaleMin()) / (axis.getScaleMax() - axis.getScaleMin()))
								: 1;
						c[index * 2 + 1] = normMax;
						chart.setClipping(c[0], c[1], c[2], c[3], c[4], c[5]);
					}

					@Override
					public Number getSelectedMin() {
						float[] c = chart.getClipping();
						float normMin = c[index * 2];
						// A fraction of exactly 0 is reported as negative infinity, so an
						// unclipped bound is shown as open rather than as the scale minimum.
						if (normMin == 0.f) return Double.NEGATIVE_INFINITY;
						return axis.getScaleMin() + normMin * (axis.getScaleMax() - axis.getScaleMin());
					}

					@Override
					public Number getSelectedMax() {
						float[] c = chart.getClipping();
						float normMax = c[index * 2 + 1];
						// Likewise, a fraction of exactly 1 is reported as positive infinity.
						if (normMax == 1.f) return Double.POSITIVE_INFINITY;
						return axis.getScaleMin() + normMax * (axis.getScaleMax() - axis.getScaleMin());
					}

					@Override
					public Number getHintMin(double min) {
						// Hints pass values through unchanged.
						return min;
					}

					@Override
					public Number getHintMax(double max) {
						return max;
					}

					@Override
					public String format(Number value) {
						return value.toString();
					}

					@Override
					public Number parse(String value) {
						return JavaUtils.parseDouble(value);
					}

				});
				rangeSelector.getComposite().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

				// Listeners
				PropertyListeners.subscribeSome(e -> {
					// Refreshes the slider under its updating lock whenever either scale end
					// changes. An IllegalStateException is swallowed; any other exception,
					// including one from closing the lock, goes to ErrorReport.
					try (AutoCloseable lock = rangeSelector.getUpdatingLock().getLock()) {
						rangeSelector.refresh();
					} catch (IllegalStateException exc) {
						// ignored
					} catch (Exception exc) {
						ErrorReport.report(exc);
					}
				}, chain, "scaleMin", "scaleMax").subscribe(axis);

				// Result
				return rangeSelector;
			}

			// Slider listeners live on the clippers chain, so nothing extra is released here.
			@Override
			protected void afterShellDisposed() {
				// Do nothing
			}
		};

		// Result
		toolItem.setImage(ImgIChart.CLIPPING.getImage());
		toolItem.setToolTipText("Clipping Planes");
		// The tool item is returned with its clipping icon and tooltip already set.
		return toolItem;
	}

}
