/*
 * Holds at most one pop-up menu at a time. Each drop-down event calls showMenu, which disposes the
 * previous menu, builds a new one on the item's shell, lets the subclass fill it and shows it at
 * getDisplayCoordinates.
 */
package eu.zenladex.gui.application.editors;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;

public abstract class MenuDropDownToolItem extends DropDownToolItem {

    private Menu menu = null;

    protected abstract void fillMenu(Menu menu);

    protected MenuDropDownToolItem(ToolBar toolBar) {
        super(toolBar);
        // Every constructor registers disposeMenu in the inherited chain, so the last menu is
        // released when the chain is disposed.
        chain.addElementToDispose(this::disposeMenu);
    }

    protected MenuDropDownToolItem(ToolBar toolBar, int style) {
        super(toolBar, style);
        chain.addElementToDispose(this::disposeMenu);
    }

    protected MenuDropDownToolItem(ToolBar toolBar, int style, int index) {
        super(toolBar, style, index);
        chain.addElementToDispose(this::disposeMenu);
    }

    @Override
    protected void handleDropDownEvent(Event e) {
        showMenu();
    }

    protected final void showMenu() {
        // Disposing first keeps a single menu alive and makes fillMenu run again on every open.
        disposeMenu();
        menu = new Menu(getShell());
        fillMenu(menu);

        Point pt = getDisplayCoordinates();
        menu.setLocation(pt.x, pt.y);
        menu.setVisible(true);
    }

    private void disposeMenu() {
        if (menu != null) {
            menu.dispose();
            menu = null;
        }
    }

}
