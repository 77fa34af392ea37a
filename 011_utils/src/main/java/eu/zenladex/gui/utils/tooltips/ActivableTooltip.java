package eu.zenladex.gui.utils.tooltips;

import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.ResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * This base class allows you to create a tooltip displaying some information about a particular control's
 * content. The tooltip content is not a SWT widget but any content using the given tooltip properties.
 * Moreover, you will be able to 'focus' on its content by pressing some predefined key/mouse buttons:
 * another (bigger) window will be created using this somehow arbitrary content.
 * @param <T> The properties type of this tooltip, defined as a {@link TooltipProperties} extension.
 *
 */
public abstract class ActivableTooltip<T extends TooltipProperties> extends BaseTooltip<T> {
  /**
   * Only F2 opens the activated window from the keyboard; subclasses can widen this by overriding
   * isActivationKey.
   */
  private final static int ACTIVATION_KEY = SWT.F2;
  private final static String ACTIVATION_MESSAGE = "Click or press 'F2' for focus";

  /**
   * Registered on the canvas only while enableActivationListener is in effect; key releases are
   * ignored.
   */
  private final KeyListener keyActivationListener = new KeyListener() {
    @Override
    public void keyPressed(KeyEvent e) {
      int keyCode = e.keyCode;
      activationKeyPressed(keyCode);
    }
    @Override
    public void keyReleased(KeyEvent e) {}
  };
  /**
   * One shared instance is attached to every control of the tooltip content, so a click anywhere
   * inside activates it.
   */
  private final MouseListener mouseActivationListener = new MouseAdapter() {
    @Override
    public void mouseDown(MouseEvent e) {
      activate(innerSystemReference, location);
    }
  };

  private final Control canvas;
  /**
   * Set each time the tooltip content is built and stays null until then, which is why key
   * activation checks it first.
   */
  private Control innerSystemReference;
  private Point location;

  /**
   * Gate checked on every activation attempt, whether by key or by click; returning false makes
   * both a no-op.
   */
  protected abstract boolean canActivate();

  /**
   * This method allows an {@link ActivableTooltip} extension to define some content with no title or message.
   * @param parent The parent composite.
   * @param activated Whether the content is created for the activated window.
   * @return The new content composite.
   */
  protected abstract Composite createContentArea(Composite parent, boolean activated);

  /**
   * Called once per activation; every call builds a new shell, so repeated activations open
   * separate windows.
   */
  protected abstract ActivableTooltip<T>.ActivatedWindow createActivatedWindow(Control innerSystemReference, Point innerLocation);

  public ActivableTooltip(final Control control, ResourceManager resourceManager, T tooltipProperties) {
    super(control, resourceManager, tooltipProperties);
    this.canvas = control;
  }

  /**
   * Calling this twice adds the listener twice, so one F2 press would then open two windows.
   */
  public void enableActivationListener() {
    canvas.addKeyListener(keyActivationListener);
  }
  public void disableActivationListener() {
    canvas.removeKeyListener(keyActivationListener);
  }

  protected final void activationKeyPressed(final int keyCode) {
    // The tooltip content may already be disposed once the tooltip has hidden, so key presses are
    // ignored unless it is still alive.
    if (isActivationKey(keyCode) && innerSystemReference != null && !innerSystemReference.isDisposed()) {
      activate(innerSystemReference, location);
    }
  }

  /**
   * The listener removes itself after the first mouse move on the canvas, so the shell closes on
   * the first move over the underlying control.
   */
  protected void addShellDisappearListener(Shell shell) {
    // This method adds a mouse move listener on the system underneath.
    //FIXME: add a mouse move listener recursively on all controls below.
    canvas.addMouseMoveListener(new MouseMoveListener() {
      @Override
      public void mouseMove(MouseEvent e) {
        // Moving the mouse over the canvas right after activation closes the window at once.
        shell.dispose();
        canvas.removeMouseMoveListener(this);
      }
    });
  }

