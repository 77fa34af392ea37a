/*
 * Area chart over categories of type T. The constructor subscribes to its own properties so that a
 * modality change refreshes every series and a paintFill change calls updateSeries.
 * createCategoryAxis builds the area converter, the category range manager and the horizontal
 * axis, and keeps the manager's extra-categories flag in step with the properties. Series can be
 * created only from AreaSeriesProperties, and create() derives a new style from the existing
 * series. Reordering a cumulative graph forces its first series to refresh.
 */
package eu.zenladex.gui.plot.cartesian.category.area;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;

import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.IGraphWithActivableTooltips;
import eu.zenladex.gui.plot.axis.CategoryAxis;
import eu.zenladex.gui.plot.axis.CategoryHorizontalAreaAxis;
import eu.zenladex.gui.plot.cartesian.category.ACategoryVerticalGraph;
import eu.zenladex.gui.plot.util.ConverterAreaCategory;
import eu.zenladex.gui.plot.util.Legend;
import eu.zenladex.gui.plot.util.RangeManagerAreaCategory;
import eu.zenladex.gui.plot.util.SeriesStyleUtils;
import eu.zenladex.gui.utils.StyleManager;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.model.PropertyListeners;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Comparator;

import org.eclipse.swt.widgets.Composite;

public class AreaGraph<T> extends ACategoryVerticalGraph<T, AreaSeries<?, ?, T>, AreaGraphProperties>
        implements IGraphWithActivableTooltips {
    public AreaGraph(Composite parent, Comparator<T> categoryComparator) {
        this(parent, new AreaGraphProperties(), categoryComparator);
    }

    public AreaGraph(Composite parent, AreaGraphProperties graphProperties, Comparator<T> categoryComparator) {
        super(parent, graphProperties, categoryComparator);

        // Listeners are registered through chain, which also receives the axis for disposal in
        // createCategoryAxis.
        PropertyListeners.subscribeSome(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // for each series we ask for a refresh
                for (AreaSeries<?, ?, T> serie : getSeries())
                    serie.refresh();
            }
        }, chain, "modality").subscribe(getProperties());
        PropertyListeners.subscribeSome(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                updateSeries();
            }
        }, chain, "paintFill").subscribe(getProperties());
    }

    @Override
    protected CategoryAxis<T> createCategoryAxis() {
        ConverterAreaCategory<T> converter = new ConverterAreaCategory<>(properties);
        // Assigns the inherited categoryRangeManager field as a side effect; innerCreate passes
        // this same manager to every AreaSeries created afterwards.
        categoryRangeManager = new RangeManagerAreaCategory<>(categoryComparator, converter);
        CategoryHorizontalAreaAxis<T> xAxis = new CategoryHorizontalAreaAxis<>(resourceManager, categoryRangeManager,
                properties);
        chain.addElementToDispose(xAxis);

        // listen for extra categories option changes
        PropertyListeners.subscribeSome(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                categoryRangeManager.setAppendExtraCategories(properties.isAppendExtraCategories());
            }
        }, chain, "appendExtraCategories").subscribe(properties);
        // Applies the current value once here, because the listener above reacts only to later
        // changes.
        categoryRangeManager.setAppendExtraCategories(properties.isAppendExtraCategories());

        syncAxis(properties.getAxisX(), categoryRangeManager);
        return xAxis;
    }

    @Override
    protected Legend createLegend() {
        return new AreaLegend(this, properties);
    }

    @Override
    protected AreaSeries<?, ?, T> innerCreate(ASeriesProperties seriesProperties) {
        // A property object of any other type is handed to ErrorReport.reportAndThrow with an
        // IllegalArgumentException naming its class.
        if (!(seriesProperties instanceof AreaSeriesProperties)) {
            ErrorReport.reportAndThrow(
                    new IllegalArgumentException("Wrong series property: " + JavaUtils.getClassName(seriesProperties)));
        }
        // A raw type is used because the element and input type arguments are not known here; the
        // result is returned as AreaSeries<?, ?, T>.
        @SuppressWarnings({"unchecked", "rawtypes"})
        AreaSeries s = new AreaSeries<>(this, (AreaSeriesProperties) seriesProperties, categoryRangeManager,
                valuesRangeManager);
        return s;
    }

    /** Creates a new series with a style based on the styles of the existing series. */
    @SuppressWarnings("unchecked")
    @Override
    public AreaSeries<?, ?, T> create() {
        AreaSeriesProperties props = new AreaSeriesProperties();
        Iterable<AreaSeriesProperties> seriesProperties = Iterables.transform(getSeries(),
                new Function<AreaSeries<?, ?, T>, AreaSeriesProperties>() {
                    @Override
                    public AreaSeriesProperties apply(AreaSeries<?, ?, T> s) {
                        return s.getProperties();
                    }
                });
        // SeriesStyleUtils.createNew reads the properties of every current series through the lazy
        // transform above; when it returns null, the new series keeps default properties.
        StyleManager.Style style = SeriesStyleUtils.createNew(seriesProperties, AreaSeriesProperties.toStyle);
        if (style != null)
            props.applyStyle(style);
        return (AreaSeries<?, ?, T>) create(props);
    }

    @Override
    public void setSeriesOrder(Iterable<AreaSeries<?, ?, T>> newSeriesOrder) {
        super.setSeriesOrder(newSeriesOrder);

        // Cumulative stacking depends on series order: notifyCumulateRequest in
        // CategorySeriesUtils sums offsets over all series in list order and recomputes from the
        // requesting index onward, so a refresh that starts at the first series covers the whole
        // new order.
        if (properties.isCumulative()) {
            // getFirst yields null when the new order is empty, so no refresh happens then.
            AreaSeries<?, ?, T> firstSeries = (AreaSeries<?, ?, T>) Iterables.getFirst(newSeriesOrder, null);
            if (firstSeries != null)
                firstSeries.forceRefresh();
        }
    }
}
