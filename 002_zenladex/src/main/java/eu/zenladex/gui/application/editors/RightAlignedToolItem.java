/*
 * Pushes a control made by a subclass to the right edge of a toolbar. A separator item placed
 * before it absorbs the free space. The constructor adds that separator at zero width, wraps the
 * control in a second separator item sized by computeWidth, and measures the toolbar trim once
 * after packing. A resize listener then recomputes the spacer width.
 */
package eu.zenladex.gui.application.editors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public abstract class RightAlignedToolItem {

    public RightAlignedToolItem(final ToolBar parent) {
        separator = new ToolItem(parent, SWT.SEPARATOR);
        separator.setWidth(0);

        // control is the provided Control
        control = createControl(parent);

        controlItem = new ToolItem(parent, SWT.SEPARATOR);
        controlItem.setControl(control);
        controlItem.setWidth(computeWidth());
        parent.pack();

        // Trim is the packed toolbar width minus all item widths. For example, width 120 with
        // items 0 and 100 gives a trim of 20.
        int trimSizeTmp = parent.getSize().x;
        for (ToolItem item : parent.getItems()) {
            trimSizeTmp -= item.getWidth();
        }
        final int trimSize = trimSizeTmp;

        parent.addListener(SWT.Resize, new Listener() {
            @Override
            public void handleEvent(Event event) {
                final int toolbarWidth = parent.getSize().x;

                int itemsWidth = 0;
                for (ToolItem item : parent.getItems()) {
                    itemsWidth += item.getWidth();
                }
                // The separator's own width is removed so the sum counts only the other items.
                itemsWidth -= separator.getWidth();

                // For example, a toolbar of 300 with other items of 100 and a trim of 20 gives a
                // separator of 180. A narrower toolbar clamps it to 0.
                int separatorWidth = toolbarWidth - itemsWidth - trimSize;
                separator.setWidth(separatorWidth < 0 ? 0 : separatorWidth);
            }
        });
    }

    protected abstract Control createControl(Composite parent);

    protected int computeWidth() {
        return control.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x;
    }

    private final Control control;

    private final ToolItem controlItem;

    private final ToolItem separator;
}
