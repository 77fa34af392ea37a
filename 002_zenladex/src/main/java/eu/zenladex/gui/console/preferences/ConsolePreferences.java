/*
 * Preference keys shared by the preference page, which binds editors to them, and by the
 * initializer, which writes their defaults.
 */
package eu.zenladex.gui.console.preferences;

/**
 * Constants for preferences keys
 *
 */
public class ConsolePreferences {

  /**
   * Every key starts with this prefix, so changing it renames all six keys and earlier saved
   * values are no longer found.
   */
  private static final String PREFIX = "zenlaDexIOConsole.";

  public static final String SHOW_ON_OUT = PREFIX + "showOnOut";

  public static final String SHOW_ON_ERR = PREFIX + "showOnErr";
  
  public static final String SYS_OUT_COLOR = PREFIX + "outColor";

  public static final String SYS_ERR_COLOR = PREFIX + "errColor";

  public static final String SYS_IN_COLOR = PREFIX + "inColor";

  public static final String BACKGROUND_COLOR = PREFIX + "backgroundColor";
  
  private ConsolePreferences() {
    // no public constructor, only constants
  }
}
