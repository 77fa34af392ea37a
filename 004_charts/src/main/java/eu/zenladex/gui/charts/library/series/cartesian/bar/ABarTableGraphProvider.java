/*
 * Supplies a bar series with the category, value and tooltip text of each row, read from a table
 * view, and keeps the resolved columns in step with both the series and the table. updateColumns
 * looks up the series' "category" and "values" names in the current view's table and converts the
 * values column to doubles. getCategory and getValue then read single rows from those two columns.
 * A listener on the series re-resolves columns, axes and tooltips whenever either name changes,
 * and a listener on the current table carries column deletes and renames back onto those series
 * names. Reference listeners hear of every category, values or modality change.
 */
package eu.zenladex.gui.charts.library.series.cartesian.bar;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.library.ITableReferenceListener;
import eu.zenladex.gui.charts.library.ITableReferenceObservable;
import eu.zenladex.gui.charts.library.utils.ATooltipTableSeriesGraphProvider;
import eu.zenladex.gui.charts.library.utils.ITableAxisFormatUpdater;
import eu.zenladex.gui.plot.series.bar.IBarGraphProvider;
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

import org.eclipse.jdt.annotation.Nullable;

/**
 * Graph provider feeding a bar series from a category column and a values column of a view.
 */
public abstract class ABarTableGraphProvider extends ATooltipTableSeriesGraphProvider implements IBarGraphProvider<IView, Row>, ITableReferenceObservable, ITableAxisFormatUpdater {
    /** The related object. */
    protected final ABarTableSeries source;
    /** The column containing {@link #categoryCol} information. */
    protected IColumn<?> categoryCol;
    /** The column containing {@link #valueCol} information. */
    protected IColumn<? extends Number> valueCol;
    /** The current edited view. */
    protected IView currentInput;

    /** The manager. */
    private final ManagerImpl seriesChangeManager;

    /** This listener will check if it should update the current category and values columns. */
    private final ITableListener viewListener = new ITableListener() {
        /**
         * {@inheritDoc}
         */
        @Override
        public void tableUpdated(final ITableUpdate event) {
            final IColumn<? extends Object> eCol = event.getCol();
            final IView eView = event.getView();
            // 1: column added, 2: column deleted, 3: column renamed, 6: view renamed, 0: data changed
            switch (event.getType()) {
            case 1:
                columnAdd(eCol);
                break;
            case 2:
                columnDelete(eCol);
                break;
            case 3:
                columnRename(eCol, eCol.getName());
                break;
            case 6:
                viewRename(eView, eView.getName());
                break;
            case 0:
                dataChange(eCol);
                break;
            // Any other event type is ignored.
            default:
                break;
            }
        }

        /**
         * Method called when a view is renamed.
         * 
         * @param eView
         * @param newName
         */
        private void viewRename(final IView eView, final String newName) {
            // The listener sits on the whole table, so the identity check limits this to the view
            // the provider is bound to; the series is then pointed at the view's new name.
            if (eView != null && eView == currentInput) {
                source.setView(eView.getName());
            }
        }

        /**
         * Method called when a column is added.
         * 
         * @param eCol
         */
        private void columnAdd(final IColumn<? extends Object> eCol) {
            if (eCol != null) {
                // A new column cannot be one of the bound columns, so only the tooltips are
                // refreshed.
                updateToolTips(currentInput);
            }
        }

        /**
         * Method called when a column is removed.
         * 
         * @param eCol
         */
        private void columnDelete(final IColumn<? extends Object> eCol) {
            if (eCol != null) {
                // Clearing a name on the series fires its property change, and the constructor's
                // listener re-resolves the columns from it.
                if (categoryCol != null && categoryCol.equals(eCol)) {
                    source.setCategory(null);
                }
                if (valueCol != null && valueCol.equals(eCol)) {
                    source.setValues(null);
                }
                updateToolTips(currentInput);
            }
        }

        /**
         * Method called when a column is renamed.
         * 
         * @param eCol
         * @param newName
         */
        private void columnRename(final IColumn<? extends Object> eCol, final String newName) {
            if (eCol != null) {
                // Both flags are taken before either setter runs, because each setter's listeners
                // call updateColumns and replace categoryCol and valueCol; checking later could
                // compare against the new objects.
                boolean renameCategory = categoryCol != null && categoryCol.equals(eCol);
                boolean renameValue = valueCol != null && valueCol.equals(eCol);
                if (renameCategory) {
                    source.setCategory(newName);
                }
                if (renameValue) {
                    source.setValues(newName);
                }
                updateToolTips(currentInput);
            }
        }

        /**
         * Method called when the data of a column changes.
         * 
         * @param eCol
         */
        private void dataChange(final IColumn<? extends Object> eCol) {
            // Only edits in one of the two bound columns count; an edit in any other column is
            // ignored. Re-resolving also repeats the double conversion of the values column.
            if (eCol != null && ((categoryCol != null && categoryCol.equals(eCol)) || (valueCol != null && valueCol.equals(eCol)))) {
                updateColumns();
            }
        }
    };

