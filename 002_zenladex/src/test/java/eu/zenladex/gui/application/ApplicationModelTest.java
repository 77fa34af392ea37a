/*
 * Checks the application model and plugin.xml against each other and against the classpath.
 * loadModel reads Application.e4xmi once through EMF and stores the application plus every element
 * below it in static fields that all tests share. constants reads the AppModelId ids with a given
 * prefix by reflection, and the tests look each one up in the model. Every class or bundleclass
 * URI that the model or plugin.xml names goes through assertClassExists, which loads it without
 * initializing it.
 */
package eu.zenladex.gui.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import eu.zenladex.gui.application.model.AppModelId;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.e4.ui.internal.workbench.E4XMIResourceFactory;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.MApplicationElement;
import org.eclipse.e4.ui.model.application.commands.MCommand;
import org.eclipse.e4.ui.model.application.commands.MHandler;
import org.eclipse.e4.ui.model.application.impl.ApplicationPackageImpl;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The application model (Application.e4xmi) and the plugin.xml of the bundle: every command and
 * part that {@link AppModelId} names is in the model, and every class that the model and the
 * plugin.xml name for them is there to be loaded.
 */
class ApplicationModelTest {

	private static final String BUNDLECLASS = "bundleclass://";

	private static MApplication application;
	/**
	 * Filled once by loadModel and only read by the tests; it holds everything below the
	 * application but not the application itself.
	 */
	private static final List<MApplicationElement> elements = new ArrayList<>();

	@BeforeAll
	static void loadModel() {
		// Registers the application model package with EMF so the e4xmi content can be resolved
		// into model objects.
		ApplicationPackageImpl.init();
		ResourceSetImpl resourceSet = new ResourceSetImpl();
		// Maps the e4xmi extension to the workbench's resource factory, so the file is read the
		// way the workbench reads it.
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("e4xmi", new E4XMIResourceFactory());
		URL url = ApplicationModelTest.class.getResource("/Application.e4xmi");
		assertNotNull(url, "Application.e4xmi at the bundle root");
		Resource resource = resourceSet.getResource(URI.createURI(url.toString()), true);
		assertTrue(resource.getErrors().isEmpty(), () -> "model errors: " + resource.getErrors());
		// The first root object of the resource is the application.
		application = (MApplication) resource.getContents().get(0);
		// eAllContents walks the whole containment tree but leaves out the root, which is why the
		// processor check compares against the application's id separately.
		for (TreeIterator<EObject> it = ((EObject) application).eAllContents(); it.hasNext();) {
			EObject o = it.next();
			if (o instanceof MApplicationElement) {
				elements.add((MApplicationElement) o);
			}
		}
	}

	@Test
	void everyCommandOfAppModelIdIsDefinedAndItsHandlersExist() throws Exception {
		Map<String, MCommand> commands = new HashMap<>();
		for (MCommand command : application.getCommands()) {
			commands.put(command.getElementId(), command);
		}
		List<String> ids = constants("COMMAND_");
		// Guards against a vacuous pass: if the prefix matched no constants, the loop below would
		// check nothing.
		assertTrue(ids.size() > 20);
		for (String id : ids) {
			assertTrue(commands.containsKey(id), "command " + id);
		}
		for (MHandler handler : application.getHandlers()) {
			assertNotNull(handler.getCommand(), "command of handler " + handler.getElementId());
			// containsValue asks whether the handler's command is one of the application's own
			// command objects, not merely a command with the same id.
			assertTrue(commands.containsValue(handler.getCommand()), "command of handler " + handler.getElementId());
			assertClassExists(handler.getContributionURI());
		}
		// a handler for each command whose handler class the program has
		for (String id : new String[] { "eu.zenladex.gui.command.newProject", "eu.zenladex.gui.command.openProject",
				"eu.zenladex.gui.command.exit", "eu.zenladex.gui.command.aboutAction", "eu.zenladex.gui.command.showView",
				"eu.zenladex.gui.command.copy" }) {
			// Every handler's command was already asserted non-null above, so getCommand cannot be
			// null here.
			assertTrue(application.getHandlers().stream().anyMatch(h -> id.equals(h.getCommand().getElementId())), "handler of " + id);
		}
		// the parameter the start-up opening of a project passes
		assertTrue(commands.get("eu.zenladex.gui.command.openProject").getParameters().stream()
				.anyMatch(p -> p.getElementId().equals(AppModelId.COMMANDPARAMETER_EU_ZENLADEX_GUI_COMMANDPARAMETER_OPENPROJECT_FILE)));
	}

