package eu.zenladex.gui.editors.legacy;

import com.google.common.base.Preconditions;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;

import org.eclipse.core.commands.operations.IOperationApprover;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.OperationHistoryFactory;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.ITextViewerExtension6;
import org.eclipse.jface.text.IUndoManager;
import org.eclipse.jface.text.IUndoManagerExtension;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.operations.OperationHistoryActionHandler;
import org.eclipse.ui.operations.RedoActionHandler;
import org.eclipse.ui.operations.UndoActionHandler;
import org.eclipse.ui.texteditor.ContentAssistAction;
import org.eclipse.ui.texteditor.FindReplaceAction;
import org.eclipse.ui.texteditor.GotoLineAction;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.eclipse.ui.texteditor.ITextEditorActionDefinitionIds;
import org.eclipse.ui.texteditor.IUpdate;
import org.eclipse.ui.texteditor.TextOperationAction;

/**
 * Creates and manages the actions and the context menu of a legacy (3.x) source editor, in place
 * of the ones the editor would create itself.
 * <p>
 * The editor calls {@link #createStandardActions()} and {@link #createContentAssistActions()} from
 * its <code>createActions()</code>, {@link #createUndoRedoActions()} from its
 * <code>createUndoRedoActions()</code>, {@link #editorContextMenuAboutToShow(IMenuManager)} from
 * its context menu hook and {@link #dispose()} once it is disposed. The support is created from the
 * editor's constructor, so it touches the editor only from these calls.
 */
public class LegacyEditorSupport {

	/**
	 * A source editor using a {@link LegacyEditorSupport}: it opens to the support the editor
	 * methods the support needs.
	 */
	public interface ILegacySourceEditor extends ITextEditor {

		/**
		 * Marks or unmarks the action as depending on the editor state (e.g. editable), so the
		 * editor updates it when its state changes.
		 */
		void markAsStateDependentAction(String actionId, boolean mark);

		/**
		 * @return the approver the operation history consults before undoing or redoing in the
		 *         undo context
		 */
		IOperationApprover getUndoRedoOperationApprover(IUndoContext undoContext);
	}

	/** Id of the content assist proposals action. */
	private static final String CONTENT_ASSIST_PROPOSALS = "ContentAssistProposal";

	/** Id of the content assist context information action. */
	private static final String CONTENT_ASSIST_CONTEXT_INFORMATION = "ContentAssistContextInformation";

	/**
	 * Labels of the created actions, and the texts of the go to line dialog, by action prefix.
	 */
	private static final ResourceBundle BUNDLE = new ListResourceBundle() {
		// Keys are an action prefix plus "label" or "tooltip", so every prefix passed below must
		// end in a dot and match an entry. The go to line dialog reads its own keys; {0} is a
		// MessageFormat argument.
		@Override
		protected Object[][] getContents() {
			return new Object[][] {
					{ "Editor.Cut.label", "Cu&t" },
					{ "Editor.Cut.tooltip", "Cut" },
					{ "Editor.Copy.label", "&Copy" },
					{ "Editor.Copy.tooltip", "Copy" },
					{ "Editor.Paste.label", "&Paste" },
					{ "Editor.Paste.tooltip", "Paste" },
					{ "Editor.Delete.label", "&Delete" },
					{ "Editor.Delete.tooltip", "Delete" },
					{ "Editor.SelectAll.label", "Select &All" },
					{ "Editor.SelectAll.tooltip", "Select All" },
					{ "Editor.ShiftRight.label", "S&hift Right" },
					{ "Editor.ShiftRight.tooltip", "Shift Right" },
					{ "Editor.ShiftLeft.label", "S&hift Left" },
					{ "Editor.ShiftLeft.tooltip", "Shift Left" },
					{ "Editor.FindReplace.label", "&Find/Replace..." },
					{ "Editor.FindReplace.tooltip", "Find/Replace" },
					{ "Editor.GotoLine.label", "&Go to Line..." },
					{ "Editor.GotoLine.tooltip", "Go to Line" },
					{ "Editor.GotoLine.dialog.title", "Go to Line" },
					{ "Editor.GotoLine.dialog.message", "Line number (1..{0}):" },
					{ "Editor.GotoLine.dialog.invalid_input", "Not a number" },
					{ "Editor.GotoLine.dialog.invalid_range", "Line number out of range" },
					{ "Editor.GotoLine.button", "&Go to Line" },
					{ "ContentAssistProposal.label", "Content &Assist" },
					{ "ContentAssistProposal.tooltip", "Content Assist" },
					{ "ContentAssistContextInformation.label", "Parameter &Hints" },
					{ "ContentAssistContextInformation.tooltip", "Parameter Hints" } };
		}
	};

	/**
	 * Set once and never null.
	 */
	private final ILegacySourceEditor editor;

	/**
	 * Null until an undo context exists, and null again after disposal.
	 */
	private OperationHistoryActionHandler undoAction;
	private OperationHistoryActionHandler redoAction;
	/**
	 * Kept so the very same instance can be removed from the history.
	 */
	private IOperationApprover undoRedoApprover;

