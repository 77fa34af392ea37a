/*
 * Holds fixed defaults for tooltip colors and fonts, which the tooltip classes read through the
 * getters. All fields are final and no setters exist, so each instance keeps these values.
 */
package eu.zenladex.gui.utils.tooltips;

import eu.zenladex.gui.utils.FontDescriptor;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.utils.model.ModelObject;

import java.beans.Transient;

public class TooltipProperties extends ModelObject {
  private final RGB backgroundColor = RGB.fromRGB(255, 255, 226);

  private final FontDescriptor contentFont = new FontDescriptor(null, 13);
  private final FontDescriptor titleFont = new FontDescriptor(null, 13, true, false);
  private final FontDescriptor messageFont = new FontDescriptor(null, 9, false, true);

  private final RGB messageColor = RGB.gray();

  @Transient
  public FontDescriptor getContentFont() {
    return contentFont;
  }

  @Transient
  public FontDescriptor getTitleFont() {
    return titleFont;
  }

  @Transient
  public FontDescriptor getMessageFont() {
    return messageFont;
  }

  @Transient
  public RGB getMessageColor() {
    return messageColor;
  }

  @Transient
  public RGB getBackgroundColor() {
    return backgroundColor;
  }

}