  @Override
  protected final void createContentArea(Composite parent) {
    ResourceManager resourceManager = getResourceManager();
    T tooltipProperties = getTooltipProperties();

    // The same content factory serves the activated window with activated set to true.
    Composite contentArea = createContentArea(parent, false);
    contentArea.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL));

    Composite activationMessageArea = new Composite(parent, SWT.NONE);
    activationMessageArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    GridLayout activationMessageLayout = new GridLayout(2, false);
    activationMessageLayout.marginBottom = 1;
    activationMessageLayout.marginTop = 1;
    activationMessageLayout.marginHeight = 0;
    activationMessageLayout.marginWidth = 0;
    activationMessageLayout.marginLeft = 5;
    activationMessageLayout.marginRight = 2;
    activationMessageArea.setLayout(activationMessageLayout);
    activationMessageArea.setBackground(resourceManager.getColor(tooltipProperties.getBackgroundColor()));
    // Mouse listeners are added after the message area exists so that clicking the message also
    // activates.
    fillActivationMessageArea(activationMessageArea);

    // Attach mouse listener recursively.
    addRecursiveMouseListener(parent, mouseActivationListener);

    // To keep those objects within the scope of the class
    innerSystemReference = parent;
    // Read before layout has run, so this may be the origin rather than the final position of the
    // content area.
    location = contentArea.getLocation();
  }

  protected void fillActivationMessageArea(Composite activationMessageArea) {
    ResourceManager resourceManager = getResourceManager();
    T tooltipProperties = getTooltipProperties();

    Label activationMessage = new Label(activationMessageArea, SWT.NONE);
    activationMessage.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, true, false));
    activationMessage.setBackground(resourceManager.getColor(tooltipProperties.getBackgroundColor()));
    activationMessage.setForeground(resourceManager.getColor(tooltipProperties.getMessageColor()));
    activationMessage.setFont(resourceManager.getFont(tooltipProperties.getMessageFont()));
    activationMessage.setText(ACTIVATION_MESSAGE);
  }

  /**
   * Hook for subclasses that need to do more than open the window on activation.
   */
  protected void innerActivate(Control innerSystemReference, Point innerLocation) {
    ActivableTooltip<T>.ActivatedWindow window = createActivatedWindow(innerSystemReference, innerLocation);
    window.open();
  }

  protected boolean isActivationKey(final int keyCode) {
    if (keyCode == ACTIVATION_KEY) {
      return true;
    }
    return false;
  }

  /**
   * Activate this tooltip taking as reference the given system, itself defined at a given location.
   * @param innerSystemReference The SWT system used as a reference to 'activate' this tooltip.
   * It it located in this tooltip's internal system, which is in a 'negative' coordinate space.
   * @param location The location within the reference system.
   */
  private void activate(Control innerSystemReference, Point location) {
    if (canActivate()) {
      innerActivate(innerSystemReference, location);
    }
  }

  /**
   * Walks the children present at call time only; controls added later get no listener.
   */
  private void addRecursiveMouseListener(Control c, MouseListener listener) {
    c.addMouseListener(listener);
    if (c instanceof Composite) {
      for (Control cc : ((Composite) c).getChildren()) {
        addRecursiveMouseListener(cc, listener);
      }
    }
  }

  /**
   * Inner class so that it shares the resource manager, properties, content factory and
   * shell-disappear listener of its enclosing tooltip.
   */
  protected abstract class ActivatedWindow {
    private final Shell shell;
    private Label titleLabel;
    private Composite contentArea;

    protected abstract void createToolbar(Composite parent);

    public ActivatedWindow(Control innerSystemReference, Point innerLocation) {
      // Create a bordered, always-on-top shell attached to the display where the control
      // that is supposed to call this function is located.
      Display externalSystemReference = innerSystemReference.getDisplay();
      // The shell is parented to the display rather than to a shell, so it outlives the tooltip
      // shell.
      shell = new Shell(externalSystemReference, SWT.BORDER | SWT.ON_TOP);
      // Must run before the bounds are read, since pack inside it sets the shell size used below.
      createWindowArea(shell);

      // The given point is in the referential space described by the tooltip system. However,
      // we need the location in the referential of the 'external' system. In this case it
      // is supposed to be a 'display' reference, so that in the end our tooltip is normally
      // visible by the user and not somewhere off screen.
      //
      // +------------+                            +------------+
      // |            | <- reference.get(innerP) = |            |
      // |            |                            |            |
      // |            |                            |      <- innerP
      // +------------+                            +------------+
      Point outerLocation = externalSystemReference.map(innerSystemReference, null, innerLocation);

      // Compute the offset to display the hint if it goes off screen
      Rectangle displayBounds = shell.getDisplay().getBounds();
      Rectangle shellBounds = shell.getBounds();
      // Default offset of 5 pixels up and left; when the window would cross the display edge, the
      // shift becomes the overflow instead. Example: x 1900, width 300, display 2000 gives a shift
      // of 200 and x 1700.
      int xShift = 5;
      if (outerLocation.x + shellBounds.width >= displayBounds.width) {
        xShift = outerLocation.x + shellBounds.width - displayBounds.width;
      }
      int yShift = 5;
      // The >= test also shifts a window that ends exactly on the edge, which gives a shift of
      // zero.
      if (outerLocation.y + shellBounds.height >= displayBounds.height) {
        yShift = outerLocation.y + shellBounds.height - displayBounds.height;
      }
      // Compute the final position on screen, relevant to the 'external' system reference
      Point shiftedOuterLocation = new Point(outerLocation.x - xShift, outerLocation.y - yShift);

      shell.setLocation(shiftedOuterLocation);
      addShellDisappearListener(shell);
    }

    public final void open() {
      // Hides the tooltip before the new shell opens, so both are never shown together.
      hide();
      shell.open();
    }

    public final void close() {
      shell.close();
    }

    public final Point getLocation() {
      return shell.getLocation();
    }

    protected final void updateTitle(String title) {
      // titleLabel stays null when getTitle was empty, so title updates are ignored then.
      if (titleLabel != null) {
        titleLabel.setText(title);
      }
    }

    protected void windowAreaCreated(Shell parent) { }

    protected void layoutContent() {
      if (contentArea != null) {
        contentArea.layout();
      }
    }

    //////////////////////////////////////////////////////////////////////////////
    //
    // PRIVATE methods
    //
    //////////////////////////////////////////////////////////////////////////////

    private Composite createWindowArea(Shell parent) {
      ResourceManager resourceManager = getResourceManager();
      T tooltipProperties = getTooltipProperties();

      GridLayout parentLayout = new GridLayout(1, false);
      // Negative margins pull the border against the shell edge, cancelling the default 5-pixel
      // margins.
      parentLayout.marginLeft = -5;
      parentLayout.marginRight = -4;
      parentLayout.marginTop = -5;
      parentLayout.marginBottom = -4;
      parent.setLayout(parentLayout);

      Composite container = new Composite(parent, SWT.BORDER);
      GridLayout containerLayout = new GridLayout(2, false);
      containerLayout.marginLeft = -5;
      containerLayout.marginRight = -5;
      containerLayout.marginTop = -5;
      containerLayout.marginBottom = -5;
      // The 1-pixel vertical gap shows the message-colour container background as a divider line.
      containerLayout.verticalSpacing = 1;
      containerLayout.horizontalSpacing = 0;
      container.setLayout(containerLayout);
      container.setBackground(resourceManager.getColor(tooltipProperties.getMessageColor()));

      // Title
      getTitle().ifPresent((title) ->  {
        Composite titleArea = new Composite(container, SWT.NONE);
        // Spans both columns of the container, as does the content area below; the toolbar then
        // has both columns to itself.
        titleArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
        GridLayout titleAreaLayout = new GridLayout(2, false);
        titleAreaLayout.marginBottom = 1;
        titleAreaLayout.marginTop = 1;
        titleAreaLayout.marginHeight = 0;
        titleAreaLayout.marginWidth = 0;
        titleAreaLayout.marginLeft = 5;
        titleAreaLayout.marginRight = 2;
        titleArea.setLayout(titleAreaLayout);
        titleArea.setBackground(resourceManager.getColor(tooltipProperties.getBackgroundColor()));

        titleLabel = new Label(titleArea, SWT.NONE);
        titleLabel.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, false));
        titleLabel.setBackground(resourceManager.getColor(tooltipProperties.getBackgroundColor()));
        titleLabel.setForeground(resourceManager.getColor(RGB.black()));
        titleLabel.setFont(resourceManager.getFont(tooltipProperties.getTitleFont()));

        updateTitle(title);
      });

      // Content
      contentArea = createContentArea(container, true);
      contentArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

      // Toolbar
      createToolbar(container);

      // Subclass hook runs before pack so that anything it adds is counted in the shell size.
      windowAreaCreated(parent);
      parent.pack();

      return container;
    }

  }

}
