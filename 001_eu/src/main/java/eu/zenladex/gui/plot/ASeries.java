/*
 * Base for a series that reacts to its own settings. The constructor uses
 * PropertyListeners.subscribeAllND to subscribe a listener on the settings object, and each event
 * that listener receives calls notifySeriesChanged. Subclasses implement that method to push the
 * change to the display. Disposal bookkeeping lives in a chain owned by the series.
 */
package eu.zenladex.gui.plot;

import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.PropertyListeners;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/** A graph series.
 * It implements {@link IDisposable} by forwarding all calls to the inner {@link #chain}.
 *
 */
public abstract class ASeries implements ISeries, IDisposable {

	private final ASeriesProperties properties;
	
	public ASeries(ASeriesProperties properties) {
		this.properties = properties;
		// The listener is subscribed during construction, so notifySeriesChanged can run for any
		// settings change that happens after the constructor, before subclass-specific code has
		// been called.
		PropertyListeners.subscribeAllND(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				notifySeriesChanged();
			}
		}).subscribe(properties);
	}


	
	@Override
	public ASeriesProperties getProperties() {
		return properties;
	}

	/**
	 * Runs for every settings event and for every refresh; subclasses decide how to redraw.
	 */
	protected abstract void notifySeriesChanged();
	
	// Forward disposables calls to the chain --------------------------------------------------------
	protected final IDisposableChain chain = new IDisposableChain.Impl();
	@Override
	public <T extends IDisposable> T addElementToDispose(T d) {
		return chain.addElementToDispose(d);
	}
	@Override
	public <T extends Iterable<? extends IDisposable>> T addElementsToDispose(T toDispose) {
		return chain.addElementsToDispose(toDispose);
	}
	@Override
	public <T extends IDisposable> T removeElementToDispose(T d) {
		return chain.removeElementToDispose(d);
	}
	@Override
	public <T extends Iterable<? extends IDisposable>> T removeElementsToDispose(T toDispose) {
		return chain.removeElementsToDispose(toDispose);
	}
	@Override
	public void dispose() {
		chain.dispose();
	}
	@Override
	public boolean isDisposed() {
		return chain.isDisposed();
	}

}
