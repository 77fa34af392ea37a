/*
 * Converts a chart into another chart type by creating the target and copying compatible
 * properties, series and axes into it, and lists the types a chart may be converted to. A static
 * initializer reads the conversion extension point once at class load, loading each source class
 * and its child target classes from the charts bundle. convert takes one of four paths depending
 * on whether source and target hold series or axes. Series and axis properties are read and
 * written by name, as strings, through ModelObjectAnalyzer.
 */
package eu.zenladex.gui.charts.templates;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import eu.zenladex.gui.charts.IChart;
import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.templates.parallel.AParallelChart;
import eu.zenladex.gui.charts.templates.parallel.ParallelTableAxis;
import eu.zenladex.gui.charts.templates.utils.ATableAxis;
import eu.zenladex.gui.charts.templates.utils.ATableSeries;
import eu.zenladex.gui.charts.templates.utils.ChartUtils;
import eu.zenladex.gui.charts.templates.utils.TableReference;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.model.ModelObjectAnalyzer;

import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.annotation.NonNull;
import org.osgi.framework.Bundle;

public class ChartConverter {

	/**
	 * Each element of this extension point names a source chart class in its "class" attribute,
	 * and its children name the target classes.
	 */
	private final static String CONVERTER_EXTENSION_POINT = "eu.zenladex.nexus.gui.chart.conversion";

	/**
	 * Source chart class mapped to its registered target classes; built once in the static block
	 * and only read afterwards.
	 */
	private final static ImmutableMap<Class<? extends IChart>, ImmutableList<Class<? extends IChart>>> converters;
	static {
		final ImmutableMap.Builder<Class<? extends IChart>, ImmutableList<Class<? extends IChart>>> builder = ImmutableMap.builder();
		for(final IConfigurationElement s : Platform.getExtensionRegistry().getConfigurationElementsFor(CONVERTER_EXTENSION_POINT)){
			try{
				final String sourceType = s.getAttribute("class");
				// Elements without a class attribute are skipped, and classes that fail to load
				// are reported and skipped, so one bad entry does not stop the rest.
				if(sourceType == null) continue;
				final Class<?> sourceClass;
				try{
					final Bundle bundle = Platform.getBundle("eu.zenladex.gui.charts");
					sourceClass = bundle.loadClass(sourceType);
				}catch(ClassNotFoundException e__){
					ErrorReport.report(e__);
					continue;
				}
				// Classes that are not IChart are dropped silently, which is what lets the
				// unchecked cast below hold.
				if(!IChart.class.isAssignableFrom(sourceClass)) continue;
				@SuppressWarnings("unchecked")
				final Class<? extends IChart> source = (Class<? extends IChart>) sourceClass;
				final ImmutableList.Builder<Class<? extends IChart>> builderTarget = ImmutableList.builder();
				for(final IConfigurationElement t : s.getChildren()){
					try{
						final String targetType = t.getAttribute("class");
						if(targetType == null) continue;
						final Class<?> targetClass;
						try{
							final Bundle bundle = Platform.getBundle("eu.zenladex.gui.charts");
							targetClass = bundle.loadClass(targetType);
						}catch(ClassNotFoundException e__){
							ErrorReport.report(e__);
							continue;
						}
						if(!IChart.class.isAssignableFrom(targetClass)) continue;
						@SuppressWarnings("unchecked")
						final Class<? extends IChart> target = (Class<? extends IChart>) targetClass;
						builderTarget.add(target);
					}catch(Exception t__){
						ErrorReport.report(t__);
					}
				}
				final ImmutableList<Class<? extends IChart>> listTarget = builderTarget.build();
				// Sources left with no valid target get no entry, so getConversionsFor offers only
				// the chart's own class for them.
				if(!listTarget.isEmpty()) builder.put(source, listTarget);
			}catch(Exception s__){
				ErrorReport.report(s__);
			}
		}
		// ImmutableMap.Builder.build throws IllegalArgumentException if two elements name the same
		// source class, and this call sits outside the try blocks.
		converters = builder.build();
	}

