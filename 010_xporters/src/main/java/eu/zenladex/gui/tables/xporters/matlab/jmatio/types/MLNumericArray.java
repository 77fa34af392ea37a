package eu.zenladex.gui.tables.xporters.matlab.jmatio.types;

/**
 * A numeric array of a MAT-file (double, single or integer class); the values are those JMatIO read,
 * boxed in the storage type T of the array (Double for a double matrix, Integer for int32, ...).
 */
public class MLNumericArray<T extends Number> extends MLArray implements GenericArrayCreator<T>, ByteStorageSupport<T> {

    /**
     * Kept again with its numeric type so the numeric calls below reach JMatIO without casting the
     * base class field.
     */
    private final com.jmatio.types.MLNumericArray<T> array;

    /**
     * @param array the numeric array as read by JMatIO
     */
    public MLNumericArray(final com.jmatio.types.MLNumericArray<T> array) {
        super(array);
        this.array = array;
    }

    /**
     * @return the number of rows (first dimension)
     */
    public int getRows() {
        return array.getM();
    }

    /**
     * @return the number of columns (second dimension)
     */
    public int getCols() {
        return array.getN();
    }

    /**
     * @param m row index, from 0
     * @param n column index, from 0
     * @return the real part of the value at (m, n)
     */
    public T get(final int m, final int n) {
        // Indices are not checked here; out-of-range handling is whatever JMatIO does.
        return array.get(m, n);
    }

    /**
     * This and the storage methods below forward to JMatIO unchanged, so the byte layout and boxed
     * type are JMatIO's.
     */
    @Override
    public T[] createArray(final int rows, final int columns) {
        return array.createArray(rows, columns);
    }

    @Override
    public int getBytesAllocated() {
        return array.getBytesAllocated();
    }

    @Override
    public T buldFromBytes(final byte[] b) {
        return array.buldFromBytes(b);
    }

    @Override
    public byte[] getByteArray(final T value) {
        return array.getByteArray(value);
    }

    @Override
    public Class<?> getStorageClazz() {
        return array.getStorageClazz();
    }
}
