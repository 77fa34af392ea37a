package eu.zenladex.utils;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.service.datalocation.Location;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;

/**
 * Miscellaneous helpers: names, arrays, numbers and the install folder.
 */
public final class JavaUtils {

	/**
	 * Valid names (tables, columns, charts...): a letter, then letters, digits
	 * and underscores.
	 */
	public static final Pattern nameValidator = Pattern.compile("[A-Za-z][A-Za-z0-9_]*");

	private static final String PROGRESSIVE_SEPARATOR = "_";

	private JavaUtils() {
	}

	// ------------------------------------------------------------------ install folder

	/**
	 * The install folder: the platform install location when running in OSGi,
	 * otherwise the system property <code>eu.zenladex.install</code> or else the
	 * working directory.
	 */
	private static File getInstallDirectory() {
		// Resolved anew on each call. Outside OSGi the Platform classes may be missing, hence the
		// LinkageError catch.
		try {
			if (Platform.isRunning()) {
				Location location = Platform.getInstallLocation();
				if (location != null && location.getURL() != null) {
					URL url = location.getURL();
					try {
						// toURI decodes escapes such as %20; a URL that is no valid URI, for
						// example one with raw spaces, falls back to its raw path.
						return new File(url.toURI());
					} catch (URISyntaxException | IllegalArgumentException e) {
						return new File(url.getPath());
					}
				}
			}
		} catch (RuntimeException | LinkageError e) {
			// not in OSGi
		}
		return new File(System.getProperty("eu.zenladex.install", System.getProperty("user.dir")));
	}

	/** @return the file at <code>path</code> (relative, '/'-separated) inside the install folder */
	public static File getInstallFile(String path) {
		return new File(getInstallDirectory(), path.replace('/', File.separatorChar));
	}

	/** @return the absolute path of {@link #getInstallFile(String)} */
	public static String getInstallFilePath(String path) {
		return getInstallFile(path).getAbsolutePath();
	}

	// ------------------------------------------------------------------ objects

	/** @return the simple name of the object's class, <code>"null"</code> for null */
	public static String getClassName(Object o) {
		if (o == null) {
			return "null";
		}
		// A Class argument names itself, not java.lang.Class.
		Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass();
		String name = c.getSimpleName();
		// Anonymous classes have an empty simple name, so the full name is used.
		return name.isEmpty() ? c.getName() : name;
	}

