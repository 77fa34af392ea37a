/*
 * Wraps an SWT drop-down ToolItem and a pop-up Menu owned by the toolbar's shell. Clicking the
 * arrow opens the menu just below the item, and clicking the main part calls centerButtonSelected,
 * which does nothing by default. The subclass fills the menu in createDropDownMenu, called once
 * from the constructor.
 */
package eu.zenladex.gui.commons;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * A tool item with detached drop-down menu where to put child items to.
 */
public abstract class DropdownToolItem {

    private final ToolItem dropdownItem;
    private final Menu dropdownMenu;

    public DropdownToolItem(final ToolBar toolbar) {
        dropdownItem = new ToolItem(toolbar, SWT.DROP_DOWN);
        dropdownItem.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent event) {
                // the arrow part opens the menu below the item
                if (event.detail == SWT.ARROW) {
                    final ToolItem item = (ToolItem) event.widget;
                    final Rectangle rect = item.getBounds();
                    // Item bounds are relative to the toolbar, so they are converted to screen
                    // coordinates. Example: an item at (40, 0) with height 24 in a toolbar at
                    // screen (100, 200) opens the menu at (140, 224).
                    final Point pt = item.getParent().toDisplay(new Point(rect.x, rect.y));
                    dropdownMenu.setLocation(pt.x, pt.y + rect.height);
                    dropdownMenu.setVisible(true);
                } else {
                    centerButtonSelected();
                }
            }
        });
        // The listener only reads this field on a click, which happens after the constructor has
        // assigned it.
        dropdownMenu = new Menu(dropdownItem.getParent().getShell());
        createDropDownMenu(dropdownMenu);
    }

    /**
     * Runs from the superclass constructor, so fields of the subclass are not yet initialized when
     * it is called.
     */
    protected abstract void createDropDownMenu(Menu menu);

    protected void centerButtonSelected() {
    }

    public void setToolTipText(final String string) {
        dropdownItem.setToolTipText(string);
    }

    public void setImage(final Image image) {
        dropdownItem.setImage(image);
    }

    public void setEnabled(final boolean enabled) {
        dropdownItem.setEnabled(enabled);
    }
}
