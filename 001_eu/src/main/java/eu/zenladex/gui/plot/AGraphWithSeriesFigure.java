/*
 * Keeps the ordered list of series drawn by a graph figure. Creating, removing or reordering
 * series fires a "series" event whose old and new values are snapshots of the list before and
 * after. Subclasses build each series in innerCreate and redraw in updateSeries. Created series
 * are registered with the inherited disposal chain until they are removed.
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

import org.eclipse.swt.widgets.Composite;

public abstract class AGraphWithSeriesFigure<S extends ISeries> extends GraphFigure implements IGraphWithSeries<S> {
	public AGraphWithSeriesFigure(Composite parent) {
		super(parent);
	}
	
	
	// series ---------------------------------------------------------------------------------------

	private final List<S> series = Lists.newArrayList();

	@Override
	public List<S> getSeries() {
		// This is a read-only view over the live list, so it reflects later changes. Callers
		// cannot add or remove through it.
		return Collections.unmodifiableList(series);
	}

	@Override
	public void setSeriesOrder(Iterable<S> serie) {
		// Only when extensive error reporting is on, the old and new contents are compared as sets
		// and any added or dropped series are reported with a stack trace. The reorder goes ahead
		// either way.
		if (ErrorReport.isEnabledExtensive()) {
			Set<?> pre = ImmutableSet.copyOf(series);
			Set<?> post = ImmutableSet.copyOf(serie);
			if (!pre.equals(post))
				ErrorReport.reportWithStack("Changing the content: added:"+Sets.difference(post, pre)+" removed:"+Sets.difference(pre, post));
		}
		// The snapshot must be taken before clearing, because getSeries is a live view and would
		// otherwise hand the new order to listeners as the old value.
		ImmutableList<S> before = ImmutableList.copyOf(getSeries());
		series.clear();
		Iterables.addAll(series, serie);
		// The subclass redraw runs before listeners receive the event.
		updateSeries();
		firePropertyChange("series", before, getSeries());
	}
	protected abstract void updateSeries();
	
	@Override
	public S create(ASeriesProperties properties) {
		ImmutableList<S> before = ImmutableList.copyOf(getSeries());
		S serie = innerCreate(properties);
		this.series.add(serie);
		// Registering the new series with the chain means that disposing the chain also disposes
		// the series.
		this.chain.addElementToDispose(serie);
		firePropertyChange("series", before, getSeries());
		return serie;
	}
	protected abstract S innerCreate(ASeriesProperties properties);
	

	@Override
	public void remove(S serie) {
		ImmutableList<S> before = ImmutableList.copyOf(getSeries());
		// List.remove drops only the first equal entry. The series is then unregistered from the
		// chain and disposed, in that order.
		this.series.remove(serie);
		this.chain.removeElementToDispose(serie);
		serie.dispose();
		firePropertyChange("series", before, getSeries());
	}

}
