package eu.zenladex.gui.tables.editor.internal;

import eu.zenladex.gui.tables.ImgTable;
import eu.zenladex.utils.BooleanReference;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.PropertyListeners;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

 /**
    * Toggle edition of Table view
    * 
    */
    
public class EditToolbarContribution extends Action {
    
    private final BooleanReference editableRef;

    /**
     * Build the toggle button using Dynamic PropertyListener API to link the view status to the button. 
     * @param editableRef BooleanReference pointing to whether that the table is in edition mode or not
     * @param chain Trigger for automatic listener removal
     */
    public EditToolbarContribution(BooleanReference editableRef, IDisposableChain chain) {
        // AS_CHECK_BOX makes the action a toggle, so isChecked reflects the new state inside run.
        super("Edit",IAction.AS_CHECK_BOX);
        setToolTipText("Enable/Disable Table Editing mode");
        setImageDescriptor(ImgTable.EXT_EDIT.getImageDescriptor());
        this.editableRef=editableRef;
        
        // Keeps the checked state in step with the reference's "value" property, including changes
        // made elsewhere. subscribeAndSync also applies the current value straight away. The
        // listener is removed through chain.
        PropertyListeners.subscribeSome(e -> setChecked((Boolean)e.getNewValue()), chain, "value")
                                  .subscribeAndSync(editableRef);
    }
    
    /**
     * Handler for the action, propagating the button press to the table view status.
     * The enabled state is toggled off and on before the change is propagated to the view.
     */
    @Override
    public void run() {
        boolean edit = isChecked();
            // Disabling and re-enabling the action before the change is propagated, as the method
            // comment describes.
            setEnabled(false);
            setEnabled(true);
        editableRef.setValue(edit);
    }
    
}
