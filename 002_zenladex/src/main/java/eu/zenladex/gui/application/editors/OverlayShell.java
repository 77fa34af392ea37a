package eu.zenladex.gui.application.editors;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import eu.zenladex.gui.utils.DefaultFontManager;
import eu.zenladex.gui.utils.FontDescriptor;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.gui.utils.ShellSize;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.IDisposableChain;

import org.eclipse.jface.util.Geometry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

/**
 * Floating tool shell with a draggable title bar that either closes or turns semi-transparent when
 * it loses focus.
 */
public abstract class OverlayShell implements IDisposable {

    /**
     * Alpha from 0 to 255; 128 is about half transparent.
     */
    private static final int DEFAULT_DEACTIVATE_ALPHA = 128;

    /**
     * The requested shell size (-1 keeps the packed size)
     */
    private final int width, height;

    /**
     * Not final because subclasses may switch it while the shell is open through
     * setCloseOnDeactivate.
     */
    private boolean closeOnDeactivate;

    /**
     * The parent shell
     */
    private final Shell parentShell;


    /**
     * The resource manager
     */
    private final ResourceManager resourceManager;

    /**
     * The current shell (an overlay shell)
     */
    private Shell shell = null;

    public Shell getShell() {
        return shell;
    }

    /**
     * The original position of the shell when its title bar is clicked
     */
    private Point originalPosition = null;

    /**
     * Called when the shell is deactivated
     */
    private final Listener shellDeactivateListener = e -> deactivate();

    /**
     * Closing here also removes the listeners, so no further deactivate event reaches a disposed
     * shell.
     */
    protected void deactivate() {
        if (shell != null) {
            if (closeOnDeactivate) {
                closeShell();
            } else {
                // lightly transparent if deactivated
                shell.setAlpha(getAlphaDeactivate());
            }
        }
    }

    protected int getAlphaDeactivate() {
        return DEFAULT_DEACTIVATE_ALPHA;
    }

    /**
     * Called when the shell is activated
     */
    private final Listener shellActivateListener = e -> activate();

    protected void activate() {
        if (shell != null) {
            // opaque if activated
            shell.setAlpha(255);
        }
    }

    /**
     * Cleanup chain of disposable elements
     */
    protected final IDisposableChain chain = new IDisposableChain.Impl();


    /**
     * Yields an empty string, never null, so the title label always gets a valid text.
     */
    protected String getTitle() {
        return Strings.nullToEmpty(null);
    }

    protected abstract void createContent(Composite composite);

    /**
     * Creates an overlay shell
     *
     * @param parentShell      The parent shell
     * @param closeOnDeactivate <code>true</code> if the shell shall close on deactivate
     */
    protected OverlayShell(Shell parentShell, boolean closeOnDeactivate) {
        // -1 for both dimensions keeps the size computed by pack().
        this(parentShell, -1, -1, closeOnDeactivate);
    }

    /**
     * Creates an overlay shell
     *
     * @param parentShell      The parent shell
     * @param shellSize        The shell size
     * @param closeOnDeactivate <code>true</code> if the shell shall close on deactivate
     */
    protected OverlayShell(Shell parentShell, ShellSize shellSize, boolean closeOnDeactivate) {
        this(parentShell, shellSize.getWidth(), shellSize.getHeight(), closeOnDeactivate);
    }

    /**
     * Creates an overlay shell
     *
     * @param parentShell      The parent shell
     * @param width            The shell width
     * @param height           The shell height
     * @param closeOnDeactivate <code>true</code> if the shell shall close on deactivate
     */
    protected OverlayShell(Shell parentShell, int width, int height, boolean closeOnDeactivate) {
        Preconditions.checkNotNull(parentShell);
        // Only positive sizes or -1 are accepted; 0 and other negatives are rejected.
        Preconditions.checkArgument(width > 0 || width == -1);
        Preconditions.checkArgument(height > 0 || height == -1);
        this.parentShell = Preconditions.checkNotNull(parentShell);
        this.width = width;
        this.height = height;

        this.closeOnDeactivate = closeOnDeactivate;
        // Fonts for the title are created through this manager so they are released with it.
        resourceManager = new ResourceManager(parentShell.getDisplay());

        // Order matters: the shell is closed before the resource manager frees the fonts it uses.
        chain.addElementToDispose(this::closeShell);
        chain.addElementToDispose(resourceManager);
    }

    /**
     * Opens a shell
     *
     * @param defaultLocation The location where the shell should be displayed
     */
    public void openShell(Point defaultLocation) {
        // Only one shell is open at a time; reopening replaces the previous one.
        closeShell(); // Dispose any previous shell

        createShell();
        // Runs before positioning so a subclass can still resize the shell before its location is
        // computed.
        afterCreate();
        // The requested location is pushed back inside the monitor's client area if the shell
        // would overflow it.
        shell.setLocation(adjustShellCoordinates(shell.getSize(), defaultLocation)); // Move to the correct location
        shell.open();
    }

