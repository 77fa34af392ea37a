/*
 * A series whose annotations are figure annotations with movable properties. It supplies the
 * canvas point each element's arrow should reach. toCanvas shifts plot-area pixel coordinates by
 * the plot area's origin and insets into canvas coordinates.
 */
package eu.zenladex.gui.plot.annotations;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;

public interface IFigureSeriesWithAnnotations<I, E> extends ISeriesWithAnnotations<I, E, AnnotationPropertiesExtended, GraphFigureAnnotation<E>>
{
  Point getAnnotationTarget(E element);

  /**
   * Example: pixel (10,20) with plot bounds at (50,30) and insets left 5 and top 8 gives (65,58);
   * the result is a PrecisionPoint, so fractional pixels are kept.
   */
  static Point toCanvas(final double xPixel, final double yPixel, final IFigure plotArea)
  {
    final PrecisionPoint pixel= new PrecisionPoint( xPixel, yPixel );
    final Rectangle plotAreaBounds= plotArea.getBounds();
    final Insets plotAreaInsets= plotArea.getInsets();
    pixel.translate( plotAreaBounds.x + plotAreaInsets.left, plotAreaBounds.y + plotAreaInsets.top );
    return pixel;
  }
}
