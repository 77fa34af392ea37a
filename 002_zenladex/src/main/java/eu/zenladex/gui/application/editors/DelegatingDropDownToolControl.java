/*
 * Makes the subclass's own tool item responsible for everything: the base control's event hooks
 * and property setters become final no-ops, and only createToolItem remains to implement.
 */
package eu.zenladex.gui.application.editors;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ToolBar;

public abstract class DelegatingDropDownToolControl extends DropDownToolControl {
	@Override
	protected abstract DropDownToolItem createToolItem(final IEclipseContext ctx, final ToolBar toolbar, final int index);

	@Override
	protected final void afterCreateGui(final IEclipseContext ctx) {}
	
	@Override
	protected final void handleDropDownEvent(final Event evt) {}
	
	@Override
	protected final void handleClickEvent(final Event evt) {}
	
	/**
	 * createGui still calls these setters, so no stored text, image, tooltip or enabled state ever
	 * reaches the item.
	 */
	@Override
	public final void setEnabled(final boolean enabled) {}

	@Override
	public final void setText(final String text) {}

	@Override
	public final void setTooltipText(final String text) {}

	@Override
	public final void setImage(final Image image) {}
}
