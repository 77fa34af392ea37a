/*
 * Converts chart model objects to and from a command packer/unpacker format by reflection. Writing
 * asks the shared serializer for a name-to-value map and sends each value, by its runtime type, to
 * the matching packer call. Reading asks the serializer for the declared property types, decodes
 * each key into a fresh map and hands that map back to restore. Colors, fonts, points and string
 * lists have their own encodings, which the matching read methods parse back. The remaining
 * helpers copy values between model objects of different classes, wrap property access on table
 * references, and build mappings from old property names to new ones.
 */
package eu.zenladex.gui.charts.library.utils;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableSortedSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;
import com.google.common.primitives.Primitives;

import eu.zenladex.gui.utils.FontDescriptor;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.Debug;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.model.IModelObject;
import eu.zenladex.utils.model.ModelObjectAnalyzer;
import eu.zenladex.utils.model.ModelSerializer;
import eu.zenladex.utils.serialize.ICmdCreator;
import eu.zenladex.utils.serialize.ICmdPacker;
import eu.zenladex.utils.serialize.ICmdUnpacker;
import eu.zenladex.utils.serialize.ICommand;
import eu.zenladex.utils.serialize.IProperty;
import eu.zenladex.utils.serialize.ISerializable;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;

/**
 * Common utilities used by Charts and parts (especially persistence with reflection)
 * 
 */
public class ChartUtils {

	/**
	 * Shared by write, read and copyCompatibleProperties, so all three see the same property names
	 * and types for a model class.
	 */
	public static final ModelSerializer serializer = new ModelSerializer();

	/**
	 * Null values are skipped entirely, so they leave no key in the packer. A failure on one entry
	 * is reported and the loop moves on, so one bad property does not stop the others from being
	 * written.
	 */
	public static void write(final ICmdPacker writer, final IModelObject mobj) {
		Map<String, Object> props = serializer.convert(mobj);

		// cheking name clashes
		if (ErrorReport.isEnabledExtensive()) {
			// Lowercasing folds keys that differ only in case into one set element. For example,
			// "Color" and "color" give a set of size 1 against a map of size 2. The check runs
			// only when extensive error reporting is on, because it costs an extra pass over the
			// keys.
			ImmutableSet<String> lowerCase = ImmutableSet.copyOf(Iterables.transform(props.keySet(), new Function<String, String>() {

				@Override
				public String apply(String key) {
					return key.toLowerCase();
				}
			}));
			if (lowerCase.size() != props.size()) {
				ErrorReport.report(new StringBuilder().append(lowerCase.size() - props.size()).append(" Name Clash: ").append(props.keySet())
						.toString());
			}
		}

		// writing
		for (Map.Entry<String, Object> entry : props.entrySet()) {
			try {
				if (entry.getValue() != null) {
					write(writer, entry.getKey(), entry.getValue());
				}
			} catch (Exception e) {
				ErrorReport.report(e);
			}
		}
	}

	/**
	 * Tests run top to bottom, so RGBA values reach writeRGB and PrecisionPoint values reach
	 * writePoint, which then pick the richer encoding. ISerializable is tested last, so a value
	 * that is also a List or a Point uses that encoding instead. An unmatched type is reported
	 * rather than thrown, so that property is simply absent from the output.
	 */
	private static void write(final ICmdPacker writer, final String key, final Object value) {
		if (value instanceof Boolean) {
			writer.add(key, (Boolean) value);
		} else if (value instanceof boolean[]) {
			writer.add(key, (boolean[]) value);
		} else if (value instanceof Integer) {
			writer.add(key, (Integer) value);
		} else if (value instanceof int[]) {
			writer.add(key, (int[]) value);
		} else if (value instanceof Float) {
			writer.add(key, (Float) value);
		} else if (value instanceof Double) {
			writer.add(key, (Double) value);
		} else if (value instanceof double[]) {
			writer.add(key, (double[]) value);
		} else if (value instanceof String) {
			writer.add(key, (String) value);
		} else if (value instanceof String[]) {
			writer.add(key, (String[]) value);
		} else if (value instanceof Enum<?>) {
			// Enums are stored by constant name. On reading, Enum.valueOf throws
			// IllegalArgumentException for a name that no longer exists, and the read loop reports
			// it.
			writer.add(key, ((Enum<?>) value).name());
		} else if (value instanceof RGB) {
			writeRGB(writer, key, (RGB) value);
		} else if (value instanceof FontDescriptor) {
			writeFont(writer, key, (FontDescriptor) value);
		} else if (value instanceof List<?>) {
			writeList(writer, key, (List<?>) value);
		} else if (value instanceof Point) {
			writePoint(writer, key, (Point) value);
		} else if (value instanceof ISerializable) {
			writer.add(key, (ISerializable) value);
		} else {
			ErrorReport.report(new StringBuilder().append("Unexpected type for \"").append(key).append("\": ")
					.append(JavaUtils.getClassName(value)).toString());
		}

	}


