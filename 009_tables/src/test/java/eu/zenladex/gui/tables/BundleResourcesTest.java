/*
 * Checks the bundle's resources against its code. Each test parses fragment.e4xmi or plugin.xml
 * from the test class path with DOM, flattens every element below the root into a list, and
 * asserts on their attributes. The expected ids come from the static fields of AppModelId, read by
 * reflection. Class names found in the resources are mapped to .java files under SOURCES rather
 * than loaded. The tests share no mutable state and can run in any order.
 */
package eu.zenladex.gui.tables;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import eu.zenladex.gui.application.editors.GuiObjectEditor;
import eu.zenladex.gui.tables.utils.AppModelId;
import eu.zenladex.gui.utils.model.GuiElementProvider;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The bundle resources (fragment.e4xmi, plugin.xml, icons) against the code: every id of
 * AppModelId is in the model fragment, every command has a handler, every class named exists in
 * the sources of this bundle, the extension points are declared under the ids the code reads, and
 * every icon path named exists.
 */
public class BundleResourcesTest {

	private static final String BUNDLE_CLASS = "bundleclass://eu.zenladex.gui.tables/";

	/**
	 * The basedir property is used when set, otherwise the working directory, so the source checks
	 * only pass when the test runs from the bundle's directory.
	 */
	private static final Path SOURCES = Paths.get(System.getProperty("basedir", System.getProperty("user.dir")), "src", "main", "java");

	@Test
	void everyCommandHasAHandlerOfThisBundle() throws Exception {
		// DOM getAttribute returns an empty string for a missing attribute, so the filters below
		// can compare without null checks.
		List<Element> elements = elements(parse("/fragment.e4xmi"));
		for (String commandId : appModelIds("COMMAND_")) {
			Element command = elements.stream().filter(e -> "commands:Command".equals(e.getAttribute("xsi:type")) && commandId.equals(e.getAttribute("elementId")))
					.findFirst().orElse(null);
			assertNotNull(command, "no command " + commandId);
			// A handler points at its command through the command's xmi:id, not through the
			// elementId that AppModelId holds.
			Element handler = elements.stream().filter(e -> "commands:Handler".equals(e.getAttribute("xsi:type")) && command.getAttribute("xmi:id").equals(e.getAttribute("command")))
					.findFirst().orElse(null);
			assertNotNull(handler, "no handler for " + commandId);
			String uri = handler.getAttribute("contributionURI");
			assertTrue(uri.startsWith(BUNDLE_CLASS), uri);
			assertSourceExists(uri.substring(BUNDLE_CLASS.length()));
		}
	}

	@Test
	void everyModelIdIsInTheFragmentAndEveryClassExists() throws Exception {
		List<Element> elements = elements(parse("/fragment.e4xmi"));
		// Ids used only as parentId count as present too; elements lacking either attribute just
		// add an empty string to the set.
		Set<String> ids = elements.stream().flatMap(e -> Stream.of(e.getAttribute("elementId"), e.getAttribute("parentId"))).collect(Collectors.toSet());
		// An empty prefix matches every static field of AppModelId, commands included.
		for (String id : appModelIds("")) {
			assertTrue(ids.contains(id), "missing model id " + id);
		}
		for (Element e : elements) {
			String uri = e.getAttribute("contributionURI");
			if (uri.startsWith(BUNDLE_CLASS)) {
				assertSourceExists(uri.substring(BUNDLE_CLASS.length()));
			}
			String icon = e.getAttribute("iconURI");
			if (!icon.isEmpty()) {
				// The plugin prefix is cut by its length, and the rest, which starts with a slash,
				// is looked up from the root of the class path.
				assertNotNull(getClass().getResource(icon.substring("platform:/plugin/eu.zenladex.gui.tables".length())), icon);
			}
		}
	}

