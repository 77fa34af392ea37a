/*
 * Binds an optional minimum text field, a two-knob slider and an optional maximum text field to a
 * RangeStub that holds the full range and the selected bounds. The slider works on integer
 * positions 0 to 1001: scale maps stub values to positions and scaleBack maps positions back, with
 * the two end positions standing for open (infinite) bounds that are shown as "auto". Typing in a
 * field writes the stub and moves the slider, dragging writes the stub and rewrites the fields,
 * and refresh pulls both from the stub. Listener updates run under a SimpleLock, and one that
 * cannot take it is dropped, so a change does not echo back through the other widget's listener.
 */
package eu.zenladex.gui.utils;

import eu.zenladex.gui.utils.widgets.RangeSlider;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.SimpleLock;
import eu.zenladex.utils.model.ModelObject;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

public class RangeSelector {

	/**
	 * Values are passed as Number so that a stub can choose its own numeric type. getHintMin and
	 * getHintMax turn a raw slider value into the value shown in the tooltip.
	 */
	public interface RangeStub {

		Number getRangeMin();

		Number getRangeMax();

		Number getSelectedMin();

		Number getHintMin(double pValue);

		void setSelectedMin(double pValue);

		Number getSelectedMax();

		Number getHintMax(double pValue);

		void setSelectedMax(double pValue);

		String format(Number pValue);

		Number parse(String pString);

	}

	/**
	 * Property-bean implementation in which every value starts as NaN. This makes the selector
	 * show a full slider and empty fields until the range is set. Each setter fires a change event
	 * carrying the old and new value.
	 */
	public static class RangeObject extends ModelObject
	implements RangeStub {

		private Double rangeMin = Double.NaN;

		@Override
		public Double getRangeMin() {
			return rangeMin;
		}

		public void setRangeMin(Double pRangeMin) {
			final Double oldValue = rangeMin;
			this.rangeMin = pRangeMin;
			firePropertyChange("rangeMin", oldValue, pRangeMin);
		}

		private Double rangeMax = Double.NaN;

		@Override
		public Double getRangeMax() {
			return rangeMax;
		}

		public void setRangeMax(Double pRangeMax) {
			final Double oldValue = rangeMax;
			this.rangeMax = pRangeMax;
			firePropertyChange("rangeMax", oldValue, pRangeMax);
		}

		private double selectedMin = Double.NaN;

		@Override
		public Double getSelectedMin() {
			return selectedMin;
		}

		@Override
		public void setSelectedMin(double val) {
			final Double old = selectedMin;
			this.selectedMin = val;
			firePropertyChange("selectedMin", old, val);
		}

		private double selectedMax = Double.NaN;

		@Override
		public Double getSelectedMax() {
			return selectedMax;
		}

		@Override
		public void setSelectedMax(double val) {
			final Double old = selectedMax;
			this.selectedMax = val;
			firePropertyChange("selectedMax", old, val);
		}

		/**
		 * No hint adjustment is made, so the tooltip shows the slider value itself.
		 */
		@Override
		public Double getHintMin(double min) {
			return min;
		}

		@Override
		public Double getHintMax(double max) {
			return max;
		}

		@Override
		public String format(Number pValue) {
			return pValue.toString();
		}

		@Override
		public Double parse(String pString) {
			return JavaUtils.parseDouble (pString);
		}

	}

	private final SimpleLock updatingLock;
	private final RangeStub stub;

	private final Composite composite;

	private final Text minText;
	private final RangeSlider slider;
	private final Text maxText;

	public RangeSelector(Composite parent, RangeStub object) {
		this (parent, new SimpleLock(), object, true);
	}

	public RangeSelector(Composite parent, RangeStub object, boolean showMinMaxText) {
		this (parent, new SimpleLock(), object, showMinMaxText);
	}

	/**
	 * Passing the same SimpleLock to several components lets them share one guard against
	 * re-entrant updates.
	 */
	public RangeSelector(Composite parent, SimpleLock updatingLock, RangeStub stub, boolean showMinMaxText) {
		this.stub = stub;
		this.updatingLock = updatingLock;

		this.composite = new Composite (parent, SWT.NONE);
		// Three columns hold the min text, the slider and the max text; with the fields hidden,
		// the slider sits alone.
		final GridLayout layout = new GridLayout (showMinMaxText ? 3 : 1, false);
		layout.marginTop = -5;
		layout.marginBottom = -5;
		layout.marginLeft = -5;
		layout.marginRight = -5;
		composite.setLayout (layout);

		this.minText = showMinMaxText ? createMinText (updatingLock) : null;
		this.slider = createSlider (updatingLock);
		this.maxText = showMinMaxText ? createMaxText (updatingLock) : null;

		// The initial sync takes the lock as well. Failing to get it here is unexpected, so it is
		// reported rather than ignored.
		try (AutoCloseable lock = updatingLock.getLock()) {
			updateSlider();
			updateText();
		} catch (IllegalStateException exc) {
			ErrorReport.report ("Lock on the first refresh?", exc);
		} catch (Exception exc) {
			ErrorReport.report (exc);
		}
	}

