package eu.zenladex.gui.javascript.editor;

import com.google.common.base.Preconditions;

import eu.zenladex.gui.editors.legacy.LegacyEditorSupport;
import eu.zenladex.gui.editors.legacy.utils.LegacyEditorUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import org.eclipse.core.commands.operations.IOperationApprover;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.texteditor.IUpdate;
import org.eclipse.wst.jsdt.internal.ui.javaeditor.CompilationUnitEditor;
import org.eclipse.wst.jsdt.ui.PreferenceConstants;

/**
 * An editor for JavaScript content
 *
 * This implementation uses a {@link LegacyEditorSupport}
 *
 * @see Impl
 */
public abstract class AJavaScriptEditor<T extends LegacyEditorSupport> extends CompilationUnitEditor
        implements LegacyEditorSupport.ILegacySourceEditor {
    /**
     * An empty String array
     */
    private static final String[] EMPTY_STRING_ARRAY = new String[0];

    /**
     * The editor support instance
     */
    protected final T editorSupport;

    /**
     * Create a new instance
     */
    protected AJavaScriptEditor(Function<AJavaScriptEditor<T>, T> supportCreator) {
        // Set before the support is created, so the support sees the editor already out of
        // compatibility mode.
        setCompatibilityMode(false);
        // The support receives this editor before the subclass constructor has run, so it must not
        // depend on subclass state at creation time.
        editorSupport = supportCreator.apply(this);
    }

    @Override
    protected void createActions() {
        // All actions are created by the support instead of the inherited JavaScript editor
        // actions; standard actions come before the content assist ones.
        editorSupport.createStandardActions();
        editorSupport.createContentAssistActions();
    }

    @Override
    protected void createUndoRedoActions() {
        editorSupport.createUndoRedoActions();
    }



    /**
     * Left empty so the ruler context menu gets no entries.
     */
    @Override
    protected void rulerContextMenuAboutToShow(IMenuManager menu) {
    }


    @Override
    public void editorContextMenuAboutToShow(IMenuManager menu) {
        // The editor context menu is filled only by the support.
        editorSupport.editorContextMenuAboutToShow(menu);
    }

    @Override
    protected void overviewRulerContextMenuAboutToShow(IMenuManager menu) {
    }

    @Override
    protected String[] collectContextMenuPreferencePages() {
        // An empty array, so no preference pages are offered from the context menus; the one
        // shared instance is returned every time.
        return EMPTY_STRING_ARRAY;
    }

    @Override
    protected String[] collectOverviewRulerMenuPreferencePages() {
        return EMPTY_STRING_ARRAY;
    }

    @Override
    protected String[] collectRulerMenuPreferencePages() {
        return EMPTY_STRING_ARRAY;
    }

    @Override
    public IOperationApprover getUndoRedoOperationApprover(IUndoContext undoContext) {
        return super.getUndoRedoOperationApprover(undoContext);
    }


    private List<String> fStateActions = new ArrayList<>(5);

    /*
     * @see
     * eu.zenladex.gui.editors.legacy.LegacyEditorSupport.ILegacySourceEditor#markAsStateDependentAction
     * (java.lang.String, boolean)
     */
    @Override
    public void markAsStateDependentAction(String actionId, boolean mark) {
        Preconditions.checkNotNull(actionId);
        // A repeated mark is ignored, so each id is held at most once and is updated once per
        // pass.
        if (mark) { // adding
            if (!fStateActions.contains(actionId))
                fStateActions.add(actionId);
        } else { // removing
            // Unmarking an id that was never marked does nothing.
            fStateActions.remove(actionId);
        }
    }

    /**
     * Updates all registered state dependent actions.
     */
    protected void updateStateDependentActions() {
        // avoids to be called too soon when creating the action bar
        if (fStateActions != null) {
            // The list is null after dispose, so a call after disposal does nothing.
            Iterator<String> e = fStateActions.iterator();
            while (e.hasNext())
                updateAction(e.next());
            return;
        }
    }

    /**
     * Updates the action of the given id if it is an instance of {@link IUpdate}
     *
     * @param actionId the id of the action to update
     */
    private void updateAction(String actionId) {
        // Ids without a registered action, or whose action is not an IUpdate, are skipped.
        Preconditions.checkNotNull(actionId);
        IAction action = getAction(actionId);
        if (action instanceof IUpdate)
            ((IUpdate) action).update();
    }


    @Override
    public void dispose() {
        super.dispose();

        // The support is disposed only after the superclass has finished disposing.
        editorSupport.dispose();

        if (fStateActions != null) {
            fStateActions.clear();
            // Nulling the list makes later updateStateDependentActions calls do nothing.
            fStateActions = null;
        }
    }

    /**
     * Initializes this JavaScript editor common preferences
     */
    public static void setEditorPreferences() {
        // set common preferences for any Text Editor
        LegacyEditorUtils.setCommonTextEditorPreferences();
        // set specific preferences for this JavaScript editor
        PreferenceConstants.getPreferenceStore().setValue("content_assist_autoactivation", true);
    }

    // --- Implementation of the above abstract editor using a LegacyEditorSupport
    public static class Impl extends AJavaScriptEditor<LegacyEditorSupport> {

        public static final String ID = "eu.zenladex.gui.javascript.editor";

        /**
         * Create a new instance
         */
        public Impl() {
            // The support is created with this editor passed in as its source editor.
            super(LegacyEditorSupport::new);
        }

    }


}
