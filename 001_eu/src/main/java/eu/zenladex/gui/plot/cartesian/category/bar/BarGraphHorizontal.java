/*
 * Horizontal bar chart over categories of type T, built on ACategoryHorizontalGraph. innerCreate
 * picks a plain, cumulative or normalized horizontal series from the graph properties' cumulative
 * and normalized flags, and each series shares the graph's category and value range managers.
 * create() gives a new series a style derived from the styles of the existing series. A listener
 * on the modality property refreshes every series, and reordering in cumulative mode
 * force-refreshes the new first series.
 */
package eu.zenladex.gui.plot.cartesian.category.bar;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;

import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.IGraphWithActivableTooltips;
import eu.zenladex.gui.plot.cartesian.category.ACategoryHorizontalGraph;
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

public class BarGraphHorizontal<T> extends ACategoryHorizontalGraph<T, HorizontalBarSeries<?, ?, T>, BarGraphProperties>
		implements IGraphWithActivableTooltips {

	/**
	 * Constructeur par défaut
	 *
	 * @param parent   le container parent du graphique
	 * @param catComparator pour le tri de la catégorie
	 */
	public BarGraphHorizontal(Composite parent, Comparator<T> catComparator) {
		// The default BarGraphProperties is neither cumulative nor normalized and uses modality
		// FIRST.
		this(parent, new BarGraphProperties(), catComparator);
	}

	public BarGraphHorizontal(Composite parent, BarGraphProperties graphProperties, Comparator<T> catComparator) {
		// The listener below is subscribed only to "modality" on these properties and is
		// registered on chain.
		super(parent, graphProperties, catComparator);

		// on rafraichit toutes les séries quand la modalité est modifiée
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// Every series has to recompute, since the modality decides how elements are
				// reduced per category in ABarSeries.doRefresh.
				for (HorizontalBarSeries<?, ?, T> serie : getSeries()) {
					serie.refresh(true);
				}
			}
		}, this.chain, "modality").subscribe(getProperties());
	}

	@Override
	protected Legend createLegend() {
		// The legend takes its settings from this graph's properties.
		return new BarLegend(this, this.properties);
	}


	@Override
	protected HorizontalBarSeries<?, ?, T> innerCreate(ASeriesProperties seriesProperties) {
		// Properties that are not BarSeriesProperties are rejected through
		// ErrorReport.reportAndThrow, with their class name in the message.
		if (!(seriesProperties instanceof BarSeriesProperties)) {
			final String errMsg = "Wrong series property: " + JavaUtils.getClassName(seriesProperties);
			ErrorReport.reportAndThrow(new IllegalArgumentException(errMsg));
		}

		HorizontalBarSeries s;

		// The flags are read only here, at creation time. For example, cumulative true with
		// normalized false yields a HorizontalCumulativeBarSeries, and cumulative false ignores
		// normalized.
		if (this.properties.isCumulative()) {
			if (this.properties.isNormalized()) {
				s = new HorizontalNormalizedBarSeries<>(
						this,
						(BarSeriesProperties) seriesProperties,
						this.categoryRangeManager,
						this.valuesRangeManager);
			} else {
				s = new HorizontalCumulativeBarSeries<>(
						this,
						(BarSeriesProperties) seriesProperties,
						this.categoryRangeManager,
						this.valuesRangeManager);
			}
		} else {
			s = new HorizontalBarSeries<>(
					this,
					(BarSeriesProperties) seriesProperties,
					this.categoryRangeManager,
					this.valuesRangeManager);
		}

		return s;
	}

	@Override
	public HorizontalBarSeries<?, ?, T> create() {
		// The series starts from default properties. SeriesStyleUtils.createNew gets a lazy view
		// of the existing series' properties and BarSeriesProperties.toStyle.
		BarSeriesProperties props = new BarSeriesProperties();
		Iterable<BarSeriesProperties> seriesProperties = Iterables.transform(this.getSeries(),
				new Function<HorizontalBarSeries<?, ?, T>, BarSeriesProperties>() {
					@Override
					public BarSeriesProperties apply(HorizontalBarSeries<?, ?, T> s) {
						return s.getProperties();
					}
				});
		StyleManager.Style style = SeriesStyleUtils.createNew(seriesProperties, BarSeriesProperties.toStyle);
		// A null style leaves the default colors in place.
		if (style != null) {
			props.applyStyle(style);
		}

		return (HorizontalBarSeries) this.create(props);
	}

	@Override
	public void setSeriesOrder(Iterable<HorizontalBarSeries<?, ?, T>> newSeriesOrder) {
		super.setSeriesOrder(newSeriesOrder);
		// Cumulative values are stacked in series order, so the new first series is
		// force-refreshed. The cast requires that series to be a HorizontalCumulativeBarSeries.
		if (properties.isCumulative()) {
			HorizontalCumulativeBarSeries<?, ?, T> firstSeries =
					(HorizontalCumulativeBarSeries) Iterables.getFirst(newSeriesOrder, null);
			// An empty order makes Iterables.getFirst return null, and then nothing is refreshed.
			if (firstSeries != null) {
				firstSeries.forceRefresh();
			}
		}
	}
}
