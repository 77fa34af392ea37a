/*
 * Observable for table reference changes. ManagerImpl is a reusable implementation that keeps
 * listeners in insertion order and calls them when told to.
 */
package eu.zenladex.gui.charts.templates;

import com.google.common.collect.Lists;

import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposable;

import java.util.List;

public interface ITableReferenceObservable {

	public void addTableReferenceListener(ITableReferenceListener l);

	public void removeTableReferenceListener(ITableReferenceListener l);

	public final static class ManagerImpl implements ITableReferenceObservable, IDisposable {

		private final List<ITableReferenceListener> list = Lists.newLinkedList();

		@Override
		public void addTableReferenceListener(final ITableReferenceListener l) {
			list.add(l);
		}

		@Override
		public void removeTableReferenceListener(final ITableReferenceListener l) {
			list.remove(l);
		}

		/**
		 * Any exception from a listener is reported and swallowed, so the remaining listeners
		 * still run. A listener added twice is called twice, and remove drops only its first copy.
		 */
		public void notifyTableReferenceListeners(){
			for(final ITableReferenceListener l:list){
				try{
					l.tableChanged();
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
