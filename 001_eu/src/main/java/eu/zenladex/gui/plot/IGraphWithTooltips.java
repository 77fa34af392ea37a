/*
 * Declares an empty marker interface for graphs, with no methods to implement.
 */
package eu.zenladex.gui.plot;

public interface IGraphWithTooltips {
}
