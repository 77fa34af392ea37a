/*
 * A 3D bubble graph whose series are XYZBubbleSeries. Series are built only from
 * XYZBubbleSeriesProperties. The no-argument create() derives a style from the styles of the
 * existing series and applies it to fresh properties before building the new series.
 */
package eu.zenladex.gui.plot.xyz.bubble;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;

import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.IGraphWithActivableTooltips;
import eu.zenladex.gui.plot.util.SeriesStyleUtils;
import eu.zenladex.gui.plot.xyz.AXYZGraph;
import eu.zenladex.gui.utils.StyleManager;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;

import org.eclipse.swt.widgets.Composite;

public class XYZBubbleGraph extends AXYZGraph<XYZBubbleSeries<?, ?>> implements
    IGraphWithActivableTooltips {
  public XYZBubbleGraph(Composite parent) {
    super(parent);
  }

  public XYZBubbleGraph(Composite parent, XYZBubbleGraphProperties graphProperties) {
    super(parent, graphProperties);
  }

  @Override
  protected XYZBubbleSeries<?, ?> innerCreate(ASeriesProperties seriesProperties) {
    // Any other properties type is reported through ErrorReport with its class name before the
    // cast below is reached.
    if (!(seriesProperties instanceof XYZBubbleSeriesProperties)) {
      ErrorReport.reportAndThrow(new IllegalArgumentException("Wrong series property: "
          + JavaUtils.getClassName(seriesProperties)));
    }
    XYZBubbleSeries<?, ?> s = new XYZBubbleSeries<>(this, (XYZBubbleSeriesProperties) seriesProperties);
    return s;
  }

  @Override
  public XYZBubbleSeries<?, ?> create() {
    XYZBubbleSeriesProperties props = new XYZBubbleSeriesProperties();
    // A lazy view over the current series' properties. Together with toStyle, it lets the style
    // helper see each existing series' point colour.
    Iterable<XYZBubbleSeriesProperties> seriesProperties = Iterables.transform(getSeries(),
        new Function<XYZBubbleSeries<?, ?>, XYZBubbleSeriesProperties>() {
          @Override
          public XYZBubbleSeriesProperties apply(XYZBubbleSeries<?, ?> s) {
            return s.getProperties();
          }
        });
    StyleManager.Style style = SeriesStyleUtils.createNew(seriesProperties, XYZBubbleSeriesProperties.toStyle);
    // When no style is returned, the new series keeps the default properties.
    if (style != null) {
      props.applyStyle(style);
    }
    return create(props);
  }
}
