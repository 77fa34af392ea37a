/*
 * Derives bubble colors for a uniform series from a single point color and alpha. The provider
 * listens for "pointColor" and "pointAlpha" changes on the series properties and rebuilds its
 * mapper on each change. The mapper keeps the base hue, saturation and alpha and varies only the
 * brightness.
 */
package eu.zenladex.gui.charts.templates.xyz.bubble;

import eu.zenladex.gui.plot.xyz.XYZGraphProperties;
import eu.zenladex.gui.utils.ColorMapper;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.model.PropertyListeners;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Graph provider for uniform bubble chart series<br>
 * 
 */
public class XYZUniformBubbleTableGraphProvider extends AXYZBubbleTableGraphProvider {

  /**
   * Graph provider with property change subscription to update the color mapper if some properties are changed
   * 
   * @param source
   * @param graphProperties
   */
  public XYZUniformBubbleTableGraphProvider(XYZUniformBubbleTableSeries source, XYZGraphProperties graphProperties) {
    super(source, graphProperties);
    PropertyListeners.subscribeSome(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        updateColorMapper();
      }
    }, chain, "pointColor", "pointAlpha").subscribe(source.getProperties_2());
  }

  @Override
  protected void updateColorMapper() {
    RGB base = source.getProperties_2().getPointColor();
    float alpha = source.getProperties_2().getPointAlpha();
    // Only the brightness differs between the two ends, 0.25 against 1, so a pure red base maps
    // from dark red to full red, both at the chosen alpha.
    colorMapper = new ColorMapper(RGBA.fromHSB(base.getHue(), base.getSaturation(), 0.25f, alpha), RGBA.fromHSB(base.getHue(), base.getSaturation(), 1,
        alpha));
    seriesChangeManager.notifyTableReferenceListeners();
  }

  @Override
  protected RGBA getDefaultColor() {
    // The point color and alpha are used as they are, not taken from a mapper endpoint as the
    // gradient provider does.
    return RGBA.fromRGB(source.getProperties_2().getPointColor(), source.getProperties_2().getPointAlpha());
  }

}
