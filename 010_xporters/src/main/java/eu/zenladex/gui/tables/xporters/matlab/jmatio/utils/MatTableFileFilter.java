/*
 * Accepts only real-valued numeric arrays with at most two dimensions, optionally limited to one
 * name compared without regard to case.
 */
package eu.zenladex.gui.tables.xporters.matlab.jmatio.utils;

import eu.zenladex.gui.tables.xporters.matlab.jmatio.IMatFileFilter;
import eu.zenladex.gui.tables.xporters.matlab.jmatio.types.MLArray;
import eu.zenladex.gui.tables.xporters.matlab.jmatio.types.MLNumericArray;

public class MatTableFileFilter implements IMatFileFilter {

    private final String targetName;

    public MatTableFileFilter() {
        this(null);
    }

    public MatTableFileFilter(final String name) {
        this.targetName = name;
    }

    @Override
    public boolean matches(final MLArray array) {
        // Null, more-than-2-D, non-numeric or complex arrays are rejected before any name check.
        if (array == null ||
                array.getDimensions().length > 2 ||
                !(array instanceof MLNumericArray) ||
                array.isComplex()) {
            return false;
        }
        // A null target from the no-arg constructor accepts any name; a target of "Data" matches
        // an array named "DATA".
        if (targetName != null) {
            return (targetName.equalsIgnoreCase(array.getName()));
        }
        return true;
    }
}
