/*
 * Gives read access to a properties object of whatever type the implementer chooses.
 */
package eu.zenladex.gui.plot;

public interface IWithProperties<T> {

	T getProperties();

}
