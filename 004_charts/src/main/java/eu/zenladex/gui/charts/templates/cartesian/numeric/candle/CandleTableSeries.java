/*
 * Holds the column bindings for a candle series drawn from a table: an x column plus open, close,
 * high and low column names, display properties, and a list of child regression series. Each
 * setter stores the new value and fires a property change with the old and new values. The x,
 * table and view setters also push the same value to every current child, so the children read
 * from the same source as the parent. The child list changes only through the add, remove and move
 * methods, which snapshot it first, and it is written and read back under the repeated key
 * "series".
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.candle;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import eu.zenladex.gui.charts.templates.ITableSeriesWithSeries;
import eu.zenladex.gui.plot.cartesian.numeric.candle.CandleSeriesProperties;
import eu.zenladex.utils.serialize.ICmdPacker;
import eu.zenladex.utils.serialize.ICmdUnpacker;
import eu.zenladex.utils.serialize.SerializeException;

import java.util.List;

public class CandleTableSeries extends ACandleTableSeries
        implements ITableSeriesWithSeries<CandleRegressionTableSeries> {

    static final String serializedClassName = "eu.zenladex.nexus.gui.charts.candleSeries";

    private String openY;
    private String closeY;
    private String highY;
    private String lowY;
    /**
     * Created once and returned directly by getProperties, so callers edit this instance in place.
     */
    private final CandleSeriesProperties seriesProperties = new CandleSeriesProperties();
    /**
     * Ordered child regression series; write and read keep the order, and the move methods change
     * it.
     */
    private final List<CandleRegressionTableSeries> series = Lists.newArrayList();

    @Override
    public CandleSeriesProperties getProperties() {
        return seriesProperties;
    }

    @Override
    public void setX(String x) {
        final String x1 = this.x;
        this.x = x;
        firePropertyChange("x", x1, x);
        // Children are updated after the event fires, each with the same x; a child added later
        // keeps whatever x it already had.
        for (CandleRegressionTableSeries s : this.series) {
            s.setX(x);
        }
    }

    public String getOpenY() {
        return this.openY;
    }

    public void setOpenY(String openY) {
        final String openY1 = this.openY;
        this.openY = openY;
        this.firePropertyChange("openY", openY1, openY);
    }

    public String getCloseY() {
        return this.closeY;
    }

    public void setCloseY(String closeY) {
        final String closeY1 = this.closeY;
        this.closeY = closeY;
        this.firePropertyChange("closeY", closeY1, closeY);
    }

    public String getHighY() {
        return this.highY;
    }

    public void setHighY(String highY) {
        final String highY1 = this.highY;
        this.highY = highY;
        this.firePropertyChange("highY", highY1, highY);
    }

    public String getLowY() {
        return this.lowY;
    }

    public void setLowY(String lowY) {
        final String lowY1 = this.lowY;
        this.lowY = lowY;
        this.firePropertyChange("lowY", lowY1, lowY);
    }

    @Override
    public List<String> listMandatoryProperties() {
        // highY and lowY are listed as optional, so x, open and close are the only columns a
        // series needs.
        return ImmutableList.of("x", "openY", "closeY");
    }

    @Override
    public List<String> listOptionalProperties() {
        return ImmutableList.of("highY", "lowY");
    }

    @Override
    public List<CandleRegressionTableSeries> getSeries() {
        return this.series;
    }

    @Override
    public void addSeries(CandleRegressionTableSeries s) {
        // The snapshot is taken before the change so the event's old value holds the prior
        // contents, not the same live list passed as the new value.
        final ImmutableList<CandleRegressionTableSeries> before = ImmutableList.copyOf(this.series);
        this.series.add(s);
        this.firePropertyChange("series", before, this.series);
    }

    @Override
    public void removeSeries(CandleRegressionTableSeries s) {
        final ImmutableList<CandleRegressionTableSeries> before = ImmutableList.copyOf(this.series);
        // If s is not in the list, nothing is removed, but the event still fires with equal old
        // and new contents.
        this.series.remove(s);
        this.firePropertyChange("series", before, this.series);
    }

    @Override
    public void moveSeriesUp(CandleRegressionTableSeries s) {
        final int idx = this.series.indexOf(s);
        // For [A, B, C] and s = B, idx is 1, so B is removed and reinserted at 0, giving [B, A,
        // C]. The first element (idx 0) or an absent one (idx -1) stays in place and no event
        // fires.
        if (idx > 0) {
            final ImmutableList<CandleRegressionTableSeries> before = ImmutableList.copyOf(this.series);
            this.series.remove(idx);
            this.series.add(idx-1, s);
            this.firePropertyChange("series", before, this.series);
        }
    }

    @Override
    public void moveSeriesDown(CandleRegressionTableSeries s) {
        final int idx = this.series.indexOf(s);
        // The last element and any absent element are skipped: for [A, B, C] and s = C, idx 2 is
        // not below size-1 = 2, so nothing changes.
        if (idx>=0 && idx < this.series.size()-1) {
            final ImmutableList<CandleRegressionTableSeries> before = ImmutableList.copyOf(this.series);
            this.series.remove(idx);
            this.series.add(idx+1, s);
            this.firePropertyChange("series", before, this.series);
        }
    }

    @Override
    public void setTable(String table) {
        super.setTable(table);
        for (CandleRegressionTableSeries s : series) {
            s.setTable(table);
        }
    }

    @Override
    public void setView(String view) {
        super.setView(view);
        for (CandleRegressionTableSeries s : series) {
            s.setView(view);
        }
    }

    @Override
    public void write(ICmdPacker writer) throws SerializeException {
        super.write(writer);
        // Each child is added under the same key "series", one entry per child, in list order.
        for (CandleRegressionTableSeries s : this.series) {
            writer.add("series", s);
        }
    }

    @Override
    public void read(ICmdUnpacker reader) throws SerializeException {
        super.read(reader);
        final ImmutableList<CandleRegressionTableSeries> before = ImmutableList.copyOf(this.series);
        // Existing children are discarded rather than merged, so after read the list holds exactly
        // what was stored.
        this.series.clear();
        final Iterable<CandleRegressionTableSeries> readSeries = reader.getObjects("series");
        Iterables.addAll(this.series, readSeries);
        this.firePropertyChange("series", before, this.series);
    }
}
