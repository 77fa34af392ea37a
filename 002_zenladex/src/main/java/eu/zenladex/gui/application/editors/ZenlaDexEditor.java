/*
 * Base class for editors bound to a workbench part. The constructor requires the part service and
 * UI synchronizer from the context, and adds the editor and remove-on-hide tags if they are
 * missing, reporting the gap when extensive reporting is on. Subclasses get helpers to run code on
 * the UI thread and to close their own part. The @PreDestroy hook routes into the abstract
 * dispose. Static helpers read and write the content key that identifies what a part shows.
 */
package eu.zenladex.gui.application.editors;

import com.google.common.base.Preconditions;

import eu.zenladex.utils.ErrorReport;

import javax.annotation.PreDestroy;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.di.UISynchronize;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.swt.widgets.Display;

public abstract class ZenlaDexEditor
{
	/**
	 * Tag marking a part as one of these editors; added by the constructor or by initEditor.
	 */
	public static final String EDITOR_TAG = "Editor";
	/**
	 * Tag added next to EDITOR_TAG; this class only adds it and does not read it elsewhere.
	 */
	public static final String EDITOR_REMOVE_ON_HIDE = "removeOnHide";
	/**
	 * Persisted-state entry holding the key of the displayed content; GuiObjectEditor and
	 * GuiObjectEditorSupport update it when the key changes.
	 */
	public static final String EDITOR_CONTENT_KEY = "EDITOR_CONTENT";
	
	private final MPart editorPart;
	private final EPartService partService;
	private final UISynchronize uiSync;
	
	protected ZenlaDexEditor(MPart editorPart, IEclipseContext eclipseContext)
	{
		Preconditions.checkNotNull(eclipseContext);
		
		this.editorPart = Preconditions.checkNotNull(editorPart);
		// Both services must be present in the context, or construction fails at once.
		this.partService = Preconditions.checkNotNull(eclipseContext.get(EPartService.class));
		this.uiSync = Preconditions.checkNotNull(eclipseContext.get(UISynchronize.class));
		
		if (!this.editorPart.getTags().contains(EDITOR_TAG))
		{
			if (ErrorReport.isEnabledExtensive()) ErrorReport.report(getClass().getName() + " is not tagged with " + EDITOR_TAG);
			this.editorPart.getTags().add(EDITOR_TAG);
		}
		
		if (!this.editorPart.getTags().contains(EDITOR_REMOVE_ON_HIDE))
		{
			if (ErrorReport.isEnabledExtensive()) ErrorReport.report(getClass().getName() + " is not tagged with " + EDITOR_REMOVE_ON_HIDE);
			this.editorPart.getTags().add(EDITOR_REMOVE_ON_HIDE);
		}
	}
	
	protected abstract void dispose(IEclipseContext context);
	
	protected final void syncExec(@NonNull Runnable r)
	{ this.uiSync.syncExec(r); }
	
	protected final void asyncExec(@NonNull Runnable r)
	{ this.uiSync.asyncExec(r); }
	
	protected final MPart getEditorPart() { return this.editorPart; }
	
	protected final EPartService getPartService() { return this.partService; }
	
	protected final void closeEditor()
	{
		// Off the UI thread, Display.getCurrent is null, so the call re-enters through syncExec on
		// the UI thread and waits there until the part is hidden.
		if (Display.getCurrent() == null) syncExec(() -> closeEditor());
		else getPartService().hidePart(getEditorPart(), true);
	}
	
	/**
	 * Called by the framework when the part is destroyed; subclasses clean up in dispose, not
	 * here.
	 */
	@PreDestroy
	public void destroy(IEclipseContext context)
	{ dispose(context); }

	
	public static String getEditorContentValue(MPart editorPart)
	{
		Preconditions.checkNotNull(editorPart);
		return editorPart.getPersistedState().get(EDITOR_CONTENT_KEY);
	}
	
	/**
	 * Prepares a new part with both tags and its content key; contentValue is stored as given,
	 * even if null.
	 */
	public static void initEditor(MPart editorPart, String contentValue)
	{
		Preconditions.checkNotNull(editorPart);
		editorPart.getTags().add(EDITOR_TAG);
		editorPart.getTags().add(EDITOR_REMOVE_ON_HIDE);
		editorPart.getPersistedState().put(EDITOR_CONTENT_KEY, contentValue);
	}
}
