package eu.zenladex.gui.tables.editor.internal;

import eu.zenladex.gui.application.editors.RightAlignedToolItem;
import eu.zenladex.utils.IntReference;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Slider;
import org.eclipse.swt.widgets.ToolBar;

/**
 * Width arrangement slider for the TableEditorView tool bar.
 *
 */
public class ColumnSizeSlider extends RightAlignedToolItem {

    /////////////////////////////////////
    // Internal data
    ////////////////////////////////////

// MIN_COLUMN_WIDTH <= colWidth <=MAX_COLUMN_WIDTH    
    private  static final int MAX_COLUMN_WIDTH=500;
    /**
     * The slider range is MIN_COLUMN_WIDTH to MAX_COLUMN_WIDTH. SWT's Slider selection can reach
     * at most maximum minus thumb, so with the default thumb the largest width set is below 500.
     */
    private  static final int MIN_COLUMN_WIDTH=50;
    private static final int SLIDER_WIDTH=100;
 
    // width applied to all the columns
    private final IntReference colWidth;
    
////////////////////////////////////
// Initialization
/////////////////////////////////////   

    /**
     * Create the tool item 
     * @param toolbar Toolbar
     * @param colWidth Reference to the column width
     */
    protected ColumnSizeSlider(ToolBar toolbar, IntReference colWidth) {
        super(toolbar);
        this.colWidth = colWidth;
    }


    /**
     * A bordered container holds the slider so that the tool item is given the fixed width from
     * computeWidth.
     */
    @Override
    protected Control createControl(Composite parent) {
        // Declare a container and a slider
        Composite container = new Composite(parent,SWT.BORDER); // Container
        Slider slider;
        // Initialize the container 
        container.setLayout(new FillLayout(SWT.HORIZONTAL));
       
        // Initialize the slider
        slider = new Slider(container, SWT.HORIZONTAL);
        slider.setToolTipText("Resize all columns");
        slider.setMinimum(MIN_COLUMN_WIDTH);
        slider.setMaximum(MAX_COLUMN_WIDTH);
        slider.setIncrement(1);
        slider.setPageIncrement(10);
        
        // Handler for modifications of the slider position
        slider.addSelectionListener(new SelectionAdapter() {
         
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Every slider move writes the new width to the shared reference. Applying it to
                // the columns is left to the reference's listeners.
                colWidth.setValue(slider.getSelection());
            }
 
        });
        return container;
    }


    @Override
    protected int computeWidth() {
       // A fixed toolbar width in pixels, independent of the slider range.
       return SLIDER_WIDTH;
    }


 
}
