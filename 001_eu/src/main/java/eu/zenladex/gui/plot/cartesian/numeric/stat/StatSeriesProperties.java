/*
 * Holds the styling of a statistical series and the distribution used for its curve. Each setter
 * stores the new value and fires a property change named after the field, carrying the old and new
 * values. StatSeries listens for "distribution" to rebuild its curve, and the drawing code reads
 * the getters each time it paints. The defaults are a solid black 1 px line, cyan bars with solid
 * black borders and a Normal distribution.
 */
package eu.zenladex.gui.plot.cartesian.numeric.stat;

import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.utils.RGB;

/**
 * Statistical series properties.
 * 
 */
public class StatSeriesProperties extends ASeriesProperties {

           private LineStyle lineStyle = LineStyle.SOLID;
           private RGB lineColor = RGB.black();
           private int lineSize = 1;
           private RGB barFillColor = RGB.cyan();
           private RGB barBorderColor = RGB.black();
           private LineStyle barBorderStyle = LineStyle.SOLID;
           /**
            * Changing this fires "distribution", which makes StatSeries rebuild the curve points
            * from its last input statistics.
            */
           private Distribution distribution = Distribution.Normal;

           public LineStyle getBarBorderStyle() {
                      return barBorderStyle;
           }

           public void setBarBorderStyle(LineStyle barBorderStyle) {
                      // The old value is captured before the assignment so that listeners receive
                      // both the old and the new value.
                      LineStyle barBorderStyle1 = this.barBorderStyle;
                      this.barBorderStyle = barBorderStyle;
                      firePropertyChange("barBorderStyle", barBorderStyle1, barBorderStyle);
           }

           public LineStyle getLineStyle() {
                      return lineStyle;
           }

           public void setLineStyle(LineStyle lineStyle) {
                      LineStyle lineStyle1 = this.lineStyle;
                      this.lineStyle = lineStyle;
                      firePropertyChange("lineStyle", lineStyle1, lineStyle);
           }

           public RGB getLineColor() {
                      return lineColor;
           }

           public void setLineColor(RGB newColor) {
                      // A null colour is ignored: the field keeps its value and no event is fired.
                      // The same rule holds for the two bar colours.
                      if (newColor != null) {
                                 RGB lineColor = this.lineColor;
                                 this.lineColor = newColor;
                                 firePropertyChange("lineColor", lineColor, newColor);
                      }
           }

           public int getLineSize() {
                      return lineSize;
           }

           /**
            * The line size is passed unchecked to the line width used when the curve is drawn.
            */
           public void setLineSize(int lineSize) {
                      Integer oldValue = this.lineSize;
                      this.lineSize = lineSize;
                      firePropertyChange("lineSize", oldValue, lineSize);
           }

           public RGB getBarFillColor() {
                      return barFillColor;
           }

           public void setBarFillColor(RGB newColor) {
                      if (newColor != null) {
                                 RGB barFillColor = this.barFillColor;
                                 this.barFillColor = newColor;
                                 firePropertyChange("barFillColor", barFillColor, newColor);
                      }
           }

           public RGB getBarBorderColor() {
                      return barBorderColor;
           }

           public void setBarBorderColor(RGB newColor) {
                      if (newColor != null) {
                                 RGB barBorderColor = this.barBorderColor;
                                 this.barBorderColor = newColor;
                                 firePropertyChange("barBorderColor", barBorderColor, newColor);
                      }
           }

           public Distribution getDistribution() {
                      return distribution;
           }

           /**
            * There is no null check here, unlike the colour setters; StatSeries calls createPoints
            * on whatever this returns.
            */
           public void setDistribution(Distribution distribution) {
                      Distribution distribution1 = this.distribution;
                      this.distribution = distribution;
                      firePropertyChange("distribution", distribution1, distribution);
           }
}
