package eu.zenladex.utils.tabdata;

import eu.zenladex.gui.types.Date;
import eu.zenladex.gui.types.Time;

import java.util.Optional;

/**
 * The type of the values found in an imported or pasted column, before the column is created.
 * Several cells are reduced to one type with {@link #commonType(ColumnType)}; {@link #getKind()}
 * gives the class of the column to create.
 */
public enum ColumnType {
	/** No value seen yet: the neutral element of {@link #commonType(ColumnType)}. */
	Empty(String.class),
	String(java.lang.String.class),
	Integer(java.lang.Integer.class),
	Double(java.lang.Double.class),
	Boolean(java.lang.Boolean.class),
	/** Date with time of the day. */
	DateTime(Date.class),
	/** Date without time of the day. */
	DateOnly(Date.class),
	/** Time of the day only. */
	TimeOnly(Time.class);

	private final Class<?> kind;

	private ColumnType(final Class<?> kind) {
		this.kind = kind;
	}

	/**
	 * @return the class of the values of a column of this type (String for {@link #Empty})
	 */
	public Class<?> getKind() {
		return kind;
	}

	/**
	 * @return the default format pattern of the column for the date and time types, nothing for the
	 *         others
	 */
	public Optional<String> getFormatString() {
		switch (this) {
			case DateTime:
				return Optional.of(Date.defaultDatetimeFormatString());
			case DateOnly:
				return Optional.of(Date.defaultDateFormatString());
			case TimeOnly:
				return Optional.of(Time.defaultTimeFormatString());
			default:
				return Optional.empty();
		}
	}

	/**
	 * The narrowest type that holds the values of both types: {@link #Empty} gives the other type,
	 * Integer and Double give Double, two date or time types give DateTime, any other mix gives
	 * String.
	 */
	public ColumnType commonType(final ColumnType other) {
		// Null and Empty are neutral and equal types keep the type, so folding the cells from
		// Empty ignores blank cells.
		if (other == null || other == Empty || other == this) {
			return this;
		}
		if (this == Empty) {
			return other;
		}
		// E.g. Integer with Double gives Double.
		if (isNumber() && other.isNumber()) {
			return Double;
		}
		// E.g. DateOnly with TimeOnly gives DateTime, the one type that holds both.
		if (isTemporal() && other.isTemporal()) {
			return DateTime;
		}
		// E.g. Boolean with Integer, or a number with a date, falls back to String.
		return String;
	}

	private boolean isNumber() {
		return this == Integer || this == Double;
	}

	private boolean isTemporal() {
		return this == DateTime || this == DateOnly || this == TimeOnly;
	}
}
