/*
 * Parses a text expression into a tree of Node objects with a recursive descent Parser, and
 * evaluates that tree on every row of the attached column's table to fill a derived numeric
 * column. check, getDependencies and compute each call parse again against the table's current
 * columns, and no field keeps a parsed tree between calls. A column named in the expression
 * becomes a leaf node, and collect walks the tree to report the columns the result depends on. The
 * worker must be attached to its column before getDependencies, obtainError or compute can reach
 * the table. Only the expression text is serialized.
 */
package eu.zenladex.utils.tabdata.derived.expression;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import eu.zenladex.utils.serialize.ICmdPacker;
import eu.zenladex.utils.serialize.ICmdUnpacker;
import eu.zenladex.utils.serialize.ISerializable;
import eu.zenladex.utils.serialize.SerializeException;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.IDerivedColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.TableUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.DoubleBinaryOperator;
import java.util.function.Function;

/**
 * Computes a column from an arithmetic expression over other numeric columns of the table, row by
 * row.
 * <p>
 * Syntax:
 * <ul>
 * <li>numbers: <code>2</code>, <code>0.5</code>, <code>1e-3</code>; constants <code>pi</code> and
 * <code>e</code>;</li>
 * <li>columns: <code>[column name]</code> (any name), or the bare name when it is made of letters,
 * digits and '_' and is not a function or constant; the value is the number of the row (dates and
 * times in milliseconds);</li>
 * <li>operators, by increasing priority: <code>+ -</code>, <code>* / %</code>, unary
 * <code>-</code> and <code>+</code>, <code>^</code> (power, from the right); parentheses;</li>
 * <li>functions: <code>abs sqrt exp ln log log10 sin cos tan asin acos atan sinh cosh tanh floor
 * ceil round sign</code> (one argument), <code>atan2 pow hypot</code> (two), <code>min max</code>
 * (one or more); <code>log</code> is the natural logarithm.</li>
 * </ul>
 * A row where a column used has no value, or where the result is not a finite number, gets no
 * value.
 */
public class ExpressionWorker implements IDerivedColumn.Worker<Double>, ISerializable {

	static final String serializedClassName = "eu.zenladex.utils.tabdata.derived.expression.ExpressionWorker";
	static final int serializedVersion = 1;

	/**
	 * Constants are looked up by the lowercased name, so "PI" also works. A column whose name
	 * matches exactly takes precedence over a constant.
	 */
	private static final Map<String, Double> CONSTANTS = ImmutableMap.of("pi", Math.PI, "e", Math.E);
	/**
	 * Keys are matched after lowercasing, so "SIN(x)" works; ln and log are the same function.
	 * Math.round turns NaN into 0, so the round lambda keeps NaN as NaN and a missing value stays
	 * missing instead of becoming 0.
	 */
	private static final Map<String, Function<Double, Double>> FUNCTIONS1 = ImmutableMap.<String, Function<Double, Double>> builder()
			.put("abs", Math::abs).put("sqrt", Math::sqrt).put("exp", Math::exp).put("ln", Math::log).put("log", Math::log)
			.put("log10", Math::log10).put("sin", Math::sin).put("cos", Math::cos).put("tan", Math::tan).put("asin", Math::asin)
			.put("acos", Math::acos).put("atan", Math::atan).put("sinh", Math::sinh).put("cosh", Math::cosh).put("tanh", Math::tanh)
			.put("floor", Math::floor).put("ceil", Math::ceil).put("round", x -> Double.isNaN(x) ? x : (double) Math.round(x))
			.put("sign", Math::signum).build();
	/**
	 * Two-argument functions; each must get exactly two arguments, as checked in parseFunction.
	 */
	private static final Map<String, DoubleBinaryOperator> FUNCTIONS2 = ImmutableMap.of("atan2", Math::atan2, "pow", Math::pow, "hypot",
			Math::hypot);

	/** @return the names of the functions of the expressions */
	public static List<String> getFunctionNames() {
		// Gives the one-argument names in builder order, then the two-argument names, then min and
		// max. min and max are handled directly by parseFunction rather than through a map, so
		// they are appended by hand.
		final List<String> ret = new ArrayList<>(FUNCTIONS1.keySet());
		ret.addAll(FUNCTIONS2.keySet());
		ret.add("min");
		ret.add("max");
		return ret;
	}

	/**
	 * Set by attach. Until then it is null, which getTable turns into a null table.
	 */
	private IDerivedColumn<Double> column;
	/**
	 * Never null, because setExpression replaces null with the empty string.
	 */
	private String expression = "";

