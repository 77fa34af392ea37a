/*
 * Measures and paints an annotation's content: computeSize returns the size for a given maximum
 * width, and paint draws it with AWT Graphics2D within that width.
 */
package eu.zenladex.gui.plot.annotations;

import java.awt.Graphics2D;

import org.eclipse.draw2d.geometry.Dimension;

public interface IAnnotationContentPainter
{
  public <E, P extends AnnotationProperties> Dimension computeSize(Annotation<E, P> annotation, int maxWidth);

  public <E, P extends AnnotationProperties> void paint(Graphics2D g, Annotation<E, P> annotation, int maxWidth);
}