	/** @return the class name and identity hash of the object, to tell instances apart in logs */
	public static String getObjectID(Object o) {
		if (o == null) {
			return "null";
		}
		return o.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(o));
	}

	/**
	 * @return the class <code>c</code> and its superclasses that are subtypes of
	 *         <code>bound</code>
	 */
	@SuppressWarnings("unchecked")
	public static <T> Set<Class<? extends T>> getAllSuperclasses(Class<?> c, Class<T> bound) {
		Set<Class<? extends T>> result = new LinkedHashSet<>();
		// Walks from c upward to Object; interfaces are never visited.
		for (Class<?> k = c; k != null; k = k.getSuperclass()) {
			if (bound.isAssignableFrom(k)) {
				result.add((Class<? extends T>) k);
			}
		}
		return result;
	}

	/** Null-safe comparison: <code>null</code> comes first. */
	public static <T extends Comparable<? super T>> int compare(T a, T b) {
		// Also covers both being null.
		if (a == b) {
			return 0;
		}
		if (a == null) {
			return -1;
		}
		if (b == null) {
			return 1;
		}
		return a.compareTo(b);
	}

	/** @return a hash of the elements, in order (as {@link List#hashCode()}) */
	public static int hash(Iterable<?> values) {
		int h = 1;
		for (Object v : values) {
			// Same recurrence as List.hashCode: [1, 2] gives 31 * (31 * 1 + 1) + 2 = 994.
			h = 31 * h + Objects.hashCode(v);
		}
		return h;
	}

	// ------------------------------------------------------------------ collections and arrays

	/** @return the non-null elements */
	@SafeVarargs
	public static <T> Iterable<T> notNull(T... elements) {
		List<T> result = new ArrayList<>(elements.length);
		for (T e : elements) {
			if (e != null) {
				result.add(e);
			}
		}
		return Collections.unmodifiableList(result);
	}

	/** @return <code>o</code> if it is an iterable, an empty iterable if it is <code>null</code> */
	public static Iterable<?> nullToEmpty(Object o) {
		if (o == null) {
			return Collections.emptyList();
		}
		if (o instanceof Iterable) {
			return (Iterable<?>) o;
		}
		// Only object arrays; a primitive array falls through to the exception.
		if (o instanceof Object[]) {
			return Arrays.asList((Object[]) o);
		}
		throw new IllegalArgumentException("Not an iterable: " + getClassName(o));
	}

	/**
	 * @return the distinct elements in the order of their first occurrence
	 *         (<code>null</code> elements are dropped)
	 */
	public static <T> ImmutableList<T> copyAndRemoveDuplicates(Iterable<? extends T> values) {
		Set<T> seen = new LinkedHashSet<>();
		for (T v : values) {
			// Nulls must be dropped here also because ImmutableList rejects them.
			if (v != null) {
				seen.add(v);
			}
		}
		return ImmutableList.copyOf(seen);
	}

	/** @return the elements of <code>a</code> that are not in <code>b</code>, in order */
	public static <T> Iterable<T> difference(Iterable<? extends T> a, Iterable<?> b) {
		Set<Object> exclude = new HashSet<>();
		for (Object o : b) {
			exclude.add(o);
		}
		List<T> result = new ArrayList<>();
		for (T t : a) {
			// Matched by equals; duplicates within a are kept.
			if (!exclude.contains(t)) {
				result.add(t);
			}
		}
		return result;
	}

	/**
	 * @return the index of the first element of <code>array</code> containing
	 *         <code>text</code> (e.g. "*.png" for "png"), empty if none does
	 */
	public static Optional<Integer> search(String[] array, String text) {
		if (text == null) {
			return Optional.empty();
		}
		for (int i = 0; i < array.length; i++) {
			// contains already covers equals; the first match wins.
			if (array[i] != null && (array[i].equals(text) || array[i].contains(text))) {
				return Optional.of(i);
			}
		}
		return Optional.empty();
	}

	/**
	 * @return the permutation that sorts <code>values</code>: element
	 *         <code>i</code> is the index of the i-th smallest value (stable)
	 */
	public static <T> int[] createSortingIndex(T[] values, Comparator<? super T> comparator) {
		Integer[] index = new Integer[values.length];
		for (int i = 0; i < index.length; i++) {
			index[i] = i;
		}
		// Boxed indices make Arrays.sort use its stable object sort: values {c, a, b} give {1, 2,
		// 0}.
		Arrays.sort(index, (a, b) -> comparator.compare(values[a], values[b]));
		int[] result = new int[index.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = index[i];
		}
		return result;
	}

	/**
	 * @return a new array whose i-th element is <code>values[index[i]]</code>
	 *         (see {@link #createSortingIndex(Object[], Comparator)})
	 */
	public static <T> T[] sortUsingIndex(T[] values, int[] index) {
		// copyOf gives an array of the same runtime type with the index's length; the loop then
		// overwrites every element.
		T[] result = Arrays.copyOf(values, index.length);
		for (int i = 0; i < index.length; i++) {
			result[i] = values[index[i]];
		}
		return result;
	}

	/**
	 * @return <code>n</code> evenly spaced values from <code>min</code> to
	 *         <code>max</code>, both included (one value, <code>min</code>, if
	 *         n is 1)
	 */
	public static Iterable<Double> iterateInRange(double min, double max, int n) {
		return () -> new Iterator<Double>() {
			private int i;

			@Override
			public boolean hasNext() {
				return i < n;
			}

			@Override
			public Double next() {
				if (i >= n) {
					throw new NoSuchElementException();
				}
				// Each value is computed from i, so rounding does not accumulate: min 0, max 1, n
				// 5 give 0, 0.25, 0.5, 0.75, 1. The n 1 case avoids 0/0; n 0 or less yields
				// nothing.
				double v = n == 1 ? min : min + (max - min) * i / (n - 1);
				i++;
				return v;
			}
		};
	}

	// ------------------------------------------------------------------ numbers

	/** @return the parsed number, <code>null</code> if the text is not a number */
	public static Double parseDouble(String text) {
		if (text == null) {
			return null;
		}
		try {
			// Surrounding blanks are ignored; Double.valueOf also accepts forms such as "NaN" and
			// "1e3".
			return Double.valueOf(text.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** @return <code>n.doubleValue()</code>, or <code>defaultValue</code> if n is null */
	public static double safeDoubleValue(Number n, double defaultValue) {
		return n == null ? defaultValue : n.doubleValue();
	}

	/**
	 * A {@link java.text.DecimalFormat} pattern.
	 *
	 * @param fractionDigits     digits after the decimal point
	 * @param trailingZeros      whether those digits are always shown
	 *                           (<code>0</code>) or only when not zero
	 *                           (<code>#</code>)
	 * @param scientificNotation whether an exponent is added
	 */
	public static String generateFormatString(int fractionDigits, boolean trailingZeros, boolean scientificNotation) {
		StringBuilder sb = new StringBuilder("0");
		// (2, true, false) gives "0.00" and (2, false, true) gives "0.##E0"; zero or fewer digits
		// give "0".
		if (fractionDigits > 0) {
			sb.append('.');
			for (int i = 0; i < fractionDigits; i++) {
				sb.append(trailingZeros ? '0' : '#');
			}
		}
		if (scientificNotation) {
			sb.append("E0");
		}
		return sb.toString();
	}

	// ------------------------------------------------------------------ names

	/** @return <code>s</code> with its first character in upper case */
	public static String capitalizeFirst(String s) {
		if (s == null || s.isEmpty()) {
			return s;
		}
		return Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	/** @return the file name without its extensions ("data.tar.gz" gives "data") */
	public static String filterExtensions(String name) {
		int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf(File.separatorChar));
		int dot = name.indexOf('.', slash + 1);
		// The first dot after the last separator cuts; a name starting with a dot stays whole.
		return dot > slash + 1 ? name.substring(0, dot) : name;
	}

	/**
	 * Makes every '/'-separated part of <code>name</code> match
	 * {@link #nameValidator}: other characters become '_', and a part that does
	 * not start with a letter gets <code>prefix</code> in front. Empty parts are
	 * dropped; an empty name gives the prefix.
	 */
	public static String fixComposedName(String name, String prefix) {
		StringBuilder sb = new StringBuilder();
		for (String part : (name == null ? "" : name).split("/")) {
			// Example: "my table/2nd" with prefix "T" gives "my_table/T2nd".
			String p = part.trim().replaceAll("[^A-Za-z0-9_]", "_");
			if (p.isEmpty()) {
				continue;
			}
			if (!Character.isLetter(p.charAt(0)) || p.charAt(0) > 127) {
				p = prefix + p;
			}
			if (sb.length() > 0) {
				sb.append('/');
			}
			sb.append(p);
		}
		if (sb.length() == 0) {
			// Characters outside the name alphabet are stripped from the prefix only here.
			sb.append(prefix.replaceAll("[^A-Za-z0-9_]", ""));
		}
		return sb.toString();
	}

	/**
	 * @return <code>base</code> if it is not in <code>used</code>, otherwise
	 *         <code>base_N</code> with the smallest N making it unused
	 */
	public static String getUniqueProgressiveString(String base, Iterable<String> used) {
		Set<String> names = new HashSet<>();
		// Copied into a hash set so each candidate is checked in constant time.
		if (used instanceof Collection) {
			names.addAll((Collection<String>) used);
		} else {
			for (String s : used) {
				names.add(s);
			}
		}
		return getUniqueProgressiveString(base, PROGRESSIVE_SEPARATOR, names::contains);
	}

	/**
	 * @return <code>base</code> if <code>isUsed</code> rejects it, otherwise
	 *         <code>base + separator + N</code> with the smallest N that is not
	 *         used. A base that already ends with a progressive number counts on
	 *         from its stem ("view_2" gives "view_3").
	 */
	public static String getUniqueProgressiveString(String base, String separator, Predicate<String> isUsed) {
		if (!isUsed.apply(base)) {
			return base;
		}
		String stem = base;
		int n = 1;
		// At most nine digits, so parseInt cannot overflow; the greedy stem takes the last
		// separator, so "a_1_2" counts on as "a_1_3".
		Matcher m = Pattern.compile("(.*)" + Pattern.quote(separator) + "(\\d{1,9})").matcher(base);
		if (m.matches()) {
			stem = m.group(1);
			n = Integer.parseInt(m.group(2)) + 1;
		}
		String candidate;
		// "view" with view and view_1 used gives view_2.
		do {
			candidate = stem + separator + n;
			n++;
		} while (isUsed.apply(candidate));
		return candidate;
	}
}
