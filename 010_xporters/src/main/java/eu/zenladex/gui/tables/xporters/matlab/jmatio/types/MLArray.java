package eu.zenladex.gui.tables.xporters.matlab.jmatio.types;

/**
 * One named array of a MAT-file. The decoding of the file is left to JMatIO
 * ({@code com.jmatio}); this class holds the array JMatIO read and answers from it.
 */
public class MLArray {

    /**
     * Every getter answers from this JMatIO array as it is now; nothing is read from the file or
     * cached here.
     */
    private final com.jmatio.types.MLArray array;

    /**
     * @param array the array as read by JMatIO
     */
    public MLArray(final com.jmatio.types.MLArray array) {
        this.array = array;
    }

    /**
     * @return the name of the array (the MATLAB variable name)
     */
    public String getName() {
        return array.getName();
    }

    /**
     * @return the size of each dimension; a matrix has two (rows, columns)
     */
    public int[] getDimensions() {
        return array.getDimensions();
    }

    /**
     * @return true if the array holds complex values
     */
    public boolean isComplex() {
        return array.isComplex();
    }
}