	/**
	 * Primitives.wrap maps int.class to Integer.class and so on, so the private read only needs to
	 * test the wrapper classes. Each key is decoded on its own; a failing key is reported and
	 * skipped before restore receives the collected map.
	 */
	public static void read(ICmdUnpacker reader, IModelObject mobj) {
		Map<String, Class<?>> types = serializer.getPropertyType(mobj);
		Map<String, Object> props = Maps.newHashMap();

		for (Map.Entry<String, Class<?>> entry : types.entrySet()) {
			try {
				read(reader, props, entry.getKey(), Primitives.wrap(entry.getValue()));
			} catch (Exception e) {
				ErrorReport.report(e);
			}
		}

		serializer.restore(mobj, props);
	}

	/**
	 * Types are matched by equality, so only a declared type of exactly List, Point or
	 * PrecisionPoint hits those branches. Boolean, numbers, enums, fonts and lists are put only
	 * when non-null. Arrays, strings and ISerializable put whatever the reader returns. Colors and
	 * points always put a value because their readers substitute defaults.
	 */
	private static void read(ICmdUnpacker reader, Map<String, Object> props, String key, Class<?> type) {

		if (type == Boolean.class) {
			Boolean value = reader.getPrimitive(key, Boolean.class);
			if (value != null) props.put(key, value);
		} else if (type == boolean[].class) {
			props.put(key, reader.getPrimitive(key, boolean[].class));
		} else if (type == Integer.class) {
			Integer value = reader.getPrimitive(key, Integer.class);
			if (value != null) props.put(key, value);
		} else if (type == int[].class) {
			props.put(key, reader.getPrimitive(key, int[].class));
		} else if (type == Float.class) {
			// Floats are read back as Double and narrowed, so a stored 0.5 becomes 0.5f.
			Double value = reader.getPrimitive(key, Double.class);
			if (value != null) props.put(key, value.floatValue());
		} else if (type == Double.class) {
			Double value = reader.getPrimitive(key, Double.class);
			if (value != null) props.put(key, value);
		} else if (type == double[].class) {
			props.put(key, reader.getPrimitive(key, double[].class));
		} else if (type == String.class) {
			props.put(key, reader.getPrimitive(key, String.class));
		} else if (type == String[].class) {
			props.put(key, reader.getPrimitive(key, String[].class));
		} else if (Enum.class.isAssignableFrom(type)) {
			String name = reader.getPrimitive(key, String.class);
			if (name != null) props.put(key, getEnum(type, name));
		} else if (type == RGB.class) {
			props.put(key, readRGB(reader, key));
		} else if (type == RGBA.class) {
			props.put(key, readRGBA(reader, key));
		} else if (type == FontDescriptor.class) {
			FontDescriptor value = readFont(reader, key);
			if (value != null) props.put(key, value);
		} else if (type == List.class) {
			List<?> value = readList(reader, key);
			if (value != null) props.put(key, value);
		} else if (type == PrecisionPoint.class) {
			props.put(key, readPrecisionPoint(reader, key));
		} else if (type == Point.class) {
			props.put(key, readPoint(reader, key));
		} else if (ISerializable.class.isAssignableFrom(type)) {
			props.put(key, reader.getObject(key));
		} else {
			ErrorReport.report(new StringBuilder().append("Unexpected type for \"").append(key).append("\": ").append(type).toString());
		}

	}

	/**
	 * Raw types are needed because a Class<?> taken from the type map cannot satisfy the bounded
	 * generic of Enum.valueOf.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static Enum getEnum(Class type, String name) {
		return Enum.valueOf(type, name);
	}

	/**
	 * A missing key yields an empty LinkedList; otherwise the stored array is copied into an
	 * ArrayList. The element type T is unchecked.
	 */
	public static <T> List<T> readList(ICmdUnpacker reader, String propertyName) {
		T[] values = reader.getPrimitive(propertyName);
		if (values == null) return Lists.newLinkedList();
		return Lists.newArrayList(values);
	}

