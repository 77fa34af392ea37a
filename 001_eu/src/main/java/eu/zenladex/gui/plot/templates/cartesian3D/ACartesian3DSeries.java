package eu.zenladex.gui.plot.templates.cartesian3D;

import com.google.common.collect.Lists;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.math.Ray;

import eu.zenladex.gui.plot.annotations.Annotation;
import eu.zenladex.gui.plot.annotations.AnnotationProperties;
import eu.zenladex.gui.plot.series.ASeriesProperties;
import eu.zenladex.gui.plot.series.ASeriesViewer;
import eu.zenladex.gui.plot.templates.cartesian3D.utils.TrackingSupport;
import eu.zenladex.gui.plot.util.IChartTooltip;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jzy3d.maths.BoundingBox3d;
import org.jzy3d.maths.Coord3d;
import org.jzy3d.plot3d.primitives.AbstractDrawable;
import org.jzy3d.plot3d.rendering.view.Camera;
import org.jzy3d.plot3d.rendering.view.View;

/**
 * Default (abstract) implementation of 3D series.
 *
 * @param <I>
 *            Input data type (typically an array or collection)
 * @param <E>
 *            Type of an element in input data
 * @param <G>
 *            Graph data provider
 */
public abstract class ACartesian3DSeries<I, E, G extends ICartesian3DGraphProvider<I, E>>
		extends ASeriesViewer<I, E, G, AnnotationProperties, Cartesian3DAnnotation<E>> implements ICartesian3DSeries<I, E, G> {

	/**
	 * Constant size, in pixels, used to compute auto-scaling of the series proportionally to scene scale
	 */
	private static final float PIXEL_RADIUS_UNIT = 5;

	protected final Cartesian3DGraph graph;

	private final Cartesian3DAnnotation.Manager<E> annotationManager;

	public ACartesian3DSeries(Cartesian3DGraph graph, ASeriesProperties properties) {
		super(properties);

		this.graph = graph;
		// Registering the manager with the dispose chain ties its lifetime to this series.
		this.annotationManager = chain.addElementToDispose(new Cartesian3DAnnotation.Manager<>(this, graph.getCanvas()));
	}

	/**
	 * Subclasses must NOT override this method; they might override {@link #doRefresh(List)} method if necessary.
	 *
	 * @see eu.zenladex.gui.plot.series.ISeriesViewer#refresh(boolean)
	 */
	@Override
	public final void refresh(boolean reloadData) {

		// Drawables are rebuilt on every refresh, while annotations and the input domain are
		// reloaded only when the data itself changed.
		doRefresh(contentProvider.getElements(input));

		if (reloadData) {
			reloadAnnotations();
			graph.updateInputDomain();
		}

		// Always runs, so the graph updates even when only the rendering changed.
		notifySeriesChanged();
	}

	@Override
	public final void reloadAnnotations() {
		annotationManager.reloadAnnotations();
	}

	protected abstract void doRefresh(List<E> input);

	/**
	 * Returns drawables which are added to jzy3d chart and stored in the chart's scene
	 *
	 * @return Data provider drawables
	 */
	protected abstract Iterable<AbstractDrawable> getDrawables();

	protected abstract BoundingBox3d getBounds();

	protected abstract List<E> getAllVals();

	/**
	 * Gets radius (in pixels) for a point at a certain index.
	 *
	 * @param index
	 *            Index of a point; its valid value depends on implementation (usually it relates to
	 *            {@link #getAllVals()} list or similar)
	 * @return Pixel radius of the point
	 */
	protected abstract float getPixelRadius(int index);

	@Override
	protected final void notifySeriesChanged() {
		graph.updateSeries();
	}

	/**
	 * Returns elements of this series within pixel-sized sphere whose center is at given mouse location.
	 *
	 * @param view
	 *            A view instance
	 * @param mouseX
	 *            Horizontal mouse position
	 * @param mouseY
	 *            Vertical mouse position
	 * @param radiusFunction
	 *            Function used to compute pixel-radius of a point (typically including point's visualization size and/or applied zoom)
	 * @return List of elements located within a specified sphere or an empty list
	 */
	protected final Iterable<E> getElements(final View view, final int mouseX, final int mouseY, final PixelRadiusFunction radiusFunction) {

		// Scaling is applied to the GL matrix before the ray and radius are computed, so both come
		// out in the same scaled space as the coordinates divided below.
		final Coord3d scaling = graph.getScaling();

		final GL2 gl;
		{
			gl = view.getCurrentGL().getGL2();
			gl.glPushMatrix();
			gl.glScalef(scaling.x, scaling.y, scaling.z);
		}

		final Ray mouseRay;
		final float worldRadiusUnit;
		{
			final Camera camera = view.getCamera();

			mouseRay = TrackingSupport.getMouseRay(gl, camera, mouseX, mouseY);
			worldRadiusUnit = TrackingSupport.getWorldSpaceDistance(gl, camera, PIXEL_RADIUS_UNIT);
		}

		// The matrix push must be matched by this pop, and the GL context is released once the ray
		// and radius are known; nothing after this point touches GL.
		gl.glPopMatrix();
		view.getCurrentContext().release();

		final List<E> elems = Lists.newLinkedList();

		// The index counts every value, including invalid points, so it stays aligned with
		// getAllVals() positions when passed to the radius function.
		final Iterator<E> valsIt = getAllVals().iterator();

		// Index used together with radius function
		int index = 0;

		while (valsIt.hasNext()) {
			final E eVal = valsIt.next();

			final ICartesian3DGraphProvider.Point point = graphProvider.getPoint(eVal);

			if (point.isValid()) {
				final Coord3d coord = new Coord3d(point.x, point.y, point.z);

				// Converts the point's pixel radius to world units by ratio to the reference unit;
				// e.g. a 10 px point with a 5 px unit measuring 0.2 world units gives 0.4.
				final float worldRadius = worldRadiusUnit * (radiusFunction.getPixelRadius(this, index) / PIXEL_RADIUS_UNIT);

				// Scale the position
				coord.x /= scaling.x;
				coord.y /= scaling.y;
				coord.z /= scaling.z;

				// Do the check if ray-sphere intersection has been found
				if (TrackingSupport.raySphereHit(mouseRay, coord, worldRadius)) {
					elems.add(eVal);
				}
			}

			index++;
		}

		// Empty when no valid point lies under the ray; order follows getAllVals().
		return elems;
	}

	/**
	 * Functional interface used to determine pixel radius of a point at given index.
	 *
	 * This works for tooltip support, for instance, since it takes into account all visual points properties, such as width and others.
	 */
	@FunctionalInterface
	public interface PixelRadiusFunction {

		/**
		 * Uses the series' own per-index radius with no extra scaling.
		 */
		static PixelRadiusFunction IDENTITY = (s, idx) -> s.getPixelRadius(idx);

		/**
		 * Gets pixel-sized radius of a point at a certain index. This allows to support sizeable points
		 * and detection of whether mouse cursor is "near" of a certain point.
		 *
		 * @param series
		 *            Series the point belongs to
		 * @param index
		 *            Valid point data index
		 * @return A radius value in pixels
		 */
		float getPixelRadius(ACartesian3DSeries<?, ?, ?> series, int index);
	}

	//--- Tooltips support ---------------------------------------------------------------------------------------------

	@Override
	public Iterable<IChartTooltip.TooltipPoint<E>> getTooltipsForPosition(View view, final int mouseX, final int mouseY, PixelRadiusFunction radiusFunction) {
		final List<IChartTooltip.TooltipPoint<E>> tooltips = Lists.newLinkedList();

		// Only elements that are both under the mouse and selected by the selection provider yield
		// tooltips.
		for (final E e : getElements(view, mouseX, mouseY, radiusFunction)) {
			if (selectionProvider.isSelected(e)) {
				tooltips.add(new IChartTooltip.TooltipPoint<>(e, this));
			}
		}

		return tooltips;
	}

	@Override
	public String getBasicTooltip(E element) {
		return graphProvider.getTooltip(element);
	}

	@Override
	public String getAdvancedTooltip(E element) {
		return graphProvider.getActivatedTooltip(element);
	}

	@Override
	public Iterable<E> getElementsForPosition(View view, final int mouseX, final int mouseY) {
		return getElements(view, mouseX, mouseY, PixelRadiusFunction.IDENTITY);
	}

	//--- Annotations support ------------------------------------------------------------------------------------------

	/**
	 *
	 * @see eu.zenladex.gui.plot.series.ISeriesViewer#createAnnotationProperties()
	 */
	@Override
	public final AnnotationProperties createAnnotationProperties() {
		return new AnnotationProperties();
	}

	/**
	 *
	 * @see eu.zenladex.gui.plot.series.ISeriesViewer#getAnnotations()
	 */
	@Override
	public final List<Cartesian3DAnnotation<E>> getAnnotations() {
		return annotationManager.getAnnotations();
	}

	/**
	 *
	 * @see eu.zenladex.gui.plot.series.ISeriesViewer#createAnnotation(java.lang.Object, eu.zenladex.gui.plot.series.ISeriesProperties)
	 */
	@Override
	public final Cartesian3DAnnotation<E> createAnnotation(E element, AnnotationProperties prop) {
		return annotationManager.createAnnotation(element, prop);
	}

	/**
	 *
	 * @see eu.zenladex.gui.plot.series.ISeriesViewer#deleteAnnotation(eu.zenladex.gui.plot.annotations.Annotation)
	 */
	@Override
	public final void deleteAnnotation(Annotation<E, AnnotationProperties> ann) {
		annotationManager.deleteAnnotation(ann);
	}

	//--- Utility methods ----------------------------------------------------------------------------------------------

	@Override
	public final boolean isVisible(E element) {
		// An element counts as visible only if its annotation target lies inside the clipped
		// domain; it is tested as a one-point box.
		return graph.getClippedDomain().contains(new BoundingBox3d(Collections.singletonList(getAnnotationTarget(element))));
	}
}
