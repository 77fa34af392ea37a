package eu.zenladex.gui.javascript.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.ui.IEditorPart;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The workbench finds the JavaScript editor through this bundle's plugin.xml: an editor under
 * org.eclipse.ui.editors with the id of AJavaScriptEditor.Impl, its class, and the js extension.
 */
public class EditorRegistrationTest {

	@Test
	void editorIsRegisteredForJsFiles() throws Exception {
		// plugin.xml sits at the root of this bundle, beside the editor's package
		URL base = AJavaScriptEditor.Impl.class.getProtectionDomain().getCodeSource().getLocation();
		Document doc;
		try (InputStream in = new URL(base, "plugin.xml").openStream()) {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		}
		Element editor = null;
		NodeList extensions = doc.getElementsByTagName("extension");
		for (int i = 0; i < extensions.getLength(); i++) {
			Element extension = (Element) extensions.item(i);
			// If more than one extension uses org.eclipse.ui.editors, the last one in the file
			// wins, and only the first editor element inside it is checked.
			if ("org.eclipse.ui.editors".equals(extension.getAttribute("point"))) {
				editor = (Element) extension.getElementsByTagName("editor").item(0);
			}
		}
		assertNotNull(editor);
		assertEquals(AJavaScriptEditor.Impl.ID, editor.getAttribute("id"));
		// The class name is loaded through this test's class loader, so a misspelled class
		// attribute fails here with ClassNotFoundException.
		Class<?> editorClass = Class.forName(editor.getAttribute("class"));
		assertEquals(AJavaScriptEditor.Impl.class, editorClass);
		assertTrue(IEditorPart.class.isAssignableFrom(editorClass));
		// getConstructor throws NoSuchMethodException unless there is a public no-argument
		// constructor, which reflective creation of the editor needs.
		assertNotNull(editorClass.getConstructor());
		// The extensions attribute is a comma-separated list with optional spaces, so "js, mjs"
		// also passes.
		assertTrue(Arrays.asList(editor.getAttribute("extensions").split("\\s*,\\s*")).contains("js"));
	}
}
