/*
 * Supplies the X, Y and Z coordinates and the tooltips for each table row of a ternary scatter
 * plot, reading them from three numeric columns named by a TernaryScatterTableSeries. The three
 * resolved columns and the current view are shared state: updateColumns rebuilds the columns from
 * the series names and the view's table, and the getters, the tooltip builder and the table
 * listener all read them. Changes arrive two ways. A change to the series' x, y or z property
 * refreshes the columns, axes and tooltips and then notifies the table reference listeners. The
 * table listener keeps the series names in step with column deletes and renames. inputChanged must
 * be called with a view before any getter can return a value other than NaN.
 */
package eu.zenladex.gui.charts.library.series.ternary.scatter;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.library.ITableReferenceListener;
import eu.zenladex.gui.charts.library.ITableReferenceObservable;
import eu.zenladex.gui.charts.library.utils.ATooltipTableSeriesGraphProvider;
import eu.zenladex.gui.charts.library.utils.ITableAxisFormatUpdater;
import eu.zenladex.gui.plot.IGraph;
import eu.zenladex.gui.plot.axis.AxisProperties;
import eu.zenladex.gui.plot.series.ternary.scatter.ITernaryScatterGraphProvider;
import eu.zenladex.gui.plot.templates.ternary.TernaryGraphProperties;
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

/**
 * Implementation of the ternary scatter graph provider, using a {@link TernaryScatterTableSeries} as
 * series properties.
 */
