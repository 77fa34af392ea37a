package eu.zenladex.gui.plot.series;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import eu.zenladex.gui.plot.series.bar.Bar2D;
import eu.zenladex.gui.plot.series.bar.Bar2DGraphProvider;
import eu.zenladex.gui.plot.util.modality.CategoryComputationResult;
import eu.zenladex.gui.plot.util.modality.CategoryModality;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Bar series turn their elements into one bar per category through the graph provider: elements
 * without a value are dropped, and when several elements share a category the modality picks the
 * first or the last one.
 */
class BarGraphProviderTest {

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
		final List<Bar2D<Integer>> elements = Arrays.asList(
				new Bar2D<>(2, 20),
				new Bar2D<>(1, 10),
				new Bar2D<>(3, Double.NaN),
				new Bar2D<>(1, 15));

		final CategoryComputationResult first = CategoryModality.computeValues(provider, elements, CategoryModality.FIRST);
		// sorted by category; the bar without a value is not drawn
		assertArrayEquals(new Object[] { 1, 2 }, first.getCatValues());
		assertArrayEquals(new double[] { 10, 20 }, first.getDoubleValues());
		assertArrayEquals(new Object[] { elements.get(1), elements.get(0) }, first.geteValues());

		final CategoryComputationResult last = CategoryModality.computeValues(provider, elements, CategoryModality.LAST);
		final Map<Object, Double> lastBars = bars(last);
		assertEquals(2, lastBars.size());
		assertEquals(15, lastBars.get(1));
		assertEquals(20, lastBars.get(2));
	}
}
