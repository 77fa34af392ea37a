package eu.zenladex.gui.plot.templates.cartesian;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import eu.zenladex.gui.plot.rangeManagers.IRangeManagerCategory.ICategoryInputDomainManager;
import eu.zenladex.gui.plot.templates.cartesian.ICartesianRangeManager.ICartesianConverter;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import org.junit.jupiter.api.Test;

/**
 * Category axes: categories get the numbers 0, 1, 2... (in the explicit order when there is one), and
 * the converter places them between paddings of the axis and back.
 */
class CartesianCategoryRangeManagerTest {

	@Test
	void placesCategoriesOnTheAxisAndBack() {
		final CartesianRangeManagerMerge manager = new CartesianRangeManagerMerge(DoubleRange.class);
		final ICategoryInputDomainManager<Object> series = manager.createCategoryInputDomainManager();
		// The categories are numbered in input order: Mon 0, Tue 1, Wed 2.
		series.setInputDomain(ImmutableSet.of("Mon", "Tue", "Wed"));

		final ICartesianConverter converter = (ICartesianConverter) manager.getConverter();
		assertEquals(1, converter.getCategoryAsNumber("Tue"), 1e-9);
		final DoubleRange domain = manager.getDomain();
		assertEquals(0, domain.start);
		assertEquals(2, domain.end);
		// On a category axis the ticks are the categories themselves.
		assertArrayEquals(new Object[] { "Mon", "Tue", "Wed" }, converter.getTicks(120, 10));

		// with a padding of 10 pixels the first category sits at 10 and the last at 110
		converter.init(10);
		final IntRange pixels = new IntRange(0, 120);
		// The padding leaves 100 of the 120 pixels for 2 units, 50 pixels per category: 0 gives 10
		// and 2 gives 110.
		assertEquals(10, converter.valueToPixel(domain, 0, pixels), 1e-9);
		assertEquals(110, converter.valueToPixel(domain, 2, pixels), 1e-9);
		// The inverse: (60 - 10) / 50 = 1.
		assertEquals(1, converter.pixelToValue(domain, 60, pixels), 1e-9);

		// an explicit order renumbers the categories
		manager.setExplicitlyOrderedCategories(ImmutableList.of("Wed", "Mon", "Tue"));
		assertEquals(0, converter.getCategoryAsNumber("Wed"), 1e-9);
		assertEquals(2, converter.getCategoryAsNumber("Tue"), 1e-9);
	}
}
