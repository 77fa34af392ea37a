/*
 * Keeps an ordered, mutable list of XYZ series for a chart. Every change copies the list first and
 * then fires "series" with that copy as the old value and the live list as the new one. Series are
 * written after the superclass data, each under the repeated key "series", and reading replaces
 * the whole list in the same order.
 */
package eu.zenladex.gui.charts.templates.xyz;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.gui.charts.internal.InnerChartUtils;
import eu.zenladex.gui.charts.templates.IChartWithSeries;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.IObjectReference;
import eu.zenladex.utils.serialize.ICmdPacker;
import eu.zenladex.utils.serialize.ICmdUnpacker;
import eu.zenladex.utils.serialize.SerializeException;
import eu.zenladex.utils.tabdata.IView;

import java.util.Collections;
import java.util.List;

public abstract class AXYZChartWithSeries<S extends AXYZTableSeries> extends AXYZChart implements IChartWithSeries<S> {
	private final List<S> series = Lists.newArrayList();

	@Override
	public abstract Class<? extends AXYZChartPropertyEditor> getEditorType();

	@Override
	public void addSeries(S s) {
		// The copy is needed because the new value is the same mutable list; without it the old
		// and new values would be identical.
		ImmutableList<S> before = ImmutableList.copyOf(series); 
		series.add(s);		
		firePropertyChange("series", before, series);
	}

	@Override
	public void removeSeries(S s) {
		ImmutableList<S> before = ImmutableList.copyOf(series); 
		series.remove(s);		
		firePropertyChange("series", before, series);
	}

	@Override
	public void moveSeriesUp(S s) {
		int idx = series.indexOf(s);
		// The check idx > 0 skips both the first series and an absent one (-1). For example,
		// moveSeriesUp(b) on [a, b, c] gives idx 1 and the result [b, a, c].
		if (idx > 0) {
			ImmutableList<S> before = ImmutableList.copyOf(series); 
			series.remove(idx);
			series.add(idx - 1, s);
			firePropertyChange("series", before, series);
		}
	}

	@Override
	public void moveSeriesDown(S s) {
		int idx = series.indexOf(s);
		// Skips an absent series and the last series, so the add at idx + 1 always stays inside
		// the list.
		if (idx >= 0 && idx < series.size() - 1) {
			ImmutableList<S> before = ImmutableList.copyOf(series); 
			series.remove(idx);
			series.add(idx + 1, s);
			firePropertyChange("series", before, series);
		}
	}

	@Override
	public List<S> getSeries() {
		if (series == null)
			return ImmutableList.of();
		
		// Callers get a read-only view, so every change has to go through the methods that fire
		// events.
		return Collections.unmodifiableList(series);
	}

	@Override
	public void write(ICmdPacker writer) throws SerializeException {
		super.write(writer);

		for (S s : series)
			writer.add("series", s);
	}

	@Override
	public void read(ICmdUnpacker reader) throws SerializeException {
		super.read(reader);

		ImmutableList<S> before = ImmutableList.copyOf(series); 
		series.clear();
		
		Iterable<S> readSeries = reader.getObjects("series");
		Iterables.addAll(series, readSeries);
		
		// Fired even when the stored list is empty, so listeners always see the replacement.
		firePropertyChange("series", before, series);
	}

	@Override
	public IObjectReference<ImmutableSet<IView>> getViewsRef(IDisposableChain disposableChain) {
		try {
			// If the table manager block cannot be found, the error is reported and EMPTY is
			// returned instead of throwing.
			ITableManager tableManager = ProjectUtils.getBlock(ITableManager.class);
			return InnerChartUtils.getViewRefs(disposableChain, tableManager, this);
		} catch (BlockNotFoundException e) {
			ErrorReport.report(e);
			return EMPTY;
		}
	}
}
