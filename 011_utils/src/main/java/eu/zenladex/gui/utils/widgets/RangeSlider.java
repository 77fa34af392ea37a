package eu.zenladex.gui.utils.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TypedListener;

/**
 * A horizontal slider with two knobs selecting a range of integer values. The knob nearest to a
 * click is picked and follows the mouse; it cannot pass the other one. The arrow keys move the
 * last picked knob by one. Only user moves send selection events, and
 * {@link #isLowerKnobSelected()} / {@link #isUpperKnobSelected()} tell which knob moved. While a
 * knob is dragged its tooltip shows {@link #getTooltipValue(int, SELECTED_KNOB)}.
 */
public class RangeSlider extends Canvas {

	public enum SELECTED_KNOB {
		NONE, LOWER, UPPER
	}

	private static final int KNOB_SIZE = 12;
	private static final int TRACK_WIDTH = 4;

	private int minimum = 0;
	private int maximum = 100;
	private int lowerValue = 0;
	private int upperValue = 100;
	private SELECTED_KNOB selectedKnob = SELECTED_KNOB.NONE;
	private boolean dragging = false;

	/**
	 * @param style the usual control styles; SWT.HORIZONTAL is accepted, the slider is always
	 *            horizontal
	 */
	public RangeSlider(Composite parent, int style) {
		// The orientation bits are removed because the slider is always horizontal. Double
		// buffering avoids flicker from the redraw on every drag step.
		super(parent, (style & ~(SWT.HORIZONTAL | SWT.VERTICAL)) | SWT.DOUBLE_BUFFERED);

		addListener(SWT.Paint, e -> paint(e.gc));
		// The value is read before the knob is picked because a tie between knobs is decided by
		// the side of the click. Dragging is set before the first move, so even the click's
		// selection event carries SWT.DRAG.
		addListener(SWT.MouseDown, e -> {
			if (e.button == 1 && isEnabled()) {
				setFocus();
				final int value = valueAt(e.x);
				selectedKnob = pickKnob(e.x, value);
				dragging = true;
				moveSelected(value);
				updateTooltip();
			}
		});
		addListener(SWT.MouseMove, e -> {
			if (dragging) {
				moveSelected(valueAt(e.x));
				updateTooltip();
			}
		});
		// Clears the drag even when the press was not handled. Releasing the mouse sends no
		// selection event.
		addListener(SWT.MouseUp, e -> {
			dragging = false;
			setToolTipText(null);
		});
		// The arrow keys do nothing until a mouse press has picked a knob. One press is one value
		// step, whatever the range.
		addListener(SWT.KeyDown, e -> {
			if (selectedKnob == SELECTED_KNOB.NONE) {
				return;
			}
			final int current = selectedKnob == SELECTED_KNOB.LOWER ? lowerValue : upperValue;
			if (e.keyCode == SWT.ARROW_LEFT || e.keyCode == SWT.ARROW_DOWN) {
				moveSelected(current - 1);
			} else if (e.keyCode == SWT.ARROW_RIGHT || e.keyCode == SWT.ARROW_UP) {
				moveSelected(current + 1);
			}
		});
		addListener(SWT.Traverse, e -> {
			if (e.detail == SWT.TRAVERSE_ARROW_NEXT || e.detail == SWT.TRAVERSE_ARROW_PREVIOUS) {
				e.doit = false;
			}
		});
		// The thicker outline of the selected knob depends on focus.
		addListener(SWT.FocusIn, e -> redraw());
		addListener(SWT.FocusOut, e -> redraw());
	}

	/**
	 * Text shown next to the dragged knob for the value under it; null shows nothing. Subclasses
	 * turn slider positions into the values they stand for.
	 */
	public String getTooltipValue(int rangeValue, SELECTED_KNOB lastSelected) {
		// By default, the plain slider position.
		return Integer.toString(rangeValue);
	}

	public void addSelectionListener(SelectionListener listener) {
		checkWidget();
		// One wrapper serves both event types. removeSelectionListener finds it through the
		// listener it wraps. This class itself sends only SWT.Selection.
		final TypedListener typed = new TypedListener(listener);
		addListener(SWT.Selection, typed);
		addListener(SWT.DefaultSelection, typed);
	}

	public void removeSelectionListener(SelectionListener listener) {
		checkWidget();
		removeListener(SWT.Selection, listener);
		removeListener(SWT.DefaultSelection, listener);
	}

	public int getMinimum() {
		return minimum;
	}

	/**
	 * Ignored when not below the maximum; both values are kept in range.
	 */
	public void setMinimum(int minimum) {
		checkWidget();
		if (minimum < maximum) {
			this.minimum = minimum;
			// Re-clamps both values without sending an event.
			setSelection(lowerValue, upperValue);
		}
	}

	public int getMaximum() {
		return maximum;
	}

	/**
	 * Ignored when not above the minimum; both values are kept in range.
	 */
	public void setMaximum(int maximum) {
		checkWidget();
		if (maximum > minimum) {
			this.maximum = maximum;
			setSelection(lowerValue, upperValue);
		}
	}

	public int getLowerValue() {
		return lowerValue;
	}

	public int getUpperValue() {
		return upperValue;
	}

	/**
	 * Values are clamped to minimum..maximum and the upper one is raised to the lower one if
	 * below it; no selection event is sent.
	 */
	public void setSelection(int lower, int upper) {
		checkWidget();
		lowerValue = clamp(lower);
		// For example, setSelection(60, 40) gives 60..60, because the lower value wins.
		upperValue = Math.max(lowerValue, clamp(upper));
		redraw();
	}

	/**
	 * @return true when the last knob the user moved is the lower one
	 */
	public boolean isLowerKnobSelected() {
		return selectedKnob == SELECTED_KNOB.LOWER;
	}

