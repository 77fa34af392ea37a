/*
 * Contract for a series that carries annotations of type A with properties P. The annotations are
 * backed by an IAnnotationProvider that can be swapped and reloaded. The series also serves as a
 * tooltip reference for its elements, and its label comes from the name in its properties.
 */
package eu.zenladex.gui.plot.annotations;

import eu.zenladex.gui.plot.ISeries;
import eu.zenladex.gui.plot.ITooltipReference;

import java.util.List;

public interface ISeriesWithAnnotations<I, E, P extends AnnotationProperties, A extends Annotation<E, P>> extends ISeries, ITooltipReference<E>
{
  List<A> getAnnotations();

  P createAnnotationProperties();

  A createAnnotation(E element, P properties);

  void deleteAnnotation(final Annotation<E, P> annotation);

  boolean isVisible(E element);
  
  void setAnnotationProvider(IAnnotationProvider<I, E, P> provider);
  
  IAnnotationProvider<I, E, P> getAnnotationProvider();
  void reloadAnnotations();
  
  /**
   * Creates the annotation with a fresh default properties object from createAnnotationProperties.
   */
  default A createAnnotation(E element)
  {
    return createAnnotation( element, createAnnotationProperties() );
  }
  
  @Override
  default String getLabel()
  {
    return getProperties().getName();
  }

}
