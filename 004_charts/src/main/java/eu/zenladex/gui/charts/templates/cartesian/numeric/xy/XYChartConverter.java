/*
 * Upgrades serialized XY chart commands from the old format to version 1 of the current one. A
 * single converter group delegates to a renaming converter that gives the chart command the
 * current class name, maps chart property names through a two-way table, adds axis properties
 * generated from the original command, and routes old series subcommands to a second renaming
 * converter. That series converter moves the naming and styling keys under "properties." while
 * keeping table, view, x and y as they are.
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

public class XYChartConverter extends VersionConverter {

    /**
     * The group converts a command stored at exactly version 2100, as the sibling chart
     * converters do, to version 1, although its name says 2001; the renaming converter gives old
     * commands the current class name.
     */
    private static final ConverterGroup from2001_to1 = new DelegatingConverterGroup(
            new Versions(2100, 1), new RenamingConverter(
                    "serialized", XYChart.serializedClassName) {

                // Filled once in the instance initializer below and returned by
                // getPropertiesConverter.
                final ImmutableBiMap<String, String> propertiesConverter;
                final Converter seriesConverter;

                {
                    // ImmutableBiMap requires both keys and values to be unique, so building fails
                    // if any old or new name appears twice; the axis and legend entries come from
                    // ChartUtils, and the colour and border keys map to themselves.
                    ImmutableBiMap.Builder<String, String> builder = ImmutableBiMap.builder();
                    ChartUtils.propConverter_2001to1_axis(builder, "x");
                    ChartUtils.propConverter_2001to1_axis(builder, "y");
                    ChartUtils.propConverter_2001to1_legend(builder);
                    builder.put("backgroundcolor", "backgroundcolor");
                    builder.put("paddingcolor", "paddingcolor");
                    builder.put("bordercolor", "bordercolor");
                    builder.put("borderwidth", "borderwidth");
                    builder.put("borderstyle", "borderstyle");
                    propertiesConverter = builder.build();

                    // Converter applied to each old series subcommand, selected through
                    // getSubcommandConverter.
                    seriesConverter = new RenamingConverter(
                            "series", "eu.zenladex.nexus.gui.charts.xySeries") {
                        final ImmutableBiMap<String, String> propertiesConverter;
                        {
                            ImmutableBiMap.Builder<String, String> builder = ImmutableBiMap.builder();
                            // Example: an old "name" property becomes "properties.name"; the
                            // marker and line keys below move the same way.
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
                        };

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
                protected Iterable<IProperty<?>> generateProperties(final ICommand orig) {
                    List<IProperty<?>> ret = Lists.newLinkedList();
                    // Extra axis properties are derived from the original command, x first and
                    // then y, rather than renamed from single old keys.
                    ret.addAll(ChartUtils.propConverter_2001to1_axisAddProperties(orig, "x"));
                    ret.addAll(ChartUtils.propConverter_2001to1_axisAddProperties(orig, "y"));
                    return ret;
                }

                @Override
                protected ImmutableMap<String, Converter> getSubcommandConverter() {
                    // Only subcommands matching this key, series of the old series class, are
                    // passed to seriesConverter.
                    return ImmutableMap.of("series(\"eu.zenladex.gui.charts.xy.Series\")", seriesConverter);
                }

            });

    /**
     * The set holds a single group, so only commands matching its versions are converted.
     */
    private static final ImmutableSet<ConverterGroup> converters = ImmutableSet.of(from2001_to1);

    @Override
    public ImmutableSet<ConverterGroup> getConverters() {
        return converters;
    }
}
