/*
 * A ternary scatter graph that builds TernarySeries objects and a TernaryLegend on the shared
 * ternary graph base. Each new series gets its style from SeriesStyleUtils, which is given the
 * properties of the series already present. Every series is refreshed when the graph's
 * absoluteMode property changes, because that mode changes how the raw values are filtered and
 * normalized.
 */
package eu.zenladex.gui.plot.cartesian.numeric.ternary.scatter;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;

import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.IGraphWithActivableTooltips;
import eu.zenladex.gui.plot.cartesian.numeric.ternary.ATernaryGraph;
import eu.zenladex.gui.plot.cartesian.numeric.ternary.ITernaryGraphProvider;
import eu.zenladex.gui.plot.util.Legend;
import eu.zenladex.gui.plot.util.SeriesStyleUtils;
import eu.zenladex.gui.utils.StyleManager;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.model.PropertyListeners;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.widgets.Composite;

public class TernaryGraph extends ATernaryGraph<TernarySeries<?, ?, ?>, TernaryGraphProperties> implements IGraphWithActivableTooltips  {

  public TernaryGraph(Composite parent) {
    this(parent, new TernaryGraphProperties());
  }

  public TernaryGraph(Composite parent, TernaryGraphProperties props) {
    super(parent, props);

    // Only absoluteMode triggers this listener; each series' stored fractions depend on that flag,
    // so all of them are refreshed.
    PropertyListeners.subscribeSome(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        for (TernarySeries<?, ?, ?> s : getSeries())
          s.refresh(true);
      }
    }, chain, "absoluteMode").subscribe(props);
  }

  @Override
  protected Legend createLegend() {
    return new TernaryLegend(this, getProperties());
  }

  @Override
  public TernarySeries<?, ?, ?> create() {
    TernarySeriesProperties props = new TernarySeriesProperties();
    // A live view of the current series' properties, mapped through toStyle by createNew so the
    // new style can be chosen with the existing ones in view.
    Iterable<TernarySeriesProperties> seriesProperties = Iterables.transform(getSeries(), new Function<TernarySeries<?, ?, ?>, TernarySeriesProperties>() {
      @Override
      public TernarySeriesProperties apply(TernarySeries<?, ?, ?> s) {
        return s.getProperties();
      }
    });
    StyleManager.Style style = SeriesStyleUtils.createNew(seriesProperties, TernarySeriesProperties.toStyle);
    // createNew may return null; the defaults of TernarySeriesProperties, a cyan circle, are then
    // kept.
    if (style != null)
      props.applyStyle(style);
    return (TernarySeries<?, ?, ?>) create(props);
  }

  @Override
  protected TernarySeries<?, ?, ?> innerCreate(ASeriesProperties seriesProperties) {
    // Guards the cast below, since TernarySeries needs the marker settings only
    // TernarySeriesProperties hold.
    if (!(seriesProperties instanceof TernarySeriesProperties))
      ErrorReport.reportAndThrow(new IllegalArgumentException("Wrong series property: " + JavaUtils.getClassName(seriesProperties)));

    // Series are built with Object type arguments and receive the graph's x, y and z range
    // managers, so every series reports into the same three axes.
    TernarySeries<?, ?, ?> s = new TernarySeries<Object, Object, ITernaryGraphProvider<Object, Object>>(this, (TernarySeriesProperties) seriesProperties, xRangeManager, yRangeManager,
        zRangeManager);

    return s;
  }

}
