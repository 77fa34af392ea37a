/*
 * Feeds candle plots from a table view. It resolves the series' x, open, close, high and low
 * column names into numeric columns of the current view's table, and answers per-row values and
 * tooltips from them. Columns are re-resolved in updateColumns when inputChanged supplies a new
 * view, when the owning CandleTableSeries fires a change on one of the five names, and when
 * viewListener reports a data change on a column in use. Column deletes and renames are written
 * back to the series through its setters, whose property changes reach the constructor's listener,
 * which refreshes columns, axis and tooltips and then notifies table-reference listeners through
 * seriesChangeManager.
 */
package eu.zenladex.gui.charts.library.series.cartesian.candle;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.library.ITableReferenceListener;
import eu.zenladex.gui.charts.library.ITableReferenceObservable;
import eu.zenladex.gui.charts.library.utils.ATooltipTableSeriesGraphProvider;
import eu.zenladex.gui.charts.library.utils.ITableAxisFormatUpdater;
import eu.zenladex.gui.plot.axis.AxisProperties;
import eu.zenladex.gui.plot.axis.IWithAxisXProperties;
import eu.zenladex.gui.plot.series.candle.ICandleGraphProvider;
import eu.zenladex.gui.plot.util.TooltipUtils;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.ITableListener;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.TableUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

public class CandleTableGraphProvider extends ATooltipTableSeriesGraphProvider implements ITableReferenceObservable, ICandleGraphProvider<IView, Row>, ITableAxisFormatUpdater {
    private final CandleTableSeries series;

    // Derived columns
    private IColumn<? extends Number> xCol;
    /**
     * Each of these is null while there is no current view; otherwise it holds what
     * TableUtils.convertToDouble returned for the column named on the series.
     */
    protected IColumn<? extends Number> openYCol;
    protected IColumn<? extends Number> closeYCol;
    protected IColumn<? extends Number> highYCol;
    protected IColumn<? extends Number> lowYCol;

    // Current view
    private IView currentInput;

    // Manager
    private final ITableReferenceObservable.ManagerImpl seriesChangeManager;

