/*
 * Adds a resizable popup shell to a drop-down tool item. openShell builds an SWT.TOOL child shell
 * and lets the subclass fill it through fillShell. It then sizes the shell from the packed size or
 * the configured width and height, places it and opens it. closeShell disposes the shell and calls
 * afterShellDisposed; it is also registered on the inherited dispose chain, so the shell goes away
 * with the item. While the shell is open, mouse listeners turn the BORDER_WIDTH margin on the
 * left, right and bottom edges into drag handles, with trackState recording the edge being dragged
 * and curPos the last cursor position.
 */
package eu.zenladex.gui.application.editors;

import com.google.common.base.Preconditions;

import eu.zenladex.gui.dialogs.Dialogs;
import eu.zenladex.gui.utils.ShellSize;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

public abstract class ShellDropDownToolItem extends DropDownToolItem {

    /**
     * Margin in pixels that the FillLayout keeps around the content; the same strip along the
     * left, right and bottom edges acts as the resize handle.
     */
    private final static int BORDER_WIDTH = 4;

    /**
     * Values of trackState: NOT_SIZING while no drag is in progress, otherwise the edge or corner
     * picked on mouse down.
     */
    private final static int NOT_SIZING = 0;
    private final static int LEFT_HORIZONTAL_SIZING = 1;
    private final static int RIGHT_HORIZONTAL_SIZING = 2;
    private final static int VERTICAL_SIZING = 3;
    private final static int LEFT_CORNER_SIZING = 4;
    private final static int RIGHT_CORNER_SIZING = 5;

    /**
     * Requested size before scaling, or -1 to keep the packed size on that axis.
     */
    private final int width;
    private final int height;

    /**
     * The open popup, or null when none is open; openShell treats a non-null but disposed shell as
     * closed.
     */
    private Shell shell = null;

    /**
     * Closes the popup when it loses activation; it is added only while enableDeactivation is set.
     */
    private final Listener shellDeactivateListener = e -> closeShell();

    /**
     * Kept across popups, so a shell that openShell creates later gets the deactivate listener
     * only if this is still true.
     */
    private boolean enableDeactivation = true;

    /**
     * Hit areas in the shell's own coordinates, rebuilt by computeSizingRectangles on open and on
     * every resize.
     */
    private Rectangle hLeftSizingRect;
    private Rectangle hRightSizingRect;
    private Rectangle vSizingRect;
    private Rectangle cornerLeftRect;
    private Rectangle cornerRightRect;
    private int trackState = NOT_SIZING;

    /**
     * Screen position of the cursor at the previous drag step; each drag method moves the bounds
     * by the difference and then stores the new position.
     */
    private Point curPos;

    protected ShellDropDownToolItem(ToolBar toolbar, ShellSize size) {
        this(toolbar, size.getWidth(), size.getHeight());
    }

    protected ShellDropDownToolItem(ToolBar toolbar, int style, ShellSize size) {
        this(toolbar, style, -1, size);
    }

    protected ShellDropDownToolItem(ToolBar toolbar, int style, int index, ShellSize size) {
        this(toolbar, style, index, size.getWidth(), size.getHeight());
    }

    /**
     * Registers closeShell on the inherited dispose chain, so disposing the item also closes an
     * open popup.
     */
    protected ShellDropDownToolItem(ToolBar toolbar, int width, int height) {
        super(toolbar);
        this.chain.addElementToDispose(this::closeShell);
        this.width = checkSize(width);
        this.height = checkSize(height);
    }

    protected ShellDropDownToolItem(ToolBar toolbar, int style, int width, int height) {
        this(toolbar, style, -1, width, height);

    }

    protected ShellDropDownToolItem(ToolBar toolbar, int style, int index, int width, int height) {
        super(toolbar, style, index);
        this.chain.addElementToDispose(this::closeShell);
        this.width = checkSize(width);
        this.height = checkSize(height);
    }

