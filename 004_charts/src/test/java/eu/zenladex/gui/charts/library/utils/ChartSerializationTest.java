/*
 * Tests chart serialization two ways: a CartesianChart with a scatter series and two regression
 * sub-series is written to a flatbinary file and read back, and a command in the old flat
 * version-2100 layout is deserialized. Before the tests, a SerializationConfiguration is installed
 * that registers OldCartesianConverter for CartesianChart. That registration lets deserialize
 * rename and extend the old properties before reading them. The property helper makes the plain
 * name/value properties the old command is built from.
 */
package eu.zenladex.gui.charts.library.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import eu.zenladex.gui.charts.AChartsProjectTest;
import eu.zenladex.gui.charts.ChartsTestSupport;
import eu.zenladex.gui.charts.library.series.cartesian.regression.RegressionTableSeries;
import eu.zenladex.gui.charts.library.series.cartesian.scatter.ScatterTableSeries;
import eu.zenladex.gui.charts.library.templates.cartesian.CartesianChart;
import eu.zenladex.gui.plot.templates.cartesian.CartesianGraphProperties;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.utils.serialize.ICmdCreator;
import eu.zenladex.utils.serialize.ICommand;
import eu.zenladex.utils.serialize.IProperty;
import eu.zenladex.utils.serialize.ISerializer;
import eu.zenladex.utils.serialize.SerializationConfiguration;
import eu.zenladex.utils.serialize.VersionConverter;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A chart with a series and its sub series written to a file and read back; a chart of the old flat format (version
 * 2100) converted by a converter made of the ChartUtils property converters, then read.
 */
class ChartSerializationTest extends AChartsProjectTest {

	/**
	 * Root command name of the cartesian chart: the target of the renaming converter, and the name
	 * the hand-built old command carries.
	 */
	private static final String CARTESIAN = "eu.zenladex.gui.charts.template.Cartesian";

	/** Old flat property names of the cartesian chart, as the old chart converters map them. */
	static class OldCartesianConverter extends VersionConverter {
		@Override
		public ImmutableSet<ConverterGroup> getConverters() {
			// A single group for the versions 2100 and 1; 2100 is the version string the old
			// command in oldFlatChartIsConvertedBeforeReading carries.
			return ImmutableSet.of(new DelegatingConverterGroup(new Versions(2100, 1),
					new RenamingConverter(ISerializer.ROOT_NAME, CARTESIAN) {
						@Override
						protected ImmutableBiMap<String, String> getPropertiesConverter() {
							// A bimap allows each old name and each new name only once; Guava's
							// build throws IllegalArgumentException on a repeated key or value, so
							// the axis and legend helpers must not map to the same names.
							ImmutableBiMap.Builder<String, String> builder = ImmutableBiMap.builder();
							ChartUtils.propConverter_2001to1_axis(builder, "x");
							ChartUtils.propConverter_2001to1_axis(builder, "y");
							ChartUtils.propConverter_2001to1_legend(builder);
							// Mapped to itself so the background colour is kept; the test's
							// "unknown" property has no entry here, yet deserialization is still
							// expected to succeed.
							builder.put("backgroundcolor", "backgroundcolor");
							return builder.build();
						}

						@Override
						protected Iterable<IProperty<?>> generateProperties(ICommand orig) {
							// Properties derived from the whole original command, rather than
							// renamed one to one, are added here for each axis.
							List<IProperty<?>> ret = Lists.newArrayList();
							ret.addAll(ChartUtils.propConverter_2001to1_axisAddProperties(orig, "x"));
							ret.addAll(ChartUtils.propConverter_2001to1_axisAddProperties(orig, "y"));
							return ret;
						}
					}));
		}
	}

	@BeforeAll
	static void install() throws Exception {
		// The converter must be registered before any old command is deserialized, hence once for
		// the whole class.
		SerializationConfiguration.install(new SerializationConfiguration().register(CartesianChart.class, new OldCartesianConverter()));
	}

	/**
	 * Minimal read-only property with a fixed name and value, enough for ICommand.addProperty.
	 */
	private static <T> IProperty<T> property(String name, T value) {
		return new IProperty<T>() {
			@Override
			public String getName() {
				return name;
			}

			@Override
			public T getValue() {
				return value;
			}
		};
	}

