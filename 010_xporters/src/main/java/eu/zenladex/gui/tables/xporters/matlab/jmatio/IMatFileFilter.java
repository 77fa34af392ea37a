package eu.zenladex.gui.tables.xporters.matlab.jmatio;

import eu.zenladex.gui.tables.xporters.matlab.jmatio.types.MLArray;

/**
 * Decides which arrays of a MAT-file a {@link eu.zenladex.gui.tables.xporters.matlab.jmatio.io.MatFileReader}
 * keeps; the reader offers every array of the file and drops the ones not matched.
 */
public interface IMatFileFilter {

    /**
     * @param array an array read from the file
     * @return true to keep the array
     */
    public boolean matches(MLArray array);
}