	@Test
	void everyPartOfAppModelIdExistsWithItsClass() throws Exception {
		List<String> ids = constants("PART_");
		// The same guard against finding no constants.
		assertTrue(ids.size() >= 4);
		for (String id : ids) {
			// Parts can sit anywhere in the tree, so the flat element list is searched and the
			// first part with the id wins.
			MPart part = elements.stream().filter(e -> e instanceof MPart && id.equals(e.getElementId())).map(e -> (MPart) e)
					.findFirst().orElse(null);
			assertNotNull(part, "part " + id);
			assertClassExists(part.getContributionURI());
		}
		// the main window holds the modules part and then the perspective stack
		MApplicationElement window = application.getChildren().get(0);
		assertEquals(AppModelId.TRIMMEDWINDOW_EU_ZENLADEX_GUI_TRIMMEDWINDOW_MAIN, window.getElementId());
		// The order matters: the modules part must be the window's first child and the perspective
		// stack its second.
		assertEquals(AppModelId.PART_EU_ZENLADEX_GUI_PART_MODULES, application.getChildren().get(0).getChildren().get(0).getElementId());
		assertEquals(AppModelId.PERSPECTIVESTACK_EU_ZENLADEX_GUI_PERSPECTIVESTACK_PERSPECTIVECONTAINER,
				application.getChildren().get(0).getChildren().get(1).getElementId());
		// The welcome perspective is checked among the application's snippets, since it is not
		// expected inside the main window.
		assertTrue(application.getSnippets().stream()
				.anyMatch(s -> AppModelId.PERSPECTIVE_EU_ZENLADEX_GUI_PERSPECTIVE_WELCOME.equals(s.getElementId())));
	}

	@Test
	void pluginXmlClassesAndProcessorElementsExist() throws Exception {
		URL url = ApplicationModelTest.class.getResource("/plugin.xml");
		assertNotNull(url, "plugin.xml at the bundle root");
		Document plugin = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(url.openStream());
		int classes = 0;
		// Every element is scanned once per attribute name, so an element with both attributes is
		// checked and counted twice.
		for (String attribute : new String[] { "class", "impl" }) {
			NodeList all = plugin.getElementsByTagName("*");
			for (int i = 0; i < all.getLength(); i++) {
				Element element = (Element) all.item(i);
				if (element.hasAttribute(attribute)) {
					// The value may be a plain class name or a bundleclass URI; assertClassExists
					// accepts both.
					assertClassExists(element.getAttribute(attribute));
					classes++;
				}
			}
		}
		// Guards against a plugin.xml that is found but names almost no classes.
		assertTrue(classes > 10);
		NodeList processorElements = plugin.getElementsByTagName("element");
		for (int i = 0; i < processorElements.getLength(); i++) {
			String id = ((Element) processorElements.item(i)).getAttribute("id");
			// The application is not in the element list, so its id is checked on its own.
			assertTrue(id.equals(application.getElementId()) || elements.stream().anyMatch(e -> id.equals(e.getElementId())),
					"model element " + id);
		}
		NodeList properties = plugin.getElementsByTagName("property");
		for (int i = 0; i < properties.getLength(); i++) {
			Element property = (Element) properties.item(i);
			String value = property.getAttribute("value");
			// Only property values that are bundleclass URIs name classes; other values are left
			// unchecked.
			if (value.startsWith(BUNDLECLASS)) {
				assertClassExists(value);
			}
		}
	}

	private static List<String> constants(String prefix) throws IllegalAccessException {
		List<String> ret = new ArrayList<>();
		for (Field field : AppModelId.class.getFields()) {
			// getFields returns only public fields, and each matching static one is read as a
			// String.
			if (Modifier.isStatic(field.getModifiers()) && field.getName().startsWith(prefix)) {
				ret.add((String) field.get(null));
			}
		}
		return ret;
	}

	/**
	 * A class name, or a bundleclass URI whose class part is checked.
	 */
	private static void assertClassExists(String classOrUri) {
		assertNotNull(classOrUri);
		String name = classOrUri;
		if (name.startsWith(BUNDLECLASS)) {
			name = name.substring(name.indexOf('/', BUNDLECLASS.length()) + 1);
		}
		try {
			// Passing false loads the class without running its static initializers, so classes
			// that need a running workbench can still be checked.
			Class.forName(name, false, ApplicationModelTest.class.getClassLoader());
		} catch (ClassNotFoundException | LinkageError e) {
			// Missing classes and broken dependencies both end up as an assertion failure that
			// names the class and keeps the cause.
			throw new AssertionError("missing class " + name + " (" + classOrUri + ")", e);
		}
	}
}
