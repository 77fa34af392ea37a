/*
 * Wraps an SWT ToolItem and splits its selection events into arrow presses and ordinary clicks for
 * subclasses to handle. It also works out where a drop-down should open: just under the item, in
 * display coordinates, and shifted to stay on the monitor showing it. Disposing releases the
 * protected chain, which subclasses can fill, and then the tool item.
 */
package eu.zenladex.gui.application.editors;

import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.IDisposableChain;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;

public abstract class DropDownToolItem implements IDisposable {
	protected final IDisposableChain chain=new IDisposableChain.Impl();
	
	private final ToolItem toolItem;

	public DropDownToolItem(final ToolBar toolbar) {
		this(toolbar, SWT.DROP_DOWN, -1);
		
	}
	
	public DropDownToolItem(final ToolBar toolbar, final int style) {
		this(toolbar, style, -1);
	}
	
	public DropDownToolItem(final ToolBar toolbar, final int style, final int index) {
		// A negative index appends the item at the toolbar's end; zero or more inserts it at that
		// position.
		if(index>=0) {
			toolItem = new ToolItem(toolbar, style, index);
		}
		else {
			toolItem = new ToolItem(toolbar, style);
		}
		
		toolItem.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event evt) {
				// SWT sets detail to ARROW when the arrow part of a drop-down item is pressed; any
				// other selection counts as a click.
				if (evt.detail == SWT.ARROW) {
					DropDownToolItem.this.handleDropDownEvent(evt);
				} else {
					DropDownToolItem.this.handleClickEvent(evt);
				}				
			}
		});
		
		// Called last, after the item exists and its listener is registered, but before any
		// subclass constructor body has run.
		afterCreate();
	}
	
	protected abstract void afterCreate();
	protected abstract void handleDropDownEvent(final Event evt);
	protected abstract void handleClickEvent(final Event evt);

	/**
	 * Opens the drop-down's own shell; an item without one has nothing to open.
	 */
	public void openShell() {
	}

	public void setEnabled(final boolean enabled) {
		toolItem.setEnabled(enabled);
	}
	
	public void setImage(final Image image) {
		toolItem.setImage(image);
	}
	
	public void setText(final String string) {
		toolItem.setText(string);
	}

	public void setToolTipText(final String string) {
		toolItem.setToolTipText(string);
	}

	public boolean getSelection() {
		return toolItem.getSelection();
	}
	
	public void setSelection(final boolean selected) {
		toolItem.setSelection(selected);
	}
	
	public Shell getShell() {
		return toolItem.getParent().getShell();
	}

	public final Point getDisplayCoordinates() {
		final Rectangle rect = toolItem.getBounds();
		// Bottom-left corner of the item, converted from toolbar to display coordinates.
		final Point pt = new Point(rect.x, rect.y+rect.height);
		return toolItem.getParent().toDisplay(pt);	
	}
	
	// shifts the drop-down location so that an area of the required size stays on the monitor containing it
	public final Point adjustDropDownCoordinates(final Point requiredSize) {
		final Shell shell = getShell();
		
		final Point location = getDisplayCoordinates();
		final Point rightBounds = new Point( requiredSize.x+location.x,  requiredSize.y+location.y);
		
		Rectangle bounds;
		final Monitor[] ms = shell.getDisplay().getMonitors();
		// With several monitors, the one containing the item's corner wins, falling back to the
		// shell's monitor; a single monitor uses the whole display's bounds.
		if(ms.length>1) {
			bounds = shell.getMonitor().getBounds();
			Point p = new Point(location.x, location.y);
			for(Monitor element : ms) {
				Rectangle tmp = element.getBounds();
				if(tmp.contains(p)) {
					bounds = tmp;
					break;
				}
			}
		}
		else {
			bounds = shell.getDisplay().getBounds();
		}
		
		// Example: with bounds 0,0 1920x1080, location (1800,500) and size (300,200), rightBounds
		// is (2100,700) and overshoots by 180, so x becomes 1620 and y stays 500.
		if( !bounds.contains(location)  ||  !bounds.contains(rightBounds) ){
			if(rightBounds.x > bounds.x + bounds.width) {
				location.x -= rightBounds.x - (bounds.x + bounds.width);
			}

			if(rightBounds.y > bounds.y + bounds.height) {
				location.y -= rightBounds.y - (bounds.y + bounds.height);
			}

			// Clamping to the left and top edges runs last, so an area larger than the monitor is
			// pinned to its top-left corner and may still overflow right or bottom.
			if(location.x < bounds.x) {
				location.x = bounds.x;
			}

			if(location.y < bounds.y) {
				location.y = bounds.y;
			}
		}

		return location;
	}
	
	protected Widget getWidget() {
		return toolItem;
	}

	public void addDisposeListener(final DisposeListener listener) {
		toolItem.addDisposeListener(listener);
	}
	
	public void removeDisposeListener(final DisposeListener listener) {
		toolItem.removeDisposeListener(listener);
	}
	
	@Override
	public void dispose() {
		chain.dispose();
		// The guard skips an item already disposed elsewhere, for example together with its
		// toolbar.
		if(!toolItem.isDisposed()) {
			toolItem.dispose();
		}
	}
}
