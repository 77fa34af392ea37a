/*
 * Series definition tied to a table reference, adaptable and serializable, exposing series
 * properties and separate mandatory and optional property string lists.
 */
package eu.zenladex.gui.charts.library;

import eu.zenladex.gui.charts.library.utils.ITableReference;
import eu.zenladex.gui.plot.ISeriesProperties;
import eu.zenladex.utils.serialize.ISerializable;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;

public interface ITableSeries extends ITableReference, IAdaptable, ISerializable {
    
    public ISeriesProperties getProperties();

    public List<String> listMandatoryProperties();
    
    public List<String> listOptionalProperties();
    
}
