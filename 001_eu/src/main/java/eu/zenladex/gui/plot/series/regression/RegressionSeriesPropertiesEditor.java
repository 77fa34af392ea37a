package eu.zenladex.gui.plot.series.regression;

import eu.zenladex.gui.plot.ISeriesEditable;
import eu.zenladex.gui.plot.ISeriesProperties;
import eu.zenladex.gui.plot.series.scatter.ScatterSeriesPropertiesEditor;

/**
 * Properties editor for the regression series.
 */
public class RegressionSeriesPropertiesEditor extends ScatterSeriesPropertiesEditor implements ISeriesEditable {
	/**
	 * Constructor. Takes its valid and unique parameter: series properties
	 * @param properties Series properties we will permit to edit
	 */
	public RegressionSeriesPropertiesEditor(final ISeriesProperties properties) {
		// Reuses the scatter series editor unchanged, so only the properties that editor handles
		// can be edited.
		super(properties);
	}
}
