/*
 * Keeps an ordered list of categories for a sequence axis and a numeric domain over their indices.
 * Each input domain manager created here registers its own set of categories, and every change to
 * a set, the explicit ordering or the append flag recomputes the list: explicitly ordered
 * categories first, then, if appending is enabled, the remaining ones sorted by the comparator.
 * The automatic input domain runs from 0 to the number of categories; a manual domain, when set,
 * takes its place. Changes are announced through property change events for categories,
 * inputDomain, domain, manualDomain and automatic.
 */
package eu.zenladex.gui.plot.templates.customs.sequence;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import eu.zenladex.gui.plot.rangeManagers.IRangeManagerCategory;
import eu.zenladex.utils.model.ModelObject;
import eu.zenladex.utils.range.DoubleRange;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class SequenceRangeManager<T> extends ModelObject implements IRangeManagerCategory<T, DoubleRange, SequenceConverter> {

	/**
	 * Each instance contributes one category set to the merged list; replacing the set removes the
	 * previous one before adding the new one.
	 */
	private class MergingInputDomainManager extends ModelObject implements IRangeManagerCategory.ICategoryInputDomainManager<T> {

		private ImmutableSet<T> domain = null;

		@Override
		public void setInputDomain(ImmutableSet<T> domain) {
			ImmutableSet<T> oldDomain = this.domain;
			this.domain = domain;
			updateDomain(oldDomain, domain);
		}

		@Override
		public ImmutableSet<T> getInputDomain() {
			return domain;
		}

		@Override
		public void dispose() {
			// Withdraws this manager's set from the merge, which recalculates the categories
			// without it.
			updateDomain(domain, null);
		}

	}

	/**
	 * Null means automatic mode, where getDomain returns inputDomain.
	 */
	private DoubleRange manualDomain = null;
	private DoubleRange inputDomain;

	private final SequenceConverter converter;

	protected ImmutableList<T> categories = ImmutableList.of();
	private ImmutableMap<T, Integer> categoryIndexes = ImmutableMap.of();

	private boolean appendExtraCategories = true;
	private ImmutableList<T> explicitCategoryOrdering = ImmutableList.of();
	private final Comparator<T> extraCategoryComparator;
	/**
	 * Sets are held by identity, so two equal sets from different managers are both kept, and
	 * removing one leaves the other in place.
	 */
	private final Set<ImmutableSet<T>> allCategories = Sets.newIdentityHashSet();

	public SequenceRangeManager(Comparator<T> extraCategoryComparator, SequenceConverter converter) {
		this.extraCategoryComparator = Preconditions.checkNotNull(extraCategoryComparator);
		this.converter = converter;
	}
	
	public boolean isAppendExtraCategories() {
		return appendExtraCategories;
	}

	public void setAppendExtraCategories(boolean appendExtraCategories) {
		boolean oldValue = this.appendExtraCategories;
		this.appendExtraCategories = appendExtraCategories;
		// Categories are recomputed before the change event fires, so listeners already see the
		// new list.
		calculateCategories();
		firePropertyChange("appendExtraCategories", oldValue, this.appendExtraCategories);
	}

	@Override
	public ImmutableList<T> getCategories() {
		return categories;
	}

	public T getCategory(int idx) {
		if (idx >= 0 && idx < categories.size())
			return categories.get(idx);
		return null;
	}

	public T getCategory(double idx) {
		// Fractional positions are floored: 2.7 gives index 2, and -0.3 gives -1, which returns
		// null.
		return getCategory((int) Math.floor(idx));
	}

	/**
	 * returns '-1' if the value shall not be shown on screen
	 */
	public int getCategoryNumberIfToShow(T cat) {

		int idx = getCategoryNumber(cat);
		if (idx < 0) {
			return -1;
		}

		// Indices from floor(start) through ceil(end) inclusive are shown; for a domain 2.5..7.2
		// these are 2 to 8.
		if (idx < Math.floor(getDomain().start)) {
			return -1;
		}

		if (idx > Math.ceil(getDomain().end)) {
			return -1;
		}

		return idx;
	}

	/**
	 * Returns the category's position in the current list, or -1 if it is not present.
	 */
	public int getCategoryNumber(T cat) {
		Integer idx = categoryIndexes.get(cat);
		if (idx == null) {
			return -1;
		}
		return idx;
	}

	public void setExplicitCategoryOrdering(ImmutableList<T> explicitCategoryOrdering) {
		this.explicitCategoryOrdering = explicitCategoryOrdering;
		calculateCategories();
	}

	@Override
	public ICategoryInputDomainManager<T> createCategoryInputDomainManager() {
		return new MergingInputDomainManager();
	}

	/**
	 * Either argument may be null; null old means a first registration, null new means removal.
	 */
	private void updateDomain(ImmutableSet<T> oldDomain, ImmutableSet<T> newDomain) {
		if (oldDomain != null) {
			allCategories.remove(oldDomain);
		}
		if (newDomain != null) {
			allCategories.add(newDomain);
		}
		calculateCategories();
	}

	private void calculateCategories() {
		List<T> otherCategoryOrdering;
		if (appendExtraCategories) {
			otherCategoryOrdering = Lists.newArrayList();
			// Seeding the set with the explicit ordering skips categories that are already listed
			// there and removes duplicates across input sets; e.g. explicit [B, A] with sets {A,
			// C} and {C, D} gives extras [C, D].
			Set<T> existingSet = Sets.newHashSet(explicitCategoryOrdering);
			for (T cat : Iterables.concat(allCategories)) {
				if (existingSet.add(cat)) {
					otherCategoryOrdering.add(cat);
				}
			}
			Collections.sort(otherCategoryOrdering, extraCategoryComparator);
		} else {
			otherCategoryOrdering = ImmutableList.of();
		}

		ImmutableList<T> newCategories;
		// With no extras, the explicit list itself becomes the category list without copying.
		if (otherCategoryOrdering.isEmpty()) {
			newCategories = explicitCategoryOrdering;
		} else {
			newCategories = ImmutableList.copyOf(Iterables.concat(explicitCategoryOrdering, otherCategoryOrdering));
		}
		ImmutableList<T> oldCategories = categories;

		int i = 0;
		ImmutableMap.Builder<T, Integer> builder = ImmutableMap.builder();
		for (T t : newCategories) {
			// Indices follow list order. The explicit ordering must not contain duplicates,
			// because ImmutableMap.Builder.build rejects duplicate keys.
			builder.put(t, i++);
		}
		this.categoryIndexes = builder.build();
		this.categories = newCategories;

		firePropertyChange("categories", oldCategories, this.categories);

		// The old domain is read before inputDomain is replaced; in manual mode the domain event
		// carries equal old and new values.
		DoubleRange oldDomain = getDomain();
		DoubleRange range = calculateRange();

		DoubleRange oldInputDomain = this.inputDomain;
		this.inputDomain = range;
		firePropertyChange("inputDomain", oldInputDomain, range);

		firePropertyChange("domain", oldDomain, getDomain());
	}

	protected DoubleRange calculateRange() {
		// One unit per category, so category i covers [i, i+1).
		return new DoubleRange(0, categories.size());
	}

	@Override
	public boolean isAutomatic() {
		if (manualDomain == null)
			return true;
		return false;
	}

	@Override
	public void setManualDomain(DoubleRange manualDomain) {
		// Passing null returns to automatic mode; the automatic and domain events report the state
		// before and after the change.
		boolean oldAutomatic = isAutomatic();
		DoubleRange oldDomain = getDomain();

		DoubleRange oldManualDomain = this.manualDomain;
		this.manualDomain = manualDomain;

		firePropertyChange("manualDomain", oldManualDomain, manualDomain);
		firePropertyChange("automatic", oldAutomatic, isAutomatic());
		firePropertyChange("domain", oldDomain, getDomain());
	}

	@Override
	public DoubleRange getManualDomain() {
		return manualDomain;
	}

	@Override
	public DoubleRange getDomain() {
		return manualDomain != null ? manualDomain : inputDomain;
	}

	@Override
	public DoubleRange getInputDomain() {
		return inputDomain;
	}

	@Override
	public SequenceConverter getConverter() {
		return converter;
	}

	@Override
	public String toString() {
		return categories.toString();
	}

}
