package eu.zenladex.gui.plot.series;

import eu.zenladex.gui.plot.ISeries;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.PropertyListeners;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Base for a plot series: holds its properties, turns every property change into a
 * notifySeriesChanged call, and owns a dispose chain that subclasses register resources into.
 */
public abstract class ASeries implements ISeries {

	private final ASeriesProperties properties;

	/**
	 * Constructs and initializes a new series with the given properties object.
	 * It adds a listener that forwards all modifications to the {@link #notifySeriesChanged()}
	 * method, e.g. to refresh its viewer.
	 *
	 * @param properties
	 */
	public ASeries(ASeriesProperties properties) {
		// set properties
		this.properties = properties;
		// set listeners
		PropertyListeners.subscribeAllND(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// Fires for every property of the properties object, so a subclass sees one call
				// per change, not one per batch.
				notifySeriesChanged();
			}
		}).subscribe(properties);
	}

	/*
	 * (non-Javadoc)
	 * @see eu.zenladex.gui.plot.ISeries#getProperties()
	 */
	@Override
	public ASeriesProperties getProperties() {
		return this.properties;
	}

	/**
	 * This method is called each time a change in the {@link ISeries}
	 * happened. It is invoked by a {@link PropertyChangeListener} of the
	 * series, so it is called each time a property change is made in the
	 * series properties.
	 */
	protected abstract void notifySeriesChanged();


	/*--------------------------------------------------------*/
	/* IDISPOSABLE MANAGEMENT                                 */
	/*--------------------------------------------------------*/

	protected final IDisposableChain chain = new IDisposableChain.Impl();

	/**
	 * All disposal bookkeeping is delegated to the shared chain, so anything added here is
	 * disposed together with the series.
	 */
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

	/**
	 * Disposes everything registered in the chain; the property listener added in the constructor
	 * is not registered there.
	 */
	@Override
	public void dispose() {
		chain.dispose();
	}

	@Override
	public boolean isDisposed() {
		return chain.isDisposed();
	}

}
