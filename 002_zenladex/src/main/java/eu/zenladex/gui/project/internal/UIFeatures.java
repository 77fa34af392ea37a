/*
 * Collects the "project block" types that plug-ins contribute through an extension point, and
 * builds a toggle-button chooser for them. fromExtensionPoint reads each contributed element into
 * an Entry, keeps going past broken ones, and returns them sorted by display name.
 * createSelectionUI lays those entries out in two columns and keeps the caller's string set of
 * block ids in step with the buttons. The set is shared state: the method adds default ids to it
 * while building, and each button's listener adds or removes ids later before running the update
 * callback.
 */
package eu.zenladex.gui.project.internal;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSortedSet;

import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposableChain;

import java.util.Set;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Utility class providing some User Interface abstract features.
 */
@SuppressWarnings("all")
public class UIFeatures
{
  /**
   * Extension point id
   */
   private static final String PROJECTBLOCK_EXTENSION_POINT = "eu.zenladex.gui.projectBlocks";
  
  
  /**
   * Structure for block entries
   */
  public static final class Entry
  {
    /**
     * Identifier matched against the caller's selection set, taken from the element's "id"
     * attribute.
     */
    public final String blockId;    //!< Id
    /**
     * Display name, used as the label text and as the only sort key, taken from the "name"
     * attribute.
     */
    public final String name;       //!< Name
    /**
     * Icon resolved from the contributing bundle and the "image" attribute path.
     */
    public final ImageDescriptor imageDescriptor; //BlockImage
    /**
     * True when the block should be pre-selected if the caller asks for defaults.
     */
    public final boolean byDefault;  //!< By Default?
    
    /**
     * Plain immutable holder; no argument is checked, so any attribute missing from the extension
     * arrives here as null.
     */
    public Entry(final String blockId, final String name, final ImageDescriptor imageDescriptor, final boolean byDefault)
    {
      // Fields are only assigned, so Entry has no equals or hashCode of its own and the sorted set
      // tells entries apart by name alone.
      this.blockId = blockId; this.name = name; this.imageDescriptor = imageDescriptor; this.byDefault = byDefault;
    }
  }
  
  /**
   * Get set of blocks from extension point
   * 
   * @return  immutable set (sorted by Name in ascending order)
   */
  public static ImmutableSortedSet<Entry> fromExtensionPoint()
  {
    // Because the set is ordered by name only, two blocks with the same name compare as equal and
    // only the first one added is kept.
    final ImmutableSortedSet.Builder<Entry> blocks = ImmutableSortedSet.orderedBy(/*comparator*/(x,y)-> x.name.compareTo(y.name));
    /* parse projects blocks extension point */
    for(final IConfigurationElement config: Platform.getExtensionRegistry().getConfigurationElementsFor(PROJECTBLOCK_EXTENSION_POINT))
    {
      // Per-element try, so one bad contribution is reported and skipped while the rest still
      // load.
      try   /* parse block data */
      {
        // The contributing bundle's name is used both to resolve the image and as the source named
        // in error reports.
        final String bundleName = config.getContributor().getName();
        
        // Attributes absent from the element come back as null and are passed through unchanged.
        final String id = config.getAttribute("id");
        // The name feeds the sort comparator, so it is what decides the order of the chooser.
        final String name = config.getAttribute("name");
        // Path of the icon, resolved relative to the contributing bundle.
        final String imageString = config.getAttribute("image");
        
        // Optional flag; when missing or empty the block stays off by default.
        final String byDefaultString = config.getAttribute("default");
        
        /* by default */
        Boolean byDefault = false;
        // Boolean.parseBoolean ignores case and gives false for anything other than "true", so
        // "TRUE" gives true while "yes" or "1" gives false.
        try { if(!Strings.isNullOrEmpty(byDefaultString)) byDefault = Boolean.parseBoolean(byDefaultString); }
        catch(final Exception exc) { ErrorReport.report(bundleName, exc); }
        
        // Image lookup runs inside the per-element try, so a failure here drops only this block.
        final ImageDescriptor imageDescriptor = SwtUtils.getImageDescriptor(bundleName, imageString);
        
        /* block */
        blocks.add(new Entry(id, name, imageDescriptor, byDefault));
      }
      catch(final Exception e) { ErrorReport.report(config.getNamespaceIdentifier(), e); }
    }
    /* make immutable */
    return blocks.build();
  }
  
  /**
   * Create string selection UI
   * 
   * @param chain       resources unregistration
   * @param parent      parent composite
   * @param selection   string selection
   * @param addDefaults add defaults?
   * @param update      update callback
   */
  public static void createSelectionUI(final IDisposableChain chain, final Composite parent, final Set<String> selection, final boolean addDefaults, final Runnable update)
  {
    // Two columns of equal width, so blocks flow left to right and wrap every second entry.
    parent.setLayout(new GridLayout(2, true));
    
    /* add entries */
    for(final Entry b : fromExtensionPoint())
    {
      // Each block gets its own sub-composite so the button and its label stay together in one
      // grid cell.
      final Composite comp = new Composite(parent, SWT.NONE);
      // Fills the cell horizontally and takes spare width, so both columns stretch evenly.
      comp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
      // Inner grid of two unequal columns: button, then label.
      final GridLayout gl_composite = new GridLayout(2, false);
      // Zero margins and spacing keep the inner grid flush with its outer cell.
      gl_composite.marginWidth = 0;
      gl_composite.verticalSpacing = 0;
      gl_composite.marginHeight = 0;
      comp.setLayout(gl_composite);
      
      /* button */
      final Button btn = new Button(comp, SWT.TOGGLE | SWT.FLAT);
      // The button keeps its natural size and sits centred beside the label.
      btn.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
      // The image is created against the chain passed in by the caller rather than owned by the
      // button.
      btn.setImage(SwtUtils.createImage(chain, b.imageDescriptor));
      
      /* add selection listener */
      if (selection.contains(b.blockId)) {
    	  // Ids already in the set when the UI is built get a disabled button with no listener, so
    	  // the user cannot remove them. The button is not drawn as pressed.
    	  btn.setEnabled(false);
      } else {
	      // Copied into a final local so the listener below can capture it.
	      final String id = b.blockId;
	      // Defaults are applied only for ids not already selected, and only when the caller asks.
	      // This writes into the caller's set while the UI is being built.
	      if(addDefaults && b.byDefault)
	      {
	        // The caller's set must be mutable, since it is modified here and in the listener.
	        selection.add(id);
	        // Shows the button pressed so it agrees with the id just added.
	        btn.setSelection(true);
	      }
	      // Each toggle mirrors the button's new state into the set and then runs the caller's
	      // callback, so the callback always sees the updated set.
	      btn.addSelectionListener(new SelectionAdapter()
	      {
	      	@Override
	      	public void widgetSelected(final SelectionEvent e)
	      	{
	      	// Pressed adds the id and released removes it; a set makes repeated adds harmless.
	      	if(btn.getSelection()) selection.add(id);
	      	else selection.remove(id);
	      	
	      	// Runs after every toggle, including one that leaves the set unchanged.
	      	update.run();
	      	}
	      });
      }
      
      /* label */
      final Label description = new Label(comp, SWT.NONE);
      // The label takes the remaining width of the cell.
      description.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
      // Shows the block's display name next to its icon.
      description.setText(b.name);
    }
  }
}
