package eu.zenladex.gui.tables;

import eu.zenladex.gui.utils.dnd.IDNDSupportProvider;
import eu.zenladex.utils.tabdata.IView;

import org.eclipse.swt.widgets.Composite;

/**
 * This is a specific {@link Composite} Abstract class that MUST be present
 * inside the table display.
 * 
 */
public abstract class ITableComposite extends Composite implements
		IDNDSupportProvider {

	/**
	 * 
	 * @param parent
	 * @param style
	 */
	public ITableComposite(Composite parent, int style) {
		// Subclasses must be created with a parent composite, as SWT requires for every widget.
		super(parent, style);
	}

	/**
	 * Sets the table view to display.
	 * 
	 * @param data
	 */
	public abstract void setView(IView data);

	/**
	 * 
	 * @return The currently used table view.
	 */
	public abstract IView getView();

}
