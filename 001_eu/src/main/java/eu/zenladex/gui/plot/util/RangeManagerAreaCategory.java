package eu.zenladex.gui.plot.util;

import eu.zenladex.utils.range.DoubleRange;

import java.util.Comparator;

/**
 * A {@link RangeManager} adapted to {@link ConverterCategory} (for data in
 * comparable {@link T Class T}), but which has only categories or areas and no
 * input elements.
 * 
 * 
 * @param <T>
 *            The type of data being managed (typically a String if there is no
 *            other constraint, or a Number, etc.)
 */
public class RangeManagerAreaCategory<T> extends RangeManagerCategory<T> {

    public RangeManagerAreaCategory(Comparator<T> extraCategoryComparator, ConverterCategory<T> converter) {
        super(extraCategoryComparator, converter);
    }

    @Override
    protected DoubleRange calculateRange() {
        final int end = categories.size() - 1;
        return new DoubleRange(0, end);
    }
}
