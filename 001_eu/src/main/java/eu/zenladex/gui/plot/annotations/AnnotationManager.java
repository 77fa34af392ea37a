/*
 * Keeps the annotations drawn on one canvas in step with the annotation models held by one series'
 * annotation provider. Subclasses build the concrete annotation for a model.
 * createAnnotation(element, properties) asks the provider for a new model and wraps it, and
 * deleteAnnotation removes both the annotation and its model. reloadAnnotations reconciles the
 * list with the provider's current models. Disposing the manager disposes every annotation still
 * held.
 */
package eu.zenladex.gui.plot.annotations;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.IDisposableChain;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;

/**
 * <p>An annotation manager is attached to a particular canvas, where annotations will be displayed.</p> 
 */
public abstract class AnnotationManager<E, P extends AnnotationProperties, A extends Annotation<E,P>, S extends ISeriesWithAnnotations<?, E, P, A>> implements IDisposable {
	
	/**
	 * Parent series
	 */
	private final S series;
	private final Canvas canvas;
	
	/**
	 * Disposable chain
	 */
	protected final IDisposableChain chain = IDisposableChain.newInstance();
	
	/**
	 * List of created annotations
	 */
	private final List<A> annotations = Lists.newArrayList();
	
	/**
	 * This method is called when a new annotation must be created for the given model.
	 */
	protected abstract A createAnnotation(AnnotationModel<P> created, S series, Canvas canvas);
	
	protected AnnotationManager(S series, Canvas canvas) {
		this.series = Preconditions.checkNotNull(series);
		this.canvas = Preconditions.checkNotNull(canvas);
		
		// Registered once here, so disposing the chain disposes every annotation left in the list
		// and empties it.
		chain.addElementToDispose(() -> {
			annotations.forEach(Annotation::dispose);
			annotations.clear();
		});
	}
	
	public final List<A> getAnnotations() {
		return Collections.unmodifiableList(annotations);
	}
	
	/**
	 * <p>Create a new annotation.</p>
	 */
	public final A createAnnotation(E element, P properties) {
		Preconditions.checkNotNull(element);
		Preconditions.checkNotNull(properties);
		
		AnnotationModel<P> newModel = series.getAnnotationProvider().createAnnotation(element, properties);
		
		A newAnnotation = createAnnotation(newModel, series, canvas);
		annotations.add(newAnnotation);
		
		return newAnnotation;
	}
	
	public final void deleteAnnotation(Annotation<E,P> annotation) {
		Preconditions.checkNotNull(annotation);
		// Annotations of another series are rejected by identity with IllegalArgumentException.
		Preconditions.checkArgument(series == annotation.getSeries());
		
		AnnotationModel<P> model = annotation.getModel();
		
		// An annotation not held in this list is neither disposed nor removed from the provider.
		if(annotations.remove(annotation)) {
			annotation.dispose();
			series.getAnnotationProvider().deleteAnnotation(model);
		}
	}
	
	public final void reloadAnnotations() {
		// Redraw is switched off on the UI thread, synchronously when called from another thread,
		// so the canvas does not repaint while annotations are disposed and recreated.
		if(Display.getCurrent() != null) {
			canvas.setRedraw(false);
		} else {
			Display.getDefault().syncExec(() -> {
				canvas.setRedraw(false);
			});
		}
		
		List<? extends AnnotationModel<P>> models = series.getAnnotationProvider().getAnnotations();
		
		Set<AnnotationModel<P>> modelSet = Sets.newHashSet(models);
		Map<AnnotationModel<P>,A> modelToAnnotation = Maps.newHashMap();
		
		// For example, if the list holds models A and B and the provider returns B and C, A is
		// disposed and B is refreshed and kept.
		annotations.forEach(annotation -> {
			AnnotationModel<P> model = annotation.getModel();
			if(modelSet.contains(model)) {
				annotation.refresh();
				modelToAnnotation.put(model, annotation);
			}
			else {
				annotation.dispose();
			}
		});
		
		annotations.clear();
		
		models.forEach(model -> {
			// Rebuilding in the provider's order keeps the list ordered like the models. A model
			// without a kept annotation, such as C above, gets a new one.
			A annotation = modelToAnnotation.computeIfAbsent(model, m -> createAnnotation(model, series, canvas));
			annotations.add(annotation);
		});
		
		if(Display.getCurrent() != null) {
			canvas.setRedraw(true);
		} else {
			Display.getDefault().syncExec(() -> {
				canvas.setRedraw(true);
			});
		}
	}
	
	@Override
	public final void dispose() {
		chain.dispose();
	}
}
