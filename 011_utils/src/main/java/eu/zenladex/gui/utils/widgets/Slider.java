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
 * A flat slider drawn by itself, so foreground and background colours apply on every platform:
 * the part of the track up to the knob is painted in the foreground colour. Dragging, clicking the
 * track, the arrow keys (increment), Page Up/Down (page increment) and Home/End move the knob;
 * only such user moves send selection events, not {@link #setSelection(int)}.
 */
public class Slider extends Canvas {

	private static final int KNOB_SIZE = 12;
	private static final int TRACK_WIDTH = 4;

	private final boolean vertical;
	private int minimum = 0;
	private int maximum = 100;
	private int selection = 0;
	private int increment = 1;
	private int pageIncrement = 10;
	private boolean dragging = false;

	/**
	 * @param style SWT.HORIZONTAL (default) or SWT.VERTICAL, plus the usual control styles
	 */
	public Slider(Composite parent, int style) {
		// Orientation is kept in the field, not in the Canvas style. Double buffering avoids
		// flicker while dragging.
		super(parent, (style & ~(SWT.HORIZONTAL | SWT.VERTICAL)) | SWT.DOUBLE_BUFFERED);
		this.vertical = (style & SWT.VERTICAL) != 0;

		addListener(SWT.Paint, e -> paint(e.gc));
		addListener(SWT.MouseDown, e -> {
			if (e.button == 1 && isEnabled()) {
				// Set before the move, so the click's own event carries SWT.DRAG. A click on the
				// track makes the knob jump there.
				dragging = true;
				setFocus();
				moveTo(valueAt(e.x, e.y));
			}
		});
		addListener(SWT.MouseMove, e -> {
			if (dragging) {
				moveTo(valueAt(e.x, e.y));
			}
		});
		// Releasing the mouse sends no selection event. The last drag event holds the final value.
		addListener(SWT.MouseUp, e -> dragging = false);
		addListener(SWT.KeyDown, this::keyPressed);
		// Lets the arrow keys reach the slider instead of moving the focus.
		addListener(SWT.Traverse, e -> {
			if (e.detail == SWT.TRAVERSE_ARROW_NEXT || e.detail == SWT.TRAVERSE_ARROW_PREVIOUS
					|| e.detail == SWT.TRAVERSE_PAGE_NEXT || e.detail == SWT.TRAVERSE_PAGE_PREVIOUS) {
				e.doit = false;
			}
		});
		// The knob outline is thicker while the slider has focus.
		addListener(SWT.FocusIn, e -> redraw());
		addListener(SWT.FocusOut, e -> redraw());
	}

	public void addSelectionListener(SelectionListener listener) {
		checkWidget();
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
	 * Ignored when not below the maximum; the selection is kept in range.
	 */
	public void setMinimum(int minimum) {
		checkWidget();
		if (minimum < maximum) {
			this.minimum = minimum;
			// Re-clamps without sending an event.
			this.selection = clamp(selection);
			redraw();
		}
	}

	public int getMaximum() {
		return maximum;
	}

	/**
	 * Ignored when not above the minimum; the selection is kept in range.
	 */
	public void setMaximum(int maximum) {
		checkWidget();
		if (maximum > minimum) {
			this.maximum = maximum;
			this.selection = clamp(selection);
			redraw();
		}
	}

	public int getSelection() {
		return selection;
	}

	/**
	 * Values outside minimum..maximum are clamped; no selection event is sent.
	 */
	public void setSelection(int value) {
		checkWidget();
		selection = clamp(value);
		redraw();
	}

	public int getIncrement() {
		return increment;
	}

	public void setIncrement(int increment) {
		checkWidget();
		// Steps below 1 are ignored, so a key press always moves the knob unless it is at an end.
		if (increment >= 1) {
			this.increment = increment;
		}
	}

	public int getPageIncrement() {
		return pageIncrement;
	}

	public void setPageIncrement(int pageIncrement) {
		checkWidget();
		if (pageIncrement >= 1) {
			this.pageIncrement = pageIncrement;
		}
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		checkWidget();
		final int border = getBorderWidth() * 2;
		final int length = 100;
		final int thickness = KNOB_SIZE + 4;
		// The default size is 100 long and 16 thick, plus the border on each side, swapped for
		// vertical sliders.
		final int w = wHint != SWT.DEFAULT ? wHint : (vertical ? thickness : length) + border;
		final int h = hHint != SWT.DEFAULT ? hHint : (vertical ? length : thickness) + border;
		return new Point(w, h);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		redraw();
	}

	/**
	 * Down and left decrease, up and right increase; Page Down decreases. Overshoot is clamped in
	 * moveTo: from 95 with a page step of 10, Page Up gives 100. Keys not listed here are left
	 * alone.
	 */
	private void keyPressed(Event e) {
		int value = selection;
		switch (e.keyCode) {
		case SWT.ARROW_LEFT:
		case SWT.ARROW_DOWN:
			value -= increment;
			break;
		case SWT.ARROW_RIGHT:
		case SWT.ARROW_UP:
			value += increment;
			break;
		case SWT.PAGE_DOWN:
			value -= pageIncrement;
			break;
		case SWT.PAGE_UP:
			value += pageIncrement;
			break;
		case SWT.HOME:
			value = minimum;
			break;
		case SWT.END:
			value = maximum;
			break;
		default:
			return;
		}
		moveTo(value);
	}

	/**
	 * Moves the knob as the user did and tells the listeners, if the value changed.
	 */
	private void moveTo(int value) {
		final int newValue = clamp(value);
		// An event is sent only when the value changed, so keys at an end or a drag past the end
		// send nothing.
		if (newValue != selection) {
			selection = newValue;
			redraw();
			final Event event = new Event();
			event.detail = dragging ? SWT.DRAG : SWT.NONE;
			notifyListeners(SWT.Selection, event);
		}
	}

	private int clamp(int value) {
		return Math.max(minimum, Math.min(maximum, value));
	}

	/** Pixel range of the knob centre along the track. */
	private int[] trackRange() {
		final Rectangle area = getClientArea();
		final int start = KNOB_SIZE / 2 + 1;
		// The length is measured along the orientation: height for vertical sliders, width
		// otherwise.
		final int length = (vertical ? area.height : area.width) - KNOB_SIZE - 2;
		return new int[] { start, Math.max(1, length) };
	}

	private int positionOf(int value) {
		final int[] range = trackRange();
		// For vertical sliders this is the distance from the bottom; paint turns it into y.
		return range[0] + (int) Math.round((double) (value - minimum) * range[1] / (maximum - minimum));
	}

	/** Vertical sliders grow upwards. */
	private int valueAt(int x, int y) {
		final int[] range = trackRange();
		final Rectangle area = getClientArea();
		// Flips y so that the bottom row gives pos 0: with a height of 100, y = 99 gives 0.
		final int pos = vertical ? area.height - 1 - y : x;
		return minimum + (int) Math.round((double) (pos - range[0]) * (maximum - minimum) / range[1]);
	}

	private void paint(GC gc) {
		final Rectangle area = getClientArea();
		gc.setAntialias(SWT.ON);
		final Color track = getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
		final Color fill = isEnabled() ? getForeground() : getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
		final int[] range = trackRange();
		final int knob = positionOf(selection);
		final int middle = (vertical ? area.width : area.height) / 2;

		if (vertical) {
			// y of the minimum end of the track.
			final int bottom = area.height - 1 - range[0];
			final int knobY = area.height - 1 - knob;
			gc.setBackground(track);
			// The track runs from range[1] pixels above the minimum end down to that end.
			gc.fillRoundRectangle(middle - TRACK_WIDTH / 2, area.height - 1 - range[0] - range[1], TRACK_WIDTH, range[1], TRACK_WIDTH, TRACK_WIDTH);
			gc.setBackground(fill);
			// The filled part runs from the knob down to the minimum end.
			gc.fillRoundRectangle(middle - TRACK_WIDTH / 2, knobY, TRACK_WIDTH, bottom - knobY, TRACK_WIDTH, TRACK_WIDTH);
			drawKnob(gc, middle, knobY, fill);
		} else {
			gc.setBackground(track);
			gc.fillRoundRectangle(range[0], middle - TRACK_WIDTH / 2, range[1], TRACK_WIDTH, TRACK_WIDTH, TRACK_WIDTH);
			gc.setBackground(fill);
			// The filled part runs from the start of the track to the knob.
			gc.fillRoundRectangle(range[0], middle - TRACK_WIDTH / 2, knob - range[0], TRACK_WIDTH, TRACK_WIDTH, TRACK_WIDTH);
			drawKnob(gc, knob, middle, fill);
		}
	}

	private void drawKnob(GC gc, int cx, int cy, Color border) {
		gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		gc.fillOval(cx - KNOB_SIZE / 2, cy - KNOB_SIZE / 2, KNOB_SIZE, KNOB_SIZE);
		gc.setForeground(border);
		// Shows the focus on the knob.
		gc.setLineWidth(isFocusControl() ? 2 : 1);
		gc.drawOval(cx - KNOB_SIZE / 2, cy - KNOB_SIZE / 2, KNOB_SIZE - 1, KNOB_SIZE - 1);
	}

}
