package eu.zenladex.gui.dialogs;

import eu.zenladex.gui.utils.SwtUtils;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog sizes scaled by screen DPI, plus a fixed margin for the title and buttons.
 */
public class Dialogs
{
  // magic numbers for making dialogs look better
  private final static int DEFAULT_HORIZONTAL_DPI = 96;

  private final static int DEFAULT_VERTICAL_DPI = 96;

  protected final static int HORIZONTAL_SPACE = 75;

  protected final static int VERTICAL_SPACE = 150;

  public static Point getShellWideSize()
  {
    return adjustSize(Wizards.WIDE_WIZARD_WIDTH, Wizards.WIDE_WIZARD_HEIGHT);
  }

  public static Point getShellMediumSize()
  {
    return adjustSize(Wizards.MEDIUM_WIZARD_WIDTH, Wizards.MEDIUM_WIZARD_HEIGHT);
  }

  public static Point getShellSmallSize()
  {
    return adjustSize(Wizards.SMALL_WIZARD_WIDTH, Wizards.SMALL_WIZARD_HEIGHT);
  }

  /**
   * Scales the page size, then adds a margin that is not scaled. At 96 DPI, 600x450 becomes
   * 675x600.
   */
  private static Point adjustSize(int width, int height)
  {
    Point scaled = scaleShellSize(width, height);
    return new Point(scaled.x + HORIZONTAL_SPACE, scaled.y + VERTICAL_SPACE);
  }

  public static void setSizeAndCenter(Shell shell, Point size)
  {
    shell.setSize(size);
    // Centers on the display's active shell, not on the shell's parent; when no shell is active,
    // it centers on the primary monitor instead.
    Shell active = shell.getDisplay().getActiveShell();
    Rectangle area = active != null ? active.getBounds()
        : shell.getDisplay().getPrimaryMonitor().getClientArea();
    // The offset goes negative when the dialog is larger than the active shell, which places it up
    // and to the left of that shell.
    int x = area.x + (area.width - size.x) / 2;
    int y = area.y + (area.height - size.y) / 2;
    shell.setLocation(x, y);
  }

  /**
   * Opens the shell and waits for its termination
   *
   * @param shell the shell to be opened and then disposed
   */
  public static void openAndWait(Shell shell)
  {
    shell.open();
    wait(shell);
  }

  /**
   * Runs the event loop until the shell is disposed, and sleeps when no event is waiting. It must
   * be called on the UI thread.
   */
  public static void wait(Shell shell) {
    Display display = shell.getDisplay();
    while (!shell.isDisposed()) {
      if (!display.readAndDispatch())
      {
        display.sleep();
      }
    }
  }

  /**
   * Computes the shell size base on DPI screen - the result does not include
   * the space needed to display buttons and title
   *
   * @param width logical target width
   * @param height logical target height
   * @return the dpi-scaled size
   */
  public static Point scaleShellSize(int width, int height)
  {
    // The factor is the DPI divided by 96, so 144 DPI gives 1.5 and 600 becomes 900.
    Display display = SwtUtils.getDisplay();
    Point dpi = display.getDPI();
    int horizontalDpi = dpi.x;
    int verticalDpi = dpi.y;
    float horizonalScaleFactor = (float) horizontalDpi / DEFAULT_HORIZONTAL_DPI;
    float verticalScaleFactor = (float) verticalDpi / DEFAULT_VERTICAL_DPI;
    return new Point(
        Math.round(horizonalScaleFactor * width),
        Math.round(verticalScaleFactor * height));
  }
}
