/*
 * Contract for allocating a generic array from a row count and a column count.
 */
package eu.zenladex.gui.tables.xporters.matlab.jmatio.types;

public interface GenericArrayCreator<T> {

    public T[] createArray(int rows, int columns);
}
