package eu.zenladex.gui.plot.pie;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import eu.zenladex.gui.plot.util.InputDomainManager;
import eu.zenladex.gui.plot.util.RangeManager;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.StyleManager;
import eu.zenladex.utils.model.ModelObject;
import eu.zenladex.utils.range.DoubleRange;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PieCategoryRangeManager<T> extends ModelObject implements RangeManager<DoubleRange, ImmutableSet<T>, PieCategoryConverter<T>> {

	private final PieCategoryConverter<T> converter;
	private final PieStyleManager<T> styleManager;

	/**
	 * Each series gets its own domain manager. Its category set is merged into allCategories and
	 * withdrawn again on dispose.
	 */
	private class MergingInputDomainManager extends ModelObject implements InputDomainManager<ImmutableSet<T>> {

		private ImmutableSet<T> domain = null;

		@Override
		public void setInputDomain(ImmutableSet<T> domain) {
			ImmutableSet<T> oldDomain = this.domain;
			this.domain = domain;
			// Replacing the domain removes the old set and adds the new one, then recomputes the
			// categories.
			updateDomain(oldDomain, domain);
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

	/**
	 * If present, domain is overridden by user and must not change automatically
	 * with data. Always in the real number domain, there is no conversion.
	 */
	private DoubleRange manualDomain = null;

	/**
	 * Domain of input data, the first element of list is put at 0, 2nd at 1 and
	 * so on.
	 */
	private DoubleRange inputDomain;

	/**
	 * Ordered list of categories that are currently on the graph.
	 */
	private ImmutableList<T> categories = ImmutableList.of();

	/**
	 * Ordered list of categories that have been declared externally.
	 */
	private ImmutableList<T> explicitCategoryOrdering = ImmutableList.of();

	/**
	 * Comparator used to compare categories encountered in x-data.
	 */
	private final Comparator<T> extraCategoryComparator;

	/**
	 * The categories that are currently present on the graph.
	 */
	private final Set<ImmutableSet<T>> allCategories = Sets.newIdentityHashSet();

	/**
	 *
	 * @param extraCategoryComparator
	 *            the comparator used when a category is encountered in data and
	 *            has not been associated with an explicit ordering
	 * @param graphProperties
	 *            the manager of graph properties
	 */
	public PieCategoryRangeManager(Comparator<T> extraCategoryComparator, PieGraphProperties graphProperties) {
		this.extraCategoryComparator = Preconditions.checkNotNull(extraCategoryComparator);
		converter = new PieCategoryConverter<T>(this, graphProperties);
		styleManager = new PieStyleManager<T>();
	}

	/**
	 *
	 * @return the ordered list of categories
	 */
	public ImmutableList<T> getCategories() {
		return categories;
	}

	ImmutableList<T> getExplicitCategoryOrdering() {
		return explicitCategoryOrdering;
	}

	/**
	 * Set the ordered list of categories. It is appended before categories
	 * encountered on data.
	 *
	 * @param explicitCategoryOrdering
	 *            the new explicit category ordering
	 */
	public void setExplicitCategoryOrdering(ImmutableList<T> explicitCategoryOrdering) {
		this.explicitCategoryOrdering = explicitCategoryOrdering;
		// Colors are assigned to the explicit categories in their declared order before
		// recomputing, so they are stable regardless of the data.
		styleManager.createColors(explicitCategoryOrdering);
		calculateCategories();
	}

	@Override
	public InputDomainManager<ImmutableSet<T>> createInputDomainManager() {
		return new MergingInputDomainManager();
	}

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
		List<T> otherCategoryOrdering = Lists.newArrayList();
		Set<T> existingSet = Sets.newHashSet(explicitCategoryOrdering);
		for (T cat : Iterables.concat(allCategories)) {
			// Categories found only in data are collected once each, skipping those already
			// ordered explicitly.
			if (existingSet.add(cat)) {
				otherCategoryOrdering.add(cat);
			}
		}
		Collections.sort(otherCategoryOrdering, extraCategoryComparator);
		final ImmutableList<T> newCategories;
		// The explicit list itself is reused when data adds nothing new.
		if (otherCategoryOrdering.isEmpty()) {
			newCategories = explicitCategoryOrdering;
		} else {
			newCategories = ImmutableList
			        .<T> copyOf(Iterables.concat(explicitCategoryOrdering, otherCategoryOrdering));
		}
		ImmutableList<T> oldCategories = categories;
		categories = newCategories;
		firePropertyChange("categories", oldCategories, categories);

		DoubleRange oldDomain = getDomain();
		firePropertyChange("inputDomain", inputDomain,
				(inputDomain = new DoubleRange(0, categories.size())));
		// The effective domain is reported after inputDomain changes; a manual domain hides the
		// change from getDomain.
		firePropertyChange("domain", oldDomain, getDomain());
	}

	@Override
	public boolean isAutomatic() {
		if (manualDomain == null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void setManualDomain(DoubleRange manualDomain) {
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
	public PieCategoryConverter<T> getConverter() {
		return converter;
	}

	@Override
	public void setConverter(PieCategoryConverter<T> converter) {
		// ignored: the converter is fixed
	}

	public PieStyleManager<T> getStyleManager() {
		return styleManager;
	}

	@Override
	public String toString() {
		return categories.toString();
	}

	static class PieStyleManager<T> {

		private Map<T, RGB> categoryStyle = Maps.newHashMap();

		private final RGB FALLBACK_COLOR = RGB.white();

		RGB getColor(T cat) {
			RGB color = categoryStyle.get(cat);
			if (color == null) {
				return FALLBACK_COLOR;
			} else {
				return color;
			}
		}

		void createColors(Iterable<T> categories) {
			// Colors already assigned count as taken, so each new category gets a style distinct
			// from every earlier one.
			List<T> processed = Lists.newLinkedList(categoryStyle.keySet());
			for (T c : categories) {
				if (categoryStyle.containsKey(c)) {
					continue;
				}
				StyleManager.Style style = createNew(processed);
				RGB color = style.getColor();
				categoryStyle.put(c, color);
				processed.add(c);
			}
		}

		private StyleManager.Style createNew(Iterable<T> categories) {
			Map<String, Enum<?>> empty = ImmutableMap.of();
			StyleManager colorManager = new StyleManager();
			for (T c : categories) {
				colorManager.register(new StyleManager.Style(categoryStyle.get(c), empty));
			}

			return colorManager.createStyle();
		}
	}
}
