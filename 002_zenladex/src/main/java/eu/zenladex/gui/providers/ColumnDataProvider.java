package eu.zenladex.gui.providers;

import java.util.List;

/**
 * Provider importing column data.
 */
public interface ColumnDataProvider extends AbstractProvider
{
  /**
   * Import data from, if possible.
   * 
   * @param data    data in text format
   * @return        list of data columns
   */
  List<double[]> importFrom(final List<String> data);
}
