/*
 * Base for Date and Time: an immutable epoch-millisecond value exposed as a Number and ordered by
 * that value.
 */
package eu.zenladex.gui.types;

public abstract class Timestamp
		extends Number implements Comparable<Timestamp> {

	protected final long timestamp;

	Timestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public long longValue() {
		return this.timestamp;
	}

	public java.util.Date toJavaDate() {
		return new java.util.Date(this.timestamp);
	}

	@Override
	public double doubleValue() {
		return this.timestamp;
	}

	@Override
	public int intValue() {
		// Narrowing would lose milliseconds, so this always throws.
		throw new RuntimeException("Cannot cast to 'int' a timestamp without altering it");
	}

	@Override
	public float floatValue() {
		throw new RuntimeException("Cannot cast to 'float' a timestamp without altering it");
	}

	@Override
	public int compareTo(Timestamp other) {
		// Compares raw milliseconds, so a Date and a Time compare too.
		return Long.compare(this.timestamp, other.longValue());
	}

	@Override
	public abstract String toString();
}
