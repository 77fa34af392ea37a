/*
 * Base editor for one IGuiObject, found through the part's persisted state. The constructor reads
 * a block id and a content key from the part. It fetches the GuiElementProvider registered under
 * that block id from the application context and asks it for the element. If one is found, its key
 * property is written back as the content key and its label, tooltip and icon are set. If its key
 * is null, the editor is closed instead. dispose releases the chain.
 */
package eu.zenladex.gui.application.editors;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import eu.zenladex.block.project.IProject;
import eu.zenladex.gui.utils.ImageProvider;
import eu.zenladex.gui.utils.model.GuiElementProvider;
import eu.zenladex.gui.utils.model.IGuiObject;
import eu.zenladex.utils.ApplicationContextUtil;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.exceptions.ObjectNotFoundException;

import java.util.Optional;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.ui.MUILabel;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public abstract class GuiObjectEditor<T extends IGuiObject> extends ZenlaDexEditor
{
	/**
	 * Persisted-state entry naming the block whose provider supplies the edited object; read
	 * together with EDITOR_CONTENT_KEY.
	 */
	public static final String EDITOR_CONTENT_BLOCK = "EDITOR_BLOCK";
	
	/**
	 * Property whose value, as a string, identifies the object; "name" unless a constructor says
	 * otherwise.
	 */
	private final String keyProperty;
	private final T editedObject;
	
	/**
	 * Subclasses register their disposables here; dispose releases them all.
	 */
	protected final IDisposableChain chain = IDisposableChain.newInstance();
	
	protected GuiObjectEditor(MPart editorPart, IEclipseContext eclipseContext) { this(editorPart, eclipseContext, "name"); }
	
	protected GuiObjectEditor(MPart editorPart, IEclipseContext eclipseContext, String keyProperty) 
	{
		super(editorPart, eclipseContext);
		
		this.keyProperty = Preconditions.checkNotNull(keyProperty);
		
		// Null when the ids are missing or the provider has no such element; subclasses must
		// handle that case, for example with showError.
		this.editedObject = (T) getObject(editorPart, eclipseContext.get(IProject.class));
		
		if (this.editedObject != null)
		{
			final String objKey = getObjectKey(this.editedObject);
			// Without a key the object cannot be stored in persisted state, so the editor is
			// closed; the icon below is still set.
			if (objKey == null) closeEditor();
			else
			{
				// Writes the current key back, so the part's content entry follows the object as
				// it is now.
				getEditorPart().getPersistedState().put(EDITOR_CONTENT_KEY, objKey);
				getEditorPart().setLabel(getObjectName(this.editedObject));
				getEditorPart().setTooltip(getObjectTooltip(this.editedObject));
			}
			
			ImageProvider.getImageUri(this.editedObject).ifPresent(iconUri -> ((MUILabel) editorPart).setIconURI(iconUri));
		}
	}
	
	private static @Nullable IGuiObject getObject(MPart editorPart, IProject project) 
	{
		String blockID = getEditorBlockId(editorPart);
		
		// A missing id is reported with a stack trace, while a missing object below returns null
		// without a report.
		if (blockID == null) { ErrorReport.reportWithStack("Null BlockID"); return null; }
		
		String elementKey = getEditorContentValue(editorPart);

		if (elementKey == null) { ErrorReport.reportWithStack("Null content key"); return null; }
		
		try
		{
			// Looks up the provider registered in the application context under the block id.
			GuiElementProvider<?> provider = ApplicationContextUtil.getContextObject(blockID, GuiElementProvider.class);
            return provider.getGuiElement(elementKey);
		} 
		catch (ObjectNotFoundException e)
		{
            return null;
		}
	}
	
	public Optional<T> getEditedOptional() { return Optional.ofNullable(this.editedObject); }
	
	public @Nullable T getEditedObject() { return this.editedObject; }

	/**
	 * A null key gives an empty label rather than null.
	 */
	protected String getObjectName(T obj) { return Strings.nullToEmpty(getObjectKey(obj)); }
	
	protected String getObjectTooltip(T obj) { return getObjectName(obj); }
	
	/**
	 * Builds a white, wrapping message label in a FillLayout composite that a subclass can return
	 * in place of its real content.
	 */
	protected static Composite showError(Composite parent)
	{
		Composite c = new Composite(parent, SWT.NONE);
		c.setLayout(new FillLayout());
		
		Label message = new Label(c, SWT.WRAP);
		message.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		message.setText("Sorry, an error occurred the desired editor cannot be shown.\nTry to close and reopen this editor.\n\nPlease, help us improving this product by reporting this issue using the \"Report an Issue\" (available in the Help Menu)");
		
		return c;
	}
	
	@Override
	protected void dispose(IEclipseContext context) { this.chain.dispose(); }
	
	private String getObjectKey(T obj) 
	{ 
		Object keyVal = obj.getPropertyValue(this.keyProperty); 
		// Any value type becomes its toString, so an Integer 42 gives the key "42".
		return keyVal != null ? keyVal.toString() : null;
	}

	public static String getEditorBlockId(MPart editorPart) 
	{
		Preconditions.checkNotNull(editorPart);
		return editorPart.getPersistedState().get(EDITOR_CONTENT_BLOCK);
	}
}
