/*
 * Drives CategoryModality.computeValues with a Bar2DGraphProvider over hand-built lists of Bar2D
 * elements. It checks the parallel arrays of the result: categories, bar values and chosen
 * elements share their indexes. The computation tests need no widgets. The last test builds a
 * vertical bar series in a shell and maps a pixel back to its element through the series'
 * range-manager converters. The ordering tests pin down how numeric and non-numeric categories
 * sort under the FIRST and LAST modalities.
 */
package eu.zenladex.gui.plot.series;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.plot.IContentProvider;
import eu.zenladex.gui.plot.ISelectionProvider;
import eu.zenladex.gui.plot.series.bar.Bar2D;
import eu.zenladex.gui.plot.series.bar.Bar2DGraphProvider;
import eu.zenladex.gui.plot.series.bar.VerticalBarSeries;
import eu.zenladex.gui.plot.templates.cartesian.CartesianGraph;
import eu.zenladex.gui.plot.templates.cartesian.ICartesianRangeManager.ICartesianConverter;
import eu.zenladex.gui.plot.util.modality.CategoryComputationResult;
import eu.zenladex.gui.plot.util.modality.CategoryModality;
import eu.zenladex.utils.range.IntRange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * Bar series turn their elements into one bar per category through the graph provider: elements
 * without a value are dropped, and when several elements share a category the modality picks the
 * first or the last one.
 */
class BarGraphProviderTest {

	/**
	 * Folds the parallel category and value arrays into a map, so the assertions that use it do
	 * not depend on category order.
	 */
	private static Map<Object, Double> bars(final CategoryComputationResult result) {
		final Map<Object, Double> bars = new HashMap<>();
		for (int i = 0; i < result.getCatValues().length; i++) {
			bars.put(result.getCatValues()[i], result.getDoubleValues()[i]);
		}
		return bars;
	}

	@Test
	void oneBarPerCategoryChosenByModality() {
		final Bar2DGraphProvider<List<Bar2D<Integer>>, Integer> provider = new Bar2DGraphProvider<>();
		// Category 1 appears twice, with 10 and then 15, so FIRST must keep 10 and LAST must keep
		// 15. Category 3 only has NaN.
		final List<Bar2D<Integer>> elements = Arrays.asList(
				new Bar2D<>(2, 20),
				new Bar2D<>(1, 10),
				new Bar2D<>(3, Double.NaN),
				new Bar2D<>(1, 15));

		final CategoryComputationResult first = CategoryModality.computeValues(provider, elements, CategoryModality.FIRST);
		// sorted by category; the bar without a value is not drawn
		assertArrayEquals(new Object[] { 1, 2 }, first.getCatValues());
		assertArrayEquals(new double[] { 10, 20 }, first.getDoubleValues());
		// geteValues holds the chosen elements themselves, in category order: the element at index
		// 1 (category 1, value 10), then the one at index 0 (category 2).
		assertArrayEquals(new Object[] { elements.get(1), elements.get(0) }, first.geteValues());

		final CategoryComputationResult last = CategoryModality.computeValues(provider, elements, CategoryModality.LAST);
		// LAST is checked through the map, so these assertions hold whatever order its categories
		// come in.
		final Map<Object, Double> lastBars = bars(last);
		assertEquals(2, lastBars.size());
		assertEquals(15, lastBars.get(1));
		assertEquals(20, lastBars.get(2));
	}

