/*
 * Specialises the range manager for categories: it lists them and creates input domain managers
 * that receive immutable sets of categories.
 */
package eu.zenladex.gui.plot.rangeManagers;

import com.google.common.collect.ImmutableSet;

import eu.zenladex.utils.range.Range;

public interface IRangeManagerCategory<T, D extends Range<?>, C> extends IRangeManager<D, C> {

	ICategoryInputDomainManager<T> createCategoryInputDomainManager();

	Iterable<T> getCategories();

	public interface ICategoryInputDomainManager<T> extends IInputDomainManager<ImmutableSet<T>> {
	}
	
}
