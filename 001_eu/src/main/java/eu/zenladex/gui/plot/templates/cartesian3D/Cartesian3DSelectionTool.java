/*
 * Selects series elements by double-clicking the jzy3d canvas. Each series reports the elements
 * under the flipped mouse position. Its selection provider then gets those elements alone, or,
 * with Ctrl held, the old selection toggled by them. Escape clears every series' selection.
 * Selection changes run on the UI thread, through `syncExec` when called from another thread.
 */
package eu.zenladex.gui.plot.templates.cartesian3D;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import eu.zenladex.gui.plot.templates.GraphTool;

import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;
import org.jzy3d.plot3d.rendering.canvas.CanvasSWT;
import org.jzy3d.plot3d.rendering.view.View;

public class Cartesian3DSelectionTool extends GraphTool<Cartesian3DGraph> {
	/**
	 * Called from a field initializer during construction, so an override must not depend on
	 * fields of its own subclass.
	 */
	protected Cursor getCursorEnabled() {
		return new Cursor(null, SWT.CURSOR_CROSS);
	}
	
	protected Cursor getCursorDisabled() {
		return new Cursor(null, SWT.CURSOR_ARROW);
	}
	
	/**
	 * Guarantees a non-null cursor for `disabled` by falling back to the arrow.
	 */
	private Cursor safeGetCursorDisabled() {
		Cursor cursor = getCursorDisabled();
		if(cursor == null) {
			cursor = new Cursor(null, SWT.CURSOR_ARROW);
		}
		return cursor;
	}
	
	private final CanvasSWT canvas;
	private final Cursor cursorEnabled = getCursorEnabled();
	private final Cursor cursorDisabled = safeGetCursorDisabled();
	/**
	 * Taken from the graph once at construction; every handler iterates this same iterable.
	 */
	private final Iterable<? extends ICartesian3DSeries<?, ?, ?>> series;
	
	private final MouseListener mouseListener = new MouseAdapter() {
		@Override
		public void mouseDoubleClick(MouseEvent me) {
			int x = me.x;
			int y = me.y;
			int xx = x;
			// SWT y grows downward; the view expects a bottom-left origin.
			int yy = canvas.getSurfaceHeight() - y;
			
			View view = graph.jzyChart.getView();
			
			// Ctrl switches from replacing each series' selection to toggling elements in it.
			boolean add = (me.stateMask & SWT.CTRL) != 0;
			
			for(ICartesian3DSeries<?, ?, ?> s : series) {
				if(add) {
					selectPointAdding(s, view, xx, yy);
				} else {
					selectPointReplacing(s, view, xx, yy);
				}
			}
		}
	};
	
	private final KeyListener keyController = new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent e) {
			if(e.character == SWT.ESC) {
				resetSelection();
				e.doit = false;
			}
		}
	};
	
	public Cartesian3DSelectionTool(Cartesian3DGraph graph) {
		super(graph);
		this.series = graph.getSeries();
		this.canvas = graph.jzyChart.getCanvas();
	}
	
	@Override
	public void enabled() {
		canvas.addMouseListener(mouseListener);
		canvas.addKeyListener(keyController);
		if(cursorEnabled != null)
			canvas.setCursor(cursorEnabled);
	}
	
	@Override
	public void disabled() {
		canvas.removeMouseListener(mouseListener);
		canvas.removeKeyListener(keyController);
		if(cursorEnabled != null)
			canvas.setCursor(cursorDisabled);
	}
	
	private void resetSelection() {
		for(ICartesian3DSeries<?, ?, ?> s : series) {
			// No current display means this is not the UI thread, so the change is run on the
			// default display with `syncExec`, which waits until it is done.
			if(Display.getCurrent() == null) {
				Display.getDefault().syncExec(() -> s.getSelectionProvider().setSelection(ImmutableSet.of()));
			} else {
				s.getSelectionProvider().setSelection(ImmutableSet.of());
			}
		}
	}
	
	private static <S extends ICartesian3DSeries<?, E, ?>, E> void selectPointReplacing(S s, View view, int x, int y) {
		// Elements under the click are copied into an immutable set, which replaces the whole
		// selection; an empty hit clears it.
		Set<E> elements = ImmutableSet.copyOf(s.getElementsForPosition(view, x, y));
		if(Display.getCurrent() == null) {
			Display.getDefault().syncExec(() -> s.getSelectionProvider().setSelection(elements));
		} else {
			s.getSelectionProvider().setSelection(elements);
		}
	}
	
	/**
	 * Computes the symmetric difference of old and new. Old {a,b} and new {b,c} give intersection
	 * {b}, union {a,b,c}, and result {a,c}, so clicking a selected element deselects it. Guava
	 * returns views over both sets, not a copy.
	 */
	private static <S extends ICartesian3DSeries<?, E, ?>, E> void selectPointAdding(S s, View view, int x, int y) {
		Set<E> newElements = ImmutableSet.copyOf(s.getElementsForPosition(view, x, y));
		Set<E> oldElements = s.getSelectionProvider().getSelection();
		
		Set<E> deselected = Sets.intersection(oldElements, newElements);
		Set<E> union = Sets.union(oldElements, newElements);
		Sets.SetView<E> difference = Sets.difference(union, deselected);
		
		if(Display.getCurrent() == null) {
			Display.getDefault().syncExec(() -> s.getSelectionProvider().setSelection(difference));
		} else {
			s.getSelectionProvider().setSelection(difference);
		}
	}
}
