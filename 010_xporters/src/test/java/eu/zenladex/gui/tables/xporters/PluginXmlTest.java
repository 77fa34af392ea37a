/*
 * Parses the bundle's plugin.xml from the test classpath with the JDK DOM parser. It then loads,
 * by name, every class that the importer and exporter extensions give in their "type" attribute.
 * Each one must be a concrete subtype of TableImporter or ITableExporter with a public no-argument
 * constructor, and no two importers may share a simple name. A second test checks that each
 * ImgTableXporters path resolves as a classpath resource.
 */
package eu.zenladex.gui.tables.xporters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import eu.zenladex.gui.tables.utils.ITableExporter;
import eu.zenladex.gui.tables.utils.TableImporter;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * plugin.xml offers every importer and exporter of this bundle to the wizards (the "type" attribute
 * is what the registry creates), and every icon the bundle names is there.
 */
class PluginXmlTest {

	/**
	 * Collects, from each extension element whose point matches, the nested elements of the given
	 * name at any depth; Class.forName throws ClassNotFoundException for a type that cannot be
	 * loaded, which fails the test.
	 */
	private static List<Class<?>> types(Document doc, String point, String element) throws ClassNotFoundException {
		final List<Class<?>> ret = new ArrayList<>();
		final NodeList extensions = doc.getElementsByTagName("extension");
		for (int i = 0; i < extensions.getLength(); i++) {
			final Element ext = (Element) extensions.item(i);
			if (point.equals(ext.getAttribute("point"))) {
				final NodeList items = ext.getElementsByTagName(element);
				for (int j = 0; j < items.getLength(); j++) {
					ret.add(Class.forName(((Element) items.item(j)).getAttribute("type")));
				}
			}
		}
		return ret;
	}

	@Test
	void importersAndExportersAreRegistered() throws Exception {
		final Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(getClass().getResourceAsStream("/plugin.xml"));
		final List<Class<?>> importers = types(doc, "eu.zenladex.gui.tables.utils.TableImporter", "importer");
		final List<Class<?>> exporters = types(doc, "eu.zenladex.gui.tables.utils.ITableExporter", "exporter");
		// The counts are exact, so adding or removing an importer or exporter in plugin.xml means
		// changing these numbers.
		assertEquals(10, importers.size());
		assertEquals(2, exporters.size());
		for (Class<?> c : importers) {
			assertTrue(TableImporter.class.isAssignableFrom(c) && !Modifier.isAbstract(c.getModifiers()), c.getName());
			// getConstructor throws NoSuchMethodException rather than returning null, so a missing
			// public no-argument constructor fails here through the exception.
			assertNotNull(c.getConstructor());
		}
		for (Class<?> c : exporters) {
			assertTrue(ITableExporter.class.isAssignableFrom(c) && !Modifier.isAbstract(c.getModifiers()), c.getName());
			assertNotNull(c.getConstructor());
		}
		// Two importers with the same simple name, even in different packages, make the distinct
		// count smaller and fail this check.
		assertTrue(importers.stream().map(Class::getSimpleName).distinct().count() == importers.size());
	}

	@Test
	void everyIconIsThere() {
		for (ImgTableXporters img : ImgTableXporters.values()) {
			assertNotNull(getClass().getResource("/" + img.getPath()), img.getPath());
		}
	}
}
