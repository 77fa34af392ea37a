package eu.zenladex.gui.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;

import org.eclipse.e4.ui.internal.workbench.E4XMIResourceFactory;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.commands.MBindingTable;
import org.eclipse.e4.ui.model.application.commands.MKeyBinding;
import org.eclipse.e4.ui.model.application.impl.ApplicationPackageImpl;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.junit.jupiter.api.Test;

/**
 * The key bindings of the application model stay in force under the 3.x workbench: at start it
 * removes from the model every binding that no org.eclipse.ui.bindings extension declares, unless
 * the binding is tagged as a user binding.
 */
class KeyBindingsTest {

	@Test
	void everyBindingIsKeptByTheWorkbench() {
		ApplicationPackageImpl.init();
		ResourceSetImpl resourceSet = new ResourceSetImpl();
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("e4xmi", new E4XMIResourceFactory());
		URL url = KeyBindingsTest.class.getResource("/Application.e4xmi");
		// The URL is not checked, so a missing model fails with a NullPointerException.
		MApplication application = (MApplication) resourceSet.getResource(URI.createURI(url.toString()), true).getContents().get(0);
		int bindings = 0;
		for (MBindingTable table : application.getBindingTables()) {
			for (MKeyBinding binding : table.getBindings()) {
				// The user tag keeps a binding that no bindings extension declares.
				assertTrue(binding.getTags().contains("type:user"), "kept: " + binding.getKeySequence());
				bindings++;
			}
		}
		// The exact count makes any added or removed binding fail here until the count and this
		// list are brought in line.
		assertEquals(8, bindings, "copy, cut, paste, delete, undo, redo, save part, save project");
	}
}
