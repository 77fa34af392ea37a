/*
 * Supplies bubble colors for a gradient series through a color mapper built from the series'
 * gradient and its start and end colors. The constructor subscribes to exactly the "gradient",
 * "colorStart" and "colorEnd" properties on the series. Each change rebuilds the mapper and
 * notifies the table reference listeners.
 */
package eu.zenladex.gui.charts.templates.xyz.bubble;

import eu.zenladex.gui.charts.internal.Gradient;
import eu.zenladex.gui.plot.xyz.XYZGraphProperties;
import eu.zenladex.gui.utils.ColorMapper;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.model.PropertyListeners;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Graph provider for gradient bubble chart series<br>
 * 
 */
public class XYZGradientBubbleTableGraphProvider extends AXYZBubbleTableGraphProvider {

  /**
   * Graph provider with property change subscription to update the color mapper if some properties are changed
   * 
   * @param source
   * @param graphProperties
   */
  public XYZGradientBubbleTableGraphProvider(XYZGradientBubbleTableSeries source, XYZGraphProperties graphProperties) {
    super(source, graphProperties);
    PropertyListeners.subscribeSome(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        updateColorMapper();
      }
    }, chain, "gradient", "colorStart", "colorEnd").subscribe(source);
  }

  @Override
  protected void updateColorMapper() {
    Gradient gradient = ((XYZGradientBubbleTableSeries) source).getGradient();
    RGBA colorStart = ((XYZGradientBubbleTableSeries) source).getColorStart();
    RGBA colorEnd = ((XYZGradientBubbleTableSeries) source).getColorEnd();
    // With NONE, the mapper interpolates directly between the two user colors. Any other gradient
    // supplies its own mapper, and from the user colors it takes only their two alpha values.
    if (gradient == Gradient.NONE) {
      colorMapper = new ColorMapper(colorStart, colorEnd);
    } else {
      colorMapper = gradient.getColorMapper(colorStart.getAlpha(), colorEnd.getAlpha());
    }
    seriesChangeManager.notifyTableReferenceListeners();
  }

  @Override
  protected RGBA getDefaultColor() {
    // Depends on colorMapper having been built by updateColorMapper.
    return colorMapper.getBeginColor();
  }

}