	@Test
	void numericCategoriesComeFirstAndTheOthersKeepTheirOrder() {
		final Bar2DGraphProvider<List<Bar2D<Object>>, Object> provider = new Bar2DGraphProvider<>();
		final List<Bar2D<Object>> elements = new ArrayList<>();
		// every third category is a text, the others are the numbers 13 * i mod 32
		for (int i = 0; i < 32; i++) {
			elements.add(new Bar2D<>(i % 3 == 0 ? (Object) ("s" + i) : (Object) (13 * i % 32), i));
		}

		// Because 13 has an inverse mod 32 (13 * 5 = 65, which is 1 mod 32), i -> 13 i mod 32
		// gives a distinct value for each i, so every category here is unique. The number 1 comes
		// from i = 5 and 30 from i = 22. The values 0 and 31 fall on i = 0 and i = 27, which are
		// text indexes, so the numbers span 1 to 30.
		final Object[] categories = CategoryModality.computeValues(provider, elements, CategoryModality.FIRST).getCatValues();
		// 21 numbers 1 ... 30 ascending, then the 11 texts in input order
		assertEquals(1, categories[0]);
		assertEquals(30, categories[20]);
		assertEquals("s0", categories[21]);
		assertEquals("s30", categories[31]);
	}

	@Test
	void lastKeepsNumericCategoriesAscendingAndTheOthersInInputOrder() {
		final Bar2DGraphProvider<List<Bar2D<Object>>, Object> provider = new Bar2DGraphProvider<>();
		// Categories 1 and "b" repeat, so LAST is tested on both kinds: 1 keeps 15, and "b" keeps
		// 3. The texts end up as "a" (index 3) before "b" (kept element at index 5), which is the
		// order of their kept elements, even though "b" first appears at index 2.
		final List<Bar2D<Object>> elements = Arrays.asList(
				new Bar2D<>(2, 20),
				new Bar2D<>(1, 10),
				new Bar2D<>("b", 1),
				new Bar2D<>("a", 2),
				new Bar2D<>(1, 15),
				new Bar2D<>("b", 3));

		final CategoryComputationResult last = CategoryModality.computeValues(provider, elements, CategoryModality.LAST);
		assertArrayEquals(new Object[] { 1, 2, "a", "b" }, last.getCatValues());
		assertArrayEquals(new double[] { 15, 20, 2, 3 }, last.getDoubleValues());
	}

	@Test
	void clickOnTheBarOfTheThirdSeriesPicksIt() {
		final Shell shell = new Shell(Display.getDefault());
		try {
			final CartesianGraph graph = new CartesianGraph(shell);
			final VerticalBarSeries<List<Bar2D<String>>, Bar2D<String>> series = new VerticalBarSeries<>(graph);
			series.setContentProvider(new IContentProvider.DefaultContentProvider<>());
			series.setSelectionProvider(new ISelectionProvider.ImmutableSelectionProvider<>());
			series.setGraphProvider(new Bar2DGraphProvider<>());
			graph.add(series);
			final Bar2D<String> bar = new Bar2D<>("Mon", 10);
			series.setInput(List.of(bar));

			final IntRange hRange = new IntRange(0, 400);
			final IntRange vRange = new IntRange(200, 0);
			final ICartesianConverter xConv = (ICartesianConverter) series.getRangeManagerX().getConverter();
			// getCategoryAsNumber places "Mon" in the X domain, and valueToPixel turns that into
			// the category's pixel within the 400 px range.
			final int categoryPx = (int) xConv.valueToPixel(series.getRangeManagerX().getDomain(), xConv.getCategoryAsNumber("Mon"), hRange);
			// three series of 12 px bars with 2 px padding: the third is drawn from offset 8, so its
			// bar spans categoryPx + 10 .. categoryPx + 22
			final int offset = 8;
			// The third bar starts at categoryPx + 8 + 2 = categoryPx + 10; adding half of its 12
			// px width puts the centre at categoryPx + 16.
			final int barCentre = categoryPx + offset + 2 + 12 / 2;
			// Value 5 is half the bar's value of 10, so this pixel lies inside the bar vertically.
			final int barMiddleY = (int) series.getRangeManagerY().getConverter().valueToPixel(series.getRangeManagerY().getDomain(), 5, vRange);
			// Passing offset 8 hit-tests the series as the third one drawn. The result is copied
			// into an ImmutableList so it can be compared with equals.
			assertEquals(List.of(bar), ImmutableList.copyOf(series.getElementsForPosition(barCentre, barMiddleY, hRange, vRange, offset)));
		} finally {
			shell.dispose();
		}
	}
}
