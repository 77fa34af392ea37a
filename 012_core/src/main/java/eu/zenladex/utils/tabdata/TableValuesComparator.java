package eu.zenladex.utils.tabdata;

import java.util.Comparator;

/**
 * Orders the values found in table columns, of any kind: numbers (dates and times included) by
 * value, then booleans (false before true), then strings (ignoring case first), then any other
 * value by its text; null comes last. NaN comes after the other numbers.
 *
 * @param <T>
 *            the class of the values
 */
public class TableValuesComparator<T> implements Comparator<T> {

	@Override
	public int compare(final T a, final T b) {
		// Covers the same object and two nulls, so null never reaches the casts below.
		if (a == b) {
			return 0;
		}
		if (a == null) {
			return 1;
		}
		if (b == null) {
			return -1;
		}
		final int rankA = rank(a);
		final int rankB = rank(b);
		if (rankA != rankB) {
			// Values of different kinds order by rank alone, e.g. 5 before false before "a" before
			// any other object.
			return Integer.compare(rankA, rankB);
		}
		switch (rankA) {
			case 0:
				return compareNumbers((Number) a, (Number) b);
			case 1:
				return Boolean.compare((Boolean) a, (Boolean) b);
			case 2: {
				final int c = String.CASE_INSENSITIVE_ORDER.compare((String) a, (String) b);
				// Ties ignoring case are broken case-sensitively, so "A" and "a" are not equal and
				// "A" comes first.
				return c != 0 ? c : ((String) a).compareTo((String) b);
			}
			default:
				return String.valueOf(a).compareTo(String.valueOf(b));
		}
	}

	private static int compareNumbers(final Number a, final Number b) {
		// whole numbers (integers, timestamps) are compared exactly
		if (isWhole(a) && isWhole(b)) {
			// Going through double would merge large longs, e.g. 9007199254740993 and
			// 9007199254740992 are the same double.
			return Long.compare(a.longValue(), b.longValue());
		}
		// Double.compare puts NaN after every other value
		return Double.compare(a.doubleValue(), b.doubleValue());
	}

	private static boolean isWhole(final Number n) {
		// Every Number other than Double, Float and BigDecimal counts as whole and is compared
		// through longValue; mixing a whole number with a Double compares as doubles.
		return n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte
				|| !(n instanceof Double || n instanceof Float) && !(n instanceof java.math.BigDecimal);
	}

	private static int rank(final Object o) {
		if (o instanceof Number) {
			return 0;
		}
		if (o instanceof Boolean) {
			return 1;
		}
		if (o instanceof String) {
			return 2;
		}
		return 3;
	}
}
