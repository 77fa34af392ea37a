/*
 * Groups the token lists and predicates that classify a pattern string. Each predicate is true
 * when the pattern contains any of its tokens as a case-sensitive substring, so "0.00" passes the
 * decimal test and "HH:mm" passes the time test.
 */
package eu.zenladex.gui.types.formats;

import java.util.Arrays;
import java.util.function.Predicate;

class FormatConstants {
	static final String INVALID_FORMAT_TOKENS = "####";

	static final String[] numberTokens = new String[] { "0", "#", "E0" };
	static final String[] timeTokens = new String[] { "H", "h", "m", "s" }; 
	static final String[] dateTokens = new String[] { "d", "M", "y" }; 
	
	static final Predicate<String> decimalPredicate = f -> {
		return Arrays.stream(numberTokens).anyMatch(t -> f.contains(t));
	};
	static final Predicate<String> timePredicate = f -> {
		return Arrays.stream(timeTokens).anyMatch(t -> f.contains(t));
	};
	static final Predicate<String> datePredicate = f -> {
		return Arrays.stream(dateTokens).anyMatch(t -> f.contains(t));
	};
}
