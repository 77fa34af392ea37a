/*
 * Adds a left, right or floating position, starting as floating, so annotation properties can act
 * as movable properties. Changes are announced under the "position" name used by the drag and menu
 * code.
 */
package eu.zenladex.gui.plot.annotations;

import eu.zenladex.gui.plot.util.IMovable;
import eu.zenladex.gui.plot.util.Position;

import java.beans.Transient;

public class AnnotationPropertiesExtended extends AnnotationProperties implements IMovable.IMovableProperties
{
  private Position position= Position.FLOATING;

  @Override
  public Position getPosition()
  {
    return position;
  }

  @Override
  public void setPosition(final Position position)
  {
    final Position last= this.position;
    this.position= position;
    firePropertyChange( "position", last, position );
  }

  @Override
  @Transient
  public boolean isVisible()
  {
    return true;
  }

}
