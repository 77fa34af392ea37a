/*
 * Registers default values for the file preferences under the "eu.zenladex.gui" node, the same
 * node AutoSaveManager reads the autosave period from. Values stored in other scopes override
 * these defaults.
 */
package eu.zenladex.gui.project.internal;

import eu.zenladex.gui.Product;

import java.io.File;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

public class FilePreferenceInitializer extends AbstractPreferenceInitializer {

  public static final String PREF_LAST_WORKSPACES_NUM = "NUM_WORKSPACES";
  public static final String PREF_LAST_WORKSPACES = "LAST_WORKSPACES";
  public static final String PREF_AUTOSAVE_PERIOD = "AUTOSAVE_PERIOD";
  public static final String PREF_LAST_PROJECTS_NUM = "NUM_PROJECTS";
  public static final String PREF_LAST_PROJECTS = "LAST_PROJECTS";

  @Override
  public void initializeDefaultPreferences() {
    // DefaultScope values are not persisted, so they are set again each time the initializer runs.
    IEclipsePreferences defaults = DefaultScope.INSTANCE.getNode("eu.zenladex.gui");
    // Default workspace is a folder under the user's home, named by the "workspace" product
    // property or "zenlaDex".
    defaults.put(PREF_LAST_WORKSPACES,
            System.getProperty("user.home") + File.separator + Product
                    .getProperty("workspace", "zenlaDex"));
    // Remember five workspaces and five projects, autosave every five minutes, and start with an
    // empty project list.
    defaults.putInt(PREF_LAST_WORKSPACES_NUM, 5);
    defaults.putInt(PREF_AUTOSAVE_PERIOD, 5);
    defaults.putInt(PREF_LAST_PROJECTS_NUM, 5);
    defaults.put(PREF_LAST_PROJECTS, "");
  }
}
