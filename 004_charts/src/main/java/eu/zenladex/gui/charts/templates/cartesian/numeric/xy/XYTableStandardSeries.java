/*
 * A plain XY series that also owns an ordered list of regression sub-series. Every change to the
 * list made through its methods fires a "series" property change, with an immutable snapshot of
 * the old list and the live list as the new value. setTable, setView and setX are pushed down to
 * each regression, so the regressions read the same data as the parent. write and read store the
 * sub-series after the parent's own fields.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.xy;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import eu.zenladex.gui.charts.templates.ITableSeriesWithSeries;
import eu.zenladex.gui.plot.cartesian.numeric.xy.XYSeriesProperties;
import eu.zenladex.utils.serialize.ICmdPacker;
import eu.zenladex.utils.serialize.ICmdUnpacker;
import eu.zenladex.utils.serialize.SerializeException;

import java.util.List;

/**
 * XYTableSeries to define a XY series
 * 
 * 
 */
public class XYTableStandardSeries extends XYTableSeries implements ITableSeriesWithSeries<XYRegressionTableSeries> {

	static final String oldSerializedClassName = "eu.zenladex.gui.charts.xy.Series";
	static final String serializedClassName = "eu.zenladex.nexus.gui.charts.xySeries";
	
	private final XYSeriesProperties seriesProperties = new XYSeriesProperties();

	@Override
	public XYSeriesProperties getProperties() {
		return seriesProperties;
	}

	/**
	 * getSeries returns this live list, so changes made through it fire no "series" event.
	 */
	private final List<XYRegressionTableSeries> series = Lists.newArrayList();

	@Override
	public List<XYRegressionTableSeries> getSeries() {
		return series;
	}

	@Override
	public void addSeries(XYRegressionTableSeries s) {
		// The snapshot is taken before mutating, so listeners receive the old contents; the new
		// value is the live list itself.
		ImmutableList<XYRegressionTableSeries> before = ImmutableList.copyOf(this.series);
		this.series.add(s);
		firePropertyChange("series", before, this.series);
	}

	@Override
	public void removeSeries(XYRegressionTableSeries s) {
		ImmutableList<XYRegressionTableSeries> before = ImmutableList.copyOf(this.series);
		this.series.remove(s);
		firePropertyChange("series", before, this.series);
	}

	@Override
	public void moveSeriesUp(XYRegressionTableSeries s) {
		int idx = this.series.indexOf(s);
		// The check idx > 0 excludes both the first element and an absent series (-1). For
		// example, moving b up in [a,b,c] gives idx 1, then [a,c], then [b,a,c].
		if (idx > 0) {
			ImmutableList<XYRegressionTableSeries> before = ImmutableList.copyOf(this.series);
			this.series.remove(idx);
			this.series.add(idx - 1, s);
			firePropertyChange("series", before, this.series);
		}
	}

	@Override
	public void moveSeriesDown(XYRegressionTableSeries s) {
		int idx = this.series.indexOf(s);
		// Moves the series down only when it is present and not already last.
		if (idx >= 0 && idx < this.series.size() - 1) {
			ImmutableList<XYRegressionTableSeries> before = ImmutableList.copyOf(this.series);
			this.series.remove(idx);
			this.series.add(idx + 1, s);
			firePropertyChange("series", before, this.series);
		}
	}

	@Override
	public void setTable(String table) {
		super.setTable(table);
		for (XYRegressionTableSeries s : this.series) {
			s.setTable(table);
		}
	}

	@Override
	public void setView(String view) {
		super.setView(view);
		for (XYRegressionTableSeries s : this.series) {
			s.setView(view);
		}
	}
	
	@Override
	public void setX(String x) {
		// Each regression follows the parent's X column. setY is not overridden, so each
		// regression keeps its own Y column.
		super.setX(x);
		for (XYRegressionTableSeries s : this.series) {
			s.setX(x);
		}
	}

	@Override
	public void write(ICmdPacker writer) throws SerializeException {
		super.write(writer);
		for (XYRegressionTableSeries s : this.series) {
			// Each regression is written under the repeated "series" key in list order, which read
			// restores.
			writer.add("series", s);
		}
	}

	@Override
	public void read(ICmdUnpacker reader) throws SerializeException {
		super.read(reader);
		ImmutableList<XYRegressionTableSeries> before = ImmutableList.copyOf(this.series);
		// Reading replaces any existing sub-series rather than appending to them.
		this.series.clear();
		Iterable<XYRegressionTableSeries> readSeries = reader.getObjects("series");
		Iterables.addAll(this.series, readSeries);
		firePropertyChange("series", before, series);
	}
}
