/*
 * Marks a disposable plot series whose settings are exposed as series properties.
 */
package eu.zenladex.gui.plot;

import eu.zenladex.utils.IDisposableChain;

public interface ISeries extends IDisposableChain {

	ISeriesProperties getProperties();

}
