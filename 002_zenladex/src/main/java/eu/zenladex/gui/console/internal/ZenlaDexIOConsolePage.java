/*
 * A console page that binds the cut, copy and paste global actions to the plugin's own command ids
 * and keeps the context menu short. createActions first lets IOConsolePage fill fGlobalActions,
 * then sets the command ids on the three actions and registers them again with the site's action
 * bars. contextMenuAboutToShow offers copy, paste only when the text is editable, a separator and
 * the clear-output action.
 */
package eu.zenladex.gui.console.internal;

import eu.zenladex.gui.console.ZenlaDexIOConsole;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.console.IConsoleView;
import org.eclipse.ui.internal.console.IOConsolePage;

public class ZenlaDexIOConsolePage extends IOConsolePage {

	///////////////////////////////////////////////////////////////////////////

	private static final String CUT_ACTION = ActionFactory.CUT.getId();

	/**
	 * Command ids that the cut, copy and paste actions are bound to, in place of the platform
	 * defaults.
	 */
	private static final String CUT_COMMAND = "eu.zenladex.gui.command.cut";

	private static final String COPY_ACTION = ActionFactory.COPY.getId();

	private static final String COPY_COMMAND = "eu.zenladex.gui.command.copy";

	private static final String PASTE_ACTION = ActionFactory.PASTE.getId();

	private static final String PASTE_COMMAND = "eu.zenladex.gui.command.paste";

	///////////////////////////////////////////////////////////////////////////

	public ZenlaDexIOConsolePage(ZenlaDexIOConsole console, IConsoleView view) {
		super(console, view);
	}

	///////////////////////////////////////////////////////////////////////////

	@Override
	protected void createActions() {
		super.createActions();

		// Bind cut, copy, paste actions to commands
		final IAction cutAction = this.fGlobalActions.get(CUT_ACTION);
		// Relies on super.createActions having put each of the three ids into fGlobalActions; a
		// missing id would give null here.
		cutAction.setActionDefinitionId(CUT_COMMAND);
		final IAction copyAction = this.fGlobalActions.get(COPY_ACTION);
		copyAction.setActionDefinitionId(COPY_COMMAND);
		final IAction pasteAction = this.fGlobalActions.get(PASTE_ACTION);
		pasteAction.setActionDefinitionId(PASTE_COMMAND);

		// Update action handlers
		final IActionBars actionBars = getSite().getActionBars();
		// Each action is cleared and then set again with the action bars so the handler now
		// carries the new command id.
		replaceAction(actionBars, CUT_ACTION, cutAction);
		replaceAction(actionBars, COPY_ACTION, copyAction);
		replaceAction(actionBars, PASTE_ACTION, pasteAction);
		// Applies the changed handlers to the view's menus and toolbars.
		actionBars.updateActionBars();

	}

	@Override
	protected final void contextMenuAboutToShow(IMenuManager menuManager) {
		// Don't do anything if the document wasn't yet instantiated
		if (this.getViewer().getDocument() == null) {
			// Returning leaves the menu empty until the viewer has a document.
			return;
		}

		// Add specified actions
		menuManager.add(this.fGlobalActions.get(COPY_ACTION));// Always available
		// Paste is offered only when the text widget accepts input; copy is always listed.
		if (this.getViewer().getTextWidget().getEditable()) {// Add paste only if editable
			menuManager.add(this.fGlobalActions.get(PASTE_ACTION));
		}
		menuManager.add(new Separator());
		// fClearOutputAction comes from IOConsolePage, so clearing works as in the standard
		// console.
		menuManager.add(this.fClearOutputAction);
	}

	///////////////////////////////////////////////////////////////////////////
	
	private static final void replaceAction(IActionBars actionBars, String actionId, IAction action) {
		// Set to null to allow re-registration
		actionBars.setGlobalActionHandler(actionId, null);
		// The second call installs the action, which now carries the command id set in
		// createActions.
		actionBars.setGlobalActionHandler(actionId, action);
	}
	
	///////////////////////////////////////////////////////////////////////////

}
