/*
 * Keeps an ordered list of sub series for a cartesian chart and reports changes made through its
 * methods as a "series" property change. Each event carries an immutable snapshot of the old list
 * and the live list as the new value. Table, view and x column settings are pushed from the parent
 * down to the sub series already in the list; sub series added later are not updated. Writing
 * stores the parent's own fields first and then the sub series. Reading replaces the whole list
 * and fires one event.
 */
package eu.zenladex.gui.charts.library.series.cartesian;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import eu.zenladex.gui.charts.library.ITableSeriesWithSeries;
import eu.zenladex.gui.charts.library.series.AGraphFigureTableSeries;
import eu.zenladex.gui.charts.library.templates.cartesian.ICartesianTableSeries;
import eu.zenladex.gui.charts.library.templates.cartesian.ICartesianTableSubSeries;
import eu.zenladex.gui.plot.templates.cartesian.CartesianGraph;
import eu.zenladex.gui.plot.templates.cartesian.ICartesianSeries;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.serialize.ICmdPacker;
import eu.zenladex.utils.serialize.ICmdUnpacker;
import eu.zenladex.utils.serialize.SerializeException;
import eu.zenladex.utils.tabdata.Row;

import java.util.List;

/** Abstract super type for XY charts with multiple series */
public abstract class ACartesianTableSeries extends AGraphFigureTableSeries<ICartesianSeries<IView, Row, ?>, CartesianGraph>
		implements ICartesianTableSeries, ITableSeriesWithSeries<ICartesianTableSubSeries> {

	/** The series list */
	private final List<ICartesianTableSubSeries> series = Lists.newArrayList();

	
	@Override
	public List<ICartesianTableSubSeries> getSeries() {
		// Returns the live list, not a copy, so changes made directly through it fire no "series"
		// event.
		return series;
	}
	
	@Override
	public void addSeries(final ICartesianTableSubSeries s) {
		// The snapshot is taken before the mutation so listeners receive the previous contents and
		// order.
		ImmutableList<ICartesianTableSubSeries> before = ImmutableList.copyOf(series);
		series.add(s);
		firePropertyChange("series", before, series);
	}

	@Override
	public void removeSeries(final ICartesianTableSubSeries s) {
		ImmutableList<ICartesianTableSubSeries> before = ImmutableList.copyOf(series);
		// Removes only the first occurrence; an absent series leaves the list as it was, but the
		// change is still fired.
		series.remove(s);
		firePropertyChange("series", before, series);
	}
	
	@Override
	public void moveSeriesUp(final ICartesianTableSubSeries s) {
		final int idx = series.indexOf(s);
		// Skips both an absent series (-1) and one already first (0). Example: with [a,b,c],
		// moving c up finds index 2, removal gives [a,b], and inserting at 1 gives [a,c,b].
		if (idx > 0) {
			ImmutableList<ICartesianTableSubSeries> before = ImmutableList.copyOf(series);
			series.remove(idx);
			series.add(idx - 1, s);
			firePropertyChange("series", before, series);
		}
	}
	
	@Override
	public void moveSeriesDown(final ICartesianTableSubSeries s) {
		final int idx = series.indexOf(s);
		// Skips an absent series and the last one. Example: with [a,b,c], moving a down finds
		// index 0, removal gives [b,c], and inserting at 1 gives [b,a,c].
		if (idx >= 0 && idx < series.size() - 1) {
			ImmutableList<ICartesianTableSubSeries> before = ImmutableList.copyOf(series);
			series.remove(idx);
			series.add(idx + 1, s);
			firePropertyChange("series", before, series);
		}
	}

	@Override
	public void setTable(final String table) {
		super.setTable(table);
		for (final ICartesianTableSubSeries s : series) {
			s.setTable(table);
		}
	}

	@Override
	public void setView(final String view) {
		super.setView(view);
		for (final ICartesianTableSubSeries s : series) {
			s.setView(view);
		}
	}

	/**
	 * Only forwards to the sub series; nothing is stored here and no event is fired.
	 */
	public void setX(String x) {
		for (final ICartesianTableSubSeries s : series) {
			s.setX(x);
		}
	}

	@Override
	public void write(final ICmdPacker writer) throws SerializeException {
		super.write(writer);
		// Each sub series is written under the repeated key "series", after the base fields; read
		// restores them in the same order.
		for (final ICartesianTableSubSeries s : series) {
			writer.add("series", s);
		}
	}

	@Override
	public void read(final ICmdUnpacker reader) throws SerializeException {
		super.read(reader);
		final ImmutableList<ICartesianTableSubSeries> before = ImmutableList.copyOf(series);
		series.clear();
		// Clearing first makes reading replace the list rather than append to any sub series
		// already present.
		Iterables.addAll(series, reader.<ICartesianTableSubSeries>getObjects("series"));
		firePropertyChange("series", before, series);
	}


}
