/*
 * Ternary graph properties that add a single legend properties object, created with the instance
 * and returned by every getLegend call.
 */
package eu.zenladex.gui.plot.cartesian.numeric.ternary.scatter;

import eu.zenladex.gui.plot.LegendProperties;
import eu.zenladex.gui.plot.cartesian.numeric.ternary.ATernaryGraphProperties;

public class TernaryGraphProperties extends ATernaryGraphProperties {

  private final LegendProperties legend = new LegendProperties();

  @Override
  public LegendProperties getLegend() {
    return legend;
  }

}
