/*
 * Keeps an ordered list of series, exposes it read-only, and fires a "series" property change with
 * before and after snapshots on every create, remove or reorder. Created series are registered
 * with chain; removed ones are unregistered and disposed at once.
 */
package eu.zenladex.gui.plot;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import eu.zenladex.utils.ErrorReport;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public abstract class GraphWithSeries<S extends ISeries> extends Graph implements IGraphWithSeries<S> {

	private final List<S> series = Lists.newArrayList();

	@Override
	public List<S> getSeries() {
		return Collections.unmodifiableList(series);
	}

	@Override
	public void setSeriesOrder(Iterable<S> newSeriesOrder) {
		// Only with extensive reporting: reports any series added or removed by the new order,
		// which is applied regardless.
		if (ErrorReport.isEnabledExtensive()) {
			Set<?> pre = ImmutableSet.copyOf(series);
			Set<S> post = ImmutableSet.copyOf(newSeriesOrder);
			if (!pre.equals(post)) {
				ErrorReport.reportWithStack("Changing the content: added:" + Sets.difference(post, pre) + " removed:" + Sets.difference(pre, post) );
			}
		}
		// Copied before clearing because getSeries is a live view of the list changed below.
		ImmutableList<S> before = ImmutableList.copyOf(getSeries());
		this.series.clear();
		Iterables.addAll(this.series, newSeriesOrder);
		
		updateSeries();
		firePropertyChange("series", before, getSeries());
	}
	
	protected abstract void updateSeries();

	@Override
	public S create(ASeriesProperties seriesProperties) {
		ImmutableList<S> before = ImmutableList.copyOf(getSeries());
		S s = innerCreate(seriesProperties);
		this.series.add(s);
		chain.addElementToDispose(s);
		firePropertyChange("series", before, getSeries());
		return s;
	}

	protected abstract void repaint();

	protected abstract S innerCreate(ASeriesProperties seriesProperties);

	@Override
	public void remove(S s) {
		ImmutableList<S> before = ImmutableList.copyOf(getSeries());
		// Unregistered before disposal, so chain no longer holds a series that is already
		// disposed.
		this.series.remove(s);
		chain.removeElementToDispose(s);
		s.dispose();
		firePropertyChange("series", before, getSeries());
	}

}
