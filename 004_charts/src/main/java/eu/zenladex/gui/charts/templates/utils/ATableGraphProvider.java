package eu.zenladex.gui.charts.templates.utils;

import eu.zenladex.gui.plot.AGraphProperties;
import eu.zenladex.gui.plot.AxisProperties;
import eu.zenladex.gui.types.IFormat;
import eu.zenladex.utils.tabdata.IColumn;

/**
 * Base class for table graph providers. Furthermore, gives useful methods to manage axis.
 */
public abstract class ATableGraphProvider {
	/**
	 * Shared by subclasses when they update their axes.
	 */
	protected final AGraphProperties graphProperties;

	public ATableGraphProvider(AGraphProperties graphProperties) {
		this.graphProperties = graphProperties;
	}

	/**
	 * Updates the axes according to the selected columns.
	 */
	protected abstract void updateAxis();

	/**
	 * Used to set the axis format pattern according to the given column.
	 * 
	 * @param col
	 *            column
	 * @param axis
	 *            axis to update
	 */
	protected static final void formatAxis(IColumn<?> col, AxisProperties axis) {
		// A null column leaves the axis pattern untouched.
		if (col == null)
			return;
		// Kinds with no format factory clear any old pattern, so a stale pattern from a previous
		// column is not kept.
		if (!IFormat.get(col.getKind()).isPresent()) {
			axis.setFormatPattern(null);
		}
		IFormat.get(col.getKind()).ifPresent(factory -> {
			// Keeps a pattern chosen by the user when it already fits the column kind, instead of
			// replacing it with the default one.
			if (IFormat.is(col.getKind(), axis.getFormatPattern()).isPresent())
				// Do not change Format if instance of the right class has already been chosen
				return;
			IFormat<?> format = factory.create(col.getKind());
			axis.setFormatPattern(format.getPattern());
		});

	}

}
