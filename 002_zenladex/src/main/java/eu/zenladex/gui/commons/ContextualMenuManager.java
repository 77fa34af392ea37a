package eu.zenladex.gui.commons;

import com.google.common.base.Strings;

import eu.zenladex.gui.utils.ContextualMenuItem;
import eu.zenladex.gui.utils.model.IGuiObject;
import eu.zenladex.utils.E4Utils;
import eu.zenladex.utils.ErrorReport;

import java.util.List;

import javax.inject.Named;

import org.eclipse.e4.ui.di.AboutToShow;
import org.eclipse.e4.ui.model.application.commands.MCommand;
import org.eclipse.e4.ui.model.application.commands.MCommandsFactory;
import org.eclipse.e4.ui.model.application.commands.MParameter;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledMenuItem;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuElement;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuFactory;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuSeparator;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Allow to manage dynamic contextual menu on trees and lists, using interface {@link IGuiObject} on section object when a context
 * menu is to be open.
 */
public class ContextualMenuManager {
    /**
     * Each time a contextual menu is to be open, try to call a new contextual menu based on the current selection of the List or
     * Tree on which the contextual menu will appear.
     * The selected object can so easily provide additional commands per line.
     * 
     * @param inputMenu
     *            the actual contextual menu
     * @param selection
     *            the current selection
     */
    @AboutToShow
    public void aboutToShow(final List<MMenuElement> inputMenu,
            @Named(IServiceConstants.ACTIVE_SELECTION) final IStructuredSelection selection) {
        // The menu is built again each time it opens. Without a selection, or when the first
        // element is not an IGuiObject, nothing is added.
        if (selection == null) return;

        final Object object = selection.getFirstElement();

        if (object == null || !(object instanceof IGuiObject)) return;

        final IGuiObject selectedObject = (IGuiObject) object;

        // Each inner list is one group. Groups are separated by menu separators.
        final List<List<ContextualMenuItem>> items = selectedObject.getContextualMenuItemsList();

        if (items == null) return;

        final MMenuFactory menuFactory = MMenuFactory.INSTANCE;
        final MCommandsFactory commandsFactory = MCommandsFactory.INSTANCE;

        boolean first = true;

        for (final List<ContextualMenuItem> list : items) {

            // A separator is added only after at least one valid item has been added, so none
            // comes first. An empty or fully invalid group still adds no separator of its own.
            if (!first) {
                // all separators have this elementId and can be referenced from a fragment
                final MMenuSeparator separator = menuFactory.createMenuSeparator();
                separator.setElementId("eu.zenladex.gui.separator");
                inputMenu.add(separator);
            }

            for (final ContextualMenuItem item : list) {

                // An empty string counts as missing. An item needs a command and either a label or
                // an icon; otherwise it is reported and skipped.
                final String label = Strings.emptyToNull(item.getLabel());
                final String icon = Strings.emptyToNull(item.getIconUri());
                final String commandId = Strings.emptyToNull(item.getCommandId());

                if (commandId == null || label == null && icon == null) {
                    ErrorReport.report("Invalid Command contribution: " + commandId + " " + label + " " + icon);
                    continue;
                }

                // Unknown command ids are reported and skipped, and no menu entry is created for
                // them.
                final MCommand cmd = E4Utils.getCommand(commandId).orElse(null);
                if (cmd == null) {
                    ErrorReport.report("Cannot find Command : " + commandId);
                    continue;
                }

                final MHandledMenuItem handledMenuItem = menuFactory.createHandledMenuItem();
                handledMenuItem.setCommand(cmd);

                final List<MParameter> parameters = handledMenuItem.getParameters();

                item.getCommandParameters().entrySet().stream().map(e -> {
                    final MParameter parameter = commandsFactory.createParameter();
                    parameter.setName(e.getKey());
                    parameter.setValue(e.getValue());
                    return parameter;
                }).forEach(parameters::add);

                if (label != null) handledMenuItem.setLabel(label);
                if (icon != null) handledMenuItem.setIconURI(icon);

                inputMenu.add(handledMenuItem);

                first = false;
            }

        }
    }
}
