/*
 * Extends the XYZ provider with per-element bubble area and intensity. It also maps these against
 * the series-wide ranges to a drawn size and colour.
 */
package eu.zenladex.gui.plot.xyz.bubble;

import eu.zenladex.gui.plot.xyz.IXYZGraphProvider;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.range.DoubleRange;

public interface IXYZBubbleGraphProvider<I, E> extends IXYZGraphProvider<I, E> {
  double getArea(E element);

  double getIntensity(E element);

  double calculateArea(DoubleRange allAreas, double area);

  RGBA calculateColor(DoubleRange allIntensities, double intensity);
}