public class TernaryScatterTableGraphProvider extends ATooltipTableSeriesGraphProvider
implements ITernaryScatterGraphProvider<IView, Row>, ITableReferenceObservable, ITableAxisFormatUpdater {

    /**
     * The same object passed to the superclass; it holds the X, Y and Z column names and the
     * standard and advanced tooltip column lists.
     */
    private final TernaryScatterTableSeries series;

    /**
     * Resolved by updateColumns from the series names; all three are null while there is no input,
     * and any one being null makes isEnabled false.
     */
    private IColumn<? extends Number> xCol;
    private IColumn<? extends Number> yCol;
    private IColumn<? extends Number> zCol;
    /**
     * The view last passed to inputChanged; viewListener is registered on its table, and tooltips
     * and axes are read from that table.
     */
    private IView currentInput;

    /**
     * Notifies table reference listeners after each change to the series' x, y or z property; it
     * is disposed through the constructor's chain.
     */
    private final ITableReferenceObservable.ManagerImpl seriesChangeManager;

    /**
     * Listener which listen changes on the view content and update the graph provider columns accordingly.
     */
    private final ITableListener viewListener = new ITableListener() {

        @SuppressWarnings("unused")
        @Override
        public void tableUpdated(ITableUpdate event) {
            // Only the listed type codes are handled; any other code leaves the provider
            // unchanged.
            IColumn<?> column = event.getCol();
            IView view = event.getView();
            switch (event.getType()) {
            case 0:
                dataChange(column);
                break;
            case 1:
                columnAdd(column);
                break;
            case 2:
                columnDelete(column);
                break;
            case 3:
                // The column's current name is passed as the new name, so the series takes
                // whatever name the column carries after the event.
                columnRename(column, column.getName());
                break;
            case 6:
                viewRename(view, view.getName());
                break;
            }
        }

        // Only a rename of the view this provider is bound to matters; renames of other views on
        // the same table are ignored.
        private void viewRename(IView view, String newName) {
            // Keep the series pointing to the current view when it is renamed
            if (view != null && view == currentInput) {
                series.setView(view.getName());
            }
        }

        private void columnAdd(IColumn<?> column) {
            if (column != null) {
                // Update tooltips to be accurate
                updateToolTips(currentInput);
            }
        }

        private void columnDelete(IColumn<?> column) {
            if (column != null) {
                // Each axis is checked on its own, so a column used for both X and Z clears both
                // names.
                if (xCol != null && xCol.equals(column)) {
                    series.setX(null);
                }
                if (yCol != null && yCol.equals(column)) {
                    series.setY(null);
                }
                if (zCol != null && zCol.equals(column)) {
                    series.setZ(null);
                }
                // Update tooltips to be accurate
                updateToolTips(currentInput);
            }
        }

        private void columnRename(IColumn<?> column, String newName) {
            if (column != null) {
                // All three matches are computed before any setter runs, so that if a setter
                // triggers the series listener, which reassigns xCol, yCol and zCol, the set of
                // axes to rename does not change.
                boolean renameX = xCol != null && xCol.equals(column);
                boolean renameY = yCol != null && yCol.equals(column);
                boolean renameZ = zCol != null && zCol.equals(column);
                if (renameX) {
                    series.setX(newName);
                }
                if (renameY) {
                    series.setY(newName);
                }
                if (renameZ) {
                    series.setZ(newName);
                }
                // Update tooltips to be accurate
                updateToolTips(currentInput);
            }
        }

        // Only data changes in one of the three plotted columns re-resolve the columns; tooltips
        // look their columns up in the table on each call.
        private void dataChange(IColumn<?> column) {
            if (column != null && ((xCol != null && xCol.equals(column))
                    || (yCol != null && yCol.equals(column))
                    || (zCol != null && zCol.equals(column)))) {
                updateColumns();
            }
        }

    };

    public TernaryScatterTableGraphProvider(TernaryScatterTableSeries props,
            IDisposableChain chain) {
        super(props);
        series = props;

        // Manager for the reference to the series, i.e. the columns used for X, Y and Z
        seriesChangeManager = new ITableReferenceObservable.ManagerImpl();
        // The same chain is also passed to the property subscription below.
        chain.addElementToDispose(seriesChangeManager);

        // Listening to series changes (columns used as X, Y and Z)
        PropertyListeners.subscribeSome(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Columns are re-resolved first because updateToolTips may build tooltips from
                // xCol, yCol and zCol; listeners are told last, once the provider matches the new
                // names.
                updateColumns();
                updateAxis();
                updateToolTips(currentInput);
                seriesChangeManager.notifyTableReferenceListeners();
            }
        }, chain, "x", "y", "z").subscribe(props);
    }

    /* (non-Javadoc)
     * @see eu.zenladex.gui.charts.library.utils.ATableGraphProvider#inputChanged(eu.zenladex.utils.tabdata.IView, eu.zenladex.utils.tabdata.IView)
     */
    @Override
    public void inputChanged(IView oldInput, IView newInput) {
        // The listener moves from the old view's table to the new one, so events from a table that
        // is no longer shown stop reaching it.
        if (oldInput != null) {
            oldInput.getTable().removeListener(viewListener);
        }
        currentInput = newInput;
        if (newInput != null) {
            newInput.getTable().registerListener(viewListener);
        }
        // With a null input this clears all three columns, after which every getter returns NaN,
        // and updateAxis leaves the axes untouched.
        updateColumns();
        updateAxis();
    }

    /**
     * Update the list of columns according to setup and input
     */
    protected void updateColumns() {
        // Each name is looked up again from the series, so a rename or a change of input takes
        // effect on the next call.
        if (currentInput != null) {
            ITable table = currentInput.getTable();
            IColumn<?> xColumn = table.getColumn(series.getX());
            xCol = TableUtils.convertToDouble(xColumn);
            IColumn<?> yColumn = table.getColumn(series.getY());
            yCol = TableUtils.convertToDouble(yColumn);
            IColumn<?> zColumn = table.getColumn(series.getZ());
            zCol = TableUtils.convertToDouble(zColumn);
        } else {
            xCol = null;
            yCol = null;
            zCol = null;
        }
    }

    /**
     * The graph provider can only be enabled if all columns have been set
     *
     * @return true if enabled, false otherwise
     */
    protected boolean isEnabled() {
        // One unset column disables all three getters, so no row gets a partial ternary point.
        if (xCol == null || yCol == null || zCol == null) {
            return false;
        }
        return true;
    }

    /* (non-Javadoc)
     * @see eu.zenladex.gui.plot.series.ternary.scatter.ITernaryScatterGraphProvider#getX(java.lang.Object)
     */
    @Override
    public double getX(Row row) {
        // NaN is returned when the provider is disabled or the cell is null; for example, a row
        // with a null X cell gives NaN for X while its Y and Z are still read.
        double value = Double.NaN;
        if (isEnabled()) {
            Number v = xCol.get(row);
            if (v != null) {
                value = v.doubleValue();
            }
        }
        return value;
    }

    /* (non-Javadoc)
     * @see eu.zenladex.gui.plot.series.ternary.scatter.ITernaryScatterGraphProvider#getY(java.lang.Object)
     */
    @Override
    public double getY(Row row) {
        double value = Double.NaN;
        if (isEnabled()) {
            Number v = yCol.get(row);
            if (v != null) {
                value = v.doubleValue();
            }
        }
        return value;
    }

    /* (non-Javadoc)
     * @see eu.zenladex.gui.plot.series.ternary.scatter.ITernaryScatterGraphProvider#getZ(java.lang.Object)
     */
    @Override
    public double getZ(Row row) {
        double value = Double.NaN;
        if (isEnabled()) {
            Number v = zCol.get(row);
            if (v != null) {
                value = v.doubleValue();
            }
        }
        return value;
    }

    /* (non-Javadoc)
     * @see eu.zenladex.gui.charts.library.utils.ATooltipTableSeriesGraphProvider#getTooltip(eu.zenladex.utils.tabdata.Row)
     */
    @Override
    public String getTooltip(Row row) {
        // The standard tooltip covers only the series' standard columns.
        List<String> columns = series.getStandardColumns();
        return buildTooltip(columns, row);
    }

    /* (non-Javadoc)
     * @see eu.zenladex.gui.charts.library.utils.ATooltipTableSeriesGraphProvider#getActivatedTooltip(eu.zenladex.utils.tabdata.Row)
     */
    @Override
    public String getActivatedTooltip(Row row) {
        List<String> columns = series.getAdvancedColumns();
        // The activated tooltip is the standard tooltip followed by the advanced one, joined as
        // two separately encoded strings.
        return getTooltip(row).concat(buildTooltip(columns, row));
    }

    /**
     * Build the encoded tooltip for the given columns of a row.
     *
     * @param columns names of the columns to show
     * @param row the row to describe
     * @return the encoded tooltip
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private String buildTooltip(List<String> columns, Row row) {
        // Assumes an input is set; an axis whose column is unset adds no letter.
        ITable table = currentInput.getTable();

        // Mapping to name + format
        ImmutableList.Builder<String> builder = ImmutableList.builder();
        // Each column found in the table adds three entries in order: axis letters, column name
        // and formatted value.
        for(String column : columns) {

            // Create, if necessary, the prefix of each column
            StringBuilder innerBuilder = new StringBuilder("");
            if(xCol != null && xCol.getName().equals(column)) {
                innerBuilder.append("X ");
            }
            if(yCol != null && yCol.getName().equals(column)) {
                innerBuilder.append("Y ");
            }
            if(zCol != null && zCol.getName().equals(column)) {
                innerBuilder.append("Z ");
            }
            // The letters are joined with commas: a column chosen for both X and Z gives "X Z ",
            // which becomes "X,Z", and a column used by no axis gives an empty string.
            String references = innerBuilder.toString().trim().replace(" ", ",");

            // Names missing from the table are skipped, so they add no entries at all.
            IColumn<?> curr = table.getColumn(column);
            if(curr == null) {
                continue;
            }

            Object v = curr.get(row);
            // The raw cast lets the column's own format method take the untyped cell; a null cell
            // is shown as "-".
            String value = v != null ? ((IColumn) curr).format(v) : "-";
            builder.add(references).add(column).add(String.valueOf(value));
        }

        // Return the result
        return TooltipUtils.encodeTooltip(builder.build().toArray(new String[0]));
    }

    /* (non-Javadoc)
     * @see eu.zenladex.gui.charts.library.utils.ITableAxisFormatUpdater#updateAxis()
     */
    @Override
    @SuppressWarnings("unchecked")
    public void updateAxis() {
        // With no graph attached or no input, the axis formats are left as they are.
        getGraph().ifPresent(g -> {
            if (currentInput != null) {
                ITable table = currentInput.getTable();

                // Columns are looked up here from the series names without conversion, so the axes
                // are formatted from the table's own columns; these locals shadow the converted
                // fields.
                IColumn<?> xCol = table.getColumn(this.series.getX());
                AxisProperties xAxis = ((TernaryGraphProperties) g.getProperties()).getAxisX();
                formatAxis(xCol, xAxis);
                IColumn<?> yCol = table.getColumn(this.series.getY());
                AxisProperties yAxis = ((TernaryGraphProperties) g.getProperties()).getAxisY();
                formatAxis(yCol, yAxis);
                IColumn<?> zCol = table.getColumn(this.series.getZ());
                // The Z column is formatted against the Z axis properties.
                AxisProperties zAxis = ((TernaryGraphProperties) g.getProperties()).getAxisZ();
                formatAxis(zCol, zAxis);
            }
        });
    }

    @Override
    public String toString() {
        // The provider is shown by the name held in the ternary scatter series properties.
        return series.getProperties_3().getName();
    }

    /* (non-Javadoc)
     * @see eu.zenladex.gui.charts.library.ITableReferenceObservable#addTableReferenceListener(eu.zenladex.gui.charts.library.ITableReferenceListener)
     */
    @Override
    public void addTableReferenceListener(ITableReferenceListener listener) {
        // Registered listeners are notified after each change to the series' x, y or z property.
        seriesChangeManager.addTableReferenceListener(listener);
    }

    /* (non-Javadoc)
     * @see eu.zenladex.gui.charts.library.ITableReferenceObservable#removeTableReferenceListener(eu.zenladex.gui.charts.library.ITableReferenceListener)
     */
    @Override
    public void removeTableReferenceListener(ITableReferenceListener listener) {
        seriesChangeManager.removeTableReferenceListener(listener);
    }

}
