/*
 * Top-level gradient bubble series that owns an ordered list of regression sub-series. Each change
 * to that list through add, remove, move or read copies the list first and fires a "series"
 * property change with the copy as the old value and the live list as the new one. Setting table,
 * view or X here is passed on to every sub-series so they read the same data. Sub-series are
 * written after the series' own fields under the key "series" and read back from it.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.bubble;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import eu.zenladex.gui.charts.templates.ITableSeriesWithSeries;
import eu.zenladex.gui.plot.cartesian.numeric.bubble.BubbleSeriesProperties;
import eu.zenladex.utils.serialize.ICmdPacker;
import eu.zenladex.utils.serialize.ICmdUnpacker;
import eu.zenladex.utils.serialize.SerializeException;

import java.util.List;

public class GradientBubbleTableStandardSeries extends GradientBubbleTableSeries implements
		ITableSeriesWithSeries<GradientBubbleTableRegressionSeries> {

	// -- serialization --

	/** the full name of this class */
	final static String serializedClassName = "eu.zenladex.nexus.gui.charts.xyGradientBubbleSeries";

	// -- properties --

	private final BubbleSeriesProperties seriesProperties = new BubbleSeriesProperties();

	@Override
	public BubbleSeriesProperties getProperties() {
		return seriesProperties;
	}

	// ---------------

	// -- implementation of ITableSeriesWithSeries --

	@SuppressWarnings("rawtypes")
	@Override
	public List<GradientBubbleTableRegressionSeries> getSeries() {
		// Returns the live list, so changes made through it fire no event.
		return series;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void addSeries(GradientBubbleTableRegressionSeries s) {
		ImmutableList<GradientBubbleTableRegressionSeries> before = ImmutableList.copyOf(series);
		// The list does not reject duplicates, so adding the same sub-series twice stores it
		// twice.
		series.add(s);
		firePropertyChange("series", before, series);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void removeSeries(GradientBubbleTableRegressionSeries s) {
		ImmutableList<GradientBubbleTableRegressionSeries> before = ImmutableList.copyOf(series);
		// Removing a sub-series that is not in the list leaves it unchanged but still fires the
		// event.
		series.remove(s);
		firePropertyChange("series", before, series);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void moveSeriesUp(GradientBubbleTableRegressionSeries s) {
		final int idx = series.indexOf(s);
		// The first entry (index 0) and absent entries (index -1) are left alone; with [a, b, c],
		// moving c up takes index 2 and gives [a, c, b].
		if (idx > 0) {
			ImmutableList<GradientBubbleTableRegressionSeries> before = ImmutableList.copyOf(series);
			series.remove(idx);
			series.add(idx - 1, s);
			firePropertyChange("series", before, series);
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void moveSeriesDown(GradientBubbleTableRegressionSeries s) {
		final int idx = series.indexOf(s);
		// Absent entries and the last entry are left alone; with [a, b, c], moving a down takes
		// index 0 and gives [b, a, c].
		if (idx >= 0 && idx < series.size() - 1) {
			ImmutableList<GradientBubbleTableRegressionSeries> before = ImmutableList.copyOf(series);
			series.remove(idx);
			series.add(idx + 1, s);
			firePropertyChange("series", before, series);
		}
	}

	// ---------------

	private final List<GradientBubbleTableRegressionSeries> series = Lists.newArrayList();

	/**
	 * When setting the table, also dispatch it to the contained subseries
	 */
	@Override
	public void setTable(String table) {
		// The sub-series are updated after this series, so they always end up with the same table.
		super.setTable(table);
		for (GradientBubbleTableRegressionSeries s : series)
			s.setTable(table);
	}

	/**
	 * When setting the view, also dispatch it to the contained subseries
	 */
	@Override
	public void setView(String view) {
		super.setView(view);
		for (GradientBubbleTableRegressionSeries s : series)
			s.setView(view);
	}

	/**
	 * When setting the x column, also dispatch it to the contained subseries
	 */
	@Override
	public void setX(String x) {
		super.setX(x);
		for (GradientBubbleTableRegressionSeries s : series)
			s.setX(x);
	}

	// -- serialization --

	@Override
	public void write(ICmdPacker writer) throws SerializeException {
		super.write(writer);
		// One "series" entry is written per sub-series, in list order, which read restores.
		for (GradientBubbleTableRegressionSeries s : series)
			writer.add("series", s);
	}

	@Override
	public void read(ICmdUnpacker reader) throws SerializeException {
		super.read(reader);
		ImmutableList<GradientBubbleTableRegressionSeries> before = ImmutableList.copyOf(series);
		// Reading replaces the current sub-series instead of appending to them.
		series.clear();
		Iterable<GradientBubbleTableRegressionSeries> readSeries = reader.getObjects("series");
		Iterables.addAll(series, readSeries);
		firePropertyChange("series", before, series);
	}
}
