/*
 * Annotation type for 3D series, with a nested manager that the annotation framework calls as a
 * factory to build each annotation from a model, a series and a canvas.
 */
package eu.zenladex.gui.plot.templates.cartesian3D;

import eu.zenladex.gui.plot.annotations.Annotation;
import eu.zenladex.gui.plot.annotations.AnnotationManager;
import eu.zenladex.gui.plot.annotations.AnnotationModel;
import eu.zenladex.gui.plot.annotations.AnnotationProperties;

import org.eclipse.swt.widgets.Canvas;

/**
 * Annotation associated to a 3D series.
 *
 * @param <E>
 *            Type of annotated element
 */
public class Cartesian3DAnnotation<E> extends Annotation<E, AnnotationProperties> {

	/**
	 * Binds the generic annotation manager to 3D series, so every annotation it creates is a
	 * Cartesian3DAnnotation on the canvas the manager was given.
	 */
	public static class Manager<E> extends AnnotationManager<E, AnnotationProperties, Cartesian3DAnnotation<E>, ICartesian3DSeries<?, E, ?>> {

		public Manager(ICartesian3DSeries<?, E, ?> series, Canvas canvas) {
			super(series, canvas);
		}

		/**
		 * @see eu.zenladex.gui.plot.annotations.AnnotationManager#createAnnotation(eu.zenladex.gui.plot.annotations.AnnotationModel,
		 *      eu.zenladex.gui.plot.series.ISeries, org.eclipse.swt.widgets.Canvas)
		 */
		@Override
		protected Cartesian3DAnnotation<E> createAnnotation(AnnotationModel<AnnotationProperties> model, ICartesian3DSeries<?, E, ?> series, Canvas canvas) {
			return new Cartesian3DAnnotation<>(model, canvas, series);
		}
	}

	public Cartesian3DAnnotation(AnnotationModel<AnnotationProperties> model, Canvas canvas, ICartesian3DSeries<?, E, ?> series) {
		super(model, canvas, series);
	}

	/**
	 *
	 * @see eu.zenladex.gui.plot.annotations.Annotation#getSeries()
	 */
	@Override
	public ICartesian3DSeries<?, E, ?> getSeries() {
		// The constructor only accepts a 3D series, which is what lets this cast narrow the
		// base-class return type for callers.
		final ICartesian3DSeries<?, E, ?> ret = (ICartesian3DSeries<?, E, ?>) super.getSeries();
		return ret;
	}
}
