package eu.zenladex.gui.charts.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import eu.zenladex.gui.charts.AChartsProjectTest;
import eu.zenladex.gui.charts.IChart;
import eu.zenladex.utils.serialize.ICommand;
import eu.zenladex.utils.serialize.ISerializer;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Each chart template of the chart extension (cartesian, 3D, multi-axis, pie, ternary) is created
 * the way the chart manager does it, from the type plugin.xml names; it is stored under its
 * template id and reads back as the same chart.
 */
class ChartTemplatesTest extends AChartsProjectTest {

	/** The template elements of the chart extension: id to type. */
	private static Map<String, String> templates() throws Exception {
		// The basedir property points at the module when the build sets it; without it the working
		// directory is used, so the test must then run from the module folder.
		final Path pluginXml = Paths.get(System.getProperty("basedir", ".")).resolve("src/main/resources/plugin.xml");
		final NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(pluginXml.toFile())
				.getElementsByTagName("template");
		// Insertion order keeps plugin.xml's document order, which the name check below relies on;
		// a duplicate id would overwrite its entry and shorten the list.
		final Map<String, String> ret = new LinkedHashMap<>();
		for (int i = 0; i < nodes.getLength(); i++) {
			final Element e = (Element) nodes.item(i);
			ret.put(e.getAttribute("id"), e.getAttribute("type"));
		}
		return ret;
	}

	@Test
	void everyTemplateCreatesItsChartWhichReadsBack() throws Exception {
		final Map<String, String> templates = templates();
		// Only the part after the last dot of each id is compared, in file order.
		assertEquals(List.of("Cartesian", "Cartesian3D", "MultiAxis", "Pie", "Ternary"),
				templates.keySet().stream().map(id -> id.substring(id.lastIndexOf('.') + 1)).toList());

		for (final Map.Entry<String, String> template : templates.entrySet()) {
			final Class<?> type = Class.forName(template.getValue());
			final Chart chart = (Chart) type.getConstructor().newInstance();
			// Both property getters must return the same object; the template id is the failure
			// message.
			assertSame(chart.getProperties(), chart.getProperties_2(), template.getKey());

			final ICommand cmd = ISerializer.singleton.serialize(chart);
			// The first argument of the command is the template id the chart is stored under.
			assertEquals(template.getKey(), cmd.getArguments().get(0));
			final IChart read = ISerializer.singleton.deserialize(cmd);
			assertSame(type, read.getClass());
			// Writing the read chart again must give an equal command, so nothing is lost on the
			// way.
			assertEquals(cmd, ISerializer.singleton.serialize(read), template.getKey());
		}
	}
}
