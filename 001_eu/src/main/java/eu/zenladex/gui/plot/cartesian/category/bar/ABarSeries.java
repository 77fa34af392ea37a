/*
 * Base class of bar series. On each refresh it takes the elements from the content provider and
 * reduces them per category using the graph's modality, which gives arrays of elements, categories
 * and values plus a map from each category to its elements. The resulting category set and value
 * range are then published through input domain managers, which come from range managers shared
 * with the other series so that the series stay aligned. Subclasses plot and hit-test from these
 * stored arrays. The tooltip methods look up the grouped elements of a category and ask the graph
 * provider for each text.
 */
package eu.zenladex.gui.plot.cartesian.category.bar;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import eu.zenladex.gui.plot.AGraphWithSeriesFigure;
import eu.zenladex.gui.plot.ASeriesViewerFigure;
import eu.zenladex.gui.plot.PlotAreaFigure;
import eu.zenladex.gui.plot.cartesian.category.ICategoryGraphProvider;
import eu.zenladex.gui.plot.cartesian.category.ICategoryPlottableSeries;
import eu.zenladex.gui.plot.cartesian.category.ICategorySelectableSeries;
import eu.zenladex.gui.plot.cartesian.category.ICategoryToolTipSeries;
import eu.zenladex.gui.plot.cartesian.category.modality.CategoryComputationResult;
import eu.zenladex.gui.plot.cartesian.category.modality.CategoryModality;
import eu.zenladex.gui.plot.util.ConverterCont;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.InputDomainManager;
import eu.zenladex.gui.plot.util.RangeManager;
import eu.zenladex.gui.plot.util.RangeManagerCategory;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * G ties the series to a bar graph provider, whose getTooltip and getActivatedTooltip produce the
 * texts returned by the tooltip methods.
 */
