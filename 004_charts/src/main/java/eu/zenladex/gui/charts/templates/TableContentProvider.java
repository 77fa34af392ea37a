/*
 * Supplies a table view's masked rows as plot elements; s is one shared instance with no state.
 */
package eu.zenladex.gui.charts.templates;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.plot.IContentProvider;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

public class TableContentProvider implements IContentProvider<IView, Row> {
	
	public static final TableContentProvider s = new TableContentProvider();
	
	@Override
	public void inputChanged(IView oldInput, IView newInput) {
	}
	
	@Override
	public Iterable<Row> getElements(IView input) {
		// A null input yields an empty list instead of rows.
		if (input == null) return ImmutableList.of();
		return input.getMaskedRows();
	}
	
}
