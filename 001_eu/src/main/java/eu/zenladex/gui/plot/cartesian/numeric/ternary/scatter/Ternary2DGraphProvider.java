/*
 * Adapts Ternary2D elements to the ternary graph provider interface by reading their x, y and z
 * fields directly and using toString() for both kinds of tooltip.
 */
package eu.zenladex.gui.plot.cartesian.numeric.ternary.scatter;

import eu.zenladex.gui.plot.cartesian.numeric.ternary.ITernaryGraphProvider;

public class Ternary2DGraphProvider<I> implements ITernaryGraphProvider<I, Ternary2D> {

  /**
   * Keeps no per-input state, so an input change needs no work.
   */
  @Override
  public void inputChanged(I oldInput, I newInput) {
    // nothing
  }

  @Override
  public double getX(Ternary2D elem) {
    return elem.x;
  }

  @Override
  public double getY(Ternary2D elem) {
    return elem.y;
  }

  @Override
  public double getZ(Ternary2D elem) {
    return elem.z;
  }

  @Override
  public String getTooltip(Ternary2D e) {
    return e.toString();
  }

  @Override
  public String getActivatedTooltip(Ternary2D e) {
    return e.toString();
  }

}