    /**
     * Opens a shell
     */
    public void openShell() {
        closeShell(); // close the previous shell if required

        createShell();
        afterCreate();
        shell.setLocation(computeLocation()); // Move to the correct location
        shell.open();
    }

    private void createShell() {
        // The shell is recreated on every open; listeners added here are removed again in
        // closeShell.
        shell = new Shell(parentShell, SWT.TOOL);
        shell.addListener(SWT.Deactivate, shellDeactivateListener);
        shell.addListener(SWT.Activate, shellActivateListener);

        // Fill the shell
        fillShell();

        // Compute the actual shell size
        shell.pack();

        // Either dimension may override the packed size alone; e.g. width 300 with height -1 gives
        // 300 by the packed height.
        if (width != -1 || height != -1) {
            Point currentSize = shell.getSize();
            Point finalSize = new Point(width != -1 ? width : currentSize.x, height != -1 ? height : currentSize.y);
            shell.setSize(finalSize);
        }
    }

    protected void afterCreate() {
        // do nothing
    }

    /**
     * Centers horizontally on the parent and puts the shell higher than center, clamped to the
     * monitor vertically.
     */
    private Point computeLocation() {
        Composite parent = shell.getParent();

        // The primary monitor is only a fallback when the shell has no parent.
        Monitor monitor = shell.getDisplay().getPrimaryMonitor();
        if (parent != null) {
            monitor = parent.getMonitor();
        }

        Rectangle monitorBounds = monitor.getClientArea();
        Point centerPoint;
        if (parent != null) {
            centerPoint = Geometry.centerPoint(parent.getBounds());
        } else {
            centerPoint = Geometry.centerPoint(monitorBounds);
        }

        Point initialSize = shell.getSize();

        // The top is centerY minus two thirds of the height; e.g. center 500 and height 300 gives
        // 300, then clamped between the monitor top and monitor bottom minus 300.
        return new Point(centerPoint.x - (initialSize.x / 2), Math.max(monitorBounds.y, Math.min(centerPoint.y
                - (initialSize.y * 2 / 3), monitorBounds.y + monitorBounds.height - initialSize.y)));
    }

    /**
     * Fills the shell
     */
    private void fillShell() {
        // Must run after the shell is created; layout and children are attached to it.
        Preconditions.checkState(shell != null);
        GridLayout shellLayout = new GridLayout(1, false);
        shellLayout.marginWidth = 0;
        shellLayout.marginHeight = 0;
        shellLayout.verticalSpacing = 1;
        shell.setLayout(shellLayout);

        /*
         * Header is the upper title bar, to which the toolbar is appended
         */
        createHeader(shell);

        /*
         * Content creation
         */
        createContent(shell);
    }

