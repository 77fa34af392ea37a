/*
 * Builds a toolbar drop-down item whose events are routed back to this control. createToolItem
 * makes an anonymous MenuDropDownToolItem, keeps it in toolItem, and passes its creation, click,
 * drop-down and menu-filling hooks to the matching methods here. A drop-down event by default
 * calls showMenu, which asks the stored item to show its menu.
 */
package eu.zenladex.gui.application.editors;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;

public abstract class MenuDropDownToolControl extends DropDownToolControl {

    protected abstract void fillMenu(Menu menu);

    @Override
    protected void handleDropDownEvent(Event event) {
        showMenu();
    }

    protected final void showMenu() {
        // Before createToolItem has run there is no item, so the call does nothing.
        if (toolItem != null) {
            toolItem.showMenu();
        }
    }

    private MenuDropDownToolItem toolItem;

    @Override
    protected DropDownToolItem createToolItem(final IEclipseContext context, ToolBar toolbar, int index) {
        // Forwarding through the outer instance lets subclasses override handleDropDownEvent or
        // fillMenu here and have the item use them.
        toolItem = new MenuDropDownToolItem(toolbar, SWT.DROP_DOWN, index) {

            @Override
            protected void afterCreate() {
                MenuDropDownToolControl.this.afterCreateGui(context);
            }

            @Override
            protected void handleClickEvent(Event e) {
                MenuDropDownToolControl.this.handleClickEvent(e);
            }

            @Override
            protected void handleDropDownEvent(Event e) {
                MenuDropDownToolControl.this.handleDropDownEvent(e);

            }

            @Override
            protected void fillMenu(Menu menu) {
                MenuDropDownToolControl.this.fillMenu(menu);
            }
        };
        return toolItem;
    }

}
