package eu.zenladex.gui.plot.series;

import com.google.common.base.Preconditions;

import eu.zenladex.gui.plot.IContentProvider;
import eu.zenladex.gui.plot.IGraphProvider;
import eu.zenladex.gui.plot.ISelectionProvider;
import eu.zenladex.gui.plot.ISeriesViewer;
import eu.zenladex.gui.plot.annotations.Annotation;
import eu.zenladex.gui.plot.annotations.AnnotationProperties;
import eu.zenladex.gui.plot.annotations.IAnnotationProvider;
import eu.zenladex.utils.IDisposable;

import org.eclipse.core.runtime.Assert;

/**
 * Generic class defining a simple series and its {@link IContentProvider}.
 * @param <I> type of the object input of series
 * @param <E> type of the element provided by {@link IContentProvider}, e.g. with {@link #getContentProvider()}
 */
public abstract class ASeriesViewer<I, E, G extends IGraphProvider<I, E>, P extends AnnotationProperties, A extends Annotation<E, P>>
	extends ASeries
	implements ISeriesViewer<I, E, G, P, A> {

	protected I input;
	protected IContentProvider<I, E> contentProvider;
	protected ISelectionProvider<I, E> selectionProvider;
	protected G graphProvider;
	/**
	 * Starts as the shared no-op provider rather than null, and the setter rejects null, so this
	 * field is never null.
	 */
	@SuppressWarnings("unchecked")
	private IAnnotationProvider<I, E, P> annotationProvider = (IAnnotationProvider<I, E, P>) IAnnotationProvider.NoAnnotationProvider.getInstance();


	/**
	 * Constructor.
	 * @param properties
	 */
	public ASeriesViewer(ASeriesProperties properties) {
		super(properties);
	}

	@Override
	public void setContentProvider(IContentProvider<I, E> newContentProvider) {
		// Null is refused here, unlike the graph and selection setters, which accept it.
		Assert.isNotNull(newContentProvider);
		// get old content provider
		IContentProvider<I, E> oldContentProvider = this.contentProvider;
		// Avoid exchanging as both providers are the same
		if (newContentProvider == oldContentProvider) {
			return;
		}
		// tell the old content provider that is no more used
		if (oldContentProvider != null) {
			// first, invoke method to handle the change
			oldContentProvider.inputChanged(this.input, null);
			// then, dispose
			if (oldContentProvider instanceof IDisposable) {
				((IDisposable)oldContentProvider).dispose();
				// The old provider is detached from its input before being disposed, and then
				// removed from the chain so the series' own dispose does not dispose it a second
				// time.
				chain.removeElementToDispose((IDisposable)oldContentProvider);
			}
		}

		// set the new content provider
		this.contentProvider = newContentProvider;
		// dispose content provider
		if (this.contentProvider instanceof IDisposable) {
			// Registered so disposing the series also disposes the current provider.
			chain.addElementToDispose((IDisposable)this.contentProvider);
		}

		// tell the new content provider that its input changed
		if (this.input != null) {
			// Refreshes only when an input already exists; with no input the provider stays idle
			// until setInput.
			newContentProvider.inputChanged(null, this.input);
			// then, refresh
			refresh();
		}
	}

	/* (non-Javadoc)
	 * @see eu.zenladex.gui.plot.ISeries#getContentProvider()
	 */
	@Override
	public IContentProvider<I, E> getContentProvider() {
		return this.contentProvider;
	}

	/* (non-Javadoc)
	 * @see eu.zenladex.gui.plot.ISeries#setInput(java.lang.Object)
	 */
	@Override
	public void setInput(I newInput) {
		// notify content provider
		IContentProvider<I, E> contentProvider = this.contentProvider;
		// Every provider is told about the change before the field is updated, so each receives
		// the old and the new input.
		if (contentProvider != null) {
			contentProvider.inputChanged(this.input, newInput);
		}
		// notify graph provider
		G graphProvider = this.graphProvider;
		if (graphProvider != null) {
			graphProvider.inputChanged(this.input, newInput);
		}
		// notify selection provider
		ISelectionProvider<I, E> selectionProvider = this.selectionProvider;
		if (selectionProvider != null) {
			selectionProvider.inputChanged(this.input, newInput);
		}
		// notify annotation provider
		IAnnotationProvider<I, E, P> annotationProvider = this.annotationProvider;
		if (annotationProvider != null) {
			annotationProvider.inputChanged(this.input, newInput);
		}

		// set the input
		this.input = newInput;
		// then, refresh
		refresh();
	}

	/* (non-Javadoc)
	 * @see eu.zenladex.gui.plot.ISeries#getInput()
	 */
	@Override
	public I getInput() {
		return this.input;
	}

	/*
	 * (non-Javadoc)
	 * @see eu.zenladex.gui.plot.ISeriesViewer#setGraphProvider(eu.zenladex.gui.plot.IGraphProvider)
	 */
	@Override
	public void setGraphProvider(G newProvider) {
		// Unlike the content provider, the new provider is attached and refreshed before the old
		// one is released, so the refresh runs while the old provider is still attached.
		G oldProvider = this.graphProvider;
		// Avoid exchanging as both providers are the same
		if (newProvider == oldProvider) {
			// Same instance: returning early avoids registering it twice in the chain and
			// disposing it.
			return;
		}
		// Else, exchange them
		this.graphProvider = newProvider;
		// dispose provider
		if (this.graphProvider instanceof IDisposable) {
			chain.addElementToDispose((IDisposable)this.graphProvider);
		}
		// first, set new input; a null newProvider has no input to take and nothing to refresh with
		if (this.input != null && newProvider != null) {
			newProvider.inputChanged((I)null, this.input);
			// then, refresh
			refresh();
		}
		// then, remove old input
		if (oldProvider != null) {
			oldProvider.inputChanged(this.input, (I)null);
			// dispose provider
			if (oldProvider instanceof IDisposable) {
				((IDisposable)oldProvider).dispose();
				chain.removeElementToDispose((IDisposable)oldProvider);
			}
		}

	}

	/*
	 * (non-Javadoc)
	 * @see eu.zenladex.gui.plot.ISeriesViewer#getGraphProvider()
	 */
	@Override
	public G getGraphProvider() {
		return this.graphProvider;
	}

	/*
	 * (non-Javadoc)
	 * @see eu.zenladex.gui.plot.ISeriesViewer#setSelectionProvider(eu.zenladex.gui.plot.ISelectionProvider)
	 */
	@Override
	public void setSelectionProvider(ISelectionProvider<I, E> newProvider) {
		// Same order as the graph provider: attach and refresh with the new provider first, then
		// detach and dispose the old one.
		ISelectionProvider<I, E> oldProvider = this.selectionProvider;
		// Avoid exchanging as both providers are the same
		if (newProvider == oldProvider) {
			return;
		}
		// Else, exchange them
		this.selectionProvider = newProvider;
		// dispose provider
		if (this.selectionProvider instanceof IDisposable) {
			chain.addElementToDispose((IDisposable)this.selectionProvider);
		}
		// first, set new input
		if (this.input != null && newProvider != null) {
			newProvider.inputChanged((I)null, this.input);
			// then, refresh
			refresh();
		}
		// then, remove old input
		if (oldProvider != null) {
			oldProvider.inputChanged(this.input, (I)null);
			// dispose provider
			if (oldProvider instanceof IDisposable) {
				((IDisposable)oldProvider).dispose();
				chain.removeElementToDispose((IDisposable)oldProvider);
			}
		}

	}

	/*
	 * (non-Javadoc)
	 * @see eu.zenladex.gui.plot.ISeriesViewer#getSelectionProvider()
	 */
	@Override
	public ISelectionProvider<I, E> getSelectionProvider() {
		return this.selectionProvider;
	}

	@Override
	public void setAnnotationProvider(IAnnotationProvider<I, E, P> newAnnotationProvider) {
		// Null is refused so the field keeps its never-null rule.
		Preconditions.checkNotNull(newAnnotationProvider);

		IAnnotationProvider<I, E, P> oldAnnotationProvider = this.annotationProvider;
		// Avoid exchanging as both providers are the same
		if (newAnnotationProvider == oldAnnotationProvider) {
			return;
		}
		// Else, exchange them
		this.annotationProvider = newAnnotationProvider;
		// dispose provider
		if (this.annotationProvider instanceof IDisposable) {
			this.chain.addElementToDispose((IDisposable)this.annotationProvider);
		}
		// first, set new input
		if (this.input != null) {
			newAnnotationProvider.inputChanged((I)null, this.input);
			// then, refresh
			refresh();
		}
		// then, remove old input
		if (oldAnnotationProvider != null) {
			oldAnnotationProvider.inputChanged(this.input, (I)null);
			// dispose provider
			if (oldAnnotationProvider instanceof IDisposable) {
				((IDisposable)oldAnnotationProvider).dispose();
				this.chain.removeElementToDispose((IDisposable)oldAnnotationProvider);
			}
		}
	}

	@Override
	public IAnnotationProvider<I, E, P> getAnnotationProvider() {
		return this.annotationProvider;
	}

}