    /**
     * Accepts a positive size or -1, the marker for keeping the packed size; zero or any other
     * negative value throws IllegalArgumentException.
     */
    private static int checkSize(int n) {
        Preconditions.checkArgument(n > 0 || n == -1);
        return n;
    }

    /**
     * Called once for each new shell, after the layout is set and before pack, so the packed size
     * reflects what the subclass added.
     */
    protected abstract void fillShell(Shell shellToFill);

    /**
     * Called by closeShell after the shell is gone, including when it was disposed from outside.
     */
    protected abstract void afterShellDisposed();

    @Override
    public void openShell() {
        // A shell disposed from outside is cleaned up first, so a new one can be opened.
        if (this.shell != null && this.shell.isDisposed()) {
            closeShell();
        }
        if (this.shell == null) {
            // A child of the item's shell with the SWT.TOOL style.
            this.shell = new Shell(getShell(), SWT.TOOL);
            if (this.enableDeactivation) {
                enableShellDeactivation();
            }
            FillLayout shellLayout = new FillLayout();
            shellLayout.marginWidth = BORDER_WIDTH;
            shellLayout.marginHeight = BORDER_WIDTH;
            this.shell.setLayout(shellLayout);
            fillShell(this.shell);
            // Packing happens first so that an axis left at -1 keeps its computed size.
            this.shell.pack();

            // Example: width 400, height -1 and a packed size of 250 x 180 give the width from
            // scaleShellSize(400, -1).x and a height of 180.
            if (this.width != -1 || this.height != -1) {
                Point currentSize = this.shell.getSize();
                Point scaledCustomSize = Dialogs.scaleShellSize(this.width, this.height);
                Point finalSize = new Point(this.width != -1 ? scaledCustomSize.x : currentSize.x,
                        this.height != -1 ? scaledCustomSize.y : currentSize.y);
                this.shell.setSize(finalSize);
            }

            // The location is derived from the final size, so it must follow the resize above.
            this.shell.setLocation(adjustDropDownCoordinates(this.shell.getSize()));
            this.shell.open();
            // The rectangles need the opened shell's final bounds; the Resize listener keeps them
            // current while the user drags.
            computeSizingRectangles(this.shell);
            installResize(this.shell);

            this.shell.addListener(SWT.Resize, e -> computeSizingRectangles((Composite) e.widget));
        }
    }

    /**
     * Also adds the listener at once to a shell that is already open.
     */
    public void enableShellDeactivation() {
        this.enableDeactivation = true;
        if (this.shell != null) {
            this.shell.addListener(SWT.Deactivate, this.shellDeactivateListener);
        }
    }

    /**
     * Removes the listener from an open shell and keeps it off shells opened later.
     */
    public void disableShellDeactivation() {
        this.enableDeactivation = false;
        if (this.shell != null) {
            this.shell.removeListener(SWT.Deactivate, this.shellDeactivateListener);
        }
    }

    protected final void closeShell() {
        if (this.shell != null) {
            if (!this.shell.isDisposed()) {
                // The listener is removed before close so that any deactivation caused by closing
                // does not re-enter closeShell.
                this.shell.removeListener(SWT.Deactivate, this.shellDeactivateListener);
                this.shell.close();
                this.shell.dispose();
            }
            // Cleared even for a shell disposed from outside, so the next openShell builds a fresh
            // one.
            this.shell = null;
            afterShellDisposed();
        }
    }

    /**
     * Only the width and height of the bounds are used, so the rectangles are relative to the
     * shell origin. Example with 300 x 200 and BORDER_WIDTH 4: left strip (0,0,4,196), right strip
     * (296,0,4,196), bottom strip (4,196,292,4), corners (0,196,4,4) and (296,196,4,4). The five
     * areas do not overlap.
     */
    private void computeSizingRectangles(Composite composite) {
        Rectangle bounds = composite.getBounds();
        this.hLeftSizingRect = new Rectangle(0, 0, BORDER_WIDTH, bounds.height - BORDER_WIDTH);
        this.hRightSizingRect = new Rectangle(bounds.width - BORDER_WIDTH, 0, BORDER_WIDTH, bounds.height - BORDER_WIDTH);
        this.vSizingRect = new Rectangle(BORDER_WIDTH, bounds.height - BORDER_WIDTH, bounds.width - 2 * BORDER_WIDTH,
                BORDER_WIDTH);
        this.cornerLeftRect = new Rectangle(0, bounds.height - BORDER_WIDTH, BORDER_WIDTH, BORDER_WIDTH);
        this.cornerRightRect = new Rectangle(bounds.width - BORDER_WIDTH, bounds.height - BORDER_WIDTH, BORDER_WIDTH, BORDER_WIDTH);
    }

