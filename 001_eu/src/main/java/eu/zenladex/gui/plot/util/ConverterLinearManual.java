/*
 * Keeps the parent's linear mapping but ignores the requested tick count, placing one tick at the
 * centre of each of numChunks equal chunks (one chunk by default, changeable at any time).
 */
package eu.zenladex.gui.plot.util;

import eu.zenladex.utils.range.DoubleRange;

/**
 * Some very basic Converter class that converts for linear coordinate systems.
 * 
 * 
 */
public class ConverterLinearManual extends ConverterLinear {
	private int numChunks;
	
	public ConverterLinearManual() {
		this(1);
	}

	public ConverterLinearManual(int numChunks) {
		this.numChunks = numChunks;
	}
	
	public void setNumChunks(int numChunks) {
		this.numChunks = numChunks;
	}
	
	public int getNumChunks() {
		return numChunks;
	}

	@Override
	public double[] getTicks(DoubleRange dom, int n) {
		double step = dom.width / numChunks;
		double[] ret = new double[numChunks];
		for (int i = 0; i < numChunks; i++) {
			// For domain 0..10 with 4 chunks, step is 2.5 and the ticks are 1.25, 3.75, 6.25,
			// 8.75.
			ret[i] = dom.start + (i + 0.5) * step;
		}
		return ret;
	}
}