    /**
     * Creates the shell title bar
     *
     * @param shell The shell to fill
     */
    protected void createHeader(Shell shell) {
        // Subclasses overriding this method lose the title, drag handling and the separator unless
        // they recreate them.
        Composite titleComposite = new Composite(shell, SWT.NONE);
        titleComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        GridLayout titleLayout = new GridLayout(2, false);
        titleLayout.marginHeight = 0;
        titleComposite.setLayout(titleLayout);

        Label titleLabel = new Label(titleComposite, SWT.NONE);
        titleLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        titleLabel.setText(getTitle());

        ToolBar toolbar = new ToolBar(titleComposite, SWT.NONE);
        toolbar.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

        // Toolbar items are added before the mouse listeners are attached so they also become drag
        // handles.
        contributeToolbar(toolbar);

        // The title uses the current label font at the same height but in bold.
        FontData fontData = titleLabel.getFont().getFontData()[0];
        FontDescriptor fontDescriptor = new FontDescriptor(fontData.getName(), DefaultFontManager.convertHeightFromSwt(fontData.getHeight()), true, false);
        titleLabel.setFont(resourceManager.getFont(fontDescriptor));

        // Title listeners to move the shell
        addRecursiveMouseListener(titleComposite, new MouseAdapter() {
            @Override
            public void mouseDown(MouseEvent e) {
                // Stores the press point relative to the pressed control, used as the grab offset
                // while dragging.
                originalPosition = new Point(e.x, e.y);
            }

            @Override
            public void mouseUp(MouseEvent e) {
                originalPosition = null;
            }
        });

        addRecursiveMouseMoveListener(titleComposite, e -> {
            if (originalPosition == null) {
                return;
            }
            // Maps the pointer to display coordinates, then subtracts the grab offset so the shell
            // follows the mouse.
            Point point = e.display.map(shell, null, e.x, e.y);
            shell.setLocation(point.x - originalPosition.x, point.y - originalPosition.y);
        });

        Label separator = new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL);
        separator.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    }

    /**
     * Contributes actions to the shell toolbar
     *
     * @param toolbar The current shell toolbar
     */
    protected void contributeToolbar(ToolBar toolbar) {
        // do nothing
    }

    /**
     * Adds a mouse listener on a control and on its sub-controls if needed
     *
     * @param c        The current control
     * @param listener The listener to add
     */
    private void addRecursiveMouseListener(Control c, MouseListener listener) {
        // Only children existing now receive the listener; controls added later do not.
        c.addMouseListener(listener);

        if (c instanceof Composite) {
            for (Control cc : ((Composite) c).getChildren()) {
                addRecursiveMouseListener(cc, listener);
            }
        }
    }

    /**
     * Adds a mouse move listener on a control and on its sub-controls if needed
     *
     * @param c        The current control
     * @param listener The listener to add
     */
    private void addRecursiveMouseMoveListener(Control c, MouseMoveListener listener) {
        c.addMouseMoveListener(listener);

        if (c instanceof Composite) {
            for (Control cc : ((Composite) c).getChildren()) {
                addRecursiveMouseMoveListener(cc, listener);
            }
        }
    }

    /**
     * Modifies and returns the passed location instead of creating a new point.
     */
    private Point adjustShellCoordinates(Point requiredSize, Point location) {
        Shell parent = this.parentShell;
        Point rightBounds = new Point(requiredSize.x + location.x, requiredSize.y + location.y);

        Monitor[] ms = parent.getDisplay().getMonitors();
        // Falls back to the first monitor when the location lies on no monitor's client area.
        Rectangle bounds = ms[0].getClientArea();
        if (ms.length > 1) {
            Point p = new Point(location.x, location.y);
            for (Monitor element : ms) {
                Rectangle tmp = element.getClientArea();
                if (tmp.contains(p)) {
                    bounds = tmp;
                    break;
                }
            }
        }

        // Overflow to the right or bottom is shifted back first, then left and top are clamped, so
        // the top-left corner stays visible if the shell is larger than the monitor.
        if (!bounds.contains(location) || !bounds.contains(rightBounds)) {
            if (rightBounds.x > bounds.x + bounds.width) {
                location.x -= rightBounds.x - (bounds.x + bounds.width);
            }
            if (rightBounds.y > bounds.y + bounds.height) {
                location.y -= rightBounds.y - (bounds.y + bounds.height);
            }
            if (location.x < bounds.x) {
                location.x = bounds.x;
            }
            if (location.y < bounds.y) {
                location.y = bounds.y;
            }
        }
        return location;
    }

    /**
     * -1 leaves that dimension unchanged; with both -1 or no shell nothing happens.
     */
    protected final void setShellSize(int width, int height) {
        if (shell != null && (width != -1 || height != -1)) {
            Point currentSize = shell.getSize();
            Point finalSize = new Point(width != -1 ? width : currentSize.x, height != -1 ? height : currentSize.y);
            shell.setSize(finalSize);
        }
    }

    protected final Point getShellSize() {
        if (shell != null) {
            return shell.getSize();
        }
        return null;
    }

    protected final void packShell() {
        if (shell != null) {
            shell.pack();
        }
    }

    /**
     * Requires an open shell; the location is kept inside a monitor like in openShell.
     */
    protected final void setShellLocation(Point location) {
        shell.setLocation(adjustShellCoordinates(shell.getSize(), location));
    }

    protected final Rectangle getShellBounds() {
        return shell.getBounds();
    }

    protected final void setShellFocus() {
        shell.setFocus();
    }

    protected void setCloseOnDeactivate(boolean closeOnDeactivate) {
        this.closeOnDeactivate = closeOnDeactivate;
    }

    protected boolean getCloseOnDeactivate() {
        return closeOnDeactivate;
    }

    /**
     * Closes the shell
     */
    protected final void closeShell() {
        if (shell != null) {
            if (!shell.isDisposed()) {
                // Listeners are removed before closing so the deactivate raised while closing does not
                // call back into closeShell.
                shell.removeListener(SWT.Deactivate, shellDeactivateListener);
                shell.removeListener(SWT.Activate, shellActivateListener);
                shell.close();
                shell.dispose();
            }
            shell = null;
            // Clears a pending drag so the next shell does not start in a dragging state.
            originalPosition = null;
        }
    }

    @Override
    public void dispose() {
        chain.dispose();
    }
}