public abstract class ABarSeries<I, E /* elements de la série */, T /* Catégorie */, G extends IBarGraphProvider<I, E, T>>
		extends ASeriesViewerFigure<I, E, G>
		implements ICategoryPlottableSeries, ICategoryToolTipSeries<T>, ICategorySelectableSeries<E> {

	/** Les éléments de la séries */
	protected Object[] eValues; // E[]
	/** Les catégories pour chaque barre */
	protected Object[] catValues; // T[]
	/** Les nombres du modèle à afficher */
	protected double[] doubleValues;
	/** Le nombre de valeurs sur la série */
	protected int nValues = 0;

	/**
	 * Filled from the modality result on each successful refresh. Keys are categories (T) and
	 * values are the elements (E) grouped under them.
	 */
	protected Map<Object, List<Object>> elemForCategory; // <T, <E>>

	/** The category input domain */
	protected InputDomainManager<ImmutableSet<T>> categoryInputDomainManager;
	/** The value input domaine */
	protected InputDomainManager<DoubleRange> valuesInputDomainManager;

	/** le gestionnaire de catégorie partagé entre les séries */
	protected final RangeManagerCategory<T> categoryRangeManager;
	/** le gestionnaire de range des valeurs */
	protected final RangeManager<DoubleRange, ?, ConverterCont> valuesRangeManager;

	/**
	 * @param graph
	 *            le graphique
	 * @param seriesProperties
	 *            les propriétés de la séries
	 * @param categoryRangeManager
	 *            le gestionnaire d'abscisse, défini en amont pour qu'il puisse être
	 *            partagé entre les séries pour l'alignement
	 */
	public ABarSeries(AGraphWithSeriesFigure<?> graph, BarSeriesProperties seriesProperties,
						   RangeManagerCategory<T> categoryRangeManager,
						   RangeManager<DoubleRange, DoubleRange, ConverterCont> valuesRangeManager) {
		super(graph, seriesProperties);

		// The range manager is shared, but this series gets its own input domain manager from it,
		// and registering that manager on chain lets it be disposed together with the series.
		this.categoryRangeManager = categoryRangeManager;
		this.categoryInputDomainManager = categoryRangeManager.createInputDomainManager();
		chain.addElementToDispose(categoryInputDomainManager);

		// Values work the same way as categories: there is a shared range manager and a per-series
		// input domain manager, disposed through chain.
		this.valuesRangeManager = valuesRangeManager;
		this.valuesInputDomainManager = valuesRangeManager.createInputDomainManager();
		chain.addElementToDispose(valuesInputDomainManager);
	}

	@Override
	public BarSeriesProperties getProperties() {
		return (BarSeriesProperties) super.getProperties();
	}

	/**
	 * The method is final so every subclass goes through the same modality computation; subclasses
	 * hook in through doRefreshInner instead.
	 */
	@Override
	protected final void doRefresh() {

		// on crée le modèle selon la modalité du graphique
		final ImmutableList<E> allElements = ImmutableList.copyOf(
				contentProvider.getElements(input));
		// This cast requires the owning graph's properties to be BarGraphProperties, otherwise the
		// refresh ends in a ClassCastException.
		final BarGraphProperties graphProperties = (BarGraphProperties) graph.getProperties();
		final CategoryModality modality = graphProperties.getModality();
		final CategoryComputationResult result = CategoryModality.computeValues((ICategoryGraphProvider) graphProvider, allElements, modality);
		// A null result only writes a log entry; the arrays, the map and both input domains keep
		// their previous contents.
		if (result != null) {
			final Object[] eValues = result.geteValues();
			final Object[] catValues = result.getCatValues();
			final double[] doubleValues = result.getDoubleValues();
			this.elemForCategory = result.getElemsForCategory();
			// nValues follows the length of the value array. getIndexOfCategory indexes the
			// category array.
			final int n = doubleValues.length;
			this.eValues = eValues;
			this.catValues = catValues;
			this.doubleValues = doubleValues;
			this.nValues = n;

			// The unchecked cast treats the categories as T. ImmutableSet.copyOf drops duplicate
			// categories, keeps first-seen order and rejects null entries. The category domain is
			// set before doRefreshInner publishes the value domain.
			this.categoryInputDomainManager.setInputDomain(ImmutableSet.<T>copyOf((T[]) catValues));
			doRefreshInner();
		} else {
			ErrorReport.log("Result of modality computation null");
		}
	}

	/**
	 * The default value domain. Every value is fed to the range builder, and so is 0 when the
	 * series has at least one value. For example, values 3 and 7 make the builder process 3, 7 and
	 * 0.
	 */
	protected void doRefreshInner() {

		DoubleRange.Builder valuesRangeBuilder = new DoubleRange.Builder();

		for (double value : this.doubleValues) {
			valuesRangeBuilder.process(value);
		}

		// An empty series adds nothing, so the builder receives no point at all.
		if (nValues > 0) {
			valuesRangeBuilder.process(0.0);
		}

		this.valuesInputDomainManager.setInputDomain(valuesRangeBuilder.build());
	}

	// ---------------- plotting------------------

	@Override
	public abstract void plot(IGraphics graphics, IntRange categoryOutputDomain, IntRange valueOutputDomain, int maxWidth,
			int maxHeight, PlotAreaFigure.Range totalRange);

	// -----------------util ---------------------

	@SuppressWarnings("unchecked")
	@Override
	public Iterable<String> getTooltipForPosition(T category) {
		// The category is looked up in elemForCategory, which is assigned only in doRefresh. A
		// category without elements gives an empty list, never null.
		List<String> result = new ArrayList<>();
		List<Object> values = elemForCategory.get(category);
		if (values != null) {
			for (Object obj : values) {
				// The cast is unchecked because the map stores the elements as Object.
				result.add(graphProvider.getTooltip((E) obj));
			}
			return result;
		} else {
			return result;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Iterable<String> getActivatedTooltipForPosition(T category) {
		// This is the same lookup as the plain tooltip, but each text comes from
		// getActivatedTooltip.
		List<String> result = new ArrayList<>();
		List<Object> values = elemForCategory.get(category);
		if (values != null) {
			for (Object obj : values) {
				result.add(graphProvider.getActivatedTooltip((E) obj));
			}
			return result;
		} else {
			return result;
		}
	}

	/**
	 * The test uses the element array, which is assigned only by a refresh whose modality result
	 * was not null.
	 */
	public boolean isEmpty() {
		if (this.eValues.length == 0) {
			return true;
		}
		return false;
	}

	/**
	 * @param category
	 *            la catégorie
	 * @return l'indice de la catégorie voulu
	 */
	protected int getIndexOfCategory(T category) {
		// This is a linear scan calling category.equals, so the category must not be null, and the
		// first matching index wins.
		for (int i = 0; i < catValues.length; i++) {
			if (category.equals(catValues[i])) {
				return i;
			}
		}
		// -1 means the category is not among this series' categories.
		return -1;
	}

	// ---------------- mouse listening--------

	@Override
	public abstract boolean isMouseOver(int x, IntRange categoryOutputDomain, int y,
			IntRange valueOutputDomain, int tolerance);

	// --------------- hit testing -----------------

	@Override
	public abstract Iterable<E> getElementsForPosition(int x, int y, int tolerance,
			IntRange categoryOutputDomain, IntRange valueOutputDomain);

	@Override
	public abstract Iterable<E> getElementsForArea(
			int margin, IntRange categoryOutputDomain, IntRange valueOutputDomain,
			IntRange deviceHRange, IntRange deviceVRange);

	// -------------- util ------------------

	protected abstract Set<E> getElementsforCategory(T category, IntRange categoryOutputDomain,
			IntRange valueOutputDomain);

}
