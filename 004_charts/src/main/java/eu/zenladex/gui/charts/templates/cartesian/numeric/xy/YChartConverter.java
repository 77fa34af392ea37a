/*
 * Converts serialized Y charts between versions 2100 and 1. It renames the top-level "serialized"
 * command to the current chart class name and maps its property names through axis, legend, color
 * and border tables. It adds extra axis properties generated from the original command, and
 * rewrites each old series subcommand as a YTableSeries command. getConverters exposes this single
 * group.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.xy;

import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import eu.zenladex.gui.charts.templates.utils.ChartUtils;
import eu.zenladex.utils.serialize.ICommand;
import eu.zenladex.utils.serialize.IProperty;
import eu.zenladex.utils.serialize.VersionConverter;

import java.util.List;

public class YChartConverter extends VersionConverter {
	
	/**
	 * Each inner RenamingConverter renames a command and maps its property names through a bimap
	 * from old names to new ones.
	 */
	private static final ConverterGroup from2001_to1 = new DelegatingConverterGroup(new Versions(2100, 1), 
			new RenamingConverter(
			"serialized", 
			YChart.serializedClassName) {
		
		// ImmutableBiMap.Builder.build throws on duplicate keys or values, so the x axis, y axis
		// and legend entries added by ChartUtils must not collide; a collision would fail class
		// initialization.
		final ImmutableBiMap<String, String> propertiesConverter;
		{
			ImmutableBiMap.Builder<String, String> builder = ImmutableBiMap.builder();
			ChartUtils.propConverter_2001to1_axis(builder, "x");
			ChartUtils.propConverter_2001to1_axis(builder, "y");
			ChartUtils.propConverter_2001to1_legend(builder);			
			// Background, padding and border properties keep their names unchanged.
			builder.put("backgroundcolor", "backgroundcolor");
			builder.put("paddingcolor", "paddingcolor");
			builder.put("bordercolor", "bordercolor");
			builder.put("borderwidth", "borderwidth");
			builder.put("borderstyle", "borderstyle");
			propertiesConverter = builder.build();
		}
		
		@Override
		protected ImmutableBiMap<String, String> getPropertiesConverter() {
			return propertiesConverter;
		}
		
		// Extra properties are generated from the original command, first for the x axis and then
		// for the y axis.
		protected Iterable<IProperty<?>> generateProperties(ICommand orig) {
			List<IProperty<?>> ret = Lists.newLinkedList();
			ret.addAll(ChartUtils.propConverter_2001to1_axisAddProperties(orig, "x"));
			ret.addAll(ChartUtils.propConverter_2001to1_axisAddProperties(orig, "y"));
			return ret;
		}
		
		// Series subcommands become YTableSeries commands: table, view, x and y keep their names,
		// while name and the marker and line settings move under "properties.".
		final Converter seriesConverter = new RenamingConverter("series",
				YTableSeries.serializedClassName) {

			final ImmutableBiMap<String, String> propertiesConverter;
			
			{
				ImmutableBiMap.Builder<String, String> builder = ImmutableBiMap.builder();
				builder.put("name", "properties.name");
				builder.put("table", "table");
				builder.put("view", "view");
				builder.put("x", "x");
				builder.put("y", "y");
				builder.put("markershape", "properties.markershape");
				builder.put("markersize", "properties.markersize");
				builder.put("markerfillcolor", "properties.markerfillcolor");
				builder.put("markerbordersize", "properties.markerbordersize");
				builder.put("markerbordercolor", "properties.markerbordercolor");
				builder.put("linestyle", "properties.linestyle");
				builder.put("linecolor", "properties.linecolor");
				builder.put("linesize", "properties.linesize");
				propertiesConverter = builder.build();
			}
			
			@Override
			protected ImmutableBiMap<String, String> getPropertiesConverter() {
				return propertiesConverter;
			}
		};		
		
		@Override
		protected ImmutableMap<String, Converter> getSubcommandConverter() {
			// Only subcommands matching this exact key, which carries the old series class name,
			// go through seriesConverter.
			return ImmutableMap.of("series(\"eu.zenladex.gui.charts.y.Series\")", seriesConverter);
		}
	});
	
	private static final ImmutableSet<ConverterGroup> converters = ImmutableSet.of(from2001_to1);

	@Override
	public ImmutableSet<ConverterGroup> getConverters() {
		return converters;
	}
}
