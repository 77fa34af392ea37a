/*
 * Graph figure that owns an ordered list of series and paints the visible annotations of those
 * series directly onto the canvas. Adding, removing and reordering all follow the same path: copy
 * the current list, change it, call the updateSeries hook through updateSeriesInner, and then fire
 * a "series" change with the before and after lists. A series passed to add joins the figure's
 * disposal chain; a removed series leaves the chain and is disposed at once. Annotations are drawn
 * from customPaint, the canvas paint listener that GraphFigure installs.
 */
package eu.zenladex.gui.plot.templates;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import eu.zenladex.gui.plot.IGraphWithSeries;
import eu.zenladex.gui.plot.ISeries;
import eu.zenladex.gui.plot.annotations.Annotation;
import eu.zenladex.gui.plot.annotations.AnnotationMouseListener;
import eu.zenladex.gui.plot.annotations.GraphFigureAnnotation;
import eu.zenladex.gui.plot.annotations.IFigureSeriesWithAnnotations;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.LambdaUtils;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.draw2d.FigureListener;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public abstract class AGraphWithSeriesFigure<S extends ISeries> extends GraphFigure implements IGraphWithSeries<S> {

	@Override
	protected void beforeDraw2DInitialization() {
		// This hook runs from the GraphFigure constructor, before the lightweight system is
		// attached. The listener is only constructed with this figure and is not stored here.
		super.beforeDraw2DInitialization();
		// listen to the mouse above the annotations
		new AnnotationMouseListener(this);
	}

	public AGraphWithSeriesFigure(final Composite parent) {
		super(parent);
	}

	//SERIES
	private final List<S> series = Lists.newArrayList();
	@Override
	public List<S> getSeries() {
		return Collections.unmodifiableList(this.series);
	}

	@Override
	public void setSeriesOrder(final Iterable<? extends S> newSeriesOrder) {
		// This check runs only with extensive error reporting on. A reorder is expected to keep
		// the same set of series, so any added or removed elements are reported with a stack
		// trace. The new order is applied either way.
		if (ErrorReport.isEnabledExtensive()) {
			final Set<?> pre = ImmutableSet.copyOf(this.series);
			final Set<?> post = ImmutableSet.copyOf(newSeriesOrder);
			if (!pre.equals(post)) {
				ErrorReport.reportWithStack("Changing the content: " +
						"added:" + Sets.difference(post, pre) +
						" removed:" + Sets.difference(pre, post));
			}
		}
		// The copy is needed because getSeries returns a live read-only view. Without it, the
		// "before" value would already show the cleared and refilled list.
		final ImmutableList<S> before = ImmutableList.copyOf(getSeries());
		this.series.clear();
		Iterables.addAll(this.series, newSeriesOrder);
		updateSeriesInner();
		firePropertyChange("series", before, getSeries());
	}

	/**
	 * Every list mutation passes through this method, so subclasses can wrap updateSeries with
	 * extra work in one place.
	 */
	protected void updateSeriesInner() {
		updateSeries();
	}

	public abstract void updateSeries();

	@Override
	public void add(final S s) {
		final ImmutableList<S> before = ImmutableList.copyOf(getSeries());
		series.add(s);
		// Putting the series in the figure's chain means it is disposed when the figure is
		// disposed.
		chain.addElementToDispose(s);
		updateSeriesInner();
		firePropertyChange("series", before, getSeries());
	}

	@Override
	public void remove(final S s) {
		final ImmutableList<S> before = ImmutableList.copyOf(getSeries());
		// The series is taken out of the chain before it is disposed here, so disposing the figure
		// later does not reach it again.
		series.remove(s);
		chain.removeElementToDispose(s);
		s.dispose();
		updateSeriesInner();
		firePropertyChange("series", before, getSeries());
	}

	@Override
	protected void customPaint(final PaintEvent e) {
		super.customPaint(e);
		paintAnnotations(e.gc);
	}

	private final AtomicBoolean annotationRedrawInitialized = new AtomicBoolean(false);
	/**
	 * compareAndSet lets only the first call attach the listener, so repeated calls add no
	 * duplicates. When the plot area moves, a repaint is requested only if some annotation is
	 * visible, because annotations are painted straight onto the canvas GC rather than as Draw2D
	 * figures.
	 */
	public final void initAnnotationRedrawListener() {
		if (annotationRedrawInitialized.compareAndSet(false, true) == true) {
			getPlotArea().addFigureListener(new FigureListener() {
				@Override public void figureMoved(final IFigure source) {
					if (hasVisibleAnnotations() == true) repaint();
				}
			});
		}
	}

	public final boolean hasVisibleAnnotations() {
			return getVisibleAnnotations().findAny().isPresent();
	}

	/**
	 * Filters the series down to those with the annotation interface, flattens their annotations
	 * and keeps the visible ones. The stream is lazy, so hasVisibleAnnotations stops at the first
	 * match.
	 */
	private Stream<? extends GraphFigureAnnotation<?>> getVisibleAnnotations() {
		return getSeries().stream() // stream of series
				.flatMap(LambdaUtils.instanceOf(IFigureSeriesWithAnnotations.class)) // only the series with corresp. interface
				.map(s -> (IFigureSeriesWithAnnotations<?, ?>) s) // just another way to tell the types
				.flatMap(s -> s.getAnnotations().stream())
				.filter(Annotation::isVisible);
	}

	private void paintAnnotations(final GC gc) {
		// The list is collected once so that the arrow pass and the box pass draw the same
		// annotations.
		final List<GraphFigureAnnotation<?>> visibleAnnotations = getVisibleAnnotations().collect(Collectors.toList()); // fix the list
		// draw arrows
		gc.setClipping((Rectangle) null);
		gc.setAntialias(SWT.ON);
		final IGraphics graphics = new IGraphics.Swt(getResourceManager(), gc);
		visibleAnnotations.forEach(annotation -> annotation.drawArrow(graphics));
		// draw boxes
		gc.setAdvanced(false);
		visibleAnnotations.forEach(annotation -> {
			final Point location = annotation.getLocation();
			gc.drawImage(annotation.getSwtImage(), location.x, location.y);
		});
	}
}
