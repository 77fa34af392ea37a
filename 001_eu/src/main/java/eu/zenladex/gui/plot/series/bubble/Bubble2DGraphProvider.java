package eu.zenladex.gui.plot.series.bubble;

import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.range.DoubleRange;

/**
 * {@link IBubbleGraphProvider} provider for {@link Bubble2D} elements.
 *
 * @param <I> Input data type
 */
public abstract class Bubble2DGraphProvider<I> implements IBubbleGraphProvider<I, Bubble2D> {

  /**
   * Subclasses that cache data derived from the input can override this; the base class keeps no
   * state.
   */
  @Override
  public void inputChanged(I oldInput, I newInput) {
    // Do nothing. This may be used in some subclasses.
  }

  @Override
  public double getX(Bubble2D elem) {
    return elem.x;
  }

  @Override
  public double getY(Bubble2D elem) {
    return elem.y;
  }

  @Override
  public double getArea(Bubble2D elem) {
    return elem.area;
  }

  @Override
  public String getTooltip(Bubble2D elem) {
    return elem.toString();
  }

  @Override
  public String getActivatedTooltip(Bubble2D elem) {
    // By default the activated tooltip is the same text as the normal one.
    return getTooltip(elem);
  }

  @Override
  public double getIntensity(Bubble2D elem) {
    return elem.intensity;
  }

  @Override
  public abstract RGBA calculateColor(DoubleRange range, double val);

}
