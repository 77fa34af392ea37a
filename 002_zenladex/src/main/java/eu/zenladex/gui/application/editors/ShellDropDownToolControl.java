/*
 * Builds a toolbar drop-down item that opens a pop-up shell rather than a menu. createToolItem
 * makes an anonymous ShellDropDownToolItem with the requested width and height and keeps it in
 * toolItem. That item's creation, click, drop-down, shell-filling and shell-disposed hooks are
 * sent back to this control. The default drop-down handling calls openShell. openShell, closeShell
 * and both deactivation toggles pass to the stored item and do nothing before createToolItem has
 * run.
 */
package eu.zenladex.gui.application.editors;

import com.google.common.base.Preconditions;

import eu.zenladex.gui.utils.ShellSize;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

public abstract class ShellDropDownToolControl extends DropDownToolControl {

    protected abstract void fillShell(Shell currentShell);
    
    protected abstract void currentShellDisposed();

    /**
     * Each value is positive or -1 and is passed unchanged to every item this control creates.
     */
    private final int width, height;

    protected ShellDropDownToolControl(ShellSize shellSize) {
        // checkNotNull sits inside the this(...) call because only an expression may precede
        // delegation. A null shellSize then fails there, before getWidth is reached.
        this (Preconditions.checkNotNull(shellSize).getWidth(), shellSize.getHeight());
    }
    
    protected ShellDropDownToolControl(int width, int height) {
        // For example, 200 and -1 pass, while 0 or -5 throw IllegalArgumentException.
        Preconditions.checkArgument(width > 0 || width == -1);
        Preconditions.checkArgument(height > 0 || height == -1);
        this.width = width;
        this.height = height;
    }

    @Override
    protected void handleDropDownEvent(Event event) {
        openShell();
    }

    public void enableShellDeactivation() {
        if (toolItem != null) {
            toolItem.enableShellDeactivation();
        }
    }

    public void disableShellDeactivation() {
        if (toolItem != null) {
            toolItem.disableShellDeactivation();
        }
    }

    protected final void openShell() {
        if (toolItem != null) {
            toolItem.openShell();
        }
    }

    protected final void closeShell() {
        if (toolItem != null) {
            toolItem.closeShell();
        }
    }

    private ShellDropDownToolItem toolItem;
    
    @Override
    protected DropDownToolItem createToolItem(final IEclipseContext context, ToolBar toolbar, int index) {
        // Each call replaces the stored item, so the open, close and toggle methods always act on
        // the most recently created item.
        toolItem = new ShellDropDownToolItem(toolbar, SWT.DROP_DOWN, index, width, height) {

            @Override
            protected void afterCreate() {
                ShellDropDownToolControl.this.afterCreateGui(context);
            }

            @Override
            protected void handleClickEvent(Event event) {
                ShellDropDownToolControl.this.handleClickEvent(event);
            }

            @Override
            protected void handleDropDownEvent(Event event) {
                ShellDropDownToolControl.this.handleDropDownEvent(event);
            }

            @Override
            protected void fillShell(Shell currentShell) {
                ShellDropDownToolControl.this.fillShell(currentShell);
            }

            @Override
            protected void afterShellDisposed() {
                // The item's shell-disposed hook reaches subclasses only through
                // currentShellDisposed.
                ShellDropDownToolControl.this.currentShellDisposed();
            }
        };
        return toolItem;
    }

}