	/**
	 * A worker with an empty expression.
	 */
	public ExpressionWorker() {
	}

	@Override
	public void attach(final IDerivedColumn<Double> column) {
		this.column = column;
	}

	@Override
	public IDerivedColumn<Double> getColumn() {
		return column;
	}

	public String getExpression() {
		return expression;
	}

	/**
	 * Sets the expression; the column is recomputed by the caller
	 * ({@link IDerivedColumn#updateWorker()} then {@link IDerivedColumn#recompute()}).
	 */
	public void setExpression(final String expression) {
		this.expression = expression == null ? "" : expression;
	}

	private ITable getTable() {
		return column != null ? column.getTable() : null;
	}

	@Override
	public Collection<IColumn<?>> getDependencies() {
		final ITable table = getTable();
		if (table == null) {
			return ImmutableList.of();
		}
		try {
			// The LinkedHashSet drops repeated columns and keeps the order of first use, so
			// "[a]*[a]+[b]" yields [a, b].
			final Set<IColumn<?>> ret = new LinkedHashSet<>();
			final Node node = parse(expression, table.getColumns());
			node.collect(ret);
			return ImmutableList.copyOf(ret);
		} catch (final IllegalArgumentException e) {
			// An expression that does not parse depends on no column.
			return ImmutableList.of();
		}
	}

	@Override
	public String obtainError() {
		final ITable table = getTable();
		if (table == null) {
			// Without a column there is no table whose columns the names could refer to.
			return "The expression is not attached to a column";
		}
		return check(expression, table.getColumns());
	}

	/**
	 * Checks an expression.
	 *
	 * @param columns
	 *            the columns it may use
	 * @return the error, null if the expression is valid
	 */
	public static String check(final String expression, final List<? extends IColumn<?>> columns) {
		// Blank text is caught before parsing, so whitespace alone gets this message rather than
		// the parser's "Unexpected end of the expression".
		if (expression == null || expression.trim().isEmpty()) {
			return "The expression is empty";
		}
		try {
			parse(expression, columns);
			return null;
		} catch (final IllegalArgumentException e) {
			// The message already carries the 1-based position added by Parser.error.
			return e.getMessage();
		}
	}

	@Override
	public Map<Row, Double> compute() throws Exception {
		// Expects an attached worker and a parsable expression; a parse error propagates as
		// IllegalArgumentException. A row keeps a value only when the result is finite: a missing
		// column gives NaN and "[a]/[b]" with b = 0 gives Infinity, and both rows are left out.
		final ITable table = getTable();
		final Node node = parse(expression, table.getColumns());
		final Map<Row, Double> ret = new HashMap<>();
		for (final Row row : table.getRows()) {
			final double v = node.eval(row);
			if (Double.isFinite(v)) {
				ret.put(row, v);
			}
		}
		return ret;
	}

	@Override
	public void write(final ICmdPacker writer) throws SerializeException {
		writer.add("expression", expression);
	}

	@Override
	public void read(final ICmdUnpacker reader) throws SerializeException {
		// A null read value becomes the empty expression through setExpression.
		setExpression(reader.getPrimitive("expression", String.class));
	}

	@Override
	public String toString() {
		return expression;
	}

	// ===================================================================================== parser

	/** A node of a parsed expression. */
	private interface Node {
		/** @return the value on the row, NaN when a column has no value */
		double eval(Row row);

		/**
		 * Numbers and constants use no column, so the default adds nothing.
		 */
		default void collect(final Set<IColumn<?>> columns) {
		}
	}

	/**
	 * Parsing starts at the lowest priority level. Text left over afterwards is an error: "1 2"
	 * fails with "Unexpected '2' at position 3".
	 */
	private static Node parse(final String text, final List<? extends IColumn<?>> columns) {
		final Parser parser = new Parser(text, columns);
		final Node node = parser.parseSum();
		parser.skipSpaces();
		if (parser.pos < text.length()) {
			throw parser.error("Unexpected '" + text.charAt(parser.pos) + "'");
		}
		return node;
	}

	/** Recursive descent parser of the syntax described in the class comment. */
	private static final class Parser {
		private final String text;
		private final List<? extends IColumn<?>> columns;
		/**
		 * Index of the next unread character. error reports pos + 1, so positions in messages
		 * count from 1.
		 */
		int pos;

		Parser(final String text, final List<? extends IColumn<?>> columns) {
			this.text = text;
			this.columns = columns;
		}

		IllegalArgumentException error(final String message) {
			return new IllegalArgumentException(message + " at position " + (pos + 1));
		}

		void skipSpaces() {
			while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
				pos++;
			}
		}

