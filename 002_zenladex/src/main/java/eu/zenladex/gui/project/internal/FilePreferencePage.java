/*
 * Preference page for the file settings: the autosave period, how many workspaces to remember and
 * the workspace folder list. Each setting is edited through a field editor on the plugin
 * preference store.
 */
package eu.zenladex.gui.project.internal;

import com.google.common.collect.ImmutableSet;

import eu.zenladex.gui.internal.PluginConstants;
import eu.zenladex.gui.preferences.SearchableFieldEditorPreferencePage;

import java.util.Set;

import javax.inject.Inject;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.PathEditor;

public class FilePreferencePage extends SearchableFieldEditorPreferencePage {
  private static final String PAGE_TITLE = "File configuration";
  private static final String AUTOSAVE_LABEL = "Autosave period (in minutes, 0 to disable)";
  private static final String LAST_WORKSPACES_NUM_LABEL = "Number of workspaces to remember";
  private static final String LAST_WORKSPACES_LABEL = "Workspaces";
  private static final String LAST_WORKSPACES_CHOOSE_LABEL = "choose";

  @Inject
  public FilePreferencePage() {
    super(PAGE_TITLE, FieldEditorPreferencePage.GRID, true);
    setPreferenceStore(PluginConstants.PREFERENCE_STORE);
  }

  @Override
  public Set<String> getSearchKeywords() {
    // The keywords repeat the visible labels, so a search for any shown text finds this page.
    return ImmutableSet.of(PAGE_TITLE, AUTOSAVE_LABEL, LAST_WORKSPACES_NUM_LABEL,
            LAST_WORKSPACES_LABEL, LAST_WORKSPACES_CHOOSE_LABEL);
  }

  @Override
  protected void createFieldEditors() {
    // By default, IntegerFieldEditor accepts only values from 0 to Integer.MAX_VALUE, so a
    // negative period cannot be entered.
    addField(new IntegerFieldEditor(FilePreferenceInitializer.PREF_AUTOSAVE_PERIOD,
            AUTOSAVE_LABEL, getFieldEditorParent()));
    addField(new IntegerFieldEditor(FilePreferenceInitializer.PREF_LAST_WORKSPACES_NUM,
            LAST_WORKSPACES_NUM_LABEL, getFieldEditorParent()));
    // PathEditor stores its folder list as one string joined with File.pathSeparator, which
    // matches the single-path default set by the initializer.
    addField(new PathEditor(FilePreferenceInitializer.PREF_LAST_WORKSPACES, LAST_WORKSPACES_LABEL,
            LAST_WORKSPACES_CHOOSE_LABEL, getFieldEditorParent()));
  }
}