	/**
	 * A missing key gives black. Short arrays are padded through readColor, so {10, 20} reads as
	 * (10, 20, 255).
	 */
	public static RGB readRGB(ICmdUnpacker reader, String propertyName) {
		int[] rgbValues = reader.getPrimitive(propertyName);
		if (rgbValues == null) return RGB.black();

		int red = readColor(rgbValues, 0);
		int green = readColor(rgbValues, 1);
		int blue = readColor(rgbValues, 2);
		return RGB.fromRGB(red, green, blue);
	}

	/**
	 * A three-element array, as writeRGB stores for a plain RGB, gets alpha 255 from readColor's
	 * padding.
	 */
	public static RGBA readRGBA(ICmdUnpacker reader, String propertyName) {
		int[] rgbValues = reader.getPrimitive(propertyName);
		if (rgbValues == null) return RGBA.fromRGB(RGB.black());

		int red = readColor(rgbValues, 0);
		int green = readColor(rgbValues, 1);
		int blue = readColor(rgbValues, 2);
		int alpha = readColor(rgbValues, 3);
		return RGBA.fromRGB(red, green, blue, alpha);
	}

	/**
	 * Clamps each channel to 0..255, so -5 becomes 0 and 300 becomes 255. A position past the end
	 * of the array returns 255.
	 */
	private static int readColor(int[] values, int pos) {
		if (values.length <= pos) return 255;
		int col = values[pos];
		if (col < 0) return 0;
		if (col > 255) return 255;
		return col;
	}

	/**
	 * Only String elements are supported. Any other element fails the cast, and the
	 * ClassCastException is turned into reportAndThrow, so the caller sees a failure rather than a
	 * partial list.
	 */
	public static <T> void writeList(ICmdPacker writer, String name, List<T> list) {
		try {
			Object[] values = Iterables.toArray(list, Object.class);
			String[] sValues = new String[values.length];
			for (int i = 0; i < values.length; i++) {
				sValues[i] = (String) values[i];
			}
			writer.add(name, sValues);
		} catch (ClassCastException e) {
			ErrorReport.reportAndThrow("Unsupported type list. Supported only list of String", e);
		}
	}

	/**
	 * Writes four ints for RGBA and three otherwise, which is the layout readRGB and readRGBA
	 * index into.
	 */
	public static void writeRGB(ICmdPacker writer, String name, RGB color) {
		if (color instanceof RGBA) {
			writer.add(name, new int[] { color.getRed(), color.getGreen(), color.getBlue(), ((RGBA) color).getAlpha() });
		} else {
			writer.add(name, new int[] { color.getRed(), color.getGreen(), color.getBlue() });
		}
	}

	/**
	 * Same copy, but with debug logging off.
	 */
	public static void copyCompatibleProperties(IModelObject source, IModelObject target) {
		copyCompatibleProperties(source, target, false);
	}

	/**
	 * Copies compatible property set
	 * 
	 * @param source
	 * @param target
	 * @param debug
	 */
	public static void copyCompatibleProperties(IModelObject source, IModelObject target, boolean debug) {

		// assignable! trivial situation!
		if (target.getClass().isAssignableFrom(source.getClass())) {
			// When the target's class is the source's class or one of its supertypes, every source
			// property exists on the target, so the full map is restored without filtering.
			Map<String, Object> serialized = serializer.convert(source);
			serializer.restore(target, serialized);
			return;
		}

		// The shared IModelObject supertypes of both classes. The property names built from them
		// feed only the debug log below; the actual filter uses the target's own serialized keys.
		Iterable<Class<? extends IModelObject>> commonClasses = Sets.intersection(
				JavaUtils.getAllSuperclasses(source.getClass(), IModelObject.class), JavaUtils.getAllSuperclasses(target.getClass(),
						IModelObject.class));

		Set<String> properties = Sets.newHashSet();
		buildCommonProperties("", properties, commonClasses);

		// Logging needs both the global Debug switch and the per-call flag.
		if (Debug.isEnabled() && debug) {
			Set<String> srcProperties = ImmutableSortedSet.copyOf(Ordering.natural(), serializer.convert(source).keySet());
			Set<String> targetProperties = ImmutableSortedSet.copyOf(Ordering.natural(), serializer.convert(target).keySet());
			Debug.log(new StringBuilder().append("Converting from ").append(JavaUtils.getClassName(source)).append(" to ")
					.append(JavaUtils.getClassName(target)).append("\nCommon properties: ")
					.append(ImmutableSortedSet.copyOf(Ordering.natural(), properties)).append("\nCopied properties: ")
					.append(Iterables.filter(srcProperties, Predicates.in(properties))).append("\nSkipped properties: ")
					.append(Iterables.filter(srcProperties, Predicates.not(Predicates.in(properties)))).append("\nMissing properties: ")
					.append(Iterables.filter(targetProperties, Predicates.not(Predicates.in(properties)))).toString());
		}

		// The source map is filtered to the keys the target serializes. For example, source keys
		// {color, width} and target keys {color, height} restore only color. Maps.filterKeys
		// returns a view backed by the source map.
		Map<String, Object> serialized = serializer.convert(source);
		final Set<String> serializable = serializer.convert(target).keySet();
		Map<String, Object> filteredEntries = Maps.filterKeys(serialized, new Predicate<String>() {
			@Override
			public boolean apply(String key) {
				return serializable.contains(key);
			}
		});
		serializer.restore(target, filteredEntries);
	}

