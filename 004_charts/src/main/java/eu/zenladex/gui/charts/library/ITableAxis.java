/*
 * Axis definition tied to a table reference and serializable, exposing axis properties and
 * separate mandatory and optional property string lists.
 */
package eu.zenladex.gui.charts.library;

import eu.zenladex.gui.charts.library.utils.ITableReference;
import eu.zenladex.gui.plot.axis.AxisPropertiesExtended;
import eu.zenladex.utils.serialize.ISerializable;

import java.util.List;

public interface ITableAxis extends ITableReference, ISerializable {
    
    /**
     * Properties object of the axis this definition drives.
     */
    public AxisPropertiesExtended getProperties();

    public AxisPropertiesExtended getProperties_2();
    
    public List<String> listMandatoryProperties();
    
    public List<String> listOptionalProperties();
    
}
