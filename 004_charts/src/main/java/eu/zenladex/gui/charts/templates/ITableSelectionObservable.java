/*
 * Observable for table selection changes. ManagerImpl is a reusable implementation that keeps
 * listeners in insertion order and calls them when told to.
 */
package eu.zenladex.gui.charts.templates;

import com.google.common.collect.Lists;

import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposable;

import java.util.List;

public interface ITableSelectionObservable {

	public void addTableSelectionListener(ITableSelectionListener l);

	public void removeTableSelectionListener(ITableSelectionListener l);

	public final static class ManagerImpl implements ITableSelectionObservable, IDisposable {

		private final List<ITableSelectionListener> list = Lists.newLinkedList();

		@Override
		public void addTableSelectionListener(final ITableSelectionListener l) {
			list.add(l);
		}

		@Override
		public void removeTableSelectionListener(final ITableSelectionListener l) {
			list.remove(l);
		}

		/**
		 * Any exception from a listener is reported and swallowed, so the remaining listeners
		 * still run. A listener added twice is called twice, and remove drops only its first copy.
		 */
		public void notifyTableSelectionListeners(){
			for(final ITableSelectionListener l:list){
				try{
					l.selectionChanged();
				}catch(final Exception t){
					ErrorReport.report(t);
				}
			}
		}

		@Override
		public void dispose() {
			// After dispose no listener is called until new ones are added.
			list.clear();
		}

	}

}
