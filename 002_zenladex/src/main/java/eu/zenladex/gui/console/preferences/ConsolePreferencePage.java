/*
 * Builds the console preference page as a grid of two checkboxes and four color pickers, each
 * bound to a key from ConsolePreferences and saved in the plugin's shared preference store. The
 * same label strings serve as the editor labels and as the page's search keywords, so editing a
 * label changes both what the user sees and what a search matches. The field-editor page framework
 * calls createFieldEditors when it builds the page, and then loads and saves values through the
 * store set in the constructor.
 */
package eu.zenladex.gui.console.preferences;

import com.google.common.collect.ImmutableSet;

import eu.zenladex.gui.internal.PluginConstants;
import eu.zenladex.gui.preferences.SearchableFieldEditorPreferencePage;

import java.util.Set;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.ColorFieldEditor;

public class ConsolePreferencePage extends SearchableFieldEditorPreferencePage {

  public static final String PAGE_TITLE = "Console";

  public static final String SHOW_ON_OUT_LABEL = "Show when something is written to standard out";

  public static final String SHOW_ON_ERR_LABEL = "Show when something is written to standard error";

  public static final String SYS_OUT_COLOR_LABEL = "Standard Out text color:";

  public static final String SYS_ERR_COLOR_LABEL = "Standard Error text color:";

  public static final String SYS_IN_COLOR_LABEL = "Standard In text color:";

  public static final String BACKGROUND_COLOR_LABEL = "Background color:";

	public ConsolePreferencePage() {
	  super(PAGE_TITLE, GRID, true);
	  // The store is set here, before the page contents are built, so that every field editor
	  // reads from and writes to this shared store.
	  setPreferenceStore(PluginConstants.PREFERENCE_STORE);
	}
	
	@Override
	public Set<String> getSearchKeywords() {
		// Holds the title plus each label constant; adding a field editor without adding its label
		// here leaves that field unreachable by search.
		return ImmutableSet.of(PAGE_TITLE
				            , SHOW_ON_OUT_LABEL
				            , SHOW_ON_ERR_LABEL
				            , SYS_OUT_COLOR_LABEL
				            , SYS_ERR_COLOR_LABEL
				            , SYS_IN_COLOR_LABEL
				            , BACKGROUND_COLOR_LABEL);
	}

	@Override
	protected void createFieldEditors() {
		// Each boolean is stored as true or false under its key; until the user changes it, the
		// value comes from the defaults in ConsolePreferencesInitializer.
		addField(new BooleanFieldEditor(ConsolePreferences.SHOW_ON_OUT, SHOW_ON_OUT_LABEL, getFieldEditorParent()));
		addField(new BooleanFieldEditor(ConsolePreferences.SHOW_ON_ERR, SHOW_ON_ERR_LABEL, getFieldEditorParent()));
		
		// Color editors read and write their value as a red,green,blue string, the same format the
		// initializer uses for the defaults.
		addField(new ColorFieldEditor(ConsolePreferences.SYS_OUT_COLOR, SYS_OUT_COLOR_LABEL, getFieldEditorParent()));
		addField(new ColorFieldEditor(ConsolePreferences.SYS_ERR_COLOR, SYS_ERR_COLOR_LABEL, getFieldEditorParent()));
		addField(new ColorFieldEditor(ConsolePreferences.SYS_IN_COLOR, SYS_IN_COLOR_LABEL, getFieldEditorParent()));
		addField(new ColorFieldEditor(ConsolePreferences.BACKGROUND_COLOR, BACKGROUND_COLOR_LABEL, getFieldEditorParent()));
	}

}
