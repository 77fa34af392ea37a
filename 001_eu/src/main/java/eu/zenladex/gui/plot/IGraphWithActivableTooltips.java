/*
 * Declares no members, so it acts only as a marker type.
 */
package eu.zenladex.gui.plot;

public interface IGraphWithActivableTooltips {
}
