/*
 * An annotation drawn on a figure-based graph with movable properties. Its nested Manager builds
 * these annotations for a series and registers each one with the graph as a movable. The
 * annotation keeps an SWT copy of its AWT image and drops that copy whenever the image changes. It
 * then runs the size callback the graph registered. Its disposable chain clears both the copy and
 * the callback. drawArrow joins the annotation's centre to the target point the series gives for
 * its element.
 */
package eu.zenladex.gui.plot.annotations;

import eu.zenladex.gui.plot.templates.AGraphWithSeriesFigure;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.IMovable;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.utils.IDisposableChain;

import java.awt.image.BufferedImage;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Canvas;

public class GraphFigureAnnotation<E> extends Annotation<E, AnnotationPropertiesExtended> implements IMovable<AnnotationPropertiesExtended>
{
  public static class Manager<E> extends AnnotationManager<E, AnnotationPropertiesExtended, GraphFigureAnnotation<E>, IFigureSeriesWithAnnotations<?, E>>
  {
    private final AGraphWithSeriesFigure<?> graph;

    public Manager(final IFigureSeriesWithAnnotations<?, E> series, final AGraphWithSeriesFigure<?> graph)
    {
      super( series, graph.getCanvas() );
      this.graph= graph;
      // Building a manager also asks the graph to set up its annotation redraw listener.
      graph.initAnnotationRedrawListener();
    }

    @Override
    protected GraphFigureAnnotation<E> createAnnotation(final AnnotationModel<AnnotationPropertiesExtended> model, final IFigureSeriesWithAnnotations<?, E> series, final Canvas canvas)
    {
      final GraphFigureAnnotation<E> newAnnotation= new GraphFigureAnnotation<>( model, canvas, series );
      // Each new annotation is added to the graph's movables before it is returned, so the graph
      // can place and move it.
      graph.addMovable( newAnnotation );
      return newAnnotation;
    }

  }

  private Image swtImage;
  private Runnable notifySizeVariation= null;

  public GraphFigureAnnotation(final AnnotationModel<AnnotationPropertiesExtended> model, final Canvas canvas, final IFigureSeriesWithAnnotations<?, E> series)
  {
    super( model, canvas, series );
    // Disposal releases the native SWT image and drops the size callback so it is no longer run.
    this.chain.addElementToDispose( this::disposeSwtImage );
    this.chain.addElementToDispose( () -> notifySizeVariation= null );
  }

  @Override
  public IFigureSeriesWithAnnotations<?, E> getSeries()
  {
    @SuppressWarnings("unchecked")
    final IFigureSeriesWithAnnotations<?, E> ret= (IFigureSeriesWithAnnotations<?, E>) super.getSeries();
    return ret;
  }

  public void drawArrow(final IGraphics graphics)
  {
    graphics.setForegroundColor( getProperties().getLineColor() );
    graphics.setLineWidth( getProperties().getLineWidth() );
    graphics.setLineStyle( LineStyle.SOLID );
    final Point source= getAnnotationCenter();
    final Point target= getSeries().getAnnotationTarget( getElement() );
    // A solid line drawn with the line colour and width from the properties.
    graphics.drawLine( source.x, source.y, target.x, target.y );
  }

  public Image getSwtImage()
  {
    // The SWT image is built lazily from the AWT image and reused until imageChanged disposes it;
    // the null device makes SWT use the current display.
    if( swtImage == null ) {
      final BufferedImage sourceImage= getImage();
      final ImageData imgData= IGraphics.JavaAwtImage.convertToSWT( sourceImage );
      swtImage= new Image( null, imgData );
    }
    return swtImage;
  }

  @Override
  protected void imageChanged()
  {
    super.imageChanged();
    // The stale copy is disposed before notifying, so a callback that calls getSwtImage gets one
    // rebuilt from the new image.
    disposeSwtImage();
    if( notifySizeVariation != null )
      notifySizeVariation.run();
  }

  @Override
  public Dimension getSize()
  {
    return getAnnotationSize();
  }

  @Override
  public void registerToSizeVariations(final Runnable notifySizeVariation)
  {
    // Only one callback is kept; a later registration replaces the earlier one.
    this.notifySizeVariation= notifySizeVariation;
  }

  @Override
  public IDisposableChain getChain()
  {
    return chain;
  }

  private void disposeSwtImage()
  {
    if( swtImage != null ) {
      swtImage.dispose();
      swtImage= null;
    }
  }

}
