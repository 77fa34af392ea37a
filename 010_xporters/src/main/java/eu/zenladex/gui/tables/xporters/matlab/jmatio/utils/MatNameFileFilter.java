/*
 * Filters MLArray entries by exact name, where an empty name set accepts every array.
 */
package eu.zenladex.gui.tables.xporters.matlab.jmatio.utils;

import eu.zenladex.gui.tables.xporters.matlab.jmatio.IMatFileFilter;
import eu.zenladex.gui.tables.xporters.matlab.jmatio.types.MLArray;

import java.util.HashSet;
import java.util.Set;

public class MatNameFileFilter implements IMatFileFilter {

    private final Set<String> filter = new HashSet<>();

    public MatNameFileFilter() {
    }

    /**
     * Duplicate names collapse into one set entry, and a null array throws NullPointerException in
     * the loop.
     */
    public MatNameFileFilter(final String[] names) {
        this();
        for (final String name : names) {
            this.filter.add(name);
        }
    }

    @Override
    public boolean matches(final MLArray array) {
        // With no names (default constructor or empty array), everything matches; otherwise the
        // match is exact and case-sensitive.
        if (this.filter.size() == 0) {
            return true;
        } else {
            return (this.filter.contains(array.getName()));
        }
    }
}
