package eu.zenladex.gui.tables.selector.internal;

import eu.zenladex.gui.tables.ImgTable;
import eu.zenladex.gui.utils.ImageProvider;
import eu.zenladex.gui.utils.model.IGuiObject;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.tabdata.IView;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Provides basic label and image info for table names and views in the view 
 * selector dialog.  
 * 
 */
public class ViewLabelProvider extends LabelProvider implements ITableLabelProvider {
  
  
  // ------------------------------------------------------------------------
	@Override
	public String getText(Object element) 
  {
		// GUI objects are labelled with their own name and image provider, and table views with
		// their name and a fixed views icon. IGuiObject is tested before IView, so an element that
		// is both gets the GUI object name. The column methods fill only column 0 by delegating to
		// getText and getImage.
		if (element instanceof IGuiObject) 
    {
	    IGuiObject obj = (IGuiObject) element;
	    return obj.getName();
		}
	  else if (element instanceof IView) 
    {
	    IView view = (IView) element;
	    return view.getName();
		}
    else 
    {
	    ErrorReport.report("Unexpected element type: "+element);
	  	// Any unrecognised element is reported every time it is labelled. LabelProvider's default
	  	// then gives the element's toString, or an empty string for null.
	  	return super.getText(element);  // Fallback
		}        
	}


	@Override
	public Image getImage(Object element) 
  {
		if (element instanceof IGuiObject) 
		{
	    IGuiObject obj = (IGuiObject) element;
	    ImageProvider image = obj.getImage();
	    if ( image != null ) return image.getImage();
	    else 
  	  {
	      // A GUI object without an image provider is reported on each image request and is shown
	      // without an icon.
	      ErrorReport.report("IGuiElement without an image provider set: "+element);
	      return null;
  	  }
		}
    else if (element instanceof IView) 
		{ 
      return ImgTable.EXT_VIEWS.getImage(); 
    }
    else 
		{
  	  ErrorReport.report("Unexpected element type: "+element);
			return null;
		}
	}


	public String getColumnText(Object element, int columnIndex) 
	{
		// Any other index returns null, so extra columns stay blank.
		if (columnIndex == 0)
			return getText(element);
		else
			return null;		
	}
  

	public Image getColumnImage(Object element, int columnIndex) 
	{
		if (columnIndex == 0)
			return getImage(element);
		else
			return null;
	}
}