	/**
	 * @return true when the last knob the user moved is the upper one
	 */
	public boolean isUpperKnobSelected() {
		return selectedKnob == SELECTED_KNOB.UPPER;
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		checkWidget();
		final int border = getBorderWidth() * 2;
		// The default size is 150 wide and KNOB_SIZE + 4 = 16 high, plus the border on each side.
		final int w = wHint != SWT.DEFAULT ? wHint : 150 + border;
		final int h = hHint != SWT.DEFAULT ? hHint : KNOB_SIZE + 4 + border;
		return new Point(w, h);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		redraw();
	}

	/**
	 * The knob closer to the click; on a tie (knobs on top of each other) the side of the click
	 * decides, so the knobs can always be pulled apart.
	 */
	private SELECTED_KNOB pickKnob(int x, int value) {
		// Distances are in pixels, so knobs close on screen are told apart by the exact click
		// position.
		final int lowerDist = Math.abs(x - positionOf(lowerValue));
		final int upperDist = Math.abs(x - positionOf(upperValue));
		if (lowerDist < upperDist) {
			return SELECTED_KNOB.LOWER;
		} else if (upperDist < lowerDist) {
			return SELECTED_KNOB.UPPER;
		}
		// With both knobs at 50, a click at 49 takes the lower knob, and 50 or 51 takes the upper
		// one. This lets the stacked knobs be pulled apart either way.
		return value < lowerValue ? SELECTED_KNOB.LOWER : SELECTED_KNOB.UPPER;
	}

	private void moveSelected(int value) {
		final int v = clamp(value);
		boolean changed = false;
		if (selectedKnob == SELECTED_KNOB.LOWER) {
			// The lower knob stops at the upper one. Dragging past it leaves the two equal.
			final int newLower = Math.min(v, upperValue);
			changed = newLower != lowerValue;
			lowerValue = newLower;
		} else if (selectedKnob == SELECTED_KNOB.UPPER) {
			final int newUpper = Math.max(v, lowerValue);
			changed = newUpper != upperValue;
			upperValue = newUpper;
		}
		// Events are sent only on a real change, so dragging along a knob that has stopped sends
		// nothing.
		if (changed) {
			redraw();
			final Event event = new Event();
			event.detail = dragging ? SWT.DRAG : SWT.NONE;
			notifyListeners(SWT.Selection, event);
		}
	}

	private void updateTooltip() {
		// Listeners notified in moveSelected may have disposed the widget before this runs.
		if (selectedKnob == SELECTED_KNOB.NONE || isDisposed()) {
			return;
		}
		final int value = selectedKnob == SELECTED_KNOB.LOWER ? lowerValue : upperValue;
		setToolTipText(getTooltipValue(value, selectedKnob));
	}

	private int clamp(int value) {
		return Math.max(minimum, Math.min(maximum, value));
	}

	/**
	 * Returns the start and length, in pixels, of the path of the knob centre, leaving half a knob
	 * at each end. For a width of 150 the start is 7 and the length is 150 - 12 - 2 = 136. A
	 * length of at least 1 keeps valueAt from dividing by zero.
	 */
	private int[] trackRange() {
		final Rectangle area = getClientArea();
		final int start = KNOB_SIZE / 2 + 1;
		final int length = area.width - KNOB_SIZE - 2;
		return new int[] { start, Math.max(1, length) };
	}

	private int positionOf(int value) {
		final int[] range = trackRange();
		// The divisor is never zero because the setters keep maximum above minimum. With range
		// 0..100 and length 136, the value 50 lies at 7 + 68 = 75.
		return range[0] + (int) Math.round((double) (value - minimum) * range[1] / (maximum - minimum));
	}

	private int valueAt(int x) {
		final int[] range = trackRange();
		// This is the inverse of positionOf: x = 75 gives 50. Clicks beyond the track give values
		// outside the range, and moveSelected clamps them.
		return minimum + (int) Math.round((double) (x - range[0]) * (maximum - minimum) / range[1]);
	}

	private void paint(GC gc) {
		final Rectangle area = getClientArea();
		gc.setAntialias(SWT.ON);
		final Color track = getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
		// When disabled, the knobs and the chosen part are drawn in the track colour.
		final Color fill = isEnabled() ? getForeground() : track;
		final int[] range = trackRange();
		final int middle = area.height / 2;
		final int lower = positionOf(lowerValue);
		final int upper = positionOf(upperValue);

		gc.setBackground(track);
		gc.fillRoundRectangle(range[0], middle - TRACK_WIDTH / 2, range[1], TRACK_WIDTH, TRACK_WIDTH, TRACK_WIDTH);
		gc.setBackground(fill);
		// The part between the two knobs is filled.
		gc.fillRectangle(lower, middle - TRACK_WIDTH / 2, upper - lower, TRACK_WIDTH);
		drawKnob(gc, lower, middle, fill, selectedKnob == SELECTED_KNOB.LOWER);
		drawKnob(gc, upper, middle, fill, selectedKnob == SELECTED_KNOB.UPPER);
	}

	private void drawKnob(GC gc, int cx, int cy, Color border, boolean selected) {
		gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		gc.fillOval(cx - KNOB_SIZE / 2, cy - KNOB_SIZE / 2, KNOB_SIZE, KNOB_SIZE);
		gc.setForeground(border);
		// Only the selected knob shows the focus.
		gc.setLineWidth(selected && isFocusControl() ? 2 : 1);
		// The outline is one pixel smaller because drawOval covers width + 1 pixels, which keeps
		// it on the filled oval.
		gc.drawOval(cx - KNOB_SIZE / 2, cy - KNOB_SIZE / 2, KNOB_SIZE - 1, KNOB_SIZE - 1);
	}

}
