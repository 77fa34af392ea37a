/*
 * Keeps the ordered category list of a pie graph. Explicitly given categories come first, in their
 * given order, followed by every other category found in any registered input domain, sorted by
 * the supplied comparator. Input domains come from MergingInputDomainManager instances handed out
 * by createCategoryInputDomainManager, and each set or dispose on one of them rebuilds the list.
 * After each rebuild it fires "categories", "inputDomain" and "domain"; the input domain runs from
 * 0 to the category count, and a manual domain overrides it.
 */
package eu.zenladex.gui.plot.templates.pie;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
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

public class PieCategoryRangeManager<T>
	extends ModelObject
	implements IRangeManagerCategory<T, DoubleRange, PieCategoryConverter<T>> {

	/**
	 * Each instance contributes one category set to allCategories and replaces or removes only its
	 * own set.
	 */
	private class MergingInputDomainManager
		extends ModelObject
		implements ICategoryInputDomainManager<T> {

		private ImmutableSet<T> domain = null;

		@Override
		public void setInputDomain(ImmutableSet<T> domain) {
			// Arguments are evaluated left to right, so the old set is passed before the field
			// takes the new one.
			updateDomain(this.domain, this.domain = domain);
		}

		@Override
		public ImmutableSet<T> getInputDomain() {
			return domain;
		}

		@Override
		public void dispose() {
			updateDomain(domain, null);
		}

	}

	private final PieCategoryConverter<T> converter;
	private final PieStyleManager<T> styleManager;
	private DoubleRange manualDomain = null;
	/**
	 * Stays null until the first rebuild, so getDomain returns null before then unless a manual
	 * domain is set.
	 */
	private DoubleRange inputDomain;
	private ImmutableList<T> categories = ImmutableList.of();

	private ImmutableList<T> explicitCategoryOrdering = ImmutableList.of();

	private final Comparator<T> extraCategoryComparator;
	/**
	 * Sets are tracked by identity, so two managers holding equal sets each keep their own entry,
	 * and removing one does not drop the other.
	 */
	private final Set<ImmutableSet<T>> allCategories = Sets.newIdentityHashSet();

	public PieCategoryRangeManager(
			Comparator<T> extraCategoryComparator,
			PieGraphProperties graphProperties
		) {
		this.extraCategoryComparator = Preconditions.checkNotNull(extraCategoryComparator);
		this.converter = new PieCategoryConverter<>(this, graphProperties);

		styleManager = new PieStyleManager<T>();
	}

	@Override
	public ImmutableList<T> getCategories() {
		return categories;
	}

	ImmutableList<T> getExplicitCategoryOrdering() {
		return explicitCategoryOrdering;
	}

	public void setExplicitCategoryOrdering(ImmutableList<T> explicitCategoryOrdering) {
		this.explicitCategoryOrdering = explicitCategoryOrdering;
		// Style colors are created from the explicit list only, before the full category list is
		// rebuilt.
		styleManager.createColors(explicitCategoryOrdering);
		calculateCategories();
	}

	@Override
	public ICategoryInputDomainManager<T> createCategoryInputDomainManager() {
		return new MergingInputDomainManager();
	}

	private void updateDomain(ImmutableSet<T> oldDomain, ImmutableSet<T> newDomain) {
		if(oldDomain != null) {
			allCategories.remove(oldDomain);
		}
		if(newDomain != null) {
			allCategories.add(newDomain);
		}
		calculateCategories();
	}

	private void calculateCategories() {
		List<T> otherCategoryOrdering = Lists.newArrayList();
		// Seeding with the explicit categories skips them below, and add returning false also
		// drops duplicates across domains. Example: explicit [B] and domains {A,B} and {C,A} give
		// others [A,C], so the result is [B,A,C].
		Set<T> existingSet = Sets.newHashSet(explicitCategoryOrdering);
		for(T cat : Iterables.concat(allCategories)) {
			if(existingSet.add(cat)) {
				otherCategoryOrdering.add(cat);
			}
		}
		Collections.sort(otherCategoryOrdering, extraCategoryComparator);
		final ImmutableList<T> newCategories;
		if(otherCategoryOrdering.isEmpty()) {
			newCategories = explicitCategoryOrdering;
		} else {
			newCategories = ImmutableList.copyOf(Iterables.concat(explicitCategoryOrdering, otherCategoryOrdering));
		}
		ImmutableList<T> oldCategories = categories;
		categories = newCategories;
		firePropertyChange("categories", oldCategories, categories);
		// The old domain is read before inputDomain is reassigned, because getDomain may return
		// inputDomain.
		DoubleRange oldDomain = getDomain();
		// With three categories the input domain becomes 0 to 3; this event fires even when a
		// manual domain hides it.
		firePropertyChange("inputDomain", inputDomain, inputDomain = new DoubleRange(0d, categories.size()));
		firePropertyChange("domain", oldDomain, getDomain());
	}

	@Override
	public boolean isAutomatic() {
		if (manualDomain == null){
			return true;
		}
		return false;
	}

	@Override
	public void setManualDomain(DoubleRange manualDomain) {
		// Old values are captured before the assignment so that all three events report the real
		// before and after states.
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
		return manualDomain != null ?
			manualDomain :
			inputDomain;
	}

	@Override
	public DoubleRange getInputDomain() {
		return inputDomain;
	}

	@Override
	public PieCategoryConverter<T> getConverter() {
		return converter;
	}

	public PieStyleManager<T> getStyleManager() {
		return styleManager;
	}

	@Override
	public String toString() {
		return categories.toString();
	}



}
