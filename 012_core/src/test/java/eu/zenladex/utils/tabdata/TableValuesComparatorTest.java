package eu.zenladex.utils.tabdata;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The order of the values of all column kinds: numbers by value (integers and doubles mixed), then
 * booleans, then strings ignoring case, null last.
 */
public class TableValuesComparatorTest {

	@Test
	public void ordersValuesAcrossKinds() {
		final List<Object> values = Lists.newArrayList("b", null, true, 2.5, "A", 10, false, -1, Double.NaN, "a");
		values.sort(new TableValuesComparator<>());
		// NaN follows every number and precedes the booleans; false comes before true.
		assertEquals(Arrays.asList(-1, 2.5, 10, Double.NaN, false, true, "A", "a", "b", null), values);
	}

	@Test
	public void comparesLongIntegersExactly() {
		final TableValuesComparator<Number> c = new TableValuesComparator<>();
		// 2^53 and 2^53 + 1 are the same double, yet must compare by their long values.
		assertEquals(-1, Integer.signum(c.compare(9007199254740992L, 9007199254740993L)));
		// An Integer and an equal Double compare as equal.
		assertEquals(0, c.compare(3, 3.0));
	}
}
