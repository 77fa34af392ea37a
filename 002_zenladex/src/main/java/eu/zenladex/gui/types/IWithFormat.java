/*
 * Gives an optional format for T values and turns values into text.
 */
package eu.zenladex.gui.types;

import java.util.Optional;

public interface IWithFormat<T> {

	Optional<IFormat<T>> getFormat();

	String format(T value);

}