    /**
     * Starts idle; the listeners added here read and write trackState and curPos on the outer
     * instance.
     */
    private void installResize(Composite composite) {
        this.trackState = NOT_SIZING;
        composite.addMouseMoveListener(new MouseMoveListener() {
            @Override
            public void mouseMove(MouseEvent e) {
                // Screen coordinates are used for dragging because moving the left edge shifts the
                // shell, which would skew coordinates relative to the widget.
                Point p = e.display.getCursorLocation();
                if (ShellDropDownToolItem.this.trackState == NOT_SIZING) {
                    // With no drag in progress, only the cursor shape is updated, using
                    // widget-relative coordinates like the rectangles.
                    setCursor(composite, new Point(e.x, e.y));
                } else if (ShellDropDownToolItem.this.trackState == LEFT_HORIZONTAL_SIZING) {
                    dragHorizontalLeft(composite, p);
                } else if (ShellDropDownToolItem.this.trackState == RIGHT_HORIZONTAL_SIZING) {
                    dragHorizontalRight(composite, p);
                } else if (ShellDropDownToolItem.this.trackState == VERTICAL_SIZING) {
                    dragVertical(composite, p);
                } else if (ShellDropDownToolItem.this.trackState == LEFT_CORNER_SIZING) {
                    dragCornerLeft(composite, p);
                } else if (ShellDropDownToolItem.this.trackState == RIGHT_CORNER_SIZING) {
                    dragCornerRight(composite, p);
                }
            }
        });
        composite.addMouseListener(new MouseListener() {
            @Override
            public void mouseUp(MouseEvent e) {
                // Releases the capture taken on mouse down and ends any drag.
                composite.setCapture(false);
                ShellDropDownToolItem.this.trackState = NOT_SIZING;
            }

            @Override
            public void mouseDown(MouseEvent e) {
                Point p = new Point(e.x, e.y);
                // A press inside a strip records the start position, enters the matching state and
                // captures the mouse, so moves outside the shell still reach this listener. A
                // press elsewhere leaves trackState at NOT_SIZING.
                if (ShellDropDownToolItem.this.hLeftSizingRect.contains(p)) {
                    ShellDropDownToolItem.this.curPos = e.display.getCursorLocation();
                    ShellDropDownToolItem.this.trackState = LEFT_HORIZONTAL_SIZING;
                    composite.setCapture(true);
                } else if (ShellDropDownToolItem.this.hRightSizingRect.contains(p)) {
                    ShellDropDownToolItem.this.curPos = e.display.getCursorLocation();
                    ShellDropDownToolItem.this.trackState = RIGHT_HORIZONTAL_SIZING;
                    composite.setCapture(true);
                } else if (ShellDropDownToolItem.this.vSizingRect.contains(p)) {
                    ShellDropDownToolItem.this.curPos = e.display.getCursorLocation();
                    ShellDropDownToolItem.this.trackState = VERTICAL_SIZING;
                    composite.setCapture(true);
                } else if (ShellDropDownToolItem.this.cornerLeftRect.contains(p)) {
                    ShellDropDownToolItem.this.curPos = e.display.getCursorLocation();
                    ShellDropDownToolItem.this.trackState = LEFT_CORNER_SIZING;
                    composite.setCapture(true);
                } else if (ShellDropDownToolItem.this.cornerRightRect.contains(p)) {
                    ShellDropDownToolItem.this.curPos = e.display.getCursorLocation();
                    ShellDropDownToolItem.this.trackState = RIGHT_CORNER_SIZING;
                    composite.setCapture(true);
                }
            }

            @Override
            public void mouseDoubleClick(MouseEvent e) {

            }
        });
        composite.addMouseTrackListener(new MouseTrackListener() {
            @Override
            public void mouseHover(MouseEvent e) {

            }

            @Override
            public void mouseExit(MouseEvent e) {
                // Restores the default cursor when the pointer leaves, so a resize cursor does not
                // linger.
                Composite comp = (Composite) e.widget;
                comp.setCursor(null);
            }

            @Override
            public void mouseEnter(MouseEvent e) {

            }
        });
    }

