/*
 * Upgrades saved scatter charts through a single converter group registered for the version pair
 * (2100, 1). The outer RenamingConverter is created with the command name serialized and
 * XYZScatterChart.serializedClassName. It maps axis and color property names and adds extra
 * per-axis properties. Series subcommands keyed by the old series class name go to a nested
 * RenamingConverter, which targets XYZScatterTableSeries.serializedClassName and moves style
 * settings under properties.
 */
package eu.zenladex.gui.charts.templates.xyz.scatter;

import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import eu.zenladex.gui.charts.templates.utils.ChartUtils;
import eu.zenladex.utils.serialize.ICommand;
import eu.zenladex.utils.serialize.IProperty;
import eu.zenladex.utils.serialize.VersionConverter;

import java.util.List;

public class XYZScatterChartConverter extends VersionConverter {

	private static final VersionConverter.ConverterGroup from2001_to1 = new VersionConverter.DelegatingConverterGroup(
			new Versions(2100, 1),
			new VersionConverter.RenamingConverter("serialized",
					XYZScatterChart.serializedClassName) {

				// This map is filled by the instance initializer below. ImmutableBiMap's build
				// throws if two entries share a key or a target name, so every mapping across the
				// three axes and the colors must be unique.
				final ImmutableBiMap<String, String> propertiesConverter;
				{
					ImmutableBiMap.Builder<String, String> builder = ImmutableBiMap.builder();
					// The same ChartUtils helper runs for x, y and z, so each axis gets a matching
					// set of mappings under its own prefix.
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
					// Extra properties are read from the original command and appended axis by
					// axis in x, y, z order.
					List<IProperty<?>> ret = Lists.newLinkedList();
					ret.addAll(ChartUtils.propConverter_2001to1_axisAddProperties(orig, "x"));
					ret.addAll(ChartUtils.propConverter_2001to1_axisAddProperties(orig, "y"));
					ret.addAll(ChartUtils.propConverter_2001to1_axisAddProperties(orig, "z"));
					return ret;
				}

				// This is an instance field of the outer anonymous converter. It is set during
				// construction, so it exists before getSubcommandConverter hands it out.
				final VersionConverter.Converter seriesConverter = new VersionConverter.RenamingConverter(
						"series", XYZScatterTableSeries.serializedClassName) {

					final ImmutableBiMap<String, String> propertiesConverter;
					{
						ImmutableBiMap.Builder<String, String> builder = ImmutableBiMap.builder();
						builder.put("table", "table");
						builder.put("view", "view");
						
						builder.put("x", "x");
						builder.put("y", "y");
						builder.put("z", "z");

						// Style settings move one level down; for example, linecolor becomes
						// properties.linecolor. The data bindings table, view and x/y/z keep their
						// names.
						builder.put("name", "properties.name");
						builder.put("linewidth", "properties.linewidth");
						builder.put("linecolor", "properties.linecolor");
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
					// series("eu.zenladex.gui.charts.xyz.scatterSeries"). A new single-entry map
					// is built on every call.
					return ImmutableMap.of("series(\""
							+ XYZScatterTableSeries.oldSerializedClassName
							+ "\")", seriesConverter);
				}
			});

	/**
	 * This must stay declared after from2001_to1, because static fields initialize in textual
	 * order and a forward reference here would not compile.
	 */
	private static final ImmutableSet<VersionConverter.ConverterGroup> converters = ImmutableSet
			.of(from2001_to1);

	@Override
	public ImmutableSet<ConverterGroup> getConverters() {
		return converters;
	}
}
