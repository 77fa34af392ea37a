/*
 * Parses the bundle's plugin.xml and fragment.e4xmi from src/main/resources with a DOM parser and
 * checks them against the source tree and against each other. The first test gathers every class
 * and type attribute of plugin.xml and each bundleclass URI of fragment.e4xmi, then requires a
 * .java source for each and none from the leftover names. The second checks that category,
 * template and series ids are unique and that the cat and templ references resolve. The third
 * checks that the chart editor's part descriptor carries the id under which ChartManager is
 * registered as a block. Each test parses its files afresh, so the tests share no state.
 */
package eu.zenladex.gui.charts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import eu.zenladex.gui.application.editors.GuiObjectEditor;

/**
 * Checks the bundle resources against the sources: every class that plugin.xml and fragment.e4xmi
 * name is a source of this part outside the other chart version, and the chart extension point
 * gets unique template and series ids whose references resolve.
 */
class PluginResourcesTest {

	/**
	 * The module root comes from the basedir system property; when it is unset, the relative "."
	 * resolves against the working directory of the test process.
	 */
	private static final Path MODULE = Paths.get(System.getProperty("basedir", "."));
	private static final Path SOURCES = MODULE.resolve("src/main/java");
	private static final Path RESOURCES = MODULE.resolve("src/main/resources");

	/** The other chart version (leftovers.txt), never built: its package and its files elsewhere. */
	private static final String LEFTOVER_PACKAGE = "eu.zenladex.gui.charts.templates.";
	/**
	 * These are matched by exact name, while the package prefix above is matched with startsWith,
	 * which is why that prefix ends in a dot.
	 */
	private static final Set<String> LEFTOVER_CLASSES = Set.of(
			"eu.zenladex.gui.charts.editor.ChartEditorPage", "eu.zenladex.gui.charts.editor.ChartEditorWizard",
			"eu.zenladex.gui.charts.editor.SeriesEditorPage", "eu.zenladex.gui.charts.editor.SeriesEditorWizard",
			"eu.zenladex.gui.charts.internal.AxisRangeOverlayShell", "eu.zenladex.gui.charts.internal.FactoryTemplate",
			"eu.zenladex.gui.charts.internal.Gradient", "eu.zenladex.gui.charts.internal.QuickPlotDialog",
			"eu.zenladex.gui.charts.internal.QuickPlotExtension", "eu.zenladex.gui.charts.views.NewChartDropDown");

	@Test
	void namedClassesAreLiveSourcesOfThisPart() throws Exception {
		List<String> classes = new ArrayList<>();
		// The "*" tag name returns every element at any depth in document order, so class
		// attributes nested inside extensions are found too.
		NodeList all = parse("plugin.xml").getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++) {
			Element e = (Element) all.item(i);
			// Both attributes are read as class names, and an element may add one name for each.
			for (String attribute : new String[] { "class", "type" }) {
				if (e.hasAttribute(attribute)) classes.add(e.getAttribute(attribute));
			}
		}
		Matcher m = Pattern.compile("bundleclass://eu\\.zenladex\\.gui\\.charts/([\\w.$]+)")
				.matcher(Files.readString(RESOURCES.resolve("fragment.e4xmi")));
		while (m.find()) classes.add(m.group(1));

		// The lower bound keeps a parse that finds almost nothing from letting the loop below pass
		// without checking anything.
		assertTrue(classes.size() > 30, "classes found: " + classes);
		for (String name : classes) {
			// Dots become folders, so eu.zenladex.gui.charts.internal.ChartManager must exist as
			// src/main/java/eu/zenladex/gui/charts/internal/ChartManager.java.
			assertTrue(Files.isRegularFile(SOURCES.resolve(name.replace('.', '/') + ".java")), "no source for " + name);
			assertFalse(name.startsWith(LEFTOVER_PACKAGE) || LEFTOVER_CLASSES.contains(name), "leftover class registered: " + name);
		}
	}

	@Test
	void chartTemplatesAndSeriesAreUniqueAndLinked() throws Exception {
		Document plugin = parse("plugin.xml");
		Set<String> categories = ids(plugin, "category");
		Set<String> templates = ids(plugin, "template");
		Set<String> series = ids(plugin, "series");
		// ids() has already failed the test on any repeated template or series id, so these sizes
		// count distinct ids.
		assertTrue(templates.size() == 5 && series.size() > 15, templates + " " + series);
		// cat and templ hold references, so ids() collects them with repeats allowed, and each set
		// must lie within the declared ids.
		assertTrue(categories.containsAll(ids(plugin, "cat")), "unknown category in a template");
		assertTrue(templates.containsAll(ids(plugin, "templ")), "unknown template in a series");
		// chart classes must not repeat either: the factory indexes templates and series by class
		Set<String> types = new HashSet<>();
		// One set serves both element names, so a template and a series with the same type fail as
		// well.
		for (String element : new String[] { "template", "series" }) {
			NodeList nodes = plugin.getElementsByTagName(element);
			for (int i = 0; i < nodes.getLength(); i++) {
				assertTrue(types.add(((Element) nodes.item(i)).getAttribute("type")), "type registered twice");
			}
		}
	}

	@Test
	void chartEditorDescriptorNamesTheChartBlock() throws Exception {
		// GuiObjectEditor finds the edited chart through the block id that the part descriptor
		// hands on to every editor part created from it
		String blockId = null;
		NodeList blocks = parse("plugin.xml").getElementsByTagName("block");
		for (int i = 0; i < blocks.getLength(); i++) {
			Element block = (Element) blocks.item(i);
			// If no block names ChartManager, blockId stays null and the assertion below fails; if
			// several do, the last one wins.
			if (block.getAttribute("class").equals("eu.zenladex.gui.charts.internal.ChartManager")) blockId = block.getAttribute("id");
		}
		assertEquals(IChartManager.class.getName(), blockId);

		String blockOfEditor = null;
		// The part descriptors are elements nodes; only the ChartEditor one is read, and its
		// persistedState entry under EDITOR_CONTENT_BLOCK gives the block id.
		NodeList descriptors = parse("fragment.e4xmi").getElementsByTagName("elements");
		for (int i = 0; i < descriptors.getLength(); i++) {
			Element d = (Element) descriptors.item(i);
			if (!d.getAttribute("elementId").equals("eu.zenladex.gui.charts.editor.ChartEditor")) continue;
			NodeList states = d.getElementsByTagName("persistedState");
			for (int j = 0; j < states.getLength(); j++) {
				Element state = (Element) states.item(j);
				if (state.getAttribute("key").equals(GuiObjectEditor.EDITOR_CONTENT_BLOCK)) blockOfEditor = state.getAttribute("value");
			}
		}
		assertEquals(blockId, blockOfEditor);
	}

	/** The ids of the elements with that name; an id seen twice fails (cat and templ may repeat). */
	private static Set<String> ids(Document doc, String element) {
		Set<String> ids = new HashSet<>();
		NodeList nodes = doc.getElementsByTagName(element);
		boolean unique = !element.equals("cat") && !element.equals("templ");
		for (int i = 0; i < nodes.getLength(); i++) {
			String id = ((Element) nodes.item(i)).getAttribute("id");
			assertFalse(id.isEmpty(), element + " without id");
			// add returns false on a repeat, and the or with !unique lets cat and templ repeat.
			assertTrue(ids.add(id) || !unique, element + " id declared twice: " + id);
		}
		return ids;
	}

	/**
	 * The default factory is not namespace aware, so the tag names above are matched exactly as
	 * they are written in the files.
	 */
	private static Document parse(String resource) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(RESOURCES.resolve(resource).toFile());
	}
}
