/*
 * Supplies tree contents for the selector: a group expands to its children, a table expands to the
 * views of its table data, and any other element is a leaf. getParent returns null, so no element
 * reports a parent.
 */
package eu.zenladex.gui.tables.selector.internal;

import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.utils.model.IGuiGroup;
import eu.zenladex.utils.tabdata.ITable;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content Provider which provides the model for the view selector viewer.
 * Provides access to both "flat" table view and "hierarchical" (grouped) 
 * table view.
 * 
 */
public class ViewContentProvider implements ITreeContentProvider {

	
  // ------------------------------------------------------------------------
  @Override
  public void inputChanged (Viewer aViewer, Object oldInput, Object newInput) 
  {}


  /**
   * The root input goes through the same rules as any node, so an input that is neither a group
   * nor a table gives an empty tree.
   */
  @Override
  public Object[] getElements(Object inputElement) 
  { return getChildren(inputElement); }


  @Override
  public Object[] getChildren (Object parentElement) 
  {
    if (parentElement instanceof IGuiGroup) 
    {
      IGuiGroup group = (IGuiGroup) parentElement;
      return group.getChildren().toArray();
    }
    else if (parentElement instanceof IGuiTable) 
    {
      // A table whose data is null falls through to the empty array below.
      ITable tableData = ((IGuiTable) parentElement).getTableData();
      if (tableData != null)
        return tableData.getViews().toArray();
    }
    return new Object[] {};
  }


  @Override
  public boolean hasChildren (Object element) 
  { 
    // True for every group or table without looking at its contents, so a table with null data or
    // no views still shows an expand arrow that opens to nothing.
    if ( !(element instanceof IGuiGroup ) && !( element instanceof IGuiTable ))
      return false;
    else return true; 
  }
  

	public void dispose() 
	{}



  @Override
  public Object getParent(Object element)
  {
    return null;
  }



}
