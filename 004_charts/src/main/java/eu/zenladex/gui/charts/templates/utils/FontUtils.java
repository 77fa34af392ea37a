/*
 * Data-binding converters that split a FontDescriptor into its size, bold and italic parts. They
 * rebuild a descriptor from one edited part plus the current values of the two other observables.
 * Further helpers snapshot every FontDescriptor property of a graph, its series and its axes,
 * keyed first by model object and then by property name. They can scale that snapshot and write it
 * back through ChartUtils.serializer. A typical sequence is extract, then scale, then apply.
 */
package eu.zenladex.gui.charts.templates.utils;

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

import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.observable.value.IObservableValue;

public class FontUtils {
	public static final UpdateValueStrategy fontToSize = new UpdateValueStrategy() {
		@Override
		public Object convert(Object value) {
			if(value == null) {
				return null ;
			} else {
				FontDescriptor font = (FontDescriptor) value ;
				return font.size ;
			}
		}
	} ;
	/**
	 * The returned strategy reads bold and italic at conversion time, so they must hold Boolean
	 * values or the cast fails. The rebuilt descriptor has a null name, so a font name is not
	 * carried over; boldToFont and italicToFont behave the same way.
	 */
	public static UpdateValueStrategy sizeToFont(final IObservableValue bold, final IObservableValue italic) {
		return new UpdateValueStrategy() {
			@Override
			public Object convert(Object value) {
				// A null input maps to a null font rather than a descriptor with missing parts.
				if(value == null) {
					return null ;
				} else {
					Integer sizeValue = (Integer) value ;
					Boolean boldValue = (Boolean) bold.getValue();
					Boolean italicValue = (Boolean) italic.getValue();
					return new FontDescriptor(null, sizeValue, boldValue, italicValue) ;
				}				
			}
		} ;
	}

	public static final UpdateValueStrategy fontToBold = new UpdateValueStrategy() {
		@Override
		public Object convert(Object value) {
			if(value == null) {
				return null ;
			} else {
				FontDescriptor font = (FontDescriptor) value ;
				return font.bold ;
			}
		}
	} ;
	public static UpdateValueStrategy boldToFont(final IObservableValue size, final IObservableValue italic) {
		return new UpdateValueStrategy() {
			@Override
			public Object convert(Object value) {
				if(value == null) {
					return null ;
				} else {
					Integer sizeValue = (Integer) size.getValue() ;
					Boolean boldValue = (Boolean) value;
					Boolean italicValue = (Boolean) italic.getValue();
					return new FontDescriptor(null, sizeValue, boldValue, italicValue) ;
				}				
			}
		} ;
	}

	public static final UpdateValueStrategy fontToItalic = new UpdateValueStrategy() {
		@Override
		public Object convert(Object value) {
			if(value == null) {
				return null ;
			} else {
				FontDescriptor font = (FontDescriptor) value ;
				return font.italic ;
			}
		}
	} ;
	public static UpdateValueStrategy italicToFont(final IObservableValue size, final IObservableValue bold) {
		return new UpdateValueStrategy() {
			@Override
			public Object convert(Object value) {
				if(value == null) {
					return null ;
				} else {
					Integer sizeValue = (Integer) size.getValue() ;
					Boolean boldValue = (Boolean) bold.getValue() ;
					Boolean italicValue = (Boolean) value;
					return new FontDescriptor(null, sizeValue, boldValue, italicValue) ;
				}				
			}
		} ;
	}
	
	/**
	 * Series are read only when the graph is an IGraphWithSeries, and axes only when it is an
	 * IGraphWithAxis; both final branches return the same map.
	 */
	public static Map<IModelObject, Map<String, FontDescriptor>> extractFontProperties(IGraph graph) {
		Map<IModelObject, Map<String, FontDescriptor>> fonts = Maps.newHashMap() ;
		extractFontProperties(fonts, graph.getProperties());
		
		if(graph instanceof IGraphWithSeries) {
			Iterable<? extends ISeries> series = ((IGraphWithSeries) graph).getSeries();
			for (ISeries s : series) {
				extractFontProperties(fonts, s.getProperties()) ;
			}
		}
		if(graph instanceof IGraphWithAxis) {
			Iterable<? extends IAxis> axis = ((IGraphWithAxis) graph).getAxis() ;
			for (IAxis a : axis) {
				extractFontProperties(fonts, a.getProperties()) ;
			}
			return fonts ;
		} else {
			return fonts ;
		}
	}
	
	/**
	 * Serializes the object and keeps only the values that are FontDescriptor instances. An object
	 * with no font properties gets no entry at all.
	 */
	private static void extractFontProperties(Map<IModelObject, Map<String, FontDescriptor>> states, IModelObject prop) {
		Map<String, Object> serialized = ChartUtils.serializer.convert(prop) ;
		Map<String, Object> fonts = Maps.filterValues(serialized, Predicates.instanceOf(FontDescriptor.class)) ;
		if(fonts.isEmpty()) return ;
		// An existing inner map is reused, so visiting the same object twice merges its entries,
		// with later values replacing earlier ones under the same key.
		Map<String, FontDescriptor> state = states.get(prop) ;
		if(state == null) {
			state = Maps.newHashMap() ;
			states.put(prop, state) ;
		}
		for (Map.Entry<String, Object> entry : fonts.entrySet()) {
			state.put(entry.getKey(), (FontDescriptor) entry.getValue()) ;
		}
	}
	
	/**
	 * Each size becomes Math.round(size * scale). For example, 10 at 1.5 gives 15, and 9 at 0.5
	 * gives 4.5, which rounds to 5. The input map is not modified.
	 */
	public static Map<IModelObject, Map<String, FontDescriptor>> scaleFonts(Map<IModelObject, Map<String, FontDescriptor>> states, final float scale) {
		Function<FontDescriptor, FontDescriptor> fnc = new Function<FontDescriptor, FontDescriptor>() {
			@Override
			public FontDescriptor apply(FontDescriptor in) {
				return new FontDescriptor(in.name, Math.round(in.size * scale), in.bold, in.italic) ;
			}
		} ;
		Map<IModelObject, Map<String, FontDescriptor>> ret = Maps.newHashMap() ;
		for (Map.Entry<IModelObject, Map<String, FontDescriptor>> state : states.entrySet()) {
			// Maps.transformValues returns a live view, so the function runs on each read and
			// later changes to the input inner maps show through.
			ret.put(state.getKey(), Maps.transformValues(state.getValue(), fnc)) ;
		}
		return ret ;
	}
	
	/**
	 * Each object is restored from its own name-to-descriptor map, so properties left out of the
	 * snapshot are not part of the restore call.
	 */
	public static void applyFontProperties(Map<IModelObject, Map<String, FontDescriptor>> states) {
		for (Map.Entry<IModelObject, Map<String, FontDescriptor>> s : states.entrySet()) {
			ChartUtils.serializer.restore(s.getKey(), s.getValue());
		}
	}
}
