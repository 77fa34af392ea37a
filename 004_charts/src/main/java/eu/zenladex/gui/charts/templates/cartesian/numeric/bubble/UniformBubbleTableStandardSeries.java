/*
 * Holds a standard uniform bubble series together with an ordered list of regression sub-series it
 * owns. Every change to that list snapshots the old contents and fires a "series" property change.
 * Table, view and x changes are pushed down so that children plot from the same data as the
 * parent. Children are serialized after the parent's own fields under the repeated key "series",
 * and on read they replace the current list.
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

public class UniformBubbleTableStandardSeries
	extends UniformBubbleTableSeries
	implements ITableSeriesWithSeries<UniformBubbleTableRegressionSeries> {

	static final String serializedClassName = "eu.zenladex.nexus.gui.charts.xyUniformBubbleSeries";

	private final BubbleSeriesProperties seriesProperties = new BubbleSeriesProperties();

	@Override
	public BubbleSeriesProperties getProperties() {
		return seriesProperties;
	}

	private final List<UniformBubbleTableRegressionSeries> series = Lists.newArrayList();

	@Override
	public List<UniformBubbleTableRegressionSeries> getSeries() {
		// Returns the live list, so callers that mutate it directly bypass the change event.
		return series;
	}

	@Override
	public void addSeries(UniformBubbleTableRegressionSeries s) {
		// The copy is needed because series is mutated in place; otherwise the old and new event
		// values would be the same list.
		ImmutableList<UniformBubbleTableRegressionSeries> before = ImmutableList.copyOf(series);
		series.add(s);
		firePropertyChange("series", before, series);
	}

	@Override
	public void removeSeries(UniformBubbleTableRegressionSeries s) {
		ImmutableList<UniformBubbleTableRegressionSeries> before = ImmutableList.copyOf(series);
		series.remove(s);
		firePropertyChange("series", before, series);
	}

	@Override
	public void moveSeriesUp(UniformBubbleTableRegressionSeries s) {
		// An idx of -1 (absent) or 0 (already first) leaves the list unchanged and fires nothing;
		// for example, [a,b,c] with b gives idx 1 and ends as [b,a,c].
		int idx = series.indexOf(s);
		if(idx > 0){
			ImmutableList<UniformBubbleTableRegressionSeries> before = ImmutableList.copyOf(series);
			series.remove(idx);
			series.add(idx-1,s);
			firePropertyChange("series", before, series);
		}
	}

	@Override
	public void moveSeriesDown(UniformBubbleTableRegressionSeries s) {
		int idx = series.indexOf(s);
		// Requires s to be present and not last, so [a,b,c] with b becomes [a,c,b], while c is
		// ignored.
		if(idx >= 0 && idx < series.size()-1){
			ImmutableList<UniformBubbleTableRegressionSeries> before = ImmutableList.copyOf(series);
			series.remove(idx);
			series.add(idx+1,s);
			firePropertyChange("series", before, series);
		}
	}

	@Override
	public void setTable(String table) {
		super.setTable(table);
		for(UniformBubbleTableRegressionSeries s: series){
			s.setTable(table);
		}
	}

	@Override
	public void setView(String view) {
		super.setView(view);
		for(UniformBubbleTableRegressionSeries s: series){
			s.setView(view);
		}
	}

	@Override
	public void setX(String x) {
		// y is not pushed down, so each child keeps its own y.
		super.setX(x);
		for(UniformBubbleTableRegressionSeries s: series){
			s.setX(x);
		}
	}

	@Override
	public void write(ICmdPacker writer) throws SerializeException {
		super.write(writer);
		for(UniformBubbleTableRegressionSeries s: series){
			writer.add("series", s);
		}
	}

	@Override
	public void read(ICmdUnpacker reader) throws SerializeException {
		super.read(reader);
		ImmutableList<UniformBubbleTableRegressionSeries> before = ImmutableList.copyOf(series);
		// Existing children are dropped before the read ones are added, so reading twice does not
		// duplicate them.
		series.clear();
		java.lang.Iterable<UniformBubbleTableRegressionSeries> readSeries = reader.<UniformBubbleTableRegressionSeries>getObjects("series");
		Iterables.addAll(series, readSeries);
		firePropertyChange("series", before, series);
	}

}