	/**
	 * Creates the support of the editor. Nothing of the editor is used yet.
	 */
	public LegacyEditorSupport(final ILegacySourceEditor editor) {
		// A null editor fails here, not at the first action.
		this.editor = Preconditions.checkNotNull(editor);
	}

	/**
	 * Creates the editing actions (cut, copy, paste, delete, select all, shift right and left),
	 * find/replace, go to line and the undo and redo actions, and registers them with the editor.
	 * Actions that change the text are marked as state dependent.
	 */
	public void createStandardActions() {
		// Cut, paste, delete and the shifts change text, so they are state dependent; copy and
		// select all are not.
		addTextOperation(ITextEditorActionConstants.CUT, "Editor.Cut.", ITextOperationTarget.CUT,
				IWorkbenchCommandConstants.EDIT_CUT, true);
		addTextOperation(ITextEditorActionConstants.COPY, "Editor.Copy.", ITextOperationTarget.COPY,
				IWorkbenchCommandConstants.EDIT_COPY, false);
		addTextOperation(ITextEditorActionConstants.PASTE, "Editor.Paste.", ITextOperationTarget.PASTE,
				IWorkbenchCommandConstants.EDIT_PASTE, true);
		addTextOperation(ITextEditorActionConstants.DELETE, "Editor.Delete.", ITextOperationTarget.DELETE,
				IWorkbenchCommandConstants.EDIT_DELETE, true);
		addTextOperation(ITextEditorActionConstants.SELECT_ALL, "Editor.SelectAll.",
				ITextOperationTarget.SELECT_ALL, IWorkbenchCommandConstants.EDIT_SELECT_ALL, false);
		addTextOperation(ITextEditorActionConstants.SHIFT_RIGHT, "Editor.ShiftRight.", ITextOperationTarget.SHIFT_RIGHT,
				ITextEditorActionDefinitionIds.SHIFT_RIGHT, true);
		addTextOperation(ITextEditorActionConstants.SHIFT_LEFT, "Editor.ShiftLeft.", ITextOperationTarget.SHIFT_LEFT,
				ITextEditorActionDefinitionIds.SHIFT_LEFT, true);

		// Not marked state dependent, so find stays available in a read-only editor.
		final FindReplaceAction find = new FindReplaceAction(BUNDLE, "Editor.FindReplace.", this.editor);
		find.setActionDefinitionId(IWorkbenchCommandConstants.EDIT_FIND_AND_REPLACE);
		this.editor.setAction(ITextEditorActionConstants.FIND, find);

		final GotoLineAction gotoLine = new GotoLineAction(BUNDLE, "Editor.GotoLine.", this.editor);
		gotoLine.setActionDefinitionId(ITextEditorActionDefinitionIds.LINE_GOTO);
		this.editor.setAction(ITextEditorActionConstants.GOTO_LINE, gotoLine);

		// Does nothing if the viewer has no undo context yet. The editor's own
		// createUndoRedoActions call then creates the actions.
		createUndoRedoActions();
	}

	/**
	 * Creates the content assist actions (proposals and context information), which ask the
	 * editor's source viewer for them, and marks them as state dependent.
	 */
	public void createContentAssistActions() {
		// Proposals use a content assist action, and context information a plain text operation.
		final ContentAssistAction proposals = new ContentAssistAction(BUNDLE, CONTENT_ASSIST_PROPOSALS + ".",
				this.editor);
		proposals.setActionDefinitionId(ITextEditorActionDefinitionIds.CONTENT_ASSIST_PROPOSALS);
		this.editor.setAction(CONTENT_ASSIST_PROPOSALS, proposals);
		this.editor.markAsStateDependentAction(CONTENT_ASSIST_PROPOSALS, true);

		// The target must support this source viewer operation code.
		addTextOperation(CONTENT_ASSIST_CONTEXT_INFORMATION, CONTENT_ASSIST_CONTEXT_INFORMATION + ".",
				ISourceViewer.CONTENTASSIST_CONTEXT_INFORMATION,
				ITextEditorActionDefinitionIds.CONTENT_ASSIST_CONTEXT_INFORMATION, true);
	}

	/**
	 * Creates the undo and redo actions of the editor's undo context, replacing (and disposing) the
	 * ones created before, and registers the editor's approver with the operation history. Does
	 * nothing while the editor has no undo context (no source viewer yet).
	 */
	public void createUndoRedoActions() {
		final IUndoContext undoContext = getUndoContext();
		// Without a source viewer the actions from an earlier call, if any, are kept.
		if (undoContext == null)
			return;

		// Dispose first, so a second call leaves no old handler behind and registers no second
		// approver.
		disposeUndoRedo();

		this.undoAction = new UndoActionHandler(this.editor.getEditorSite(), undoContext);
		this.undoAction.setActionDefinitionId(IWorkbenchCommandConstants.EDIT_UNDO);
		this.editor.setAction(ITextEditorActionConstants.UNDO, this.undoAction);

		this.redoAction = new RedoActionHandler(this.editor.getEditorSite(), undoContext);
		this.redoAction.setActionDefinitionId(IWorkbenchCommandConstants.EDIT_REDO);
		this.editor.setAction(ITextEditorActionConstants.REDO, this.redoAction);

		// The editor may return null, and then no approver is registered.
		this.undoRedoApprover = this.editor.getUndoRedoOperationApprover(undoContext);
		if (this.undoRedoApprover != null)
			getHistory().addOperationApprover(this.undoRedoApprover);
	}

