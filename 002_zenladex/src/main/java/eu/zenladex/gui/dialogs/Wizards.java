/*
 * Holds logical wizard page sizes at three scales, each with a preferred and a minimum size. It
 * applies them to a WizardDialog after Dialogs.scaleShellSize scales them to the screen DPI.
 * Dialogs also reads the preferred sizes and adds fixed margins to size whole shells.
 */
package eu.zenladex.gui.dialogs;

import org.eclipse.jface.wizard.WizardDialog;

public class Wizards
{

  static final int WIDE_WIZARD_WIDTH = 600;

  static final int WIDE_WIZARD_HEIGHT = 450;

  /**
   * The minimum sizes are used only in this class, while Dialogs in the same package also reads
   * the preferred widths and heights.
   */
  static final int WIDE_WIZARD_MIN_WIDTH = 480;

  static final int WIDE_WIZARD_MIN_HEIGHT = 320;

  static final int MEDIUM_WIZARD_WIDTH = 450;

  static final int MEDIUM_WIZARD_HEIGHT = 350;

  static final int MEDIUM_WIZARD_MIN_WIDTH = 350;

  static final int MEDIUM_WIZARD_MIN_HEIGHT = 200;

  static final int SMALL_WIZARD_WIDTH = 300;

  static final int SMALL_WIZARD_HEIGHT = 280;

  static final int SMALL_WIZARD_MIN_WIDTH = 250;

  static final int SMALL_WIZARD_MIN_HEIGHT = 200;

  public static void setPageSizeToWide(WizardDialog d)
  {
    // At 144 DPI the scale factor is 1.5, so the 600x450 page becomes 900x675 and the 480x320
    // minimum becomes 720x480. At 96 DPI both sizes stay unchanged.
    d.setPageSize(Dialogs.scaleShellSize(WIDE_WIZARD_WIDTH, WIDE_WIZARD_HEIGHT));
    d.setMinimumPageSize(Dialogs.scaleShellSize(WIDE_WIZARD_MIN_WIDTH, WIDE_WIZARD_MIN_HEIGHT));
  }

  public static void setPageSizeToMedium(WizardDialog d)
  {
    d.setPageSize(Dialogs.scaleShellSize(MEDIUM_WIZARD_WIDTH, MEDIUM_WIZARD_HEIGHT));
    d.setMinimumPageSize(Dialogs.scaleShellSize(MEDIUM_WIZARD_MIN_WIDTH, MEDIUM_WIZARD_MIN_HEIGHT));
  }

  public static void setPageSizeToSmall(WizardDialog d)
  {
    d.setPageSize(Dialogs.scaleShellSize(SMALL_WIZARD_WIDTH, SMALL_WIZARD_HEIGHT));
    d.setMinimumPageSize(Dialogs.scaleShellSize(SMALL_WIZARD_MIN_WIDTH, SMALL_WIZARD_MIN_HEIGHT));
  }
}
