/*
 * Declares how listeners register for table content and column changes. ManagerImpl keeps them in
 * a list and broadcasts each kind of event to every listener in the order they were added. A
 * listener that throws is reported through ErrorReport, and the remaining listeners are still
 * notified.
 */
package eu.zenladex.gui.charts.library.templates.multiAxis;

import com.google.common.collect.Lists;

import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposable;

import java.util.List;

public interface IMultiAxisTableContentObservable {

	void addTableContentListener(IMultiAxisTableContentListener l);

	void removeTableContentListener(IMultiAxisTableContentListener l);

	/**
	 * A Manager for implementing the {@link IMultiAxisTableContentObservable} interface
	 */
	public static final class ManagerImpl implements IMultiAxisTableContentObservable, IDisposable {

		/**
		 * Duplicates are allowed, so a listener added twice is notified twice, and each remove
		 * call drops only its first occurrence.
		 */
		private final List<IMultiAxisTableContentListener> list = Lists.newLinkedList();

		@Override
		public void addTableContentListener(IMultiAxisTableContentListener l) {
			list.add(l);
		}

		@Override
		public void removeTableContentListener(IMultiAxisTableContentListener l) {
			list.remove(l);
		}

		public void notifyTableColumnRemovedListeners() {
			for (IMultiAxisTableContentListener l : list) {
				try {
					l.tableColumnRemoved();
				} catch (Exception e) {
					ErrorReport.report(e);
				}
			}
		}

		public void notifyTableColumnAddedListeners() {
			for (IMultiAxisTableContentListener l : list) {
				try {
					l.tableColumnAdded();
				} catch (Exception e) {
					ErrorReport.report(e);
				}
			}
		}

		public void notifyTableContentListeners() {
			for (IMultiAxisTableContentListener l : list) {
				try {
					l.tableContentUpdated();
				} catch (Exception e) {
					ErrorReport.report(e);
				}
			}
		}

		@Override
		public void dispose() {
			// After dispose no listener is notified until new ones are added.
			list.clear();
		}
	}

}
