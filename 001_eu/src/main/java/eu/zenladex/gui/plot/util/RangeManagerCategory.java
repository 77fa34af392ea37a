/*
 * Keeps an ordered list of categories for a plot axis and maps each category to an integer slot,
 * so category i covers [i, i+1) on a numeric axis. Each input domain manager contributes one
 * category set to a shared identity set. Every change to those sets, to the explicit ordering or
 * to the append flag rebuilds the list, the index map and the input domain in calculateCategories.
 * The explicit ordering comes first and any remaining categories follow, sorted by the extra
 * comparator. A manual domain, when set, overrides the computed input domain in getDomain.
 */
package eu.zenladex.gui.plot.util;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.model.ModelObject;
import eu.zenladex.utils.range.DoubleRange;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * Similar to RangeManagerMerge except that the input domains are sets of categories.
 * 
 * The category index is, by default, calculated from the input domains.
 * 
 * In order to modify this, the user may set the manual domain, disable appending extra categories or set the explicit
 * category preordering. Extra categories are sorted with the extra category comparator.
 * 
 */
public class RangeManagerCategory<T> extends ModelObject implements RangeManager<DoubleRange, ImmutableSet<T>, ConverterCategory<T>> {

	/**
	 * Each instance owns one category set; swapping or disposing it updates the shared tracking
	 * set and triggers a full recalculation.
	 */
	private class MergingInputDomainManager extends ModelObject implements InputDomainManager<ImmutableSet<T>> {

		private ImmutableSet<T> domain = null;

		@Override
		public void setInputDomain(final ImmutableSet<T> domain) {
			// Arguments are evaluated left to right, so the previous set is passed as the old
			// value before the field takes the new one.
			updateDomain(this.domain, this.domain = domain);
		}

		@Override
		public ImmutableSet<T> getInputDomain() {
			return this.domain;
		}

		@Override
		public void dispose() {
			updateDomain(this.domain, null);
		}

	}

	private DoubleRange manualDomain = null;

	/**
	 * Derived from the category count by calculateRange; it stays null until the first
	 * recalculation.
	 */
	private DoubleRange inputDomain;

	private final ConverterCategory<T> converter;

	// ///////////////////////////////////////////////// //
	// calculated stuff...
	protected ImmutableList<T> categories = ImmutableList.of();

	/**
	 * Rebuilt together with the category list, so getCategoryNumber always agrees with the current
	 * list.
	 */
	private ImmutableMap<T, Integer> categoryIndexes = ImmutableMap.of();

	// user stuff...
	private boolean appendExtraCategories = true;

	private ImmutableList<T> explicitCategoryOrdering = ImmutableList.of();

	private final Comparator<T> extraCategoryComparator;

	// ///////////////////////////////////////////////// //
	// tracking stuff...
	private final Set<ImmutableSet<T>> allCategories = Sets.newIdentityHashSet();

	public RangeManagerCategory(final Comparator<T> extraCategoryComparator, final ConverterCategory<T> converter) {
		// The comparator is required because extra categories are always sorted with it; the
		// converter is not checked.
		this.extraCategoryComparator = Preconditions.checkNotNull(extraCategoryComparator);
		this.converter = converter;
	}

	// /////////////////////////////// //
	public boolean isAppendExtraCategories() {
		return this.appendExtraCategories;
	}

	public void setAppendExtraCategories(final boolean appendExtraCategories) {
		final boolean oldValue = this.appendExtraCategories;
		this.appendExtraCategories = appendExtraCategories;

		calculateCategories();

		firePropertyChange("appendExtraCategories", oldValue, this.appendExtraCategories);
	}

	public ImmutableList<T> getCategories() {
		return this.categories;
	}

	public T getCategory(final int idx) {
		// Out-of-range indexes give null rather than throwing, so callers can probe positions past
		// the axis ends.
		if ((idx < 0) || (idx >= this.categories.size())) return null;
		return this.categories.get(idx);
	}

	public T getCategory(final double idx) {
		// Flooring maps a position inside a slot to that slot: 2.7 gives category 2, and -0.5
		// gives -1, which returns null.
		return getCategory((int) Math.floor(idx));
	}

	public int getCategoryNumberIfToShow(final T cat) {
		final int idx = getCategoryNumber(cat);
		if (idx < 0) return -1;
		// A category is shown when its slot touches the domain after widening to whole numbers:
		// for a domain of [1.5, 3.2], indexes 1 to 4 pass.
		if (idx < Math.floor(getDomain().start)) return -1;
		if (idx > Math.ceil(getDomain().end)) return -1;
		return idx;
	}

	public int getCategoryNumber(final T cat) {
		final Integer idx = this.categoryIndexes.get(cat);
		// Categories absent from the current list, such as unlisted ones while appending is off,
		// get -1.
		if (idx == null) return -1;
		return idx;
	}

