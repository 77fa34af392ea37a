package eu.zenladex.gui.plot;

import eu.zenladex.utils.model.IModelObject;

import org.eclipse.core.runtime.IAdaptable;

public interface ISeriesProperties extends IAdaptable, IModelObject {

	/**
	 * Property key for the name, matching getName and setName.
	 */
	public static final String PROPERTY_NAME = "name"; //$NON-NLS-1$

	/**
	 * Returns the name of this series.
	 *
	 * @return name of this serie.
	 */
	public String getName();

	/**
	 * Sets the name of this series.
	 *
	 * @param name for this serie. Should be unique.
	 */
	public void setName(String name);

}
