/*
 * Menu command that writes the listeners ModelObject reports as active to the debug log.
 */
package eu.zenladex.gui.internal;

import eu.zenladex.utils.Debug;
import eu.zenladex.utils.model.ModelObject;

import org.eclipse.e4.core.di.annotations.Execute;

public class DebugMenuItem {
	@Execute
	public void execute() {
		Debug.log(ModelObject.getAllActiveListeners());
	}
}