	private Text createMinText (SimpleLock updatingLock) {
		final Text minText = new Text (composite, SWT.BORDER);
		final GridData minLayoutData = new GridData (SWT.FILL, SWT.FILL, false, false, 1, 1);
		minLayoutData.widthHint = 80;
		minText.setLayoutData (minLayoutData);
		minText.addKeyListener (new KeyAdapter() {
			@Override
			public void keyReleased (KeyEvent e) {
				try (AutoCloseable lock = updatingLock.getLock()) {
					final Number val = stub.parse (minText.getText());
					// A null parse result becomes -Double.MAX_VALUE, which scale clamps to
					// position 0, so the lower knob moves to the left end.
					stub.setSelectedMin (val != null ? val.doubleValue() : -Double.MAX_VALUE);
					updateSlider();
				} catch (IllegalStateException ignored) {
				} catch (Exception exc) {
					ErrorReport.report (exc);
				}
			}
		});
		return minText;
	}

	private RangeSlider createSlider (SimpleLock updatingLock) {
		final RangeSlider slider = new RangeSlider (composite, SWT.HORIZONTAL) {
			@Override
			public String getTooltipValue (int rangeValue, SELECTED_KNOB lastSelected) {

				// Tooltip text is produced only when both range ends are finite; otherwise null is
				// returned.
				final double cMin = JavaUtils.safeDoubleValue (stub.getRangeMin(), Double.NaN);
				final double cMax = JavaUtils.safeDoubleValue (stub.getRangeMax(), Double.NaN);
				if (Double.isFinite (cMin) && Double.isFinite (cMax)) {
					final double cDelta = cMax - cMin;

					double value = scaleBack (cMin, cDelta, rangeValue);
					// At the end positions scaleBack would give an infinity, so the tooltip shows
					// the actual range ends instead.
					if (rangeValue == getMinimum ()) {
						value = cMin;
					} else if (rangeValue == getMaximum ()) {
						value = cMax;
					}

					if (lastSelected == SELECTED_KNOB.LOWER) {
						return createText (stub.getHintMin (value));
					} else if (lastSelected == SELECTED_KNOB.UPPER) {
						return createText (stub.getHintMax (value));
					}
				}
				return null;
			}
		};
		slider.setLayoutData (new GridData (SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// Positions 0 and 1001 are the open ends, and positions 1 to 1000 map linearly onto the
		// range (see scale and scaleBack).
		slider.setMinimum (0);
		slider.setMaximum (1001);
		slider.addSelectionListener (new SelectionAdapter() {
			@Override
			public void widgetSelected (SelectionEvent e) {
				try (AutoCloseable lock = updatingLock.getLock()) {
					final double cMin = JavaUtils.safeDoubleValue (stub.getRangeMin(), Double.NaN);
					final double cMax = JavaUtils.safeDoubleValue (stub.getRangeMax(), Double.NaN);
					if (Double.isFinite (cMin) && Double.isFinite (cMax)) {
						final double cDelta = cMax - cMin;
						// Only the selected knob's bound is written back, so the other bound keeps
						// its exact stub value rather than a slider-rounded one.
						if (slider.isLowerKnobSelected()) {
							final int min = slider.getLowerValue();
							final double minValue = scaleBack (cMin, cDelta, min);
							stub.setSelectedMin (minValue);
						}
						if (slider.isUpperKnobSelected()) {
							final int max = slider.getUpperValue();
							final double maxValue = scaleBack (cMin, cDelta, max);
							stub.setSelectedMax (maxValue);
						}
						updateText();
					}
				} catch (IllegalStateException ignored) {
				} catch (Exception exc) {
					ErrorReport.report (exc);
				}
			}
		});
		return slider;
	}

	protected Text createMaxText(SimpleLock updatingLock) {
		final Text maxText = new Text (composite, SWT.BORDER);
		final GridData maxLayoutData = new GridData (SWT.FILL, SWT.FILL, false, false, 1, 1);
		maxLayoutData.widthHint = 80;
		maxText.setLayoutData (maxLayoutData);
		maxText.addKeyListener (new KeyAdapter() {
			@Override
			public void keyReleased (KeyEvent e) {
				try (AutoCloseable lock = updatingLock.getLock()) {
					final Number val = stub.parse (maxText.getText());
					// A null parse result becomes Double.MAX_VALUE, which scale clamps to position
					// 1001.
					stub.setSelectedMax (val != null ? val.doubleValue() : Double.MAX_VALUE);
					updateSlider();
				} catch (IllegalStateException ignored) {
				} catch (Exception exc) {
					ErrorReport.report (exc);
				}
			}
		});
		return maxText;
	}

	public Composite getComposite() {
		return composite;
	}

	public SimpleLock getUpdatingLock() {
		return updatingLock;
	}

	public void setBackground(Color color) {
		composite.setBackground (color);
		slider.setBackground (color);
	}

	public void setForeground(Color color) {
		slider.setForeground (color);
	}

	public void setEnabled(boolean enabled) {
		if (minText != null) {
			minText.setEnabled (enabled);
		}
		slider.setEnabled (enabled);
		if (maxText != null) {
			maxText.setEnabled (enabled);
		}
	}

	/**
	 * Must run on the UI thread; a call from another thread re-posts itself asynchronously to the
	 * composite's display. A disposed slider is reported and the refresh is skipped.
	 */
	public void refresh() {
		if (slider.isDisposed ()) {
			ErrorReport.reportWithStack ("Widget disposed");
			return;
		}
		if (Display.getCurrent() == null) {
			composite.getDisplay ().asyncExec (this::refresh);
			return;
		}

		updateSlider();
		updateText();
	}

	private void updateSlider() {
		final double cMin = JavaUtils.safeDoubleValue (stub.getRangeMin(), Double.NaN);
		final double cMax = JavaUtils.safeDoubleValue (stub.getRangeMax(), Double.NaN);
		if (Double.isFinite (cMin) && Double.isFinite (cMax)) {
			final double cDelta = cMax - cMin;

			// scale selected min/max wrt min/max
			int minSel = scale (cMin, cDelta, stub.getSelectedMin(), 0);
			// Null or non-finite bounds fall back to the ends, 0 for the minimum and 1001 for the
			// maximum. Infinite selections from scaleBack therefore put the knobs back at the
			// ends.
			int maxSel = scale (cMin, cDelta, stub.getSelectedMax(), 1001);

			// Keeps the knobs ordered when the selected maximum lies below the selected minimum.
			maxSel = Integer.max (maxSel, minSel);

			slider.setSelection (minSel, maxSel);

		} else {
			// Without a finite range, the whole slider is selected.
			slider.setSelection (0, 1001);
		}
	}

	private void updateText() {
		final double cMin = JavaUtils.safeDoubleValue (stub.getRangeMin(), Double.NaN);
		final double cMax = JavaUtils.safeDoubleValue (stub.getRangeMax(), Double.NaN);
		if (Double.isFinite (cMin) && Double.isFinite (cMax)) {

			if (minText != null) {
				minText.setText (createText (stub.getSelectedMin()));
			}
			if (maxText != null) {
				maxText.setText (createText (stub.getSelectedMax()));
			}

		} else {
			if (minText != null) {
				minText.setText ("");
			}
			if (maxText != null) {
				maxText.setText ("");
			}
		}
	}

	private String createText(Number value) {
		// Infinite bounds read "auto", NaN gives an empty field, and finite values go through the
		// stub's format.
		if (Double.isInfinite (value.doubleValue ())) {
			return "auto";
		} else if (Double.isFinite (value.doubleValue ())) {
			return stub.format (value);
		} else {
			return "";
		}
	}

	private static int scale(double base, double width, Number number, int defaultValue) {
		if (number == null || !Double.isFinite (number.doubleValue())) {
			return defaultValue;
		} else {
			// Shifted by one so that position 0 is reserved for the open lower end. For a range
			// 0..10, a value of 5 gives 1 + 500 = 501 and a value of 10 gives 1001. Results are
			// then clamped to 0..1001.
			int scaled = (int) (1 + 1000 * (number.doubleValue() - base) / width);
			if (scaled < 0) {
				return 0;
			} else if (scaled > 1001) {
				return 1001;
			} else {
				return scaled;
			}
		}
	}

	/**
	 * Inverse of scale for positions 1 to 1000: with a range 0..10, position 501 gives 0 +
	 * 501*10/1000 = 5.01. Positions 0 and 1001 give negative and positive infinity.
	 */
	private static double scaleBack (double base, double width, int value) {
		if (value < 1) {
			return Double.NEGATIVE_INFINITY;
		} else if (value > 1000) {
			return Double.POSITIVE_INFINITY;
		} else {
			return base + value * width / 1000.0;
		}
	}

}
