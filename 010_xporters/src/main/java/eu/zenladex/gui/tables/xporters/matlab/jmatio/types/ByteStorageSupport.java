/*
 * Contract for converting a numeric type to and from a fixed number of raw bytes, and for
 * reporting the storage class used.
 */
package eu.zenladex.gui.tables.xporters.matlab.jmatio.types;

public interface ByteStorageSupport<T extends Number> {

    public int getBytesAllocated();

    public T buldFromBytes(byte[] b);

    public byte[] getByteArray(T value);

    public Class<?> getStorageClazz();
}
