/*
 * Base for an axis that takes its values from one named table column. It adds the columnName
 * property, which is the only mandatory property, declares no optional ones and leaves
 * getProperties to subclasses. Reading and writing are both delegated to ChartUtils with this
 * object.
 */
package eu.zenladex.gui.charts.library.utils;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.library.ITableAxis;
import eu.zenladex.gui.plot.axis.AxisPropertiesExtended;
import eu.zenladex.utils.serialize.ICmdPacker;
import eu.zenladex.utils.serialize.ICmdUnpacker;
import eu.zenladex.utils.serialize.SerializeException;

import java.util.List;

public abstract class ATableAxis extends TableReference implements ITableAxis {
  private String columnName;

  @Override
  public abstract AxisPropertiesExtended getProperties();

  /**
   * The same object as {@link #getProperties()}.
   */
  @Override
  public AxisPropertiesExtended getProperties_2() {
    return getProperties();
  }

  public String getColumnName() {
    return columnName;
  }

  public void setColumnName(String columnName) {
    String oldColumnName = this.columnName;
    this.columnName = columnName;
    // Fires with the old and new name so that bound editors and listeners follow the change.
    firePropertyChange("columnName", oldColumnName, columnName);
  }

  @Override
  public List<String> listMandatoryProperties() {
    // The list holds property names, so it must stay in step with the columnName getter and
    // setter.
    return ImmutableList.of("columnName");
  }

  @Override
  public List<String> listOptionalProperties() {
    return ImmutableList.of();
  }

  public void write(ICmdPacker writer) throws SerializeException {
    ChartUtils.write(writer, this);
  }

  public void read(ICmdUnpacker reader) throws SerializeException {
    ChartUtils.read(reader, this);
  }

}