		/**
		 * Skips whitespace first, so operators may be surrounded by spaces. The character is
		 * consumed only when it matches.
		 */
		boolean accept(final char c) {
			skipSpaces();
			if (pos < text.length() && text.charAt(pos) == c) {
				pos++;
				return true;
			}
			return false;
		}

		/**
		 * The loop builds a left-leaning tree, so "8-3-2" evaluates as (8-3)-2 = 3.
		 */
		Node parseSum() {
			Node left = parseProduct();
			while (true) {
				if (accept('+')) {
					final Node a = left, b = parseProduct();
					left = binary(a, b, (x, y) -> x + y);
				} else if (accept('-')) {
					final Node a = left, b = parseProduct();
					left = binary(a, b, (x, y) -> x - y);
				} else {
					return left;
				}
			}
		}

		Node parseProduct() {
			Node left = parseUnary();
			while (true) {
				if (accept('*')) {
					final Node a = left, b = parseUnary();
					left = binary(a, b, (x, y) -> x * y);
				} else if (accept('/')) {
					final Node a = left, b = parseUnary();
					left = binary(a, b, (x, y) -> x / y);
				} else if (accept('%')) {
					final Node a = left, b = parseUnary();
					// Java's remainder keeps the sign of the dividend: -7 % 3 gives -1.
					left = binary(a, b, (x, y) -> x % y);
				} else {
					return left;
				}
			}
		}

		/**
		 * Unary signs bind looser than '^': "-2^2" is -(2^2) = -4. The recursion allows repeated
		 * signs: "--3" is 3. A unary '+' creates no node.
		 */
		Node parseUnary() {
			if (accept('-')) {
				final Node a = parseUnary();
				return new Node() {
					@Override
					public double eval(final Row row) {
						return -a.eval(row);
					}

					@Override
					public void collect(final Set<IColumn<?>> c) {
						a.collect(c);
					}
				};
			}
			if (accept('+')) {
				return parseUnary();
			}
			return parsePower();
		}

		Node parsePower() {
			// Because the exponent is parsed by parseUnary, which comes back here, "2^3^2" is
			// 2^(3^2) = 512.
			final Node base = parseAtom();
			if (accept('^')) {
				// from the right, and binding the unary minus of the exponent: 2^-1
				final Node exponent = parseUnary();
				return binary(base, exponent, Math::pow);
			}
			return base;
		}

