/*
 * Vertical bar chart over categories of type T, built on ACategoryVerticalGraph. Each series is
 * created by innerCreate as a plain, cumulative or normalized vertical series, chosen from the
 * cumulative and normalized flags of the graph properties, and it shares the graph's category and
 * value range managers. create() styles a new series from the styles already in use. A change of
 * modality refreshes all series, and in cumulative mode a new series order force-refreshes the
 * first series.
 */
package eu.zenladex.gui.plot.cartesian.category.bar;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;

import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.IGraphWithActivableTooltips;
import eu.zenladex.gui.plot.cartesian.category.ACategoryVerticalGraph;
import eu.zenladex.gui.plot.util.Legend;
import eu.zenladex.gui.plot.util.SeriesStyleUtils;
import eu.zenladex.gui.utils.StyleManager;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.model.PropertyListeners;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Comparator;

import org.eclipse.swt.widgets.Composite;

public class BarGraphVertical<T> extends ACategoryVerticalGraph<T, VerticalBarSeries<?, ?, T>, BarGraphProperties>
		implements IGraphWithActivableTooltips {

	/**
	 * Constructeur par défaut
	 *
	 * @param parent   le container parent du graphique
	 * @param catComparator pour le tri de la catégorie
	 */
	public BarGraphVertical(Composite parent, Comparator<T> catComparator) {
		// Starts with BarGraphProperties(), which is non-cumulative, non-normalized and uses
		// modality FIRST.
		this(parent, new BarGraphProperties(), catComparator);
	}

	public BarGraphVertical(Composite parent, BarGraphProperties graphProperties, Comparator<T> catComparator) {
		// The listener below reacts only to "modality" on these properties and is tied to chain.
		super(parent, graphProperties, catComparator);

		// on rafraichit toutes les séries quand la modalité est modifiée
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// The modality drives how ABarSeries.doRefresh reduces elements per category, so
				// each series recomputes its bars.
				for (VerticalBarSeries<?, ?, T> serie : getSeries()) {
					serie.refresh(true);
				}
			}
		}, this.chain, "modality").subscribe(getProperties());
	}

	@Override
	protected Legend createLegend() {
		// The legend is built from this graph's properties.
		return new BarLegend(this, this.properties);
	}


	@Override
	protected VerticalBarSeries<?, ?, T> innerCreate(ASeriesProperties seriesProperties) {
		// Properties of any other class are rejected via ErrorReport.reportAndThrow, with the
		// class name in the message.
		if (!(seriesProperties instanceof BarSeriesProperties)) {
			final String errMsg = "Wrong series property: " + JavaUtils.getClassName(seriesProperties);
			ErrorReport.reportAndThrow(new IllegalArgumentException(errMsg));
		}

		VerticalBarSeries s;

		// The series class is fixed when the series is created. For example, cumulative and
		// normalized both true give a VerticalNormalizedBarSeries.
		if (this.properties.isCumulative()) {
			if (this.properties.isNormalized()) {
				s = new VerticalNormalizedBarSeries<>(
						this,
						(BarSeriesProperties) seriesProperties,
						this.categoryRangeManager,
						this.valuesRangeManager);
			} else {
				s = new VerticalCumulativeBarSeries<>(
						this,
						(BarSeriesProperties) seriesProperties,
						this.categoryRangeManager,
						this.valuesRangeManager);
			}
		} else {
			s = new VerticalBarSeries<>(
					this,
					(BarSeriesProperties) seriesProperties,
					this.categoryRangeManager,
					this.valuesRangeManager);
		}

		return s;
	}

	@Override
	public VerticalBarSeries<?, ?, T> create() {
		// The series starts from default bar properties, and a style is derived from the existing
		// series through BarSeriesProperties.toStyle.
		BarSeriesProperties props = new BarSeriesProperties();
		Iterable<BarSeriesProperties> seriesProperties = Iterables.transform(getSeries(),
				new Function<VerticalBarSeries<?, ?, T>, BarSeriesProperties>() {
					@Override
					public BarSeriesProperties apply(VerticalBarSeries<?, ?, T> s) {
						return s.getProperties();
					}
				});
		StyleManager.Style style = SeriesStyleUtils.createNew(seriesProperties, BarSeriesProperties.toStyle);
		// When no style is derived, the default colors remain.
		if (style != null) {
			props.applyStyle(style);
		}

		return (VerticalBarSeries) create(props);
	}

	@Override
	public void setSeriesOrder(Iterable<VerticalBarSeries<?, ?, T>> newSeriesOrder) {
		super.setSeriesOrder(newSeriesOrder);
		// Stacked values depend on series order, so the head of the new order is force-refreshed.
		// The cast requires it to be a VerticalCumulativeBarSeries.
		if (properties.isCumulative()) {
			VerticalCumulativeBarSeries<?, ?, T> firstSeries =
			(VerticalCumulativeBarSeries) Iterables.getFirst(newSeriesOrder, null);
			// An empty order leaves getFirst returning null, so nothing is refreshed.
			if (firstSeries != null) {
				firstSeries.forceRefresh();
			}
		}
	}
}