    /**
     * @param source
     * @param chain
     * 
     */
    public ABarTableGraphProvider(final ABarTableSeries source, final IDisposableChain chain) {
        super(source);
        this.source = source;
        this.seriesChangeManager = new ITableReferenceObservable.ManagerImpl();
        // The manager is handed to the chain so that it is disposed along with it.
        chain.addElementToDispose(this.seriesChangeManager);
        // Columns are resolved first so that the tooltip refresh below sees the new columns;
        // listeners are notified last, once the provider is consistent.
        PropertyListeners.subscribeSome(new PropertyChangeListener() {
            @Override
            public void propertyChange(final PropertyChangeEvent evt) {
                // Update columns
                updateColumns();
                // Update axis
                updateAxis();
                // Update tooltips
                updateToolTips(currentInput);
                // notify listeners
                seriesChangeManager.notifyTableReferenceListeners();
            }
        }, chain, "category", "values").subscribe(source);

        // A modality change leaves columns and axes untouched and only notifies reference
        // listeners.
        PropertyListeners.subscribeSome(new PropertyChangeListener() {
            @Override
            public void propertyChange(final PropertyChangeEvent evt) {
                seriesChangeManager.notifyTableReferenceListeners();
            }
        }, chain, "modality").subscribe(source.getProperties());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void inputChanged(final IView oldInput, final IView newInput) {
        // The table listener must come off the old table before going onto the new one, or events
        // from the old table would keep reaching this provider.
        if (oldInput != null) {
            oldInput.getTable().removeListener(this.viewListener);
        }
        this.currentInput = newInput;
        if (newInput != null) {
            newInput.getTable().registerListener(this.viewListener);
        }
        // Tooltips are not refreshed here, only columns and axes.
        updateColumns();
        updateAxis();
    }

    /**
     * Resolves the category and values columns from the current view.
     */
    protected void updateColumns() {
        if (this.currentInput != null) {
            final ITable table = this.currentInput.getTable();
            // Columns are looked up by name on each call, so the cached fields always follow the
            // series' current names.
            final IColumn<? extends Object> categoryCol = table.getColumn(this.source.getCategory());
            final IColumn<?> valueCol = table.getColumn(this.source.getValues());
            this.categoryCol = categoryCol;
            // Only the values column is converted to doubles; the category column is kept with its
            // own element type.
            this.valueCol = TableUtils.convertToDouble(valueCol);
        } else {
            // With no input both columns are cleared, which makes isEnabled false.
            this.categoryCol = null;
            this.valueCol = null;
        }
    }

    /**
     * @return true if everything is fine
     */
    protected boolean isEnabled() {
        // Both columns are needed; otherwise getCategory returns null and getValue returns NaN.
        return this.categoryCol != null && this.valueCol != null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public @Nullable Object getCategory(final Row elem) {
        Object ret = null;
        if (isEnabled()) {
            ret = this.categoryCol.get(elem);
        }
        return ret;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double getValue(final Row elem) {
        // NaN stands for both a disabled provider and an empty cell, e.g. a row whose value cell
        // is null yields NaN.
        double value = Double.NaN;
        if (isEnabled()) {
            final Number v = this.valueCol.get(elem);
            if (v != null) {
                value = v.doubleValue();
            }
        }
        return value;
    }

    @Override
    public String getTooltip(final Row e) {
        // The standard tooltip lists only the series' standard columns.
        final List<String> columns = this.source.getStandardColumns();
        return buildTooltip(columns, e);
    }

    @Override
    public String getActivatedTooltip(final Row e) {
        final List<String> columns = this.source.getAdvancedColumns();
        // The advanced tooltip is the standard one followed by a second, separately encoded block
        // for the advanced columns, joined as plain strings.
        return getTooltip(e).concat(buildTooltip(columns, e));
    }

    /**
     * Build the tooltip
     * 
     * @param columns
     *            the columns to log
     * @param e
     *            the row under analysis
     * @return the tooltip depending on the column to display
     */
    private String buildTooltip(final List<String> columns, final Row e) {
        // Needs a current input; a column that is unset or missing adds no role marker.
        final ITable table = this.currentInput.getTable();

        // Each column that is found adds three entries in order: its role markers, its name and
        // its formatted value.
        final ImmutableList.Builder<String> builder = ImmutableList.builder();
        for (final String column : columns) {
            final StringBuilder innerBuilder = new StringBuilder("");
            // Marker example: a column that is both category and values builds "C V ", which the
            // trim and replace turn into "C,V"; a category-only column gives "C", and any other
            // column gives an empty marker.
            if (this.categoryCol != null && this.categoryCol.getName().equals(column)) {
                innerBuilder.append("C ");
            }
            if (this.valueCol != null && this.valueCol.getName().equals(column)) {
                innerBuilder.append("V ");
            }
            final String references = innerBuilder.toString().trim().replace(" ", ",");
            final IColumn<?> curr = table.getColumn(column);
            // A name with no matching column in the table adds nothing at all, not even its
            // markers.
            if (curr == null) {
                continue;
            }
            final Object v = curr.get(e);
            final String value;
            if (v != null) {
                // The raw cast lets the column's own formatter take the value as a plain Object.
                value = ((IColumn) curr).format(v);
            } else {
                // An empty cell is shown as "-".
                value = "-";
            }
            builder.add(references).add(column).add(value);
        }
        // The flat array holds three entries per column, e.g. six strings for two found columns.
        return TooltipUtils.encodeTooltip(builder.build().toArray(new String[0]));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addTableReferenceListener(final ITableReferenceListener l) {
        // Listeners added here are notified on every category, values or modality change of the
        // series.
        this.seriesChangeManager.addTableReferenceListener(l);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeTableReferenceListener(final ITableReferenceListener l) {
        this.seriesChangeManager.removeTableReferenceListener(l);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // The provider is labelled with the name held in the series properties.
        return this.source.getProperties().getName();
    }
}