		/**
		 * The first non-space character chooses the kind of atom: '(' for a group, '[' for a
		 * bracketed column, a digit or '.' for a number, a letter or '_' for a name.
		 */
		Node parseAtom() {
			skipSpaces();
			if (pos >= text.length()) {
				throw error("Unexpected end of the expression");
			}
			final char c = text.charAt(pos);
			if (c == '(') {
				pos++;
				final Node inner = parseSum();
				if (!accept(')')) {
					throw error("Missing ')'");
				}
				return inner;
			}
			if (c == '[') {
				// The name is everything up to the next ']', kept exactly, spaces included, and
				// matched exactly against the column names.
				final int end = text.indexOf(']', pos + 1);
				if (end < 0) {
					throw error("Missing ']'");
				}
				final String name = text.substring(pos + 1, end);
				final IColumn<?> column = findColumn(name);
				if (column == null) {
					throw error("Unknown column '" + name + "'");
				}
				pos = end + 1;
				return columnNode(column);
			}
			// A leading '.' is accepted, so ".5" reads as 0.5.
			if (Character.isDigit(c) || c == '.') {
				return parseNumber();
			}
			if (Character.isLetter(c) || c == '_') {
				final int start = pos;
				while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_')) {
					pos++;
				}
				final String name = text.substring(start, pos);
				final String lower = name.toLowerCase(Locale.ROOT);
				// A '(' after the name, even after spaces, makes it a function call. A column
				// whose name matches a function is then reachable only in brackets.
				if (accept('(')) {
					return parseFunction(lower, start);
				}
				// The constant is used only when no column has exactly that name: a column named
				// "e" wins over Euler's number.
				if (CONSTANTS.containsKey(lower) && findColumn(name) == null) {
					final double value = CONSTANTS.get(lower);
					return row -> value;
				}
				final IColumn<?> column = findColumn(name);
				if (column == null) {
					// Moves back to the start of the name so that the position points at it: in "x
					// + foo" the error is at position 5.
					pos = start;
					throw error("Unknown column or constant '" + name + "'");
				}
				return columnNode(column);
			}
			throw error("Unexpected '" + c + "'");
		}

		Node parseNumber() {
			final int start = pos;
			// Digits and dots are taken greedily. The exponent is taken only when a digit follows
			// the 'e' or its sign: "1e-3" is one number, while "2e" stops before the 'e', which
			// then fails as an unexpected character.
			while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
				pos++;
			}
			if (pos < text.length() && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E')) {
				int p = pos + 1;
				if (p < text.length() && (text.charAt(p) == '+' || text.charAt(p) == '-')) {
					p++;
				}
				if (p < text.length() && Character.isDigit(text.charAt(p))) {
					pos = p;
					while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
						pos++;
					}
				}
			}
			try {
				// Text such as "1.2.3" fails here. The message shows at most 10 characters from
				// the start of the number.
				final double value = Double.parseDouble(text.substring(start, pos));
				return row -> value;
			} catch (final NumberFormatException e) {
				pos = start;
				throw error("Bad number '" + text.substring(start, Math.min(text.length(), start + 10)) + "'");
			}
		}

		Node parseFunction(final String name, final int start) {
			final List<Node> args = new ArrayList<>();
			// Empty parentheses give an empty argument list. Each function checks its own argument
			// count below.
			if (!accept(')')) {
				do {
					args.add(parseSum());
				} while (accept(','));
				if (!accept(')')) {
					throw error("Missing ')' after the arguments of " + name);
				}
			}
			// The name is already lowercased. It is tried as a one-argument function, then a
			// two-argument function, then min or max; anything else is unknown.
			final Function<Double, Double> f1 = FUNCTIONS1.get(name);
			final DoubleBinaryOperator f2 = FUNCTIONS2.get(name);
			if (f1 != null) {
				checkArgs(name, args, 1, start);
				final Node a = args.get(0);
				return new Node() {
					@Override
					public double eval(final Row row) {
						return f1.apply(a.eval(row));
					}

					@Override
					public void collect(final Set<IColumn<?>> c) {
						a.collect(c);
					}
				};
			}
			if (f2 != null) {
				checkArgs(name, args, 2, start);
				return binary(args.get(0), args.get(1), f2);
			}
			if (name.equals("min") || name.equals("max")) {
				if (args.isEmpty()) {
					pos = start;
					throw error("The function " + name + " needs at least one argument");
				}
				final boolean min = name.equals("min");
				return new Node() {
					@Override
					public double eval(final Row row) {
						// The result starts at +Infinity for min and -Infinity for max. Math.min
						// and Math.max return NaN as soon as any argument is NaN, so one missing
						// column leaves the row without a value; min(3, 1, 2) gives 1.
						double ret = min ? Double.POSITIVE_INFINITY : Double.NEGATIVE_INFINITY;
						for (final Node a : args) {
							ret = min ? Math.min(ret, a.eval(row)) : Math.max(ret, a.eval(row));
						}
						return ret;
					}

					@Override
					public void collect(final Set<IColumn<?>> c) {
						for (final Node a : args) {
							a.collect(c);
						}
					}
				};
			}
			// The error points at the start of the function name.
			pos = start;
			throw error("Unknown function '" + name + "'");
		}

		void checkArgs(final String name, final List<Node> args, final int n, final int start) {
			// For example "pow(2)" fails with "The function pow needs 2 arguments" at the position
			// of "pow".
			if (args.size() != n) {
				pos = start;
				throw error("The function " + name + " needs " + n + (n == 1 ? " argument" : " arguments"));
			}
		}

		IColumn<?> findColumn(final String name) {
			// The match is exact and case-sensitive. When two columns share a name, the first one
			// in the list is used.
			for (final IColumn<?> column : columns) {
				if (column.getName().equals(name)) {
					return column;
				}
			}
			return null;
		}

		static Node columnNode(final IColumn<?> column) {
			return new Node() {
				@Override
				public double eval(final Row row) {
					final Object v = column.get(row);
					// A row without a value gives NaN, which spreads through the operators and
					// drops the row in compute.
					return v == null ? Double.NaN : TableUtils.toDouble(v);
				}

				@Override
				public void collect(final Set<IColumn<?>> c) {
					c.add(column);
				}
			};
		}

		/**
		 * Both sides are evaluated on every row, and collect gathers the columns of both.
		 */
		static Node binary(final Node a, final Node b, final DoubleBinaryOperator op) {
			return new Node() {
				@Override
				public double eval(final Row row) {
					return op.applyAsDouble(a.eval(row), b.eval(row));
				}

				@Override
				public void collect(final Set<IColumn<?>> c) {
					a.collect(c);
					b.collect(c);
				}
			};
		}
	}
}
