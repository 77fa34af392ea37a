/*
 * Collects, scales and reapplies a graph's font settings. The properties of the graph, of each
 * series and of each axis are converted by ChartUtils.serializer. Only the FontDescriptor values
 * are kept, keyed by model object and then by property name. scaleFonts derives a resized copy of
 * that structure, and applyFontProperties writes it back through the same serializer, so the usual
 * order is extract, optionally scale, then apply.
 */
package eu.zenladex.gui.charts.library.utils;

import com.google.common.base.Function;
import com.google.common.base.Predicates;
import com.google.common.collect.Maps;

import eu.zenladex.gui.plot.IGraph;
import eu.zenladex.gui.plot.IGraphWithAxis;
import eu.zenladex.gui.plot.IGraphWithSeries;
import eu.zenladex.gui.plot.ISeries;
import eu.zenladex.gui.plot.axis.IAxis;
import eu.zenladex.gui.utils.FontDescriptor;
import eu.zenladex.utils.model.IModelObject;

import java.util.Map;
import java.util.Map.Entry;

public class FontUtils
{

	public static Map<IModelObject, Map<String, FontDescriptor>> extractFontProperties(IGraph graph)
	{

		Map<IModelObject, Map<String, FontDescriptor>> fonts = Maps.newHashMap();

		extractFontProperties(fonts, graph.getProperties());

		if (graph instanceof IGraphWithSeries)
		{
			final Iterable<? extends ISeries> series = ((IGraphWithSeries) graph).getSeries();
			for (ISeries seriesItem : series)
			{
				extractFontProperties(fonts, seriesItem.getProperties());
			}
		}
		if (graph instanceof IGraphWithAxis)
		{
			final Iterable<? extends IAxis> axis = ((IGraphWithAxis) graph).getAxis();
			for (IAxis axisItem : axis)
			{
				extractFontProperties(fonts, axisItem.getProperties());
			}
		}

		return fonts;
	}

	/**
	 * A model object without font values gets no entry; a second pass over the same object adds
	 * its fonts to the existing entry.
	 */
	private static void extractFontProperties(Map<IModelObject, Map<String, FontDescriptor>> states, IModelObject prop)
	{

		Map<String, Object> serialized = ChartUtils.serializer.convert(prop);
		Map<String, Object> fonts = Maps.filterValues(serialized, Predicates.instanceOf(FontDescriptor.class));

		if (fonts.isEmpty())
		{
			return;
		}

		Map<String, FontDescriptor> state = states.get(prop);
		if (state == null)
		{
			state = Maps.newHashMap();
			states.put(prop, state);
		}

		for (Entry<String, Object> entry : fonts.entrySet())
		{
			state.put(entry.getKey(), (FontDescriptor) entry.getValue());
		}
	}

	/**
	 * Sizes are rounded to whole units. For example, 10 at a scale of 1.5 becomes 15, and 11
	 * becomes 17 (from 16.5). Each inner map is a Guava transformValues view, so the scaling runs
	 * on every read and follows later changes to the source map.
	 */
	public static Map<IModelObject, Map<String, FontDescriptor>> scaleFonts(Map<IModelObject, Map<String, FontDescriptor>> states, final float scale)
	{
		Function<FontDescriptor, FontDescriptor> fnc = new Function<FontDescriptor, FontDescriptor>()
		{
			public FontDescriptor apply(FontDescriptor in)
			{
				return new FontDescriptor(in.name, Math.round(in.size * scale), in.bold, in.italic);
			}
		};

		Map<IModelObject, Map<String, FontDescriptor>> ret = Maps.newHashMap();
		for (Entry<IModelObject, Map<String, FontDescriptor>> state : states.entrySet())
		{
			ret.put(state.getKey(), Maps.transformValues(state.getValue(), fnc));
		}

		return ret;
	}

	/**
	 * Each model object gets its font properties restored by name through the serializer.
	 */
	public static void applyFontProperties(Map<IModelObject, Map<String, FontDescriptor>> states)
	{
		for (Entry<IModelObject, Map<String, FontDescriptor>> s : states.entrySet())
		{
			ChartUtils.serializer.restore(s.getKey(), s.getValue());
		}
	}
}