	public void setExplicitCategoryOrdering(final ImmutableList<T> explicitCategoryOrdering) {
		// Only the derived events (categories, inputDomain, domain) are fired; no event is fired
		// for the ordering itself.
		this.explicitCategoryOrdering = explicitCategoryOrdering;
		calculateCategories();
	}

	// /////////////////////////////// //
	// merging functionality... //
	@Override
	public InputDomainManager<ImmutableSet<T>> createInputDomainManager() {
		return new MergingInputDomainManager();
	}

	private void updateDomain(final ImmutableSet<T> oldDomain, final ImmutableSet<T> newDomain) {
		if (oldDomain != null) {
			// Removal is by identity, so two equal sets from different managers are tracked
			// separately and each manager removes only its own instance.
			this.allCategories.remove(oldDomain);
		}
		if (newDomain != null) {
			this.allCategories.add(newDomain);
		}

		calculateCategories();
	}

	private void calculateCategories() {
		final List<T> otherCategoryOrdering;
		if (this.appendExtraCategories) {
			otherCategoryOrdering = Lists.newArrayList();
			// then calculate other ordering...
			// First move explicit list into a set
			final Set<T> existingSet = Sets.newHashSet(this.explicitCategoryOrdering);
			// then extract those categories not in the set...
			for (final T cat : Iterables.concat(this.allCategories)) {
				// The set starts with the explicit ordering, so add succeeds only for categories
				// seen for the first time: explicit [b] with inputs {a,b} and {c,a} gives extras a
				// and c.
				if (existingSet.add(cat)) {
					// if successful we add it...
					otherCategoryOrdering.add(cat);
				}
			}

			// finally sort those categories...
			Collections.sort(otherCategoryOrdering, this.extraCategoryComparator);

		} else {
			// With appending off, categories seen only in the input sets get no slot.
			otherCategoryOrdering = ImmutableList.of();
		}

		final ImmutableList<T> newCategories;
		if (otherCategoryOrdering.isEmpty()) {
			newCategories = this.explicitCategoryOrdering;
		} else {
			// Continuing the example, the list becomes [b, a, c], with indexes b=0, a=1 and c=2.
			newCategories = ImmutableList.copyOf(Iterables.concat(this.explicitCategoryOrdering, otherCategoryOrdering));
		}

		final ImmutableList<T> oldCategories = this.categories;
		int i = 0;
		final ImmutableMap.Builder<T, Integer> builder = ImmutableMap.builder();
		for (final T t : newCategories) {
			// ImmutableMap.Builder throws on a repeated key, so the explicit ordering must not
			// contain duplicates.
			builder.put(t, i++);
		}
		this.categoryIndexes = builder.build();

		this.categories = newCategories;

		// Events fire in this order: categories, then inputDomain, then domain; the old domain is
		// read only after categories change, but before inputDomain is reassigned.
		firePropertyChange("categories", oldCategories, this.categories);

		// update domain
		final DoubleRange oldDomain = getDomain();

		final DoubleRange range = calculateRange();
		// now change the input domains...
		final DoubleRange inputDomain = this.inputDomain;
		this.inputDomain = range;
		firePropertyChange("inputDomain", inputDomain, range);

		// and fire the resulting change...
		firePropertyChange("domain", oldDomain, getDomain());
	}

	protected DoubleRange calculateRange() {
		// One unit per category, so three categories give [0, 3] and an empty list gives [0, 0].
		return new DoubleRange(0.0, this.categories.size());
	}

	// /////////////////////////////// //
	@Override
	public boolean isAutomatic() {
		// The domain is automatic exactly when no manual domain is set.
		if (this.manualDomain == null) return true;
		return false;
	}

	@Override
	public void setManualDomain(final DoubleRange manualDomain) {
		final boolean oldAutomatic = isAutomatic();
		final DoubleRange oldDomain = getDomain();

		final DoubleRange oldManualDomain = this.manualDomain;
		this.manualDomain = manualDomain;

		firePropertyChange("manualDomain", oldManualDomain, this.manualDomain);

		firePropertyChange("automatic", oldAutomatic, isAutomatic());

		firePropertyChange("domain", oldDomain, getDomain());
	}

	@Override
	public DoubleRange getManualDomain() {
		return this.manualDomain;
	}

	@Override
	public DoubleRange getDomain() {
		// A manual domain takes priority, while the computed input domain keeps updating
		// underneath it.
		return this.manualDomain != null ? this.manualDomain : this.inputDomain;
	}

	@Override
	public DoubleRange getInputDomain() {
		return this.inputDomain;
	}

	@Override
	public ConverterCategory<T> getConverter() {
		return this.converter;
	}

	@Override
	public void setConverter(final ConverterCategory<T> converter) {
		// The converter is fixed at construction; this call only reports an error with a stack
		// trace and leaves it unchanged.
		ErrorReport.reportWithStack("This method should not be called...");
	}

	@Override
	public String toString() {
		return this.categories.toString();
	}

}
