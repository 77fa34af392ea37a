package eu.zenladex.gui.tables.selector.internal;

import com.google.common.base.Predicate;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.gui.utils.model.GuiObjectContentProvider;
import eu.zenladex.gui.utils.model.GuiObjectLabelProvider;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * To insert in a Eclipse view or dialog to present the user a choice between 
 * available tables. 
 * 
 */
public class TableViewer extends Composite {
  
  /**
   * Underlying viewer containing the table hierarchy 
   */
  private final TreeViewer viewer;


  /**
   * Creates a new view
   * @param prnt the parent composite
   * @param style_ the style to use
   * @param predicate decides which tables are shown
   */ 
  public TableViewer(Composite prnt, int style_, Predicate<IGuiTable> predicate) {
    super(prnt, style_);
    
    setLayout(new FillLayout(SWT.HORIZONTAL));
    // The caller's style bits are kept and scroll bars and full-row selection are always added on
    // top.
    int style = style_ | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION;

    viewer = new TreeViewer(this, style);
    GuiObjectContentProvider contentProvider = new GuiObjectContentProvider();
    viewer.setContentProvider(contentProvider);        
    // Subclasses can wrap the shared label provider through getLabelProvider; this runs inside the
    // constructor, before any subclass fields are set.
    viewer.setLabelProvider(getLabelProvider(new GuiObjectLabelProvider(contentProvider)));    
    // Only table elements are tested against the predicate; groups and other nodes always pass, so
    // a group stays visible even when every table in it is filtered out.
    viewer.setFilters(new ViewerFilter[] { new ViewerFilter() {
      @Override
      public boolean select(Viewer viewer, Object parentElement, Object element) {
        if ( !(element instanceof IGuiTable) ) return true;
        return predicate.apply((IGuiTable) element);
      }}
    });
    
    try 
    {
      // Without a table manager block the tree is given a null input and shows nothing instead of
      // failing.
      viewer.setInput(ProjectUtils.getBlock(ITableManager.class));
    }
    catch (BlockNotFoundException e)
    {
      viewer.setInput(null);
    }
  }


  
  // ------------------------------------------------------------------------
  /**
   * Getter
   */
  public TreeViewer getTreeViewer()
  {
    return viewer;
  }

  
  /**
   * Derived classes can use this to provide other label providers
   */ 
  protected IBaseLabelProvider getLabelProvider(ILabelProvider baseProvider)
  {
    return baseProvider; 
  }
  
  
  // ------------------------------------------------------------------------
  @Override
  public boolean setFocus () 
  {
    return viewer.getTree().setFocus();
  }


}
