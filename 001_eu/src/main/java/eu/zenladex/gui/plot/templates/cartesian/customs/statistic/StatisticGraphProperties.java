package eu.zenladex.gui.plot.templates.cartesian.customs.statistic;

import com.google.common.base.Preconditions;

import eu.zenladex.gui.plot.templates.cartesian.CartesianGraphProperties;

public class StatisticGraphProperties extends CartesianGraphProperties {

	/**
	 * Defaults to 16 chunks; it is always kept greater than zero.
	 */
	private int numChunks = 16;

	/**
	 * Returns the numbers of chunks in which the domain will be split.
	 * 
	 * @return number of chunks.
	 */
	public int getNumChunks() {
		return numChunks;
	}

	/**
	 * Sets the number of chunks.
	 * 
	 * @param chunks
	 *            new number of chunks (its value must be strictly greater than <tt>0</tt>).
	 */
	public void setNumChunks(final int chunks) {
		// Zero is rejected, because chunks are used as a divisor, for example in the uniform curve
		// height.
		Preconditions.checkArgument(chunks > 0);
		Integer old = numChunks;
		numChunks = chunks;
		// Listeners react only to the numChunks name; the chunk converter is updated from this
		// event.
		firePropertyChange("numChunks", old, chunks);
	}
}
