/*
 * Holds an annotation's visual settings: background and line colour, line width, title and content
 * fonts, relative position and content width. Each setter stores the new value and fires a
 * property change under the matching PROPERTY_ constant. Editors bind to these settings by those
 * names, and other code subscribes to them the same way.
 */
package eu.zenladex.gui.plot.annotations;

import eu.zenladex.gui.utils.FontDescriptor;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.utils.model.ModelObject;

import org.eclipse.draw2d.geometry.PrecisionPoint;

public class AnnotationProperties extends ModelObject
{
  /**
   * These names are the property keys passed to firePropertyChange, and the names editors and
   * subscribers use to bind to a setting.
   */
  public static final String PROPERTY_RELATIVE_POSITION= "relativePosition";
  public static final String PROPERTY_BACKGROUND_COLOR= "backgroundColor";
  public static final String PROPERTY_LINE_COLOR= "lineColor";
  public static final String PROPERTY_LINE_WIDTH= "lineWidth";
  public static final String PROPERTY_TITLE_FONT= "titleFont";
  public static final String PROPERTY_CONTENT_FONT= "contentFont";
  public static final String PROPERTY_CONTENT_WIDTH= "contentWidth";

  /**
   * Defaults: white background, black line one unit wide.
   */
  private RGB backgroundColor= RGB.white();
  private RGB lineColor= RGB.black();
  private int lineWidth= 1;
  private FontDescriptor titleFont= new FontDescriptor( null, 13, true, false );
  private FontDescriptor contentFont= new FontDescriptor( null, 13 );
  private PrecisionPoint relativePosition= new PrecisionPoint( 0.1, 0.1 );
  private int contentWidth= -1;

  public RGB getBackgroundColor()
  {
    return backgroundColor;
  }

  public void setBackgroundColor(final RGB backgroundColor)
  {
    final RGB oldBackgroundColor= this.backgroundColor;
    this.backgroundColor= backgroundColor;
    firePropertyChange( PROPERTY_BACKGROUND_COLOR, oldBackgroundColor, backgroundColor );
  }

  public RGB getLineColor()
  {
    return lineColor;
  }

  public void setLineColor(final RGB lineColor)
  {
    final RGB oldLineColor= this.lineColor;
    this.lineColor= lineColor;
    firePropertyChange( PROPERTY_LINE_COLOR, oldLineColor, lineColor );
  }

  public int getLineWidth()
  {
    return lineWidth;
  }

  public void setLineWidth(final int lineWidth)
  {
    // Clamps to at least 1, so 0 or -3 is stored as 1. The old value argument is evaluated before
    // the assignment inside the call, so the event carries the previous and the clamped width.
    firePropertyChange( PROPERTY_LINE_WIDTH, this.lineWidth, this.lineWidth= Math.max( 1, lineWidth ) );
  }

  public FontDescriptor getTitleFont()
  {
    return titleFont;
  }

  public void setTitleFont(final FontDescriptor titleFont)
  {
    final FontDescriptor oldTitleFont= this.titleFont;
    this.titleFont= titleFont;
    firePropertyChange( PROPERTY_TITLE_FONT, oldTitleFont, titleFont );
  }

  public FontDescriptor getContentFont()
  {
    return contentFont;
  }

  public void setContentFont(final FontDescriptor contentFont)
  {
    final FontDescriptor oldContentFont= this.contentFont;
    this.contentFont= contentFont;
    firePropertyChange( PROPERTY_CONTENT_FONT, oldContentFont, contentFont );
  }

  public final PrecisionPoint getRelativePosition()
  {
    return relativePosition;
  }

  public final void setRelativePosition(final PrecisionPoint relativePosition)
  {
    this.relativePosition= relativePosition;
    // Unlike the other setters, the reported old value is null, so listeners cannot read the
    // previous point from the event.
    firePropertyChange( PROPERTY_RELATIVE_POSITION, null, relativePosition );
  }

  public int getContentWidth()
  {
    return contentWidth;
  }

  public void setContentWidth(final int contentWidth)
  {
    // The previous int is boxed before being overwritten, so the event carries old and new widths.
    final Integer integer= this.contentWidth;
    this.contentWidth= contentWidth;
    firePropertyChange( PROPERTY_CONTENT_WIDTH, integer, contentWidth );
  }

}
