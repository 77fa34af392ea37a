/*
 * Builds a toolbar drop-down for adding columns to a table, and offers it only when the table is
 * an ITableDynamic or an ITableReloadable. init creates a single DropdownAction and hands it a
 * supplier that reads currentView, the field that notifyChangedView keeps up to date, so workers
 * built later see the view current at click time. Each click on the tool item builds a fresh menu
 * below it: plain typed columns are listed only for dynamic tables, while expression, regression
 * and cluster columns are always listed. A derived column is added first, then given its worker
 * and its editor, and it is removed again if the editor returns false.
 */
package eu.zenladex.gui.tables.editor.extensions;

import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.tables.ITableViewerExtension;
import eu.zenladex.gui.tables.ImgTable;
import eu.zenladex.gui.types.Date;
import eu.zenladex.gui.types.Time;
import eu.zenladex.utils.BooleanReference;
import eu.zenladex.utils.IBooleanReference;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.IDerivedColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.ITableDynamic;
import eu.zenladex.utils.tabdata.ITableReloadable;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.derived.cluster.ClusterWorker;
import eu.zenladex.utils.tabdata.derived.expression.ExpressionWorker;
import eu.zenladex.utils.tabdata.derived.regression.RegressionWorker;

import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Extension adding a toolbar drop-down action for creating new columns
 * in dynamic or reloadable tables.
 *
 * @see ITableDynamic
 */
public class ColumnAddExtension implements ITableViewerExtension.IColumnExtension.Add {

    /**
     * Stays null when init rejects the table; otherwise it is the only toolbar action.
     */
    private Action action;
    private ImmutableList<Action> toolbarActions;
    private ImmutableList<Action> menuActions;
    /**
     * Null until notifyChangedView first runs, so a regression or cluster column created before
     * that gets a worker built from null.
     */
    private IView currentView;

    /**
     * Tool item whose click opens the column menu instead of acting directly; the menu is rebuilt
     * on every click so the typed entries match the table's current interfaces.
     */
    static final class DropdownAction extends Action {

        /**
         * Labels are composed from a type name between these two parts, so "DOUBLE" gives "Add
         * DOUBLE Column".
         */
        private static final String ADD_COLUMN_PRE = "Add ";
        private static final String ADD_COLUMN_POST = " Column";
        /**
         * Also used as the action's own text in the constructor.
         */
        private static final String ADD_COLUMN_DOUBLE = ADD_COLUMN_PRE + "DOUBLE" + ADD_COLUMN_POST; 
        private static final String ADD_COLUMN_INTEGER = ADD_COLUMN_PRE + "INTEGER" + ADD_COLUMN_POST;
        private static final String ADD_COLUMN_STRING = ADD_COLUMN_PRE + "STRING" + ADD_COLUMN_POST; 
        private static final String ADD_COLUMN_DATE = ADD_COLUMN_PRE + "DATE" + ADD_COLUMN_POST; 
        private static final String ADD_COLUMN_TIME = ADD_COLUMN_PRE + "TIME" + ADD_COLUMN_POST; 

        final ITable table;
        /**
         * Queried only when a regression or cluster item is chosen, not when the menu is built.
         */
        final Supplier<IView> currentViewSupplier;

        /**
         * The menuCreator field initializer runs before this constructor body, so setMenuCreator
         * receives a non-null creator.
         */
        private DropdownAction(ITable table, Supplier<IView> currentViewSupplier) {
            super(ADD_COLUMN_DOUBLE, IAction.AS_DROP_DOWN_MENU);
            this.table = table;
            this.currentViewSupplier = currentViewSupplier;
            setImageDescriptor(ImgTable.EXT_COLUMN_ADD.getImageDescriptor());
            // The AS_DROP_DOWN_MENU style passed to super makes JFace request the menu from this
            // creator.
            setMenuCreator(menuCreator);
        }

