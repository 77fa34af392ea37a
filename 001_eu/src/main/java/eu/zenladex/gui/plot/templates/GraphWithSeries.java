/*
 * Keeps a graph's series in an ordered internal list and exposes it only as a read-only view.
 * Reordering, adding and removing each snapshot the list, change it, call updateSeries so the
 * subclass redraws, then fire a "series" property change carrying the old and new lists. Adding
 * registers the series with the inherited dispose chain, while removing unregisters and disposes
 * it.
 */
package eu.zenladex.gui.plot.templates;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import eu.zenladex.gui.plot.IGraphWithSeries;
import eu.zenladex.gui.plot.ISeries;
import eu.zenladex.utils.ErrorReport;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * A graph holding an ordered list of series.
 */
public abstract class GraphWithSeries<S extends ISeries> extends Graph implements IGraphWithSeries<S> {

	/** The list of series. */
	private final List<S> series = Lists.newArrayList();

	@Override
	public List<S> getSeries() {
		// The view is not a copy, so callers see later changes to the list.
		return Collections.unmodifiableList(this.series);
	}

	@Override
	public void setSeriesOrder(final Iterable<? extends S> newSeriesOrder) {
		// When extensive reporting is on, a reorder that adds or drops series is reported with a
		// stack trace but still applied.
		if (ErrorReport.isEnabledExtensive()) {
			// check that we have the same set
			final Set<?> pre = ImmutableSet.copyOf(this.series);
			final Set<?> post = ImmutableSet.copyOf(newSeriesOrder);
			if (!pre.equals(post)) {
				ErrorReport.reportWithStack(("Changing the content: added:" + Sets.difference(post, pre) + " removed:" + Sets.difference(pre, post)));
			}
		}

		// The snapshot must be copied before clearing, since the live view would already show the
		// new order.
		final ImmutableList<S> before = ImmutableList.copyOf(this.getSeries());
		this.series.clear();
		Iterables.addAll(this.series, newSeriesOrder);
		this.updateSeries();
		this.firePropertyChange("series", before, this.getSeries());
	}

	/**
	 * Refresh the drawing
	 */
	protected abstract void updateSeries();

	@Override
	public void add(final S s) {
		final ImmutableList<S> before = ImmutableList.copyOf(this.getSeries());
		this.series.add(s);
		this.chain.addElementToDispose(s);
		this.updateSeries();
		this.firePropertyChange("series", before, this.getSeries());
	}

	@Override
	public void remove(final S s) {
		final ImmutableList<S> before = ImmutableList.copyOf(this.getSeries());
		this.series.remove(s);
		this.chain.removeElementToDispose(s);
		s.dispose();
		this.updateSeries();
		this.firePropertyChange("series", before, this.getSeries());
	}

	protected abstract void repaint();
}
