/*
 * Lets a table-backed axis be refreshed, with a default that sets the axis format pattern from a
 * column's kind.
 */
package eu.zenladex.gui.charts.library.utils;

import eu.zenladex.gui.plot.axis.AxisProperties;
import eu.zenladex.gui.types.IFormat;
import eu.zenladex.utils.tabdata.IColumn;

public interface ITableAxisFormatUpdater {

	void updateAxis();
	
	default void formatAxis(IColumn<?> column, AxisProperties axis) {
		// A null column leaves the axis untouched.
		if (column == null) return;
		if (!IFormat.get(column.getKind()).isPresent()) {
			axis.setFormatPattern(null);
		}
		IFormat.get(column.getKind()).ifPresent(factory -> {
			// A pattern already valid for the kind is kept; otherwise the factory's pattern
			// replaces it.
			if (IFormat.is(column.getKind(), axis.getFormatPattern()).isPresent()) {
				return;
			}
			IFormat<?> format = factory.create(column.getKind());
			axis.setFormatPattern(format.getPattern());
		});
	}
	
}