	/**
	 * A source that is already an instance of targetType is cloned. Otherwise a new target is made
	 * through its no-arg constructor, chart-level properties are copied, and the branch is chosen
	 * by series or axes on each side; exceptions from instantiation propagate to the caller.
	 */
	public static IChart convert(final @NonNull Chart<?> source, final Class<? extends Chart<?>> targetType) throws Exception {
		if(targetType.isInstance(source)) return ChartUtils.clone(source);
		final Chart<?> target = targetType.newInstance();
		ChartUtils.copyCompatibleProperties(source.getProperties(), target.getProperties());
		if((source instanceof IChartWithSeries<?>) && (target instanceof IChartWithSeries<?>)){
			for(final ATableSeries<?> s : ((IChartWithSeries<?>) source).getSeries()){
				final ATableSeries<?> t = ((IChartWithSeries<?>) target).createSeries();
				ChartUtils.copyCompatibleProperties(s, t);
				final List<String> targetMandatoryProperties = t.listMandatoryProperties();
				final List<String> sourceMandatoryProperties = s.listMandatoryProperties();
				final List<String> targetOptionalProperties = t.listOptionalProperties();
				final List<String> sourceOptionalProperties = s.listOptionalProperties();
				// Leftover mandatory slots are matched by index. Example: source with 2 mandatory
				// and 1 optional, target with 3 mandatory: i=2, j=0, so target mandatory[2] gets
				// the value of source optional[0]. Target slots beyond the source's optional count
				// stay as copied.
				if(targetMandatoryProperties.size() >= sourceMandatoryProperties.size()){
					for(int i = sourceMandatoryProperties.size(); i < targetMandatoryProperties.size(); i++){
						int j = i - sourceMandatoryProperties.size();
						if(j < sourceOptionalProperties.size()){
							final String targetProp = targetMandatoryProperties.get(i);
							final String sourceProp = sourceOptionalProperties.get(j);
							final String replacement = getPropertyValue(s, sourceProp);
							// The same-named property on the target is cleared first, so the value
							// moves into the mandatory slot instead of appearing twice.
							if(hasProperty(t, sourceProp)) setPropertyValue(t, sourceProp, null);
							setPropertyValue(t, targetProp, replacement);
						}
					}
				}else{
					// Source has more mandatory properties than the target, so the extras fill the
					// target's optional slots in order. Example: source 3 mandatory, target 1
					// mandatory and 2 optional: optional[0] gets mandatory[1] and optional[1] gets
					// mandatory[2].
					for(int i = targetMandatoryProperties.size(); i < sourceMandatoryProperties.size(); i++){
						int j = i - targetMandatoryProperties.size();
						if(j < targetOptionalProperties.size()){
							final String targetProp = targetOptionalProperties.get(j);
							final String sourceProp = sourceMandatoryProperties.get(i);
							final String replacement = getPropertyValue(s, sourceProp);
							setPropertyValue(t, targetProp, replacement);
						}
					}
				}
				((IChartWithSeries<?>) target).addSeries(t);
			}
			return target;
		}else if((source instanceof IChartWithAxis<?, ?>) && (target instanceof IChartWithAxis<?, ?>)){
			// Between two parallel charts the target's radial flag is set opposite to the
			// source's, and the table graph's compatible properties are copied.
			if((source instanceof AParallelChart<?>) && (target instanceof AParallelChart<?>)){
				((AParallelChart<?>) target).getProperties().setRadial(!((AParallelChart<?>) source).getProperties().isRadial());
				ChartUtils.copyCompatibleProperties(((AParallelChart<?>) source).getTableGraph(), ((AParallelChart<?>) target).getTableGraph());
			}
			// The target's starting axes are all removed, so it ends with exactly the source's
			// axes in the source's order. The loop walks a copy because removeAxis changes the
			// list.
			for(final ATableAxis<?> a : ImmutableList.copyOf(((IChartWithAxis<?, ?>) target).getAxis())){
				((IChartWithAxis<?, ?>) target).removeAxis(a);
			}
			for(final ATableAxis<?> s : ImmutableList.copyOf(((IChartWithAxis<?, ?>) source).getAxis())){
				final ATableAxis<?> t = ((IChartWithAxis<?, ?>) target).createAxis();
				ChartUtils.copyCompatibleProperties(s, t);
				// Parallel axes also copy their column name explicitly.
				if((s instanceof ParallelTableAxis) && (t instanceof ParallelTableAxis)){
					((ParallelTableAxis<?>) t).setColumnName(((ParallelTableAxis<?>) s).getColumnName());
				}
				((IChartWithAxis<?, ?>) target).addAxis(t);
			}
			return target;
		}else if((source instanceof IChartWithSeries<?>) && (target instanceof IChartWithAxis<?, ?>)){
			// Series to axes: only the first series is used. Each of its mandatory and optional
			// property names yields one axis, and a parallel axis takes that property's value as
			// both column name and axis name. With no series, the target keeps the axes it was
			// created with.
			if(!((IChartWithSeries<?>) source).getSeries().isEmpty()){
				final ATableSeries<?> s = ((IChartWithSeries<?>) source).getSeries().get(0);
				if(target instanceof AParallelChart<?>){
					ChartUtils.copyCompatibleProperties(s, ((AParallelChart<?>) target).getTableGraph());
				}
				for(final ATableAxis<?> a : ImmutableList.copyOf(((IChartWithAxis<?, ?>) target).getAxis())){
					((IChartWithAxis<?, ?>) target).removeAxis(a);
				}
				for(final String prop : Iterables.concat(s.listMandatoryProperties(), s.listOptionalProperties())){
					final ATableAxis<?> t = ((IChartWithAxis<?, ?>) target).createAxis();
					// Axes that are not parallel are still added, just empty.
					if(t instanceof ParallelTableAxis){
						final String value = getPropertyValue(s, prop);
						((ParallelTableAxis<?>) t).setColumnName(value);
						((ParallelTableAxis<?>) t).getProperties().setAxisName(value);
					}
					((IChartWithAxis<?, ?>) target).addAxis(t);
				}
			}
			return target;
		}else if((source instanceof IChartWithAxis<?, ?>) && (target instanceof IChartWithSeries<?>)){
			final ATableSeries<?> t = ((IChartWithSeries<?>) target).createSeries();
			if(source instanceof AParallelChart<?>){
				ChartUtils.copyCompatibleProperties(((AParallelChart<?>) source).getTableGraph(), t);
			}
			// Axes to one series: a mutable copy of the source axes, so each axis can be removed
			// once it is assigned.
			List<? extends ATableAxis<?>> axis = Lists.newLinkedList(((IChartWithAxis<?, ?>) source).getAxis());
			// Fill the empty series properties with the column names of the remaining parallel axes, in order
			for(final String prop : Iterables.concat(t.listMandatoryProperties(), t.listOptionalProperties())){
				boolean assigned = false;
				// Only unset properties take an axis: each takes the first remaining parallel
				// axis. Example: mandatory x and y, axes a, b and c: x gets a, y gets b, and the
				// first optional property gets c.
				if(getPropertyValue(t, prop) == null){
					for(final ATableAxis<?> a : ImmutableList.copyOf(axis)){
						if(a instanceof ParallelTableAxis){
							setPropertyValue(t, prop, ((ParallelTableAxis<?>) a).getColumnName());
							axis.remove(a);
							assigned = true;
							break;
						}
					}
				}
				// Stops at the first property that is still empty with no parallel axis left, so
				// later properties stay unset.
				if(!assigned && getPropertyValue(t, prop) == null) break;
			}
			// The single series always gets this fixed name.
			t.getProperties().setName("series_1");
			((IChartWithSeries<?>) target).addSeries(t);
			return target;
		}
		// Reached when no branch matches the pair of types; the target instance created above is
		// discarded.
		return null;
	}

	/**
	 * True exactly when the named property reads as null.
	 */
	public static final boolean isDataMissing(final TableReference reference, final String prop){
		if(getPropertyValue(reference, prop) == null) return true;
		return false;
	}

	private final static boolean hasProperty(final TableReference reference, final String prop){
		return ModelObjectAnalyzer.hasProperty(reference, prop);
	}

	/**
	 * The stored value must be a String or null; any other type makes this cast throw
	 * ClassCastException.
	 */
	private final static String getPropertyValue(final TableReference reference, final String prop) {
		return (String) ModelObjectAnalyzer.getValue(reference, prop);
	}

	private final static void setPropertyValue(final TableReference reference, final String prop, final String value) {
		ModelObjectAnalyzer.setValue(reference, prop, value, String.class);
	}

	/**
	 * The chart's own class comes first, followed by the targets registered for its exact runtime
	 * class. The lookup uses getClass, so subclasses of a registered source do not inherit its
	 * entries.
	 */
	public final static Iterable<Class<? extends IChart>> getConversionsFor(final IChart source){
		return Iterables.concat(ImmutableList.of(source.getClass()), converters.containsKey(source.getClass()) ? converters.get(source.getClass()) : ImmutableList.of());
	}

}
