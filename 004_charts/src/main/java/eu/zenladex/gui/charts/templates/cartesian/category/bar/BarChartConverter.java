/*
 * Declares a single converter group that rewrites serialized bar charts between the version pair
 * given to Versions(2100, 1). The chart command is renamed to its current class name and its
 * properties are mapped name for name through a bimap. New axis properties are added, and series
 * subcommands are converted by a nested renaming converter.
 */
package eu.zenladex.gui.charts.templates.cartesian.category.bar;

import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import eu.zenladex.gui.charts.templates.utils.ChartUtils;
import eu.zenladex.utils.serialize.ICmdCreator;
import eu.zenladex.utils.serialize.ICommand;
import eu.zenladex.utils.serialize.IProperty;
import eu.zenladex.utils.serialize.VersionConverter;

import java.util.List;

public class BarChartConverter extends VersionConverter {

	private static final ConverterGroup from2001_to1 = new DelegatingConverterGroup(new Versions(2100, 1), new RenamingConverter("serialized", "eu.zenladex.nexus.gui.charts.barChart") {

		final ImmutableBiMap<String, String> propertiesConverter;
		final Converter seriesConverter;
		{
			// ImmutableBiMap.Builder.build throws if a key or value repeats, so each axis and
			// legend helper must add names that do not collide with the entries below.
			ImmutableBiMap.Builder<String, String> builder = ImmutableBiMap.builder();
			ChartUtils.propConverter_2001to1_axis(builder, "x");
			ChartUtils.propConverter_2001to1_axis(builder, "y");
			ChartUtils.propConverter_2001to1_legend(builder);
			builder.put("backgroundcolor", "backgroundcolor");
			builder.put("paddingcolor", "paddingcolor");
			builder.put("bordercolor", "bordercolor");
			builder.put("borderwidth", "borderwidth");
			builder.put("borderstyle", "borderstyle");
			builder.put("marginspaceweight", "marginspaceweight");
			builder.put("barweight", "barweight");
			builder.put("innerspaceweight", "innerspaceweight");
			propertiesConverter = builder.build();

			// Renames series to BarTableSeries.serializedClassName; name and bar styling move
			// under the "properties." prefix, matching the nested BarSeriesProperties object of
			// BarTableSeries.
			seriesConverter = new RenamingConverter("series", BarTableSeries.serializedClassName) {

				final ImmutableBiMap<String, String> propertiesConverter;
				{
					ImmutableBiMap.Builder<String, String> builder = ImmutableBiMap.builder();
					builder.put("table", "table");
					builder.put("view", "view");
					builder.put("x", "x");
					builder.put("y", "y");
					builder.put("name", "properties.name");
					builder.put("barfillcolor", "properties.barfillcolor");
					builder.put("barbordercolor", "properties.barbordercolor");
					builder.put("barborderstyle", "properties.barborderstyle");
					propertiesConverter = builder.build();
				}

				@Override
				protected ImmutableBiMap<String, String> getPropertiesConverter() {
					return propertiesConverter;
				}
			};
		}

		@Override
		protected ImmutableBiMap<String, String> getPropertiesConverter() {
			return propertiesConverter;
		}

		@Override
		protected Iterable<IProperty<?>> generateProperties(ICommand orig) {
			List<IProperty<?>> ret = Lists.newLinkedList();
			ret.add(ICmdCreator.singleton.newBoolProperty("axisx.scaleauto", true));
			ret.addAll(ChartUtils.propConverter_2001to1_axisAddProperties(orig, "y"));
			return ret;
		}

		@Override
		protected ImmutableMap<String, Converter> getSubcommandConverter() {
			// The key spells out the old series class name literally; it equals
			// BarTableSeries.oldSerializedClassName but changing one does not change the other.
			return ImmutableMap.of("series(\"eu.zenladex.gui.charts.bar.Series\")", seriesConverter);
		}
	});

	private static final ImmutableSet<ConverterGroup> converters = ImmutableSet.of(from2001_to1);

	@Override
	public ImmutableSet<ConverterGroup> getConverters() {
		return converters;
	}

}
