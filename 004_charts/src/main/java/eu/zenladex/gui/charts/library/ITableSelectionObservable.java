/*
 * Listener contract for table selection changes, plus a reusable manager that stores listeners and
 * fans notifications out to them.
 */
package eu.zenladex.gui.charts.library;

import com.google.common.collect.Lists;

import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposable;

import java.util.List;

public interface ITableSelectionObservable {

    public void addTableSelectionListener(ITableSelectionListener l);
    
    public void removeTableSelectionListener(ITableSelectionListener l);
    
    public static final class ManagerImpl implements ITableSelectionObservable, IDisposable {
        /**
         * Listeners are kept in registration order and duplicates are allowed, so a listener added
         * twice is notified twice.
         */
        private final List<ITableSelectionListener> list = Lists.newLinkedList();
        
        @Override
        public void addTableSelectionListener(ITableSelectionListener l) {
            list.add(l);
        }

        @Override
        public void removeTableSelectionListener(ITableSelectionListener l) {
            // List.remove drops only the first matching entry, so a duplicate stays registered.
            list.remove(l);
        }

        public void notifyTableSelectionListeners() {
            for (ITableSelectionListener l : list) {
                // A failing listener is reported and skipped, so later listeners are still
                // notified; adding or removing listeners during this loop can make the iterator
                // throw.
                try {
                    l.selectionChanged();
                } catch (Exception t) {
                    ErrorReport.report(t);
                }
            }
        }

        @Override
        public void dispose() {
            // After disposal notifications reach no one until listeners are added again.
            list.clear();
        }
        
    }

}
