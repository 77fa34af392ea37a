/*
 * Adds a toolbar item to a 3D cartesian graph that opens a drop-down shell for editing the chart's
 * six normalized clipping values. The values are kept as min/max pairs per axis, in the order X,
 * Y, Z, in the array returned by chart.getClipping(). The shell holds a reset button, a wireframe
 * toggle, an opacity spinner and one RangeSelector per axis. Each selector converts between
 * axis-scale values and the 0..1 fractions. Listeners on each axis's scaleMin and scaleMax keep
 * clipped planes at the same data position when the axis range changes, and they refresh the
 * selectors.
 */
package eu.zenladex.gui.charts.library.utils;

import eu.zenladex.gui.application.editors.ShellDropDownToolItem;
import eu.zenladex.gui.application.editors.ToolbarContributionItem;
import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.plot.axis.AxisProperties;
import eu.zenladex.gui.plot.templates.cartesian3D.Cartesian3DGraph;
import eu.zenladex.gui.plot.templates.cartesian3D.Cartesian3DGraphProperties;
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

public class ClipperToolbarContribution extends ToolbarContributionItem
{
	/**
	 * Width and height handed to ShellDropDownToolItem for the drop-down shell.
	 */
	private static final Dimension SIZE = new Dimension(320, 120);
	
	/**
	 * Source and target of every clipping read and write; all edits fetch the full six-value
	 * array, change one pair and write all six back.
	 */
	final Cartesian3DGraph chart;

	/**
	 * Taken once in the constructor and used to reach the X, Y and Z axis properties.
	 */
	final Cartesian3DGraphProperties properties;

	public ClipperToolbarContribution(Cartesian3DGraph chart)
	{
		this.chart = chart;
		properties = chart.getProperties();
	}
	