	/**
	 * Sub-model properties are prefixed with the sub-model key and a dot, so property "visible" of
	 * sub-model "legend" becomes "legend.visible". Deeper nesting adds one more segment per level,
	 * and each sub-model's supertypes are walked in turn.
	 */
	@SuppressWarnings("unchecked")
	private static void buildCommonProperties(String prefix, Set<String> properties, Iterable<Class<? extends IModelObject>> classes) {
		for (Class<? extends IModelObject> c : classes) {

			for (String property : ModelSerializer.getProperties(c)) {
				properties.add(new StringBuilder().append(prefix).append(property).toString());
			}
			for (Map.Entry<String, Class<? extends IModelObject>> sub : ModelSerializer.getSubModels(c).entrySet()) {
				buildCommonProperties(new StringBuilder().append(prefix).append(sub.getKey()).append(".").toString(), properties,
						JavaUtils.getAllSuperclasses(sub.getValue(), IModelObject.class));
			}
		}
	}



	public static final boolean hasProperty(ITableReference reference, String prop) {
		return ModelObjectAnalyzer.hasProperty(reference, prop);
	}

	/**
	 * True only when the value read through getPropertyValue is non-null.
	 */
	public static final boolean hasPropertyValue(ITableReference reference, String prop) {
		if (getPropertyValue(reference, prop) != null) return true;
		else return false;
	}

	/**
	 * The value is cast to String, so a property holding any other type throws ClassCastException
	 * here.
	 */
	public static final String getPropertyValue(ITableReference reference, String prop) {
		return (String) ModelObjectAnalyzer.getValue(reference, prop);
	}

	public static final void setPropertyValue(ITableReference reference, String prop, String value) {
		ModelObjectAnalyzer.setValue(reference, prop, value, String.class);
	}

	/**
	 * Encodes the font as "size|bold|italic|name". For example, size 10, bold, not italic, name
	 * "Sans" gives "10|bold|notItalic|Sans". A null name is written as the literal "NULL".
	 */
	public static void writeFont(ICmdPacker writer, String name, FontDescriptor font) {
		StringBuilder builder = new StringBuilder();
		builder.append(font.size).append("|");
		builder.append(font.bold ? "bold" : "notBold").append("|");
		builder.append(font.italic ? "italic" : "notItalic").append("|");
		builder.append(font.name != null ? font.name : "NULL");
		writer.add(name, builder.toString());
	}

	/**
	 * Splits on '|' three times, and the name is everything after the third separator, so a name
	 * that contains '|' survives intact. A stored name of exactly "NULL" reads back as null. A
	 * string missing a separator makes substring throw, which read's loop reports.
	 */
	public static FontDescriptor readFont(ICmdUnpacker reader, String propertyName) {
		String descriptorString = reader.getPrimitive(propertyName);
		if (descriptorString == null) {
			return null;
		}
		String sizeString = descriptorString.substring(0, descriptorString.indexOf("|"));
		int size = Integer.parseInt(sizeString);
		descriptorString = descriptorString.substring(descriptorString.indexOf("|") + 1);
		String boldString = descriptorString.substring(0, descriptorString.indexOf("|"));
		boolean bold = boldString.equals("bold");
		descriptorString = descriptorString.substring(descriptorString.indexOf("|") + 1);
		String italicString = descriptorString.substring(0, descriptorString.indexOf("|"));
		boolean italic = italicString.equals("italic");
		descriptorString = descriptorString.substring(descriptorString.indexOf("|") + 1);
		String name = descriptorString.equals("NULL") ? null : descriptorString;
		return new FontDescriptor(name, size, bold, italic);
	}

