package eu.zenladex.gui.application.editors;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

/**
 * An action with a drop down menu that will be contributed onto the trim
 */
public abstract class MenuDropDownAction
        extends Action
        implements IMenuCreator {

    /**
     * Holds the last menu built by getMenu(Menu) so that the next request or dispose() can release
     * it.
     */
    private Menu menu;

    public MenuDropDownAction(String displayText, ImageDescriptor imageDescriptor) {
        super(displayText, Action.AS_DROP_DOWN_MENU);
        setImageDescriptor(imageDescriptor);
        setMenuCreator(this);
    }

    /**
     * Every request throws away the previous menu and builds a fresh one, so fillMenu sees an
     * empty menu each time.
     */
    public Menu getMenu(Menu parent) {
        if (menu != null) {
            menu.dispose();
        }

        menu = new Menu(parent);
        fillMenu(menu);

        return menu;
    }

    public final Menu getMenu(Control parent) {
        // The menu is unused but must be created with the above method.
        return null;
    }

    protected abstract void fillMenu(Menu menu);

    /**
     * Safe to call repeatedly; after the first call the field is null and nothing more is
     * disposed.
     */
    public void dispose() {
        if (menu != null) {
            menu.dispose();
            menu = null;
        }
    }
}
