/*
 * Declares a model object that accepts the ITableReader chosen for an import.
 */
package eu.zenladex.gui.tables.utils;

import eu.zenladex.utils.model.IModelObject;

public interface ITableImportModel extends IModelObject {

	void setTableReader(ITableReader tableReader);
}
