package eu.zenladex.gui.charts;

import eu.zenladex.gui.plot.templates.AGraphProperties;
import eu.zenladex.gui.tables.ITableViewProvider;
import eu.zenladex.gui.utils.model.IGuiObject;
import eu.zenladex.gui.utils.model.IRenamebleObject;
import eu.zenladex.utils.serialize.ISerializableGroup;

import org.eclipse.core.runtime.IAdaptable;

/**
 * Chart interface.
 */
public interface IChart extends IGuiObject, IRenamebleObject, IAdaptable, ISerializableGroup, ITableViewProvider {
	/**
	 * Properties object of the underlying graph for this chart, typed by each template.
	 */
	public AGraphProperties getProperties();

	/**
	 * Properties object of the underlying graph for this chart.
	 */
	public AGraphProperties getProperties_2();
}
