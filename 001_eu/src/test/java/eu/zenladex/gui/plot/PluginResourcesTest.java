/*
 * The tests read the bundle's files straight from disk under the basedir system property:
 * plugin.xml is parsed as XML, fragment.e4xmi is searched with a regular expression, each ImgPlot
 * path is checked to be a file, and the Java sources under series and templates are scanned for
 * renderer imports. Those imports are compared with the Export-Package header of the org.jzy3d
 * bundle manifest found on the test class path.
 */
package eu.zenladex.gui.plot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

import eu.zenladex.gui.plot.addons.ImageRegistryAddon;

/**
 * Checks that the bundle contributes the add-on which fills the ImgPlot image registry, that
 * every ImgPlot icon is a resource of the bundle, and that the renderer bundle exports every package
 * of it that the live series and templates use.
 */
class PluginResourcesTest {

	/**
	 * Without the basedir property the paths resolve against the working directory, so the tests
	 * pass only when run from the module directory.
	 */
	private static final Path RESOURCES = Paths.get(System.getProperty("basedir", ".")).resolve("src/main/resources");
	private static final Path SOURCES = Paths.get(System.getProperty("basedir", ".")).resolve("src/main/java/eu/zenladex/gui/plot");

	@Test
	void imageRegistryAddonIsContributed() throws Exception {
		Element fragment = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(RESOURCES.resolve("plugin.xml").toFile()).getElementsByTagName("fragment").item(0);
		assertEquals("fragment.e4xmi", fragment.getAttribute("uri"));

		// The regex takes the first elements tag after the addons feature name; [^>]* keeps each
		// match inside one tag, and group 1 is the class name after the bundle prefix.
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

	@Test
	void rendererPackagesUsedAreExported() throws Exception {
		// Stays empty if no manifest's symbolic name starts with "org.jzy3d;", and then any
		// renderer import found below fails the test; String.valueOf turns a missing header into
		// "null" instead of throwing.
		Set<String> exported = Set.of();
		for (URL url : Collections.list(getClass().getClassLoader().getResources("META-INF/MANIFEST.MF"))) {
			try (InputStream in = url.openStream()) {
				Attributes main = new Manifest(in).getMainAttributes();
				if (String.valueOf(main.getValue("Bundle-SymbolicName")).startsWith("org.jzy3d;")) {
					exported = Stream.of(main.getValue("Export-Package").split(",")).map(String::trim).collect(Collectors.toSet());
				}
			}
		}
		// For "import org.jzy3d.maths.Coord3d;" group 1 is "org.jzy3d.maths": the package is what
		// precedes the last dot before a capitalised name, so static and wildcard imports never
		// match.
		Pattern imported = Pattern.compile("^import ((?:com\\.jogamp|org\\.jzy3d)[\\w.]*)\\.[A-Z]\\w*;", Pattern.MULTILINE);
		for (String dir : List.of("series", "templates")) {
			try (Stream<Path> files = Files.walk(SOURCES.resolve(dir))) {
				// Walks the whole subtree, nested packages included, and keeps only .java files.
				for (Path file : files.filter(f -> f.toString().endsWith(".java")).collect(Collectors.toList())) {
					Matcher m = imported.matcher(Files.readString(file));
					while (m.find()) {
						assertTrue(exported.contains(m.group(1)), file.getFileName() + " imports " + m.group(1));
					}
				}
			}
		}
	}
}