	@Override
	protected Object createToolItem(ToolBar toolbar, int index)
	{
		ShellDropDownToolItem toolItem = new ShellDropDownToolItem(toolbar, SIZE.width(), SIZE.height())
		{
			
			// Scrolled area for the per-axis rows; fillShell assigns it before createClippers
			// reads its content.
			private ScrolledComposite clippersContainer = null;
			
			@Override
			protected void handleDropDownEvent(Event e)
			{
				openShell();
			}
			
			@Override
			protected void handleClickEvent(Event e)
			{
				openShell();
			}
			
			@Override
			protected void afterCreate()
			{
				// The second argument picks the pair in the clipping array: X uses slots 0 and 1,
				// Y uses 2 and 3, Z uses 4 and 5.
				subscribeToAxisRange(properties.getAxisX(), 0);
				subscribeToAxisRange(properties.getAxisY(), 1);
				subscribeToAxisRange(properties.getAxisZ(), 2);
			}

			private void subscribeToAxisRange(final AxisProperties axis, final int index)
			{
				// On a new axis minimum, each clipped bound is turned into its data value using
				// the old minimum and then renormalized against the new one. For example, with old
				// min 0, max 10 and a fraction of 0.5, the data value is 5; with a new min of 4 it
				// becomes (5-4)/(10-4) ≈ 0.167.
				PropertyListeners.subscribeSome(e->{
					// update min range
					float[] c = chart.getClipping();
					float clipMinNorm = c[index * 2];
					float clipMaxNorm = c[index * 2 + 1];
					// A pair still at 0 and 1 covers the whole axis, so it has nothing to move.
					if (clipMinNorm == 0 && clipMaxNorm == 1)
					{
						return;
					}
					// "copy" variables for clear formula
					double oldMin = (double) e.getOldValue();
					double newMin = (double) e.getNewValue();
					double max = axis.getScaleMax();
					
					// A side at exactly 0 (or 1 below) stays there, so an unclipped side keeps
					// following the axis edge instead of being pinned to an old value.
					if (clipMinNorm != 0)
					{
						double clipMinValue = oldMin + clipMinNorm * (max - oldMin);
						float normMin = (float) ((clipMinValue - newMin) / (max - newMin));
						c[index * 2] = normMin;
					}
					if (clipMaxNorm != 1)
					{
						double clipMaxValue = oldMin + clipMaxNorm * (max - oldMin);
						c[index * 2 + 1] = (float) ((clipMaxValue - newMin) / (max - newMin));
					}
					// Both sides of the pair may have changed, so the whole array is written back
					// in one call.
					chart.setClipping(c[0], c[1], c[2], c[3], c[4], c[5]);
				}, chain, "scaleMin").subscribe(axis);
				
				
				
				// Mirror of the min case with the minimum fixed. For example, with min 0, old max
				// 10 and a fraction of 0.8, the data value is 8; with a new max of 16 it becomes
				// 8/16 = 0.5.
				PropertyListeners.subscribeSome(e->{
					// update max range
					float[] c = chart.getClipping();
					float clipMaxNorm = c[index * 2 + 1];
					float clipMinNorm = c[index * 2];
					if (clipMaxNorm == 1 && clipMinNorm == 0)
					{
						return;
					}
					// "copy" variables for clear formula
					double min = axis.getScaleMin();
					double oldMax = (double) e.getOldValue();
					double newMax = (double) e.getNewValue();
					
					if (clipMaxNorm != 1)
					{
						double clipMaxValue = min + clipMaxNorm * (oldMax - min);
						float normMax = (float) ((clipMaxValue - min) / (newMax - min));
						c[index * 2 + 1] = normMax;
					}
					if (clipMinNorm != 0)
					{
						double clipMinValue = min + clipMinNorm * (oldMax - min);
						c[index * 2] = (float) ((clipMinValue - min) / (newMax - min));
					}
					chart.setClipping(c[0], c[1], c[2], c[3], c[4], c[5]);
				}, chain, "scaleMax").subscribe(axis);
			}

			@Override
			protected void fillShell(Shell shell)
			{
				// One-column layout: a header row with the buttons and opacity controls, then the
				// scrolled clipper area, which takes the remaining space.
				Composite main = new Composite(shell, SWT.NONE);
				GridLayout mainLayout = new GridLayout(1, false);
				mainLayout.verticalSpacing = 2;
				mainLayout.marginWidth = 0;
				mainLayout.marginHeight = 0;
				mainLayout.horizontalSpacing = 0;
				main.setLayout(mainLayout);
				
				Composite header = new Composite(main , SWT.NONE);
				header.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
				GridLayout headerLayout = new GridLayout(2, false);
				headerLayout.verticalSpacing = 0;
				headerLayout.marginWidth = 0;
				headerLayout.marginHeight = 0;
				headerLayout.horizontalSpacing = 0;
				header.setLayout(headerLayout);
				
				Composite buttons = new Composite(header, SWT.NONE);
				buttons.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
				GridLayout btnsLayout = new GridLayout(2, false);
				btnsLayout.verticalSpacing = 0;
				btnsLayout.marginWidth = 0;
				btnsLayout.marginHeight = 0;
				btnsLayout.horizontalSpacing = 0;
				buttons.setLayout(btnsLayout);
				
				Button reset = new Button(buttons, SWT.NONE);
				reset.setToolTipText("Reset Clipping Planes");
				reset.setImage(ImgTable.EXT_VIEW_RESET.getImage());
				
				Button showBounds = new Button(buttons, SWT.TOGGLE);
				showBounds.setToolTipText("View Plane Wireframe");
				showBounds.setImage(ImgIChart.CLIPPING.getImage());
				// The toggle starts from the chart's current wireframe flag.
				showBounds.setSelection(chart.getClippingWireframe());
				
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
				// Opacity is shown as a whole percent from 0 to 100, with steps of 5 and pages of
				// 10. For example, an alpha of 0.35 shows 35.
				spinnerGrayness.setValues((int) (100 * chart.getClippingAlfa()), 0, 100, 0, 5, 10);
				// The spinner and the toggle both send the wireframe flag and the opacity
				// together, so either change rewrites both options; the percent is divided by 100
				// to get back to 0..1.
				spinnerGrayness.addModifyListener(e->chart.setClippingOptions(showBounds.getSelection(), spinnerGrayness.getSelection() / 100.0f));
				
				showBounds.addSelectionListener(new SelectionAdapter()
				{
					@Override
					public void widgetSelected(SelectionEvent e)
					{
						chart.setClippingOptions(showBounds.getSelection(), spinnerGrayness.getSelection() / 100.0f);
					}
				} );
				
				// Must exist before createClippers, which reads and replaces its content.
				clippersContainer = new ScrolledComposite(main, SWT.V_SCROLL | SWT.BORDER);
				clippersContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
				
				RangeSelector[] sliders = createClippers();
				
				reset.addSelectionListener(new SelectionAdapter()
				{
					@Override
					public void widgetSelected(SelectionEvent e)
					{
						// The reset sets the chart directly, bypassing the selectors, so each
						// selector is refreshed afterwards to show the cleared range.
						chart.setClipping(0, 1, 0, 1, 0, 1);
						for(RangeSelector slider : sliders)
						{
							slider.refresh();
						}
					}
				} );
			}

			
			private RangeSelector[] createClippers()
			{
				// Any earlier content is disposed and detached first, so a repeated call replaces
				// the rows instead of stacking a second set.
				if (clippersContainer.getContent() != null && !clippersContainer.getContent().isDisposed())
				{
					clippersContainer.getContent().dispose();
					clippersContainer.setContent(null);
				}
				
				final Composite clippers = new Composite(clippersContainer, SWT.NONE);
				clippers.setLayout(new GridLayout(2, false));
				clippersContainer.setContent(clippers);
				
				// Chain handed to the axis subscriptions made by createPlaneClipper; it is created
				// for the clippers composite, apart from the tool item's own chain used in
				// afterCreate.
				IDisposableChain clippersChain = SwtUtils.createDisposableChain(clippers);
				
				RangeSelector[] sliders = new RangeSelector[3];
				sliders[0] = createPlaneClipper(clippers, "Plane X", properties.getAxisX(), clippersChain, 0);
				sliders[1] = createPlaneClipper(clippers, "Plane Y", properties.getAxisY(), clippersChain, 1);
				sliders[2] = createPlaneClipper(clippers, "Plane Z", properties.getAxisZ(), clippersChain, 2);
			
				
				 // On resize, the content width is the container width minus 5, minus the
				 // scrollbar width too when the content is taller than the container. The height
				 // stays at the preferred height, so only vertical scrolling happens.
				 clippersContainer.addListener(SWT.Resize, new Listener(){
		                @Override
		                public void handleEvent(Event event){
	                    Point defSize = clippers.computeSize(SWT.DEFAULT, SWT.DEFAULT);
	                    // leave room for the vertical scroll bar when it is shown
	                    int padding = 5 + (
	                    					(defSize.y > clippersContainer.getSize().y) ? 
	                    					clippersContainer.getVerticalBar().getSize().x : 
	                    					0);
	                    clippers.setSize(clippersContainer.getSize().x - padding, defSize.y);
		                }
				 });
				 
				 
				 return sliders;
			}

			// Adds one grid row, a name label followed by a range selector, for the axis whose
			// pair is chosen by index.
			private RangeSelector createPlaneClipper(final Composite clippers, final String name, final AxisProperties axis, IDisposableChain chain, int index)
			{
				Label axisName = new Label(clippers, SWT.RIGHT);
				axisName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
				axisName.setText(name);

				RangeSelector rangeSelector = new RangeSelector(clippers, new RangeSelector.RangeStub()
				{
					public Number getRangeMin()
					{
						return axis.getScaleMin();
					}
					
					public Number getRangeMax()
					{
						return axis.getScaleMax();
					}
					
					// Maps a data value to a fraction of the axis range; a non-finite value, such
					// as the selector's unbounded minimum, clears this side to 0. For example,
					// with an axis of 2..12 and a min of 5, the fraction is 0.3.
					public void setSelectedMin(double min)
					{
						float[] c = chart.getClipping();
						float normMin = Double.isFinite(min)? (float) ((min - axis.getScaleMin()) / (axis.getScaleMax() - axis.getScaleMin())) : 0.0f;
						c[index * 2] = normMin;
						chart.setClipping(c[0], c[1], c[2], c[3], c[4], c[5]);
					}
					
					// Same mapping as the minimum, but a non-finite value clears this side to 1.
					public void setSelectedMax(double max)
					{
						float[] c = chart.getClipping();
						float normMax = Double.isFinite(max)? (float) ((max - axis.getScaleMin()) / (axis.getScaleMax() - axis.getScaleMin())) : 1.0f;
						c[index * 2 + 1] = normMax;
						chart.setClipping(c[0], c[1], c[2], c[3], c[4], c[5]);
					}
					
					// A fraction of 0 is reported as negative infinity, so the selector shows no
					// lower bound rather than the axis minimum.
					public Number getSelectedMin()
					{
						float[] c = chart.getClipping();
						float normMin = c[index * 2];
						if (normMin == 0)
						{
							return Double.NEGATIVE_INFINITY;
						}
						return axis.getScaleMin() + normMin * (axis.getScaleMax() - axis.getScaleMin());
					}
					
					// A fraction of 1 is reported as positive infinity, meaning no upper bound.
					public Number getSelectedMax()
					{
						float[] c = chart.getClipping();
						float normMax = c[index * 2 + 1];
						if (normMax == 1)
						{
							return Double.POSITIVE_INFINITY;
						}
						return axis.getScaleMin() + normMax * (axis.getScaleMax() - axis.getScaleMin());
					}
					
					// Hints are returned unchanged in both directions.
					@Override
					public Number getHintMin(double min)
					{
						return min;
					}
					
					@Override
					public Number getHintMax(double max)
					{
						return max;
					}
					
					public String format(Number value)
					{
						return value.toString();
					}
					
					public Number parse(String value)
					{
						return JavaUtils.parseDouble(value);
					}
				});
				rangeSelector.getComposite().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
				rangeSelector.setForeground(clippers.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
				// After either axis bound changes, the selector is refreshed under its own
				// updating lock. An IllegalStateException is ignored and any other exception goes
				// to ErrorReport.
				PropertyListeners.subscribeSome(e->{
					try(AutoCloseable lock = rangeSelector.getUpdatingLock().getLock();)
					{
						rangeSelector.refresh();
					}
					catch(IllegalStateException ise)
					{
						// ignored
					}
					catch(Exception exc)
					{
						ErrorReport.report(exc);
					}
				}, chain, "scaleMin", "scaleMax").subscribe(axis);
				return rangeSelector;
			}

			@Override
			protected void afterShellDisposed()
			{
			}
		};
		
		toolItem.setImage(ImgIChart.CLIPPING.getImage());
		toolItem.setToolTipText("Clipping Planes");
		
		return toolItem;
	}
}