	@Test
	void chartWithSeriesReadsBackFromFile(@TempDir Path dir) throws Exception {
		CartesianChart chart = new CartesianChart();
		// The default tooltip radius is checked against the shared test constant before any
		// property is changed.
		assertEquals(ChartsTestSupport.RADIUS_AREA, chart.getProperties().getTooltip().getRadiusArea());
		// Turning auto-scale off and setting a minimum of -2.5 gives non-default values whose
		// survival can be checked after reading.
		chart.getProperties().getAxisX().setScaleAuto(false);
		chart.getProperties().getAxisX().setScaleMin(-2.5);
		chart.getProperties().getAxisY().setAxisName("height");
		chart.getProperties().getLegend().setVisible(false);
		ScatterTableSeries series = new ScatterTableSeries();
		series.setTable("plants");
		series.setView("all");
		series.setX("age");
		series.setY("height");
		series.getProperties().setName("growth");
		// Two regression sub-series; their order, linear then second, is asserted after reading.
		for (String fit : List.of("linear", "second")) {
			RegressionTableSeries regression = new RegressionTableSeries();
			regression.setY(fit);
			series.addSeries(regression);
		}
		chart.addSeries(series);

		ICommand cmd = ISerializer.singleton.serialize(chart);
		File file = dir.resolve("growth.chr").toFile();
		ICmdCreator.singleton.saveOnFile(cmd, file, "flatbinary", true);
		CartesianChart read = ISerializer.singleton.deserialize(ICmdCreator.singleton.parseFile(file, "flatbinary", true));

		CartesianGraphProperties p = read.getProperties();
		assertFalse(p.getAxisX().isScaleAuto());
		assertEquals(-2.5, p.getAxisX().getScaleMin());
		assertEquals("height", p.getAxisY().getAxisName());
		assertFalse(p.getLegend().isVisible());
		assertEquals(1, read.getSeries().size());
		ScatterTableSeries s = (ScatterTableSeries) read.getSeries().get(0);
		assertEquals(List.of("plants", "all", "age", "height", "growth"),
				List.of(s.getTable(), s.getView(), s.getX(), s.getY(), s.getProperties().getName()));
		assertEquals(List.of("linear", "second"), Lists.transform(s.getSeries(), r -> r.getY()));
		// Serializing the chart read back must give a command equal to the one written, so the
		// file round trip neither loses nor adds anything.
		assertEquals(cmd, ISerializer.singleton.serialize(read));
	}

	@Test
	void oldFlatChartIsConvertedBeforeReading() throws Exception {
		// The version "2100" is what makes the registered converter apply to this command.
		ICommand old = ICmdCreator.singleton.newCommand(ISerializer.ROOT_NAME, CARTESIAN, "2100");
		old.addProperty(property("xmin", -1.0));
		old.addProperty(property("xmax", 4.0));
		old.addProperty(property("axisnamex", "time"));
		old.addProperty(property("legendvisible", false));
		// The colour is given as an int array of red, green and blue, compared below through the
		// RGB getters.
		old.addProperty(property("backgroundcolor", new int[] { 1, 2, 3 }));
		old.addProperty(property("unknown", "dropped"));

		CartesianChart chart = ISerializer.singleton.deserialize(old);
		CartesianGraphProperties p = chart.getProperties();
		// Only the X axis received bounds, so X is expected no longer auto-scaled while Y keeps
		// its default auto-scale.
		assertFalse(p.getAxisX().isScaleAuto());
		assertEquals(-1.0, p.getAxisX().getScaleMin());
		assertEquals(4.0, p.getAxisX().getScaleMax());
		assertEquals("time", p.getAxisX().getAxisName());
		assertTrue(p.getAxisY().isScaleAuto());
		assertFalse(p.getLegend().isVisible());
		RGB background = p.getBackgroundColor();
		assertArrayEquals(new int[] { 1, 2, 3 }, new int[] { background.getRed(), background.getGreen(), background.getBlue() });
	}
}
