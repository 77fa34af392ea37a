/*
 * Tests IntRange and DoubleRange. A range built with its ends reversed keeps a negative width but
 * reports ordered min and max. Intersection works between the two kinds of range. A DoubleRange
 * can be the union of a list or be built from streamed values, and nonSingular widens only ranges
 * of zero width.
 */
package eu.zenladex.utils.range;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class RangeTest {

	@Test
	void reversedRangeKeepsSignedWidthAndOrderedBounds() {
		// Start 100 and end 20 give width 20 - 100 = -80, while getMin and getMax are 20 and 100.
		IntRange pixels = new IntRange(100, 20);
		assertEquals(-80, pixels.width);
		assertEquals(20, pixels.getMin());
		assertEquals(100, pixels.getMax());
		assertTrue(pixels.isContained(50));
		assertFalse(pixels.isContained(101));
		// 103 lies outside [20, 100] yet counts, being exactly 3 past the max of 100 with 3 as the
		// second argument.
		assertTrue(pixels.contained(103, 3));
		assertEquals(new IntRange(20, 100), pixels.reverse());
	}

	@Test
	void intersectsAcrossRangeTypes() {
		DoubleRange d = new DoubleRange(0.5, 10);
		// Touching at 10 counts as intersecting, so the bounds are inclusive; 11 starts past the
		// end at 10.
		assertTrue(d.intersects(new IntRange(10, 12)));
		assertFalse(d.intersects(new IntRange(11, 12)));
		assertTrue(new IntRange(5, -5).intersects(new DoubleRange(-1, 1)));
	}

	@Test
	void unionConstructorAndBuilder() {
		DoubleRange union = new DoubleRange(Arrays.asList(new DoubleRange(3, 1), new DoubleRange(5, 7)));
		assertEquals(new DoubleRange(1, 7), union);
		// An empty list has no union and is refused with IllegalStateException.
		assertThrows(IllegalStateException.class, () -> new DoubleRange(Collections.<DoubleRange>emptyList()));

		DoubleRange.Builder b = new DoubleRange.Builder();
		// A builder that has seen no value builds null, not an empty range.
		assertNull(b.build());
		// NaN is skipped, so the range spans only -2 and 4.
		b.process(4).process(Double.NaN).process(-2);
		assertEquals(new DoubleRange(-2, 4), b.build());
	}

	@Test
	void nonSingularWidensOnlySingularRanges() {
		DoubleRange r = new DoubleRange(1, 2);
		// A range that already has width is returned as the same instance, not a copy.
		assertTrue(r == r.nonSingular());
		DoubleRange s = new DoubleRange(5, 5).nonSingular();
		assertTrue(s.width > 0);
		assertTrue(s.isContained(5));
		// Zero itself is widened too, so the widening cannot be purely relative to the value.
		assertTrue(new DoubleRange(0, 0).nonSingular().width > 0);
		assertTrue(new IntRange(3, 3).nonSingular().width > 0);
	}
}
