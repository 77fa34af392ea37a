/*
 * Supplies the default values for the six console preferences by writing them into the
 * default-scope node "eu.zenladex.gui". Default-scope values are not saved to disk; they are the
 * values used when no user value exists for a key. Booleans are written directly, and colors are
 * written as text through StringConverter, so RGB(0, 200, 125) is stored as "0,200,125".
 */
package eu.zenladex.gui.console.preferences;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.swt.graphics.RGB;

/**
 * Class used to initialize default preference values.
 */
public class ConsolePreferencesInitializer extends AbstractPreferenceInitializer {

  public static final boolean DEFAULT_SHOW_ON_OUT = true;

  public static final boolean DEFAULT_SHOW_ON_ERR = true;

  public static final RGB DEFAULT_SYS_OUT_COLOR = new RGB(0, 0, 0);

  public static final RGB DEFAULT_SYS_ERR_COLOR = new RGB(255, 0, 0);

  public static final RGB DEFAULT_SYS_IN_COLOR = new RGB(0, 200, 125);

  public static final RGB DEFAULT_BACKGROUND_COLOR = new RGB(255, 255, 255);

  /*
  * (non-Javadoc)
  * 
  * @see
  * org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#
  * initializeDefaultPreferences()
  */
  @Override
  public void initializeDefaultPreferences() {
    // Only a preference store whose node name is this same string sees these defaults, so this
    // name must match the store the preference page uses.
    IEclipsePreferences node = DefaultScope.INSTANCE.getNode("eu.zenladex.gui");
    node.putBoolean(ConsolePreferences.SHOW_ON_OUT, DEFAULT_SHOW_ON_OUT);
    node.putBoolean(ConsolePreferences.SHOW_ON_ERR, DEFAULT_SHOW_ON_ERR);
    // Colors are stored as text because preference nodes hold only strings and primitive values,
    // and the page's color editors parse this text back into an RGB.
    node.put(ConsolePreferences.SYS_OUT_COLOR, StringConverter.asString(DEFAULT_SYS_OUT_COLOR));
    node.put(ConsolePreferences.SYS_ERR_COLOR, StringConverter.asString(DEFAULT_SYS_ERR_COLOR));
    node.put(ConsolePreferences.SYS_IN_COLOR, StringConverter.asString(DEFAULT_SYS_IN_COLOR));
    node.put(ConsolePreferences.BACKGROUND_COLOR, StringConverter.asString(DEFAULT_BACKGROUND_COLOR));
  }
}
