/*
 * Keeps the linear conversion but puts one tick in the middle of each of numChunks equal slices of
 * the domain, ignoring n; start 0, width 10 and 4 chunks give 1.25, 3.75, 6.25, 8.75.
 */
package eu.zenladex.gui.plot.rangeManagers;

import eu.zenladex.utils.range.DoubleRange;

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
		double step = dom.width/numChunks;
		double[] ret = new double[numChunks];
		for (int i = 0; i < numChunks; i++)
			ret[i] = dom.start + (i + 0.5)*step;
		return ret;
	}
	
}