    /**
     * Picks a system resize cursor for the strip under the point; both side strips share the
     * west-east cursor.
     */
    private void setCursor(Composite composite, Point p) {
        if (this.hLeftSizingRect.contains(p) || this.hRightSizingRect.contains(p)) {
            composite.setCursor(composite.getDisplay().getSystemCursor(SWT.CURSOR_SIZEWE));
        } else if (this.vSizingRect.contains(p)) {
            composite.setCursor(composite.getDisplay().getSystemCursor(SWT.CURSOR_SIZENS));
        } else if (this.cornerLeftRect.contains(p)) {
            composite.setCursor(composite.getDisplay().getSystemCursor(SWT.CURSOR_SIZESW));
        } else if (this.cornerRightRect.contains(p)) {
            composite.setCursor(composite.getDisplay().getSystemCursor(SWT.CURSOR_SIZESE));
        } else {
            composite.setCursor(null);
        }
    }

    /**
     * Moves the left edge and the bottom edge together; the right edge stays put because x and
     * width change by opposite amounts. Example: the cursor moving from (100,500) to (90,510)
     * gives dx -10 and dy 10, so x drops by 10 and width and height grow by 10.
     */
    protected void dragCornerLeft(Composite composite, Point p) {
        int dx = p.x - this.curPos.x;
        int dy = p.y - this.curPos.y;
        Rectangle bounds = composite.getBounds();
        bounds.x += dx;
        bounds.width -= dx;
        bounds.height += dy;
        composite.setBounds(bounds);
        // Processes pending paints so the shell redraws during the drag.
        composite.getDisplay().update();
        this.curPos = p;
    }

    /**
     * Bottom-right corner: only width and height change, and the origin stays fixed.
     */
    protected void dragCornerRight(Composite composite, Point p) {
        int dx = p.x - this.curPos.x;
        int dy = p.y - this.curPos.y;
        Rectangle bounds = composite.getBounds();
        bounds.width += dx;
        bounds.height += dy;
        composite.setBounds(bounds);
        composite.getDisplay().update();
        this.curPos = p;
    }

    /**
     * Bottom edge: height follows the vertical cursor movement.
     */
    protected void dragVertical(Composite composite, Point p) {
        int dy = p.y - this.curPos.y;
        Rectangle bounds = composite.getBounds();
        bounds.height += dy;
        composite.setBounds(bounds);
        composite.getDisplay().update();
        this.curPos = p;
    }

    /**
     * Left edge: a cursor move of dx shifts x by dx and shrinks width by dx, keeping the right
     * edge fixed.
     */
    protected void dragHorizontalLeft(Composite composite, Point p) {
        int dx = p.x - this.curPos.x;
        Rectangle bounds = composite.getBounds();
        bounds.x += dx;
        bounds.width -= dx;
        composite.setBounds(bounds);
        composite.getDisplay().update();
        this.curPos = p;
    }

    /**
     * Right edge: width grows by the horizontal cursor movement.
     */
    protected void dragHorizontalRight(Composite composite, Point p) {
        int dx = p.x - this.curPos.x;
        Rectangle bounds = composite.getBounds();
        bounds.width += dx;
        composite.setBounds(bounds);
        composite.getDisplay().update();
        this.curPos = p;
    }


}
