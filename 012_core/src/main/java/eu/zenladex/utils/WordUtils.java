package eu.zenladex.utils;

/**
 * Text helpers.
 */
public final class WordUtils {

	private WordUtils() {
	}

	/**
	 * Shortens <code>text</code> to at most <code>upper</code> characters plus
	 * <code>append</code>, breaking at the last space between
	 * <code>lower</code> and <code>upper</code> if there is one, otherwise at
	 * <code>upper</code>. A text not longer than <code>upper</code> (or any
	 * text when upper is -1) is returned unchanged.
	 */
	public static String abbreviate(String text, int lower, int upper, String append) {
		if (text == null || upper < 0 || text.length() <= upper) {
			return text;
		}
		// Clamped to [0, upper]; a negative lower allows a break anywhere.
		lower = Math.max(0, Math.min(lower, upper));
		// Searching back from upper finds a space at or before upper. For "hello world" with lower
		// 0 and upper 7, the space at 5 gives "hello".
		int space = text.lastIndexOf(' ', upper);
		// A space at index 0 would leave nothing, so the cut falls back to upper.
		int cut = space >= lower && space > 0 ? space : upper;
		return text.substring(0, cut) + (append == null ? "" : append);
	}

	/** @return the text with every word lower case except its first letter ("HELLO_WORLD" style names made readable) */
	public static String capitalizeFully(String text) {
		if (text == null || text.isEmpty()) {
			return text;
		}
		StringBuilder sb = new StringBuilder(text.length());
		boolean start = true;
		for (char c : text.toCharArray()) {
			if (Character.isWhitespace(c)) {
				start = true;
				sb.append(c);
			} else if (start) {
				sb.append(Character.toTitleCase(c));
				start = false;
			} else {
				sb.append(Character.toLowerCase(c));
			}
		}
		return sb.toString();
	}

	/**
	 * Wraps <code>text</code> into lines of at most <code>width</code>
	 * characters, breaking at spaces; words longer than the width stay whole.
	 * Existing line breaks are kept.
	 */
	public static String wrap(String text, int width) {
		if (text == null) {
			return null;
		}
		StringBuilder out = new StringBuilder();
		// The -1 limit keeps trailing empty lines; "\r\n" becomes "\n".
		String[] lines = text.split("\r?\n", -1);
		for (int l = 0; l < lines.length; l++) {
			if (l > 0) {
				out.append('\n');
			}
			int lineLen = 0;
			for (String word : lines[l].split(" +")) {
				if (word.isEmpty()) {
					continue;
				}
				// A new line starts only if the current one already holds a word, so a word longer
				// than width stands alone.
				if (lineLen > 0 && lineLen + 1 + word.length() > width) {
					out.append('\n');
					lineLen = 0;
				} else if (lineLen > 0) {
					out.append(' ');
					lineLen++;
				}
				out.append(word);
				lineLen += word.length();
			}
		}
		return out.toString();
	}
}