    public CandleTableGraphProvider(CandleTableSeries source, IDisposableChain chain) {
        super(source);
        series = source;

        seriesChangeManager = new ITableReferenceObservable.ManagerImpl();
        chain.addElementToDispose(seriesChangeManager);

        // Subscribes only to the five column-name properties of the source; columns are
        // re-resolved first so that the axis and tooltips use the new columns, and reference
        // listeners are notified last.
        PropertyListeners.subscribeSome(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                updateColumns();
                updateAxis();
                updateToolTips(currentInput);
                seriesChangeManager.notifyTableReferenceListeners();
            }
        }, chain, new String[]{"x", "openY", "closeY", "highY", "lowY"}).subscribe(source);
    }

    /**
     * Updates the current state of the graph on a tableInput change
     */
    @Override
    public void inputChanged(IView oldInput, IView newInput) {
        // Moves the table listener from the old view's table to the new one, so events from a
        // detached view no longer reach viewListener.
        if (oldInput != null) {
            oldInput.getTable().removeListener(viewListener);
        }

        currentInput = newInput;

        if (newInput != null) {
            newInput.getTable().registerListener(viewListener);
        }

        // Runs even when newInput is null: updateColumns then clears every column field, which
        // makes the value getters return NaN.
        updateColumns();
        updateAxis();
    }

    protected void updateColumns() {
        if (currentInput != null) {
            // Retrieve the current view
            ITable table = currentInput.getTable();

            // Names are looked up again on each call, so a name changed on the series takes effect
            // on the next update.
            IColumn<?> xCol = table.getColumn(series.getX());
            this.xCol = TableUtils.convertToDouble(xCol);

            IColumn<?> openYCol = table.getColumn(series.getOpenY());
            this.openYCol = TableUtils.convertToDouble(openYCol);

            IColumn<?> closeYCol = table.getColumn(series.getCloseY());
            this.closeYCol = TableUtils.convertToDouble(closeYCol);

            IColumn<?> highYCol = table.getColumn(series.getHighY());
            this.highYCol = TableUtils.convertToDouble(highYCol);

            IColumn<?> lowYCol = table.getColumn(series.getLowY());
            this.lowYCol = TableUtils.convertToDouble(lowYCol);
        } else {
            xCol = null;
            openYCol = null;
            closeYCol = null;
            highYCol = null;
            lowYCol = null;
        }
    }

    /**
     * Indicates whether the builder can output something useful
     *
     * @return {@code true} if it can, {@code false} otherwise
     */
    protected boolean isEnabled() {
        // High and low are optional, so only x, open and close gate the mandatory getters;
        // getHighY and getLowY check their own column instead.
        if (xCol == null || openYCol == null || closeYCol == null) {
            return false;
        }
        return true;
    }

    @Override
    public double getX(Row elem) {
        // Stays NaN when the provider is disabled or the cell is null; for example, a row with an
        // empty close cell gives NaN from getCloseY while getX still returns its x value.
        double value = Double.NaN;
        if (isEnabled()) {
            Number v = xCol.get(elem);
            if (v != null) {
                value = v.doubleValue();
            }
        }
        return value;
    }

    @Override
    public double getOpenY(Row elem) {
        double value = Double.NaN;
        if (isEnabled()) {
            Number v = openYCol.get(elem);
            if (v != null) {
                value = v.doubleValue();
            }
        }
        return value;
    }

    @Override
    public double getCloseY(Row elem) {
        double value = Double.NaN;
        if (isEnabled()) {
            Number v = closeYCol.get(elem);
            if (v != null) {
                value = v.doubleValue();
            }
        }
        return value;
    }

    @Override
    public Double getHighY(Row elem) {
        // The return type is a boxed Double, but the result is never null: a missing column or an
        // empty cell still yields Double.NaN.
        double value = Double.NaN;
        if (highYCol != null) {
            Number v = highYCol.get(elem);
            if (v != null) {
                value = v.doubleValue();
            }
        }
        return value;
    }

    @Override
    public Double getLowY(Row elem) {
        double value = Double.NaN;
        if (lowYCol != null) {
            Number v = lowYCol.get(elem);
            if (v != null) {
                value = v.doubleValue();
            }
        }
        return value;
    }

    @Override
    public String getTooltip(Row e) {
        // Produces the encoded list of marker, name and formatted value entries for the standard
        // columns chosen on the series.
        List<String> columns = series.getStandardColumns();
        return buildTooltip(columns, e);
    }

    @Override
    public String getActivatedTooltip(Row e) {
        List<String> columns = series.getAdvancedColumns();
        // The standard tooltip's encoded string is followed by the advanced columns' encoded
        // string, joined as plain text.
        return getTooltip(e).concat(buildTooltip(columns, e));
    }

    /**
     * Assumes a current view; an unset x, open or close column adds no role marker.
     */
    private String buildTooltip(List<String> columns, Row e) {
        ITable table = currentInput.getTable();
        ImmutableList.Builder<String> builder = ImmutableList.builder();

        for (String column : columns) {
            StringBuilder innerBuilder = new StringBuilder("");
            // Add references
            if (xCol != null && xCol.getName().equals(column)) {
                innerBuilder.append("X ");
            }
            if (openYCol != null && openYCol.getName().equals(column)) {
                innerBuilder.append("Open ");
            }
            if (closeYCol != null && closeYCol.getName().equals(column)) {
                innerBuilder.append("Close ");
            }
            if (highYCol != null && highYCol.getName().equals(column)) {
                innerBuilder.append("High ");
            }
            if (lowYCol != null && lowYCol.getName().equals(column)) {
                innerBuilder.append("Low ");
            }

            // Turns the space-separated markers into a comma list: a column used as both open and
            // close gives "Open Close ", which becomes "Open,Close", and a column with no role
            // gives an empty string.
            String references = innerBuilder.toString()
                    .trim()
                    .replace(" ", ",");

            IColumn<?> curr = table.getColumn(column);
            // Names missing from the table are skipped entirely and add nothing to the tooltip.
            if (curr == null) continue;
            // Add value
            Object v = curr.get(e);
            // A null cell is shown as "-"; otherwise the column formats its own value, which needs
            // an unchecked cast because the column's element type is unknown here.
            @SuppressWarnings("unchecked")
            String value = v != null ? ((IColumn<Object>) curr).format(v) : "-";
            // Each kept column adds exactly three entries, markers, name and value, which
            // TooltipUtils.encodeTooltip receives as one flat array.
            builder.add(references).add(column).add(value);
        }

        return TooltipUtils.encodeTooltip(builder.build().toArray(new String[0]));
    }

    /**
     * Updates the appearance of the X axis to match the new table column
     */
    @Override
    public void updateAxis() {
        // Does nothing until a graph is attached, or while there is no current view.
        getGraph().ifPresent(g -> {
            if (currentInput != null) {
                // Retrieve the current view
                ITable table = currentInput.getTable();
                // Reads the raw x column from the table rather than the converted xCol field, so
                // formatAxis receives the column in its original type.
                IColumn<?> xCol = table.getColumn(series.getX());

                // The cast means this provider only works with graphs whose properties implement
                // IWithAxisXProperties.
                final AxisProperties xAxis = ((IWithAxisXProperties) g.getProperties()).getAxisX();
                formatAxis(xCol, xAxis);
            }
        });
    }

    /**
     * Registered on the current view's table by inputChanged; it maps numbered event types to the
     * handlers below.
     */
    private final ITableListener viewListener = new ITableListener() {

        @Override
        public void tableUpdated(ITableUpdate event) {
            IColumn<?> eCol = event.getCol();
            IView eView = event.getView();

            // Types 0, 1, 2, 3 and 6 go to data change, column add, column delete, column rename
            // and view rename; every other type is ignored.
            switch (event.getType()) {
                case 0:
                    dataChange(eCol);
                    break;
                case 1:
                    columnAdd(eCol);
                    break;
                case 2:
                    columnDelete(eCol);
                    break;
                case 3:
                    // The event's column already carries its new name, and that name is what gets
                    // written back to the series.
                    columnRename(eCol, eCol.getName());
                    break;
                case 6:
                    viewRename(eView, eView.getName());
                    break;
                default:
                    break;
            }
        }

        private void viewRename(IView eView, String newName) {
            // Reacts only when the renamed view is the one being shown, storing its new name on
            // the series.
            if (eView != null && eView == currentInput) {
                series.setView(eView.getName());
            }
        }

        private void columnAdd(IColumn<?> eCol) {
            if (eCol != null) {
                updateToolTips(currentInput);
            }
        }

        private void columnDelete(IColumn<?> eCol) {
            if (eCol != null) {
                // Each role whose stored column equals the deleted one is cleared on the series,
                // and every setter call fires its own property change.
                if (xCol != null && xCol.equals(eCol)) {
                    series.setX(null);
                }
                if (openYCol != null && openYCol.equals(eCol)) {
                    series.setOpenY(null);
                }
                if (closeYCol != null && closeYCol.equals(eCol)) {
                    series.setCloseY(null);
                }
                if (highYCol != null && highYCol.equals(eCol)) {
                    series.setHighY(null);
                }
                if (lowYCol != null && lowYCol.equals(eCol)) {
                    series.setLowY(null);
                }
                updateToolTips(currentInput);
            }
        }

        private void columnRename(IColumn<?> eCol, String newName) {
            if (eCol != null) {
                // All matches are computed before any setter runs, because each setter fires a
                // property change that can re-resolve the column fields compared here.
                boolean renameX = xCol != null && xCol.equals(eCol);
                boolean renameOpenY = openYCol != null && openYCol.equals(eCol);
                boolean renameCloseY = closeYCol != null && closeYCol.equals(eCol);
                boolean renameHighY = highYCol != null && highYCol.equals(eCol);
                boolean renameLowY = lowYCol != null && lowYCol.equals(eCol);
                if (renameX) {
                    series.setX(newName);
                }
                if (renameOpenY) {
                    series.setOpenY(newName);
                }
                if (renameCloseY) {
                    series.setCloseY(newName);
                }
                if (renameHighY) {
                    series.setHighY(newName);
                }
                if (renameLowY) {
                    series.setLowY(newName);
                }
                updateToolTips(currentInput);
            }
        }

        private void dataChange(IColumn<?> eCol) {
            // Columns are re-resolved only when the changed column is one this provider uses;
            // edits to other columns are ignored.
            if (eCol != null && (xCol != null && xCol.equals(eCol)
                    || openYCol != null && openYCol.equals(eCol)
                    || closeYCol != null && closeYCol.equals(eCol)
                    || highYCol != null && highYCol.equals(eCol)
                    || lowYCol != null && lowYCol.equals(eCol))) {
                updateColumns();
            }
        }

    };

    @Override
    public void addTableReferenceListener(ITableReferenceListener l) {
        // Listeners added here are notified by the constructor's listener after a column property
        // changes.
        seriesChangeManager.addTableReferenceListener(l);
    }

    @Override
    public void removeTableReferenceListener(ITableReferenceListener l) {
        seriesChangeManager.removeTableReferenceListener(l);
    }

    @Override
    public String toString() {
        // Shows the series' display name taken from its properties.
        return series.getProperties_3().getName();
    }
}