	/**
	 * PrecisionPoint is stored as a double pair and other points as an int pair. On reading, the
	 * declared property type chooses which reader parses it.
	 */
	public static void writePoint(ICmdPacker writer, String name, Point point) {
		if (point instanceof PrecisionPoint) {
			writer.add(name, new double[] { ((PrecisionPoint) point).preciseX(), ((PrecisionPoint) point).preciseY() });
		} else {
			writer.add(name, new int[] { point.x(), point.y() });
		}
	}

	/**
	 * A missing key gives (0, 0). The array must have at least two elements, and the cast to int[]
	 * fails if a double pair was stored under this key.
	 */
	public static Point readPoint(ICmdUnpacker reader, String propertyName) {
		int[] point = (int[]) reader.getPrimitive(propertyName);
		if (point == null) return new Point(0, 0);
		int x = point[0];
		int y = point[1];
		return new Point(x, y);
	}

	/**
	 * A missing key gives (0.0, 0.0); otherwise the first two doubles become x and y.
	 */
	public static PrecisionPoint readPrecisionPoint(ICmdUnpacker reader, String propertyName) {
		double[] point = (double[]) reader.getPrimitive(propertyName);
		if (point == null) return new PrecisionPoint(0.0, 0.0);
		double x = point[0];
		double y = point[1];
		return new PrecisionPoint(x, y);
	}

	
	// ---------------- Property name migration ----------------------

	
	public static void propConverter_2001to1_axis(ImmutableBiMap.Builder<String, String> builder, String axisName) {
		// Maps the flat names for one axis to dotted sub-model names. For example, axisName "x"
		// maps "xmin" to "axisx.scalemin" and "axiswidthx" to "axisx.axiswidth". ImmutableBiMap's
		// builder throws at build time on duplicate keys or values, so each axis name must be
		// added only once.
		builder.put(axisName + "min", "axis" + axisName + ".scalemin");
		builder.put(axisName + "max", "axis" + axisName + ".scalemax");
		builder.put("axiswidth" + axisName, "axis" + axisName + ".axiswidth");
		builder.put("axiscolor" + axisName, "axis" + axisName + ".axiscolor");
		builder.put("axisstyle" + axisName, "axis" + axisName + ".axisstyle");
		builder.put("axisname" + axisName, "axis" + axisName + ".axisname");
		builder.put("trailingzeros" + axisName, "axis" + axisName + ".trailingzeros");
		builder.put("scientificformat" + axisName, "axis" + axisName + ".scientificformat");
		builder.put("gridstyle" + axisName, "axis" + axisName + ".gridstyle");
		builder.put("meaningfuldigits" + axisName, "axis" + axisName + ".meaningfuldigits");
	}


	/**
	 * Mostly strips the "legend" prefix into the legend sub-model, except "legendcolor", which
	 * becomes "legend.backgroundcolor".
	 */
	public static void propConverter_2001to1_legend(ImmutableBiMap.Builder<String, String> builder) {
		builder.put("legendborderstyle", "legend.borderstyle");
		builder.put("legendopaque", "legend.opaque");
		builder.put("legendbordercolor", "legend.bordercolor");
		builder.put("legendvisible", "legend.visible");
		builder.put("legendheadervisible", "legend.headervisible");
		builder.put("legendborderwidth", "legend.borderwidth");
		builder.put("legendcolor", "legend.backgroundcolor");
	}

	
	/**
	 * Adds a scaleauto flag that the old format lacked. It is false when the old command has an
	 * explicit min for the axis and true otherwise. For example, a command containing "ymin"
	 * yields axisy.scaleauto = false. Only the min property is checked.
	 */
	public static Collection<IProperty<?>> propConverter_2001to1_axisAddProperties(ICommand orig, String axisName) {
		List<IProperty<?>> ret = Lists.newLinkedList();
		if (orig.getPropertyByName(axisName + "min") != null)
			ret.add(ICmdCreator.singleton.newBoolProperty("axis" + axisName + ".scaleauto", false));
		else ret.add(ICmdCreator.singleton.newBoolProperty("axis" + axisName + ".scaleauto", true));
		return ret;
	}


}
