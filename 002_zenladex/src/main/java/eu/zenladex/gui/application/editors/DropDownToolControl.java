/*
 * Wraps a drop-down tool item for Eclipse 4 injection. createGui runs as the post-construct step
 * with the toolbar, context and named index, builds the item, and routes its click, arrow and
 * post-creation callbacks to the abstract hooks. Text, image, tooltip and enabled state are kept
 * in fields, so setters called before the item exists are replayed once it does and are forwarded
 * directly afterwards. The pre-destroy step disposes the item.
 */
package eu.zenladex.gui.application.editors;

import com.google.common.base.Preconditions;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Named;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

public abstract class DropDownToolControl {
	/**
	 * Context key under which the item's toolbar position is injected into createGui.
	 */
	public static final String TOOLITEM_INDEX_KEY = "index";
	
	private Image image=null;
	private String text=null;
	private String tooltipText=null;
	private boolean enabled=true;
	
	/**
	 * Null until createGui runs and again after dispose. The setters and getShell check for this;
	 * the coordinate and dispose-listener methods do not, so they need a live item.
	 */
	private DropDownToolItem toolItem=null;

	protected abstract void afterCreateGui(IEclipseContext ctx);	
	protected abstract void handleDropDownEvent(Event evt);
	protected abstract void handleClickEvent(Event evt);
	
	@PostConstruct
	public void createGui(
			final ToolBar toolbar, 
			final IEclipseContext ctx,
			@Named(TOOLITEM_INDEX_KEY) final int index) {
		
		// afterCreateGui runs inside this call, before toolItem is assigned, so during it getShell
		// returns null and the stored properties are not yet applied.
		toolItem = createToolItem(ctx, toolbar, index);

		// set various properties
		if(image != null) {
			setImage(image);
		}
		if(text != null) {
			setText(text);
		}
		if(tooltipText != null) {
			setTooltipText(tooltipText);
		}
		
		setEnabled(enabled);
	}
	
	protected DropDownToolItem createToolItem(final IEclipseContext ctx, final ToolBar toolbar, final int index) {
		return new DropDownToolItem(toolbar, SWT.DROP_DOWN, index) {
			@Override
			protected void afterCreate() {
				DropDownToolControl.this.afterCreateGui(ctx);
			}
			
			@Override
			protected void handleClickEvent(final Event evt) {
				DropDownToolControl.this.handleClickEvent(evt);
			}
			
			@Override
			protected void handleDropDownEvent(Event evt) {
				DropDownToolControl.this.handleDropDownEvent(evt);
			}
		};		
	}

	public void setEnabled(final boolean enabled) {
		this.enabled=enabled;
		if(toolItem!=null) {
			toolItem.setEnabled(enabled);
		}
	}
	
	public void setText(final String text) {
		// A null argument throws before the stored value changes.
		this.text=Preconditions.checkNotNull(text);
		if(toolItem!=null) {
			toolItem.setText(text);
		}
	}	

	public void setTooltipText(final String tooltipText) {
		this.tooltipText=Preconditions.checkNotNull(tooltipText);
		if(toolItem!=null) {
			toolItem.setToolTipText(tooltipText);
		}
	}
	
	public void setImage(final Image image) {
		this.image=Preconditions.checkNotNull(image);
		if(toolItem!=null) {
			toolItem.setImage(image);
		}
	}
	
	protected Shell getShell() {
		if(toolItem!=null) {
			return toolItem.getShell();
		}
		return null;
	}
	
	protected Point getDisplayCoordinates() {
		return toolItem.getDisplayCoordinates();
	}
	
	protected Point adjustDropDownCoordinates(final Point orig) {
		return toolItem.adjustDropDownCoordinates(orig);
	}
	
	public void addDisposeListener(final DisposeListener listener) {
		toolItem.addDisposeListener(listener);
	}
	
	public void removeDisposeListener(final DisposeListener listener) {
		toolItem.removeDisposeListener(listener);
	}
	
	@PreDestroy
	public final void destroy(final IEclipseContext ctx) {
		dispose(ctx);
	}
	
	protected void dispose(final IEclipseContext ctx) {
		if(toolItem!=null) {
			toolItem.dispose();
			// Clearing the reference makes a second dispose call do nothing.
			toolItem = null;
		}
	}
}
