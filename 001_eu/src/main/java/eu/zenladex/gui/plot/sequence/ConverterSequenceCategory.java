/*
 * Maps sequence numbers to pixel spans, one bar per number, using the margin space from the
 * sequence graph properties; initialize must run before valueToPixel, since it sets the domain,
 * margin and bar width that valueToPixel reads.
 */
package eu.zenladex.gui.plot.sequence;

import eu.zenladex.gui.plot.util.ConverterCategory;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

public class ConverterSequenceCategory extends ConverterCategory<Integer> {

	public ConverterSequenceCategory(SequenceGraphProperties properties) {
		super(properties);
	}

	@Override
	public void initialize(DoubleRange drange, IntRange pixelRange, int nSeries) {
		SequenceGraphProperties properties = (SequenceGraphProperties) this.properties;
		this.doubleRange = drange;
		if (drange == null) { return; }

		this.nSeries = 1;
		// The abs keeps the width positive even if the mapping yields a negative length for one
		// domain unit.
		int categoryWidth = Math.abs((int) Math.round(lengthToPixel(drange, 1.0, pixelRange)));
		innerSpace = 0;
		marginSpace = properties.getMarginSpace();

		// With one unit spanning 20 pixels and a margin of 3, the bar is 20 - 6 = 14 pixels wide;
		// if the margins use up the whole unit, the width stays at 1.
		barWidth = Math.max(1, categoryWidth - (2 * marginSpace));
	}

	public final CategoryCoord valueToPixel(int idx, IntRange pixelRange) {
		int offset = marginSpace;

		int start = (int) Math.round(valueToPixel(doubleRange, idx, pixelRange));

		return new CategoryCoord(start + offset, start + offset + barWidth);
	}
}
