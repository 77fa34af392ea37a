package eu.zenladex.gui.plot;

import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.IDisposableChain;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.swt.widgets.Composite;

/**
 * All series implementing this interface can be edited to adjust the content of their {@link ISeriesProperties series-properties}
 */
public interface ISeriesEditable {

	/**
	 * Creates a new editor composite.
	 *
	 * @param parent parent composite holding the composite.
	 * @param dbc    Databinding-Context used to bind the view to the properties-object.
	 * @param rm     SWT-Resource manager, used for the controls created here; need to be disposed by caller.
	 * @param cache  Where to store the disposeable objects if needed.
	 * @return composite containing the editors.
	 */
	public Composite createEditor(Composite parent, DataBindingContext dbc, ResourceManager rm, IDisposableChain cache);

}
