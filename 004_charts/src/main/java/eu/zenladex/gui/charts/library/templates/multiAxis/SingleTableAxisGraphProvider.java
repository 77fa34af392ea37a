/*
 * Supplies one axis of a multi-axis graph with values and tooltips taken from a table column named
 * by a SingleTableAxis. When the input view changes, it moves its table listener to the new table,
 * resolves the named column, converts it to doubles, notifies table-reference listeners and
 * reformats the axis. A change of the axis column name, a rename of the bound column in the table
 * and a data change on that column each lead back to re-resolving the column or refreshing
 * tooltips. The resolved column is shared state: values, the tooltip axis marker and the filtering
 * of table events all depend on it, and it is null whenever there is no input.
 */
package eu.zenladex.gui.charts.library.templates.multiAxis;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.library.ITableReferenceListener;
import eu.zenladex.gui.charts.library.ITableReferenceObservable;
import eu.zenladex.gui.charts.library.utils.ITableAxisFormatUpdater;
import eu.zenladex.gui.plot.templates.multiAxis.ISingleAxisGraphProvider;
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

/** Controller for a SingleTableAxis.
 */
public class SingleTableAxisGraphProvider implements ISingleAxisGraphProvider<IView, Row>,
        ITableReferenceObservable, ITableAxisFormatUpdater {

    private final SingleTableAxis axis;
    private final MultiAxisTableGraph tableGraph;
    private final MultiAxisTableGraphProvider tableGraphProvider;
    /**
     * Column resolved from the axis column name and converted to doubles; null when there is no
     * input, and compared with event columns to pick out updates that concern this axis.
     */
    private IColumn<? extends Number> col;
    /**
     * View last passed to inputChanged; its table is the one viewListener is registered on.
     */
    private IView currentInput;

    /**
     * Notifies table-reference listeners on every updateColumn call; registered with the
     * constructor's chain for disposal.
     */
    private final ManagerImpl axisChangeManager;
    
    public SingleTableAxisGraphProvider(SingleTableAxis source, MultiAxisTableGraph tableGraph,
                                             MultiAxisTableGraphProvider tableGraphProvider,
                                             IDisposableChain chain) {
        this.tableGraph = tableGraph;
        this.tableGraphProvider = tableGraphProvider;
        axis = source;
        axisChangeManager = new ManagerImpl();
        chain.addElementToDispose(axisChangeManager);
        
        // Only the axis's columnName property is observed. A non-null new name re-resolves the
        // column and reformats the axis, while the tooltip column refresh runs on every change,
        // including one to null, and receives both the old and the new name.
        PropertyListeners.subscribeSome(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                String oldValue = (String) evt.getOldValue();
                String newValue = (String) evt.getNewValue();
                if(newValue != null) {
                    updateColumn();
                    updateAxis();
                }
                tableGraphProvider.refreshToolTipColumn(oldValue, newValue);
            }

        }, chain, new String[] {"columnName"}).subscribe(source);
    }

    /**
     * Looks the column up by the axis column name in the current input's table and converts it to
     * doubles; with no input the column is cleared. Listeners are notified in both cases.
     */
    protected void updateColumn() {
        if(currentInput != null) {
            ITable table = currentInput.getTable();
            IColumn<?> cCol = table.getColumn(axis.getColumnName());
            
            col = TableUtils.convertToDouble(cCol);
        } else {
            col = null;
        }
        axisChangeManager.notifyTableReferenceListeners();
    }
    
    /** Returns {@code true} if the axis can be computed.
     * @return {@code true} if the axis can be computed
     */
    protected boolean isEnabled() {
        // Enabled exactly when a column is resolved; getValues returns NaN otherwise.
        if(col != null) {
            return true;
        } else {
            return false;
        }
    }
    
    @Override
    public void inputChanged(IView oldInput, IView newInput) {
        // The graph-level provider is told first, then the listener moves from the old table to
        // the new one before the column is re-resolved, so events from the old table no longer
        // reach this axis.
        tableGraphProvider.inputChanged(oldInput, newInput);
        if(oldInput != null) {
            oldInput.getTable().removeListener(viewListener);
        }
        this.currentInput = newInput;
        
        if(newInput != null) {
            newInput.getTable().registerListener(viewListener);
        }
        updateColumn();
        updateAxis();
    }

    @Override
    public double getValues(Row elem) {
        // NaN covers both an unresolved column and a null cell, so a row with no value yields NaN
        // rather than 0.
        double value = Double.NaN;
        if(isEnabled()) {
            Number v = col.get(elem);
            if(v != null) {
                value = v.doubleValue();
            } 
        }
        return value;
    }
    
    @Override
    public String getTooltip(Row e) {
        // Standard columns only; getActivatedTooltip appends the advanced columns after these.
        List<String> columns = tableGraph.getStandardColumns();
        return buildTooltip(columns, e);
    }
    
    @Override
    public String getActivatedTooltip(Row e) {
        List<String> columns = tableGraph.getAdvancedColumns();
        // The two parts are encoded separately and joined as strings: the standard tooltip first,
        // then the advanced columns.
        return getTooltip(e).concat(buildTooltip(columns, e));
    }

    /**
     * Each shown column adds three entries to the tooltip: the axis marker ("Axis" or an empty
     * string), the column name, and the formatted value. Columns missing from the table are
     * skipped, and a null value is shown as "-". This needs a current input; an unset axis
     * column adds no marker.
     */
    private String buildTooltip(List<String> columns, Row e) {
        ITable table = currentInput.getTable();

        ImmutableList.Builder<String> builder = ImmutableList.builder();
        
        for(String column : columns) {
            // compute Ref to axis
            StringBuilder innerBuilder = new StringBuilder("");
            // Matching is by name, so the marker lands on the entry of the column the axis is
            // bound to.
            if(col != null && col.getName().equals(column)) {
                innerBuilder.append("Axis");
            }
            String references = innerBuilder.toString();
            IColumn<?> curr = table.getColumn(column);
            if(curr == null) {
                continue;
            }
            Object v = curr.get(e);
            String value;
            
            if(v != null) {
                // The raw cast lets the column format a value of its own type.
                value = ((IColumn) curr).format(v);
            } else {
                value = "-";
            }
            
            builder
                .add(references)
                .add(column)
                .add(value);
        }
        // The flat list, three strings per shown column, is encoded by TooltipUtils; two shown
        // columns give six strings.
        return TooltipUtils.encodeTooltip(builder.build().toArray(new String[0]));
    }

    @Override
    public void updateAxis() {
        // Formatting needs both an existing graph and an input; the column is looked up again by
        // name without conversion, so the formatter receives the table's own column.
        tableGraphProvider.getGraph().ifPresent(g -> {
            if(currentInput != null) {
                ITable table = currentInput.getTable();
                IColumn<?> col = table.getColumn(axis.getColumnName());
                
                formatAxis(col, axis.getProperties());
            }
        });
    }
    
    /**
     * Registered on the current input's table; only data changes and column renames are acted on,
     * every other update type is ignored.
     */
    private final ITableListener viewListener = new ITableListener() {
        @Override
        public void tableUpdated(ITableUpdate event) {
            IColumn<?> eCol = event.getCol();
            switch (event.getType()) {
            case ITableUpdate.DATA_CHANGED:
                dataChange(eCol);
                break;
            case ITableUpdate.COLUMN_RENAMED:
                columnRename(eCol, eCol.getName());
                break;
            default:
                break;
            }
        }
        
        // Only a rename of the bound column changes the axis column name; tooltips are refreshed
        // for every rename.
        private void columnRename(IColumn<?> eCol, String newName) {
            if(eCol != null &&
                    col != null && col.equals(eCol)) {
                axis.setColumnName(newName);
            }
            tableGraphProvider.updateToolTips(currentInput);
        }
        
        // Data changes in other columns are ignored; a change in the bound column re-resolves it
        // and notifies reference listeners.
        private void dataChange(IColumn<?> eCol) {
            if(eCol != null &&
                    col != null && col.equals(eCol)) {
                updateColumn();
            }
        }
    };
    
    @Override
    public String toString() {
        // The axis name from the axis properties is used as the display text.
        return axis.getProperties().getAxisName();
    }
    
    @Override
    public void addTableReferenceListener(ITableReferenceListener l) {
        axisChangeManager.addTableReferenceListener(l);
    }
    
    @Override
    public void removeTableReferenceListener(ITableReferenceListener l) {
        axisChangeManager.removeTableReferenceListener(l);
    }
}
