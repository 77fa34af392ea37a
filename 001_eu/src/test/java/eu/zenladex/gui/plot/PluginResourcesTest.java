package eu.zenladex.gui.plot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

import eu.zenladex.gui.plot.addons.ImageRegistryAddon;

/**
 * Checks that the bundle contributes the add-on which fills the ImgPlot image registry, and that
 * every ImgPlot icon is a resource of the bundle.
 */
class PluginResourcesTest {

	private static final Path RESOURCES = Paths.get(System.getProperty("basedir", ".")).resolve("src/main/resources");

	@Test
	void imageRegistryAddonIsContributed() throws Exception {
		Element fragment = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(RESOURCES.resolve("plugin.xml").toFile()).getElementsByTagName("fragment").item(0);
		assertEquals("fragment.e4xmi", fragment.getAttribute("uri"));

		Matcher m = Pattern.compile("featurename=\"addons\"[^>]*>\\s*<elements[^>]*contributionURI=\"bundleclass://eu\\.zenladex\\.gui\\.plot/([\\w.]+)\"")
				.matcher(Files.readString(RESOURCES.resolve("fragment.e4xmi")));
		assertTrue(m.find(), "no add-on in fragment.e4xmi");
		assertEquals(ImageRegistryAddon.class.getName(), m.group(1));
	}

	@Test
	void everyIconIsInTheBundle() {
		for (ImgPlot img : ImgPlot.values()) {
			assertTrue(Files.isRegularFile(RESOURCES.resolve(img.getPath())), "missing " + img.getPath());
		}
	}
}
