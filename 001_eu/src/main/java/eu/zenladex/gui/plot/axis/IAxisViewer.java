/*
 * An axis that can be refreshed, holds a graph provider of type G, and is itself a chain of
 * disposables.
 */
package eu.zenladex.gui.plot.axis;

import eu.zenladex.gui.plot.IGraphProvider;
import eu.zenladex.utils.IDisposableChain;

public interface IAxisViewer<I, E, G extends IGraphProvider<I, E>> extends IAxis, IDisposableChain {

	void refresh();

	public void setGraphProvider(final G graphProviderObject);

	public G getGraphProvider();

}