	@Test
	void pluginDeclaresWhatTheCodeReads() throws Exception {
		Document plugin = parse("/plugin.xml");
		Set<String> declared = new TreeSet<>();
		NodeList points = plugin.getElementsByTagName("extension-point");
		for (int i = 0; i < points.getLength(); i++) {
			Element p = (Element) points.item(i);
			declared.add(p.getAttribute("id"));
			// The schema file of each extension point must exist as a class path resource.
			assertNotNull(getClass().getResource("/" + p.getAttribute("schema")), p.getAttribute("schema"));
		}
		// Matches three ways the sources read an extension point id: a constant EXTENSION_POINT =
		// "...", getConfigurationElementsFor("..."), or new Registry<...>(X.class, "..."). Group 1
		// takes the id only when it starts with eu.zenladex.gui.tables.
		Pattern read = Pattern.compile("(?:EXTENSION_POINT\\s*=|getConfigurationElementsFor\\(|new Registry<[^>]*>\\(\\s*\\w+\\.class,)\\s*\"(eu\\.zenladex\\.gui\\.tables\\.[^\"]+)\"");
		// Any string literal starting with icons/ must exist on the class path, wherever it
		// appears in the sources.
		Pattern icon = Pattern.compile("\"(icons/[^\"]+)\"");
		Set<String> readByCode = new TreeSet<>();
		try (Stream<Path> files = Files.walk(SOURCES)) {
			for (Path f : files.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList())) {
				String text = Files.readString(f);
				for (Matcher m = read.matcher(text); m.find();) {
					readByCode.add(m.group(1));
				}
				for (Matcher m = icon.matcher(text); m.find();) {
					assertNotNull(getClass().getResource("/" + m.group(1)), m.group(1) + " named in " + f.getFileName());
				}
			}
		}
		// Set equality fails both for a point declared but never read and for one read but never
		// declared.
		assertEquals(readByCode, declared);

		List<Element> elements = elements(plugin);
		for (Element e : elements) {
			// A class or type attribute on any plugin.xml element is treated as a class name of
			// this bundle.
			for (String attribute : new String[] { "class", "type" }) {
				if (e.hasAttribute(attribute)) {
					assertSourceExists(e.getAttribute(attribute));
				}
			}
		}
		// plugin.xml must register fragment.e4xmi as its model fragment.
		assertTrue(elements.stream().anyMatch(e -> "fragment".equals(e.getTagName()) && "fragment.e4xmi".equals(e.getAttribute("uri"))));
	}

	/**
	 * The table editor finds its table through the block named by the EDITOR_BLOCK persisted state
	 * of its part descriptor (GuiObjectEditor); without it a new table opens as an error page.
	 */
	@Test
	void tableEditorDescriptorNamesTheBlockProvidingTheTables() throws Exception {
		// orElseThrow fails the test when the descriptor is absent.
		Element descriptor = elements(parse("/fragment.e4xmi")).stream()
				.filter(e -> "basic:PartDescriptor".equals(e.getAttribute("xsi:type")) && "eu.zenladex.gui.tables.editor.TableEditor".equals(e.getAttribute("elementId")))
				.findFirst().orElseThrow();
		String block = elements(descriptor).stream().filter(e -> "persistedState".equals(e.getTagName()) && GuiObjectEditor.EDITOR_CONTENT_BLOCK.equals(e.getAttribute("key")))
				.map(e -> e.getAttribute("value")).findFirst().orElse(null);
		assertEquals(ITableManager.class.getName(), block);
		// The named block must also be able to provide GUI elements.
		assertTrue(GuiElementProvider.class.isAssignableFrom(ITableManager.class));
	}

	/**
	 * f.get(null) is valid because only static fields are taken; a matching field that is not a
	 * String fails with a ClassCastException.
	 */
	private static Set<String> appModelIds(String prefix) throws IllegalAccessException {
		Set<String> ids = new TreeSet<>();
		for (Field f : AppModelId.class.getFields()) {
			if (Modifier.isStatic(f.getModifiers()) && f.getName().startsWith(prefix)) {
				ids.add((String) f.get(null));
			}
		}
		// Stops a mistyped prefix from making the loops above pass with nothing to check.
		assertTrue(!ids.isEmpty(), "no ids " + prefix);
		return ids;
	}

	private static void assertSourceExists(String className) {
		// For example "a.b.C" must exist as SOURCES/a/b/C.java.
		assertTrue(Files.isRegularFile(SOURCES.resolve(className.replace('.', '/') + ".java")), "no source for " + className);
	}

	private Document parse(String resource) throws Exception {
		// The leading slash in each resource name resolves it from the class path root, not from
		// this package.
		try (InputStream in = getClass().getResourceAsStream(resource)) {
			assertNotNull(in, resource);
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} catch (IOException e) {
			// A read failure becomes a test failure naming the resource; parse errors propagate as
			// they are.
			throw new AssertionError(resource, e);
		}
	}

	private static List<Element> elements(Document doc) {
		// "*" returns every element in document order, the root included.
		return list(doc.getElementsByTagName("*"));
	}

	/**
	 * Unlike the Document form, this leaves out the root element itself.
	 */
	private static List<Element> elements(Element root) {
		return list(root.getElementsByTagName("*"));
	}

	private static List<Element> list(NodeList all) {
		List<Element> list = new ArrayList<>();
		for (int i = 0; i < all.getLength(); i++) {
			list.add((Element) all.item(i));
		}
		return list;
	}
}
