package eu.zenladex.gui.plot.templates.cartesian;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import eu.zenladex.gui.plot.rangeManagers.ConverterCont;
import eu.zenladex.gui.plot.rangeManagers.ConverterLinear;
import eu.zenladex.gui.plot.rangeManagers.ConverterLinearManual;
import eu.zenladex.gui.plot.rangeManagers.IRangeManagerCategory;
import eu.zenladex.gui.plot.rangeManagers.RangeManagerNumericMerge;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.types.IFormat;
import eu.zenladex.gui.utils.FontDescriptor;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.model.ModelObject;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Range manager that merges numeric ranges and categorical domains into a
 * single numeric domain.
 */
@SuppressWarnings("rawtypes")
public class CartesianRangeManagerMerge extends RangeManagerNumericMerge
		implements ICartesianRangeManager<DoubleRange> {

	/**
	 * Identity set: two equal category domains from different managers are kept as separate
	 * entries, so disposing one does not remove the other.
	 */
	private final Set<ImmutableSet<Object>> allCategoryRanges = Sets.newIdentityHashSet();

	private class MerginCategoryInputDomainManager extends ModelObject
			implements IRangeManagerCategory.ICategoryInputDomainManager<Object> {
		private ImmutableSet<Object> domain = null;

		@Override
		public void setInputDomain(final ImmutableSet<Object> domain) {
			final ImmutableSet<Object> oldDomain = this.domain;
			this.domain = domain;
			updateCategoryDomain(oldDomain, domain);
		}

		@Override
		public ImmutableSet<Object> getInputDomain() {
			return domain;
		}

		@Override
		public void dispose() {
			updateCategoryDomain(domain, null);
		}
	}

	/**
	 * Implements a converter that is extended to support the
	 * {@link ICartesianRangeManager.ICartesianConverter} interface. This means
	 * the following functionalities are added:
	 * <ul>
	 * <li>Supports the conversion of categories if some categories have been
	 * added to the range manager.</li>
	 * <li>In automatic mode, reserves a constant offset at both ends of the
	 * pixel range in the forward and backward conversions.</li>
	 * <li>Supports axis ticks.</li>
	 * </ul>
	 */
	protected class CartesianConverter extends ConverterLinear
			implements ICartesianRangeManager.ICartesianConverter {

		/**
		 * Orders ticks by their numeric value; categories are compared through
		 * the value they are bound to.
		 */
		private final Comparator<Object> comparator = new Comparator<Object>() {
			@Override
			public int compare(final Object o1, final Object o2) {
				// Categories must already be bound in objectToValue; an unbound non-numeric object
				// would throw here.
				double d1 = o1 instanceof Number ? ((Number) o1).doubleValue() : objectToValue.get(o1).doubleValue();
				double d2 = o2 instanceof Number ? ((Number) o2).doubleValue() : objectToValue.get(o2).doubleValue();
				return Double.compare(d1, d2);
			}
		};

		/** Offset of the pixel ranges */
		private int offset = 0;

		@Override
		public boolean init(final int curr) {
			// Reports whether the offset changed, so callers can tell if a redraw is needed.
			final boolean changed = curr != offset;
			offset = curr;
			return changed;
		}

		/**
		 * overridden to add the {@link #offset} value in automatic mode.
		 */
		@Override
		public final double valueToPixel(final DoubleRange dom, final double v, final IntRange p) {
			if (isAutomatic()) {
				// In automatic mode the offset is reserved at both ends: e.g. domain 0..10, pixels
				// 0..100, offset 5 maps v=10 to 95.
				return p.start + (v - dom.start) * (p.width - 2 * offset) / dom.width + offset;
			} else {
				return super.valueToPixel(dom, v, p);
			}
		}

		/**
		 * overridden to subtract the {@link #offset} value in automatic mode.
		 */
		@Override
		public final double pixelToValue(final DoubleRange dom, final int px, final IntRange p) {
			if (isAutomatic()) {
				// Inverse of valueToPixel: with the same numbers pixel 95 gives back 10.
				return (px - (p.start + offset)) * dom.width / (p.width - 2 * offset) + dom.start;
			} else {
				return super.pixelToValue(dom, px, p);
			}
		}

		/**
		 * overridden to scale by the pixel width reduced by the
		 * {@link #offset} in automatic mode.
		 */
		@Override
		public final double lengthToPixel(final DoubleRange dom, final double l, final IntRange p) {
			if (isAutomatic()) {
				return l * (p.width - 2 * offset) / dom.width;
			} else {
				return super.lengthToPixel(dom, l, p);
			}
		}

		/**
		 * overridden to scale by the pixel width reduced by the
		 * {@link #offset} in automatic mode.
		 */
		@Override
		public final double pixelToLength(final DoubleRange dom, final int l, final IntRange p) {
			if (isAutomatic()) {
				return l * dom.width / (p.width - 2 * offset);
			} else {
				return super.pixelToLength(dom, l, p);
			}
		}

		/**
		 * Returns the numeric ticks of the domain (when there are numeric
		 * ranges, or in manual mode without categories) together with the
		 * categories, sorted by value. In manual mode with a reversed domain the
		 * order is reversed.
		 */
		@Override
		public Object[] getTicks(final int totalLenght, final int minLenght) {
			final DoubleRange r = getDomain();
			if (r == null) {
				return new Object[0];
			}

			// A tree set sorted by value merges numeric ticks and categories and drops ticks with
			// equal values.
			final Set<Number> ticks = Sets.newTreeSet(comparator);
			
			// Numeric ticks are produced when there are numeric ranges, or in manual mode with no
			// categories at all.
			if (!isAutomatic() && allCategoryRanges.isEmpty() || !allNumericRanges.isEmpty()) {
				for (final double n : super.getTicks(r, totalLenght / minLenght)) {
					ticks.add(n);
				}
			}
			if (!allCategoryRanges.isEmpty()) {
				ticks.addAll(categories);
			}

			final List<Object> ticksList = ticks.stream()
					.map(n -> {
						// A numeric value bound to a category is shown as that category object
						// instead of the number.
						final Object o = valueToObject.get(n.doubleValue());
						return o != null ? o : n;
					})
					.collect(Collectors.toList());

			// A manual domain with negative width runs backwards, so the tick order is reversed to
			// match.
			return !isAutomatic() && r.width < 0 ? Lists.reverse(ticksList).toArray() : ticksList.toArray();
		}

		@Override
		public double getCategoryAsNumber(final Object tick) {
			if (tick instanceof Number) {
				return ((Number) tick).doubleValue();
			}

			final Double value = objectToValue.get(tick);
			// An unknown non-numeric tick is reported and placed at 0 instead of failing.
			if (value == null) {
				ErrorReport.report("Internal error: not-numeric tick unknown");
				return 0;
			}
			return value;
		}

		@Override
		public int getMaxTickWidth(final FontDescriptor fontDescriptor, final IFormat<Double> format) {
			final DoubleRange r = getDomain();
			int max = 0;
			// Same condition as in getTicks, plus a null domain, decides whether numeric labels
			// are measured.
			if (r == null || !isAutomatic() && allCategoryRanges.isEmpty() || !allNumericRanges.isEmpty()) {
				max = Utils.getMaxLabelWidth(r, fontDescriptor, format);
			}
			if (!allCategoryRanges.isEmpty()) {
				max = categories.stream()
						.map(c -> {
							final Object oo = valueToObject.get(c.doubleValue());
							final Object o = oo != null ? oo : c;
							if (o instanceof Number) {
								return Utils.getStringWidth(fontDescriptor, format.formatSafe(((Number) o).doubleValue()));
							} else {
								return Utils.getStringWidth(fontDescriptor, o.toString());
							}
						})
						.reduce(max, (res, elem) -> Math.max(res, elem));
			}
			return max;
		}
	}

	public class CartesianConverterManual extends ConverterLinearManual
			implements ICartesianRangeManager.ICartesianConverter {

		public CartesianConverterManual() {
			super();
		}

		public CartesianConverterManual(final int numChunks) {
			super(numChunks);
		}

		@Override
		public Object[] getTicks(final int totalLenght, final int minLenght) {
			final DoubleRange r = getDomain();
			if (r == null) {
				return new Object[0];
			}

			// Manual ticks are always plain numbers; no categories are involved.
			return Arrays.stream(super.getTicks(r, 0))
					.mapToObj(d -> new Double(d))
					.collect(Collectors.toList())
					.toArray();
		}

		@Override
		public double getCategoryAsNumber(final Object tick) {
			return ((Number) tick).doubleValue();
		}

		@Override
		public boolean init(final int offset) {
			// This converter has no offset, so init never reports a change.
			return false;
		}

		@Override
		public int getMaxTickWidth(final FontDescriptor fontDescriptor, final IFormat<Double> format) {
			final DoubleRange r = getDomain();
			return Utils.getMaxLabelWidth(r, fontDescriptor, format);
		}
	}

	/** Double structure to handle the category Origin */
	private BiMap<Double, Object> valueToObject;
	private BiMap<Object, Double> objectToValue;

	private ImmutableList<Object> explicitlyOrderedCategories = null;

	public CartesianRangeManagerMerge(final Class<?> rangeType) {
		super(rangeType);
		// valueToObject and objectToValue are views of one map; both must be reassigned together
		// to stay in sync.
		valueToObject = (BiMap) HashBiMap.create();
		objectToValue = valueToObject.inverse();
	}

	@Override
	public void setExplicitlyOrderedCategories(final ImmutableList<Object> explicitlyOrderedCategories) {
		this.explicitlyOrderedCategories = explicitlyOrderedCategories;
		calculateDomain();
	}

	private synchronized void updateCategoryDomain(final ImmutableSet<Object> oldDomain, final ImmutableSet<Object> newDomain) {
		if (oldDomain != null) {
			allCategoryRanges.remove(oldDomain);
		}
		if (newDomain != null) {
			allCategoryRanges.add(newDomain);
		}
		calculateDomain();
	}

	/**
	 * Rebuilds the category bindings and the merged domain.
	 * <p>
	 * With explicitly ordered categories each category is bound to its index.
	 * Otherwise numeric categories are used as they are, while every other
	 * distinct category is bound to the next free integer. The resulting
	 * category range is merged with {@link #allNumericRanges}.
	 * </p>
	 */
	@Override
	protected void calculateDomain() {
		final DoubleRange oldDomain = getDomain();

		// Concatenating the category sets can repeat a category; the containsKey check below binds
		// each non-numeric one only once.
		final Iterable<Object> newCategories = Iterables.concat(allCategoryRanges);
		valueToObject = (BiMap) HashBiMap.create();
		objectToValue = valueToObject.inverse();

		final DoubleRange.Builder rangeBuilder = new DoubleRange.Builder();
		final ImmutableSet.Builder<Number> categoryBuilder = ImmutableSet.builder();

		if (explicitlyOrderedCategories != null) {
			for (int i = 0; i < explicitlyOrderedCategories.size(); ++i) {
				final Object o = explicitlyOrderedCategories.get(i);
				if (o != null) {
					// Null entries are skipped but still consume their index, leaving a gap in the
					// bound values.
					valueToObject.put((double) i, o);
					categoryBuilder.add(i);
					rangeBuilder.process(i);
				}
			}
		} else {
			int i = 0;
			for (final Object c : newCategories) {
				// Numeric categories keep their own value; non-numeric ones take 0, 1, 2, ... in
				// first-seen order, which may coincide with numeric values.
				if (c instanceof Number) {
					categoryBuilder.add((Number) c);
					rangeBuilder.process(((Number) c).doubleValue());
				} else if (!objectToValue.containsKey(c)) {
					valueToObject.put((double) i, c);
					categoryBuilder.add(i);
					rangeBuilder.process(i);
					++i;
				}
			}
		}

		categories = categoryBuilder.build();

		final DoubleRange categoryRange = rangeBuilder.build();
		// When there are no categories only the numeric ranges are merged.
		final Iterable<DoubleRange> merge = categoryRange == null ? allNumericRanges : Iterables.concat(allNumericRanges, ImmutableSet.of(categoryRange));

		DoubleRange union = null;
		try {
			union = rangeConstructor.newInstance(merge);
		} catch (InvocationTargetException e) {
			// An IllegalStateException from the range constructor is ignored
			if (!(e.getTargetException() instanceof IllegalStateException))
				ErrorReport.report(e);
		} catch (final Exception e) {
			ErrorReport.report(e);
		}

		// The inputDomain event carries the old value because the assignment happens after the old
		// value is read as the argument.
		firePropertyChange("inputDomain", inputDomain, inputDomain = makeNonSingular(union));
		// The domain event compares with the value read before rebuilding, since getDomain may
		// depend on inputDomain.
		firePropertyChange("domain", oldDomain, getDomain());
	}

	private ImmutableSet<Number> categories = ImmutableSet.of();

	@Override
	public ImmutableSet<Object> getCategories() {
		return ImmutableSet.copyOf(categories.stream()
				.map(n -> valueToObject.containsKey(n.doubleValue()) ? valueToObject.get(n.doubleValue()) : n)
				.collect(Collectors.toSet()));
	}

	@Override
	public IRangeManagerCategory.ICategoryInputDomainManager<Object> createCategoryInputDomainManager() {
		return new MerginCategoryInputDomainManager();
	}

	@Override
	protected ConverterCont initConverter() {
		return new CartesianConverter();
	}

}