        /**
         * Owns at most one live Menu at a time and disposes the previous one before building the
         * next.
         */
        private final IMenuCreator menuCreator = new IMenuCreator() {

            private Menu menu;

            // Only the Control variant builds anything; a menu requested for a parent Menu gets
            // null.
            public Menu getMenu(Menu parent) {
                // not used
                return null;
            }

            // Called from runWithEvent with the toolbar as parent; each call replaces the old
            // menu, so listeners and captured casts are recreated.
            public Menu getMenu(Control parent) {
                if (menu != null)
                    menu.dispose();

                menu = new Menu(parent);
                // The five typed blocks differ only in label and value class; each is shown only
                // when the table can take plain columns.
                if (table instanceof ITableDynamic) {
                    final ITableDynamic dynamicTable = (ITableDynamic) table;
                    MenuItem item = new MenuItem(menu, SWT.NONE);
                    item.setText(ADD_COLUMN_DOUBLE);
                    item.addSelectionListener(new SelectionAdapter() {
                        @Override
                        public void widgetSelected(SelectionEvent e) {
                            // The name is computed at selection time from the live column names,
                            // so a second click sees the column added by the first.
                            String colName = JavaUtils.getUniqueProgressiveString("column", table.getColumnNames());
                            dynamicTable.addColumn(Double.class, colName);
                        }
                    });
                }
                if (table instanceof ITableDynamic) {    
                    final ITableDynamic dynamicTable = (ITableDynamic) table;
                    MenuItem item = new MenuItem(menu, SWT.NONE);
                    item.setText(ADD_COLUMN_INTEGER);
                    item.addSelectionListener(new SelectionAdapter() {
                        @Override
                        public void widgetSelected(SelectionEvent e) {
                            String colName = JavaUtils.getUniqueProgressiveString("column", table.getColumnNames());
                            dynamicTable.addColumn(Integer.class, colName);
                        }
                    });
                }
                if (table instanceof ITableDynamic) {
                    final ITableDynamic dynamicTable = (ITableDynamic) table;
                    MenuItem item = new MenuItem(menu, SWT.NONE);
                    item.setText(ADD_COLUMN_STRING);
                    item.addSelectionListener(new SelectionAdapter() {
                        @Override
                        public void widgetSelected(SelectionEvent e) {
                            String colName = JavaUtils.getUniqueProgressiveString("column", table.getColumnNames());
                            dynamicTable.addColumn(String.class, colName);
                        }
                    });
                }
                if (table instanceof ITableDynamic) {    
                    final ITableDynamic dynamicTable = (ITableDynamic) table;
                    MenuItem item = new MenuItem(menu, SWT.NONE);
                    item.setText(ADD_COLUMN_DATE);
                    item.addSelectionListener(new SelectionAdapter() {
                        @Override
                        public void widgetSelected(SelectionEvent e) {
                            String colName = JavaUtils.getUniqueProgressiveString("column", table.getColumnNames());
                            dynamicTable.addColumn(Date.class, colName);
                        }
                    });
                }
                if (table instanceof ITableDynamic) {   
                    final ITableDynamic dynamicTable = (ITableDynamic) table;
                    MenuItem item = new MenuItem(menu, SWT.NONE);
                    item.setText(ADD_COLUMN_TIME);
                    item.addSelectionListener(new SelectionAdapter() {
                        @Override
                        public void widgetSelected(SelectionEvent e) {
                            String colName = JavaUtils.getUniqueProgressiveString("column", table.getColumnNames());
                            dynamicTable.addColumn(Time.class, colName);
                        }
                    });
                }
                
                // Separates plain columns from derived ones.
                new MenuItem(menu, SWT.SEPARATOR);
                
                {
                    // Derived items are shown for any table, because addDerivedColumn is on ITable
                    // itself.
                    MenuItem item = new MenuItem(menu, SWT.NONE);
                    item.setText("Add Expression Column");
                    item.addSelectionListener(new SelectionAdapter() {
                        @Override
                        public void widgetSelected(SelectionEvent e) {
                            String colName = JavaUtils.getUniqueProgressiveString("column", table.getColumnNames());
                            // The column must exist before the editor opens, since the editor
                            // works on the column and its worker.
                            IDerivedColumn<Double> derived = table.addDerivedColumn(Double.class, colName);
                            ExpressionWorker expression = new ExpressionWorker();
                            // The worker is attached before editing so the editor can configure
                            // the same instance the column will use.
                            derived.setWorker(expression);
                            // The editor gets every column of the table, presumably so an
                            // expression can refer to them; a false result undoes the addition.
                            if(!DerivedColumnEditExtension.editExpression(derived, table.getColumns(), expression)) {
                                // Removal is offered by each of the two interfaces separately, so
                                // the table is cast to whichever one it implements, with dynamic
                                // checked first; init only builds this action for tables
                                // implementing one of them.
                                if(table instanceof ITableDynamic)
                                    ((ITableDynamic) table).remove(derived);
                                else if(table instanceof ITableReloadable)
                                    ((ITableReloadable) table).remove(derived);
                            }
                        }
                    });
                }
                
                // Separates the expression item from the view-based regression and cluster items.
                new MenuItem(menu, SWT.SEPARATOR);
                
                {
                    MenuItem item = new MenuItem(menu, SWT.NONE);
                    item.setText("Add Regression Column");
                    item.addSelectionListener(new SelectionAdapter() {
                        @Override
                        public void widgetSelected(SelectionEvent e) {
                            String colName = JavaUtils.getUniqueProgressiveString("column", table.getColumnNames());
                            IDerivedColumn<Double> column = table.addDerivedColumn(Double.class, colName);
                            // The view is read from the supplier now, so it reflects the last
                            // notifyChangedView before the click.
                            RegressionWorker trendLine = new RegressionWorker(currentViewSupplier.get());
                            column.setWorker(trendLine);
                            // A false result from the regression editor removes the column just
                            // added, as in the expression case.
                            if(!DerivedColumnEditExtension.editRegression(column, trendLine)) {
                                if(table instanceof ITableDynamic)
                                    ((ITableDynamic) table).remove(column);
                                else if(table instanceof ITableReloadable)
                                    ((ITableReloadable) table).remove(column);
                            }
                        }
                    });
                }
                

                {
                    MenuItem item = new MenuItem(menu, SWT.NONE);
                    item.setText("Add Cluster Column");
                    item.addSelectionListener(new SelectionAdapter() {
                        @Override
                        public void widgetSelected(SelectionEvent e) {
                            String colName = JavaUtils.getUniqueProgressiveString("column", table.getColumnNames());
                            IDerivedColumn<Double> column = table.addDerivedColumn(Double.class, colName);
                            // Like the regression worker, the cluster worker is built from the
                            // view current at click time.
                            ClusterWorker cluster = new ClusterWorker(currentViewSupplier.get());

                            column.setWorker(cluster);
                            // Same undo rule: the column survives only if editCluster returns
                            // true.
                            if (!DerivedColumnEditExtension.editCluster(column, cluster)) {
                                if (table instanceof ITableDynamic)
                                    ((ITableDynamic) table).remove(column);
                                else if (table instanceof ITableReloadable)
                                    ((ITableReloadable) table).remove(column);
                            }
                        }
                    });
                }
                
                return menu;
            }

            // Frees the last menu built; a menu replaced earlier was already disposed in getMenu.
            public void dispose() {
                if (menu != null)
                    menu.dispose();
            }

        };