	/**
	 * Fills the editor context menu: undo/redo, cut/copy/paste, shift and content assist,
	 * find/replace and go to line, each in its standard group, plus the additions group for
	 * contributions. The actions are updated first, so their enablement is current.
	 */
	public void editorContextMenuAboutToShow(final IMenuManager menu) {
		// All groups are added first, because appending to a group the menu lacks throws an
		// IllegalArgumentException.
		menu.add(new Separator(ITextEditorActionConstants.GROUP_UNDO));
		menu.add(new Separator(ITextEditorActionConstants.GROUP_COPY));
		menu.add(new Separator(ITextEditorActionConstants.GROUP_EDIT));
		menu.add(new Separator(ITextEditorActionConstants.GROUP_FIND));
		menu.add(new Separator(ITextEditorActionConstants.GROUP_REST));
		// Additions come last, so contributions follow the standard groups.
		menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));

		addToMenu(menu, ITextEditorActionConstants.GROUP_UNDO, ITextEditorActionConstants.UNDO);
		addToMenu(menu, ITextEditorActionConstants.GROUP_UNDO, ITextEditorActionConstants.REDO);

		addToMenu(menu, ITextEditorActionConstants.GROUP_COPY, ITextEditorActionConstants.CUT);
		addToMenu(menu, ITextEditorActionConstants.GROUP_COPY, ITextEditorActionConstants.COPY);
		addToMenu(menu, ITextEditorActionConstants.GROUP_COPY, ITextEditorActionConstants.PASTE);

		addToMenu(menu, ITextEditorActionConstants.GROUP_EDIT, ITextEditorActionConstants.SHIFT_RIGHT);
		addToMenu(menu, ITextEditorActionConstants.GROUP_EDIT, ITextEditorActionConstants.SHIFT_LEFT);
		// The context information action is not put in the menu.
		addToMenu(menu, ITextEditorActionConstants.GROUP_EDIT, CONTENT_ASSIST_PROPOSALS);

		addToMenu(menu, ITextEditorActionConstants.GROUP_FIND, ITextEditorActionConstants.FIND);
		addToMenu(menu, ITextEditorActionConstants.GROUP_FIND, ITextEditorActionConstants.GOTO_LINE);
	}

	/**
	 * Disposes the undo and redo actions and removes the approver from the operation history.
	 */
	public void dispose() {
		// Only undo, redo and the approver are released here; the other actions are left to the
		// editor.
		disposeUndoRedo();
	}

	// --- Private stuff

	private void addTextOperation(final String actionId, final String prefix, final int operation,
			final String definitionId, final boolean stateDependent) {
		final TextOperationAction action = new TextOperationAction(BUNDLE, prefix, this.editor, operation);
		action.setActionDefinitionId(definitionId);
		this.editor.setAction(actionId, action);
		if (stateDependent)
			this.editor.markAsStateDependentAction(actionId, true);
	}

	private void addToMenu(final IMenuManager menu, final String group, final String actionId) {
		// An action never created, such as content assist before createContentAssistActions, is
		// skipped.
		final IAction action = this.editor.getAction(actionId);
		if (action == null)
			return;
		// Updated before it is shown, so its enablement is current.
		if (action instanceof IUpdate)
			((IUpdate) action).update();
		menu.appendToGroup(group, action);
	}

	/** @return the undo context of the editor's text viewer, or null when it has none */
	private IUndoContext getUndoContext() {
		// A null or non-viewer adapter falls through to null.
		final ITextOperationTarget target = this.editor.getAdapter(ITextOperationTarget.class);
		if (target instanceof ITextViewerExtension6) {
			final IUndoManager undoManager = ((ITextViewerExtension6) target).getUndoManager();
			if (undoManager instanceof IUndoManagerExtension)
				return ((IUndoManagerExtension) undoManager).getUndoContext();
		}
		return null;
	}

	private static IOperationHistory getHistory() {
		// The same history serves both adding and removing the approver, so removal finds it.
		return OperationHistoryFactory.getOperationHistory();
	}

	/**
	 * Each field is nulled after release, so a repeated call does nothing twice.
	 */
	private void disposeUndoRedo() {
		if (this.undoAction != null) {
			this.undoAction.dispose();
			this.undoAction = null;
		}
		if (this.redoAction != null) {
			this.redoAction.dispose();
			this.redoAction = null;
		}
		if (this.undoRedoApprover != null) {
			getHistory().removeOperationApprover(this.undoRedoApprover);
			this.undoRedoApprover = null;
		}
	}
}
