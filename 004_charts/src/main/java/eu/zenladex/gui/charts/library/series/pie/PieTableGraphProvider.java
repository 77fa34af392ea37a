package eu.zenladex.gui.charts.library.series.pie;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.library.ITableReferenceListener;
import eu.zenladex.gui.charts.library.ITableReferenceObservable;
import eu.zenladex.gui.charts.library.utils.ATooltipTableSeriesGraphProvider;
import eu.zenladex.gui.plot.series.pie.IPieGraphProvider;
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
 * The Class PieTableGraphProvider builds the data for the Pie TableSeries. As
 * the data must be updated each time the Category or Values is changed
 * extra-work is performed at this time in order to not slow the whole process
 * each time a pie is refreshed.
 *
 * @param <T> The category type.
 */
public class PieTableGraphProvider<T> extends
        ATooltipTableSeriesGraphProvider implements IPieGraphProvider<IView, Row, T>,
        ITableReferenceObservable {

    /**
     * The pie series owning the graph provider.
     */
    private final PieTableSeries<T> source;
    // columns used by the series
    private IColumn<T> categoryCol;
    /**
     * Holds the value column after conversion to double, not the raw table column.
     */
    private IColumn<? extends Number> valueCol;

    /**
     * The current view used as input.
     */
    private IView currentInput;

    /**
     * Observation manager.
     */
    private final ITableReferenceObservable.ManagerImpl seriesChangeManager;

    /**
     * Listener on the data view table. To keep the tooltip updated.
     */
    private final ITableListener viewListener = new ITableListener() {
        @Override
        public void tableUpdated(final ITableUpdate event) {
            IColumn<?> changedCol = event.getCol();
            IView changedView = event.getView();
            switch (event.getType()) {
            // Event type codes: 0 data change, 1 column added, 2 column removed, 3 column renamed,
            // 6 view renamed; any other code is ignored.
            case 0:
                dataChange(changedCol);
                break;
            case 1:
                columnAdd(changedCol);
                break;
            case 2:
                columnDelete(changedCol);
                break;
            case 3:
                // The column already carries its new name when the event arrives, so that name is
                // passed on.
                columnRename(changedCol, changedCol.getName());
                break;
            case 6:
                viewRename(changedView, changedView.getName());
                break;
            default:
                // other changes are ignored
                break;
            }
        }

        private void viewRename(final IView changedView, final String newName) {
            if (changedView != null && changedView == currentInput) {
                // Only the view currently shown is followed; renames of other views are ignored.
                source.setView(changedView.getName());
            }
        }

        private void columnAdd(final IColumn<?> changedCol) {
            if (changedCol != null) {
                updateToolTips(currentInput);
            }
        }

        private void columnDelete(final IColumn<?> changedCol) {
            if (changedCol != null) {
                if (categoryCol != null && categoryCol.equals(changedCol)) {
                    // Clearing the property fires "category", which recomputes the columns and
                    // notifies repaint listeners.
                    source.setCategory(null);
                }
                if (valueCol != null && valueCol.equals(changedCol)) {
                    source.setValues(null);
                }
                updateToolTips(currentInput);
            }
        }

        private void columnRename(final IColumn<?> changedCol, final String newName) {
            if (changedCol != null) {
                boolean renameCategory = categoryCol != null && categoryCol.equals(changedCol);
                boolean renameValue = valueCol != null && valueCol.equals(changedCol);
                if (renameCategory) {
                    // Re-pointing the property to the new name keeps the series bound to the same
                    // column.
                    source.setCategory(newName);
                }
                if (renameValue) {
                    source.setValues(newName);
                }
                updateToolTips(currentInput);
            }
        }

        private void dataChange(final IColumn<?> changedCol) {
            // if data change in monitored columns, update graph columns
            if (changedCol != null && ((categoryCol != null && categoryCol.equals(changedCol))
                    || (valueCol != null && valueCol.equals(changedCol)))) {
                // The columns are looked up again so that a converted value column picks up the
                // new data.
                updateColumns();
            }
        }
    };

    public PieTableGraphProvider(final PieTableSeries<T> source, final IDisposableChain chain) {
        super(source);
        this.source = source;
        this.seriesChangeManager = new ITableReferenceObservable.ManagerImpl();
        // The manager is disposed with the chain, which drops its listeners.
        chain.addElementToDispose(seriesChangeManager);

        PropertyListeners
                .subscribeSome(new PropertyChangeListener() {
                    @Override
                    public void propertyChange(final PropertyChangeEvent evt) {
                        // Columns are resolved first so that the tooltips and repaint below see
                        // the new columns.
                        updateColumns();
                        updateToolTips(currentInput);
                        seriesChangeManager.notifyTableReferenceListeners();
                    }

                }, chain, "category", "values")
                .subscribe(source);

    }

    @Override
    public void inputChanged(final IView oldInput, final IView newInput) {
        // The listener is moved from the old table to the new one so events from a table no longer
        // shown do not touch this provider.
        if (oldInput != null) {
            oldInput.getTable().removeListener(viewListener);
        }
        this.currentInput = newInput;
        if (newInput != null) {
            newInput.getTable().registerListener(viewListener);
        }
        // update columns and notifying listeners that the reference has changed
        updateColumns();
    }

    /**
     * Update the columns used to build the pie. This method will be called when the input is
     * changed, when the properties (category, values) are changed, or when the data of
     * a used column changes.
     */
    @SuppressWarnings("unchecked")
    protected void updateColumns() {
        if (currentInput != null) {
            ITable table = currentInput.getTable();
            final IColumn<?> categoryCol = table.getColumn(source.getCategory());
            this.categoryCol = (IColumn<T>) categoryCol;

            // Try to convert the column values into double
            final IColumn<?> valueCol = table.getColumn(source.getValues());
            // The value column is converted to doubles once here rather than on every paint; a
            // missing column gives null, which disables the provider.
            this.valueCol = TableUtils.convertToDouble(valueCol);
        } else {
            // With no input both columns are cleared, so isEnabled returns false and getValue
            // returns NaN.
            categoryCol = null;
            valueCol = null;
        }
        // Notify the manager that the table reference has changed (to trigger repaint)
        seriesChangeManager.notifyTableReferenceListeners();
    }

    /**
     * Checks if the provider is correctly initialized.
     *
     * @return true, if it is enabled
     */
    protected boolean isEnabled() {
        // Both columns must resolve; if either is missing, categories are null and values are NaN.
        if (categoryCol == null || valueCol == null) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    @Nullable
    public T getCategory(final Row elem) {
        if (isEnabled()) {
            return categoryCol.get(elem);
        } else {
            return null;
        }
    }

    @Override
    public double getValue(final Row elem) {
        // NaN marks rows with no value or a disabled provider; callers must tolerate it.
        double value = Double.NaN;
        if (isEnabled()) {
            // noinspection ConstantConditions
            final Number v = valueCol.get(elem);
            if (v != null) {
                value = v.doubleValue();
            }
        }
        return value;
    }

    @Override
    public String getTooltip(final Row row) {
        List<String> columns = source.getStandardColumns();
        return buildTooltip(columns, row);
    }

    @Override
    public String getActivatedTooltip(final Row row) {
        List<String> columns = source.getAdvancedColumns();
        // The advanced tooltip is the standard one with the advanced columns appended.
        return getTooltip(row).concat(buildTooltip(columns, row));
    }

    /**
     * Builds the tooltip for a row
     *
     * @param columns
     *            the columns to be displayed in the tooltip
     * @param row
     *            the row which is hovered by the mouse
     * @return the tooltip to be displayed
     */
    private String buildTooltip(final List<String> columns, final Row row) {
        // This assumes an input is set; an unset category or values column adds no role marker.
        ITable table = currentInput.getTable();
        ImmutableList.Builder<String> builder = ImmutableList.builder();
        for (String column : columns) {
            StringBuilder innerBuilder = new StringBuilder("");
            if (categoryCol != null && categoryCol.getName().equals(column)) {
                innerBuilder.append("C ");
            }
            if (valueCol != null && valueCol.getName().equals(column)) {
                innerBuilder.append("V ");
            }
            // Marks the column's role: "C", "V", "C,V" when one column is both, or empty.
            final String references = innerBuilder.toString().trim().replace(" ", ",");
            IColumn<?> curr = table.getColumn(column);
            if (curr == null) {
                // Columns that do not exist in the table are skipped rather than shown empty.
                continue;
            }
            Object v = curr.get(row);
            String value;
            if (v != null) {
                // noinspection unchecked
                value = ((IColumn<Object>) curr).format(v);
            } else {
                value = "-";
            }
            // Three strings are added per column, namely role, name and value, in that fixed order
            // for encodeTooltip.
            builder.add(references).add(column).add(value);
        }
        return TooltipUtils.encodeTooltip(builder.build().toArray(new String[0]));
    }

    @Override
    public void addTableReferenceListener(final ITableReferenceListener l) {
        seriesChangeManager.addTableReferenceListener(l);
    }

    @Override
    public void removeTableReferenceListener(final ITableReferenceListener l) {
        seriesChangeManager.removeTableReferenceListener(l);
    }

    @Override
    public String toString() {
        return source.getProperties_3().getName();
    }

}
