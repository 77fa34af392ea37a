/*
 * Series viewer for 3D Cartesian charts. It maps a pixel position in a jzy3d View to the tooltips
 * or elements found there, and by default anchors an element's annotation at the point its graph
 * provider returns.
 */
package eu.zenladex.gui.plot.templates.cartesian3D;

import eu.zenladex.gui.plot.ISeriesViewer;
import eu.zenladex.gui.plot.annotations.AnnotationProperties;
import eu.zenladex.gui.plot.util.IChartTooltip;

import org.jzy3d.maths.Coord3d;
import org.jzy3d.plot3d.rendering.view.View;

public interface ICartesian3DSeries<I, E, G extends ICartesian3DGraphProvider<I, E>> extends ISeriesViewer<I, E, G, AnnotationProperties, Cartesian3DAnnotation<E>> {

    public Iterable<IChartTooltip.TooltipPoint<E>> getTooltipsForPosition(View view, int x, int y, ACartesian3DSeries.PixelRadiusFunction rp);

    public Iterable<E> getElementsForPosition(View view,int x, int y);

    default Coord3d getAnnotationTarget(E element) {
        final ICartesian3DGraphProvider.Point p = getGraphProvider().getPoint(element);
        // The provider point's coordinates are copied into a new Coord3d.
        final Coord3d ret = new Coord3d();
        ret.set(p.x,p.y,p.z);
        return ret;
    }
}
