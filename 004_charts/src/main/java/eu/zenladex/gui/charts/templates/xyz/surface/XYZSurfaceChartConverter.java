/*
 * Upgrades saved surface charts through a single converter group registered for the version pair
 * (2100, 1). The outer RenamingConverter is created with the command name serialized and
 * XYZSurfaceChart.serializedClassName. It maps axis and color properties and adds extra per-axis
 * properties. Series subcommands keyed by the old surface series class name go to a nested
 * converter that targets XYZSurfaceTableSeries.serializedClassName. It keeps data and gradient
 * color names and moves wireframe and point styles under properties.
 */
package eu.zenladex.gui.charts.templates.xyz.surface;

import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import eu.zenladex.gui.charts.templates.utils.ChartUtils;
import eu.zenladex.utils.serialize.ICommand;
import eu.zenladex.utils.serialize.IProperty;
import eu.zenladex.utils.serialize.VersionConverter;

import java.util.List;

public class XYZSurfaceChartConverter extends VersionConverter {

	private static final VersionConverter.ConverterGroup from2001_to1 = new VersionConverter.DelegatingConverterGroup(
			new Versions(2100, 1),
			new VersionConverter.RenamingConverter("serialized",
					XYZSurfaceChart.serializedClassName) {

				// Filled once per converter instance by the initializer below. ImmutableBiMap's
				// build rejects duplicate keys or duplicate targets, so adding a mapping that
				// repeats another name fails when the class initializes.
				final ImmutableBiMap<String, String> propertiesConverter;
				{
					ImmutableBiMap.Builder<String, String> builder = ImmutableBiMap.builder();
					// The same helper runs for each axis prefix, giving x, y and z matching
					// mapping sets.
					ChartUtils.propConverter_2001to1_axis(builder, "x");
					ChartUtils.propConverter_2001to1_axis(builder, "y");
					ChartUtils.propConverter_2001to1_axis(builder, "z");
					
					builder.put("backgroundcolor", "backgroundcolor");
					builder.put("paddingcolor", "paddingcolor");
					builder.put("axiscolor", "axiscolor");
					propertiesConverter = builder.build();
				}

				@Override
				protected ImmutableBiMap<String, String> getPropertiesConverter() {
					return propertiesConverter;
				}

				@Override
				protected Iterable<IProperty<?>> generateProperties(ICommand orig) {
					// Extra properties come from the original command and are appended in x, y, z
					// order, each axis contributing its whole list.
					List<IProperty<?>> ret = Lists.newLinkedList();
					ret.addAll(ChartUtils.propConverter_2001to1_axisAddProperties(orig, "x"));
					ret.addAll(ChartUtils.propConverter_2001to1_axisAddProperties(orig, "y"));
					ret.addAll(ChartUtils.propConverter_2001to1_axisAddProperties(orig, "z"));
					return ret;
				}

				// Instance field of the outer anonymous converter, created during its construction
				// and returned by getSubcommandConverter.
				final VersionConverter.Converter seriesConverter = new VersionConverter.RenamingConverter(
						"series", XYZSurfaceTableSeries.serializedClassName) {

					final ImmutableBiMap<String, String> propertiesConverter;
					{
						ImmutableBiMap.Builder<String, String> builder = ImmutableBiMap.builder();
						builder.put("table", "table");
						builder.put("view", "view");
						
						builder.put("x", "x");
						builder.put("y", "y");
						builder.put("z", "z");
						
						// The gradient endpoints stay at series level under their own names,
						// unlike the style settings below, which move under properties.
						builder.put("colorstart", "colorstart");
						builder.put("colorend", "colorend");

						// For example, wireframecolor becomes properties.wireframecolor. Every
						// entry here gains the properties. prefix.
						builder.put("name", "properties.name");
						builder.put("wireframewidth", "properties.wireframewidth");
						builder.put("wireframecolor", "properties.wireframecolor");
						builder.put("pointwidth", "properties.pointwidth");
						builder.put("pointcolor", "properties.pointcolor");

						propertiesConverter = builder.build();
					}

					@Override
					protected ImmutableBiMap<String, String> getPropertiesConverter() {
						return propertiesConverter;
					}
				};

				@Override
				protected ImmutableMap<String, Converter> getSubcommandConverter() {
					// The key is literal text built from the old class name, e.g.
					// series("eu.zenladex.gui.charts.xyz.surfaceSeries"). A new single-entry map
					// is built on every call.
					return ImmutableMap.of("series(\""
							+ XYZSurfaceTableSeries.oldSerializedClassName
							+ "\")", seriesConverter);
				}
			});

	/**
	 * This must follow from2001_to1, because static fields initialize in textual order and a
	 * forward reference would not compile.
	 */
	private static final ImmutableSet<VersionConverter.ConverterGroup> converters = ImmutableSet
			.of(from2001_to1);

	@Override
	public ImmutableSet<ConverterGroup> getConverters() {
		return converters;
	}
}
