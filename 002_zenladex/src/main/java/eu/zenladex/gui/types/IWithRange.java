/*
 * Reports a value kind together with its minimum and maximum bounds.
 */
package eu.zenladex.gui.types;

public interface IWithRange<T> {

	Class<T> getKind();

	T getMin();

	T getMax();
}
