package eu.zenladex.gui.plot.rangeManagers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import eu.zenladex.gui.plot.rangeManagers.IRangeManagerNumeric.INumericInputDomainManager;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import org.junit.jupiter.api.Test;

/**
 * Numeric axes: the range manager merges the domains of its series, and the linear converter maps
 * values of that domain to pixels and back.
 */
class RangeManagerNumericMergeTest {

	@Test
	void mergesSeriesDomainsAndMapsValuesToPixelsAndBack() {
		final RangeManagerNumericMerge manager = new RangeManagerNumericMerge(DoubleRange.class);
		final INumericInputDomainManager<DoubleRange> series1 = manager.createNumericInputDomainManager();
		final INumericInputDomainManager<DoubleRange> series2 = manager.createNumericInputDomainManager();
		series1.setInputDomain(new DoubleRange(0, 10));
		series2.setInputDomain(new DoubleRange(5, 20));

		// The merged domain is the union of the inputs: [0, 10] and [5, 20] give [0, 20].
		final DoubleRange domain = manager.getDomain();
		assertEquals(0, domain.start);
		assertEquals(20, domain.end);
		assertTrue(manager.isAutomatic());

		final ConverterCont converter = manager.getConverter();
		final IntRange horizontal = new IntRange(0, 200);
		// 5 is a quarter of [0, 20], and a quarter of 200 px is 50; a length of 2 is 2 / 20 * 200
		// = 20 px.
		assertEquals(50, converter.valueToPixel(domain, 5, horizontal), 1e-9);
		assertEquals(5, converter.pixelToValue(domain, 50, horizontal), 1e-9);
		assertEquals(20, converter.lengthToPixel(domain, 2, horizontal), 1e-9);
		// a vertical axis runs from the bottom pixel up, so larger values get smaller pixels
		final IntRange vertical = new IntRange(200, 0);
		// On [200, 0] a quarter of the way is 200 - 50 = 150.
		assertEquals(150, converter.valueToPixel(domain, 5, vertical), 1e-9);
		assertEquals(5, converter.pixelToValue(domain, 150, vertical), 1e-9);

		// a series going away shrinks the domain to the remaining ones
		series2.dispose();
		// Only [0, 10] is left, so the end drops from 20 to 10.
		assertEquals(10, manager.getDomain().end);

		// a manual domain (zoom) wins over the merged one until it is cleared
		manager.setManualDomain(new DoubleRange(2, 4));
		assertFalse(manager.isAutomatic());
		// 3 is the middle of [2, 4], hence 100 of 200 px.
		assertEquals(100, converter.valueToPixel(manager.getDomain(), 3, horizontal), 1e-9);
		// null clears the zoom and brings back the merged domain.
		manager.setManualDomain(null);
		assertEquals(10, manager.getDomain().end);
	}
}