        /**
         * Places the menu under the clicked tool item instead of running a single action.
         */
        @Override
        public void runWithEvent(Event e) {
            Widget w = e.widget;
            if (w == null)
                return;
            
            // The cast assumes the action is rendered as a tool item, which is how
            // getToolbarActions exposes it.
            ToolItem ti = (ToolItem) w;

            Menu m = menuCreator.getMenu(ti.getParent());
            if (m != null) {
                // Bounds are relative to the toolbar; adding the height aims at the item's bottom
                // edge, so x=40, y=2, height=22 gives toolbar point (40, 24) before toDisplay
                // converts it to screen coordinates.
                Rectangle bounds = ti.getBounds();
                Point point = ti.getParent().toDisplay(new Point(bounds.x, bounds.y + bounds.height));
                m.setLocation(point.x, point.y);
                m.setVisible(true);
            }
        }

    }
    
    /**
     * Decides once, from the table's interfaces, whether any actions are offered at all.
     */
    @Override
    public void init(ITable tableData, Shell shell, TableViewer viewer, TableColumn rowId, Optional<TableColumn> dummyWindowsColumn, IDisposableChain chain, BooleanReference tableEnabled, IBooleanReference edit) {
        // A table that is neither dynamic nor reloadable gets empty lists and no action, so
        // nothing appears in the toolbar.
        if (!(tableData instanceof ITableDynamic) && !(tableData instanceof ITableReloadable)) {
            menuActions = ImmutableList.of();
            toolbarActions = ImmutableList.of();
            return;
        }
        
        // The lambda reads the field on each call instead of capturing its current value, which is
        // null at this point.
        action = new DropdownAction(tableData, () -> currentView);
        toolbarActions = ImmutableList.of(action);
        // The feature lives only in the toolbar; the context menu stays empty.
        menuActions = ImmutableList.of();
    }

    /**
     * Holds the list set by init; returns null if init has not run yet.
     */
    @Override
    public List<Action> getToolbarActions() {
        return toolbarActions;
    }

    /**
     * Also set by init, and always empty once init has run.
     */
    @Override
    public List<Action> getMenuActions() {
        return menuActions;
    }

    /**
     * Only the view is kept; the column map is not needed because the workers are given the view.
     */
    @Override
    public void notifyChangedView(IView view, ImmutableBiMap<TableColumn, IColumn<?>> colMap) {
        currentView = view;
    }

    /**
     * The action and its menu creator are left as they are here.
     */
    @Override
    public void dispose() {}
}
