/*
 * Supplies the annotation models behind a series input: it is told when the input changes, lists,
 * creates and deletes models, and looks up elements by id. NoAnnotationProvider is a single shared
 * implementation with no annotations. It finds no ids, ignores input changes and deletions, and
 * reports and throws when asked to create an annotation.
 */
package eu.zenladex.gui.plot.annotations;

import eu.zenladex.utils.ErrorReport;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

public interface IAnnotationProvider<I, E, P extends AnnotationProperties>
{
  void inputChanged(final I oldInput, final I newInput);

  List<? extends AnnotationModel<P>> getAnnotations();

  AnnotationModel<P> createAnnotation(E element, P properties);

  void deleteAnnotation(AnnotationModel<P> annotation);

  Optional<E> getElement(int id);

  /**
   * True exactly when getElement finds an element for the id.
   */
  default boolean elementExists(int id)
  {
    return getElement( id ).isPresent();
  }

  public static class NoAnnotationProvider<I, E, P extends AnnotationProperties> implements IAnnotationProvider<I, E, P>
  {
    @Override
    public void inputChanged(I oldInput, I newInput)
    {
      // nothing to do
    }

    @Override
    public List<? extends AnnotationModel<P>> getAnnotations()
    {
      return Collections.emptyList();
    }

    @Override
    public void deleteAnnotation(AnnotationModel<P> annotation)
    {
      // nothing to do
    }

    @Override
    public Optional<E> getElement(int id)
    {
      return Optional.empty();
    }

    @Override
    public AnnotationModel<P> createAnnotation(E element, P properties)
    {
      ErrorReport.reportAndThrow( new UnsupportedOperationException( getClass().getSimpleName() + " does not support creating annotations" ) );
      return null;
    }

    /**
     * The class keeps no state tied to its type parameters, so this one instance serves every I, E
     * and P through the unchecked cast in getInstance.
     */
    private final static NoAnnotationProvider<?, ?, ?> INSTANCE= new NoAnnotationProvider<>();

    @SuppressWarnings("unchecked")
    public static <I, E, P extends AnnotationProperties> NoAnnotationProvider<I, E, P> getInstance()
    {
      return (NoAnnotationProvider<I, E, P>) INSTANCE;
    }

  }

}
