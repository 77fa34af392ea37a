/*
 * Builds a range selector widget for a given predicate inside a parent composite.
 */
package eu.zenladex.gui.types;

import eu.zenladex.gui.utils.RangeSelector;
import eu.zenladex.utils.RangePredicate;

import org.eclipse.swt.widgets.Composite;

public interface IRangeable {

	RangeSelector createRangeSelector(Composite parent, RangePredicate predicate);

}
