package eu.zenladex.gui.charts.templates.parallel;

import com.google.common.collect.Lists;

import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposable;

import java.util.List;

/**
 * Indicates that a viewer can be observed
 */
public interface IParallelTableContentObservable {

	/**
	 * Add a listener that will be triggered when the table content is updated
	 * @param l the listener to add
	 */
	public void addTableContentListener(IParallelTableContentListener l);

	/**
	 * Remove a listener observing changes in the table content
	 * @param l the listener to remove
	 */
	public void removeTableContentListener(IParallelTableContentListener l);

	/**
	 * A utility class that can be used as basis for implementing
	 * {@link IParallelTableContentObservable}
	 */
	public final static class ManagerImpl implements IParallelTableContentObservable, IDisposable {

		/**
		 * Listeners are kept in insertion order and duplicates are allowed, so one listener added
		 * twice gets each notification twice.
		 */
		private final List<IParallelTableContentListener> list = Lists.newLinkedList();

		@Override
		public void addTableContentListener(final IParallelTableContentListener l) {
			list.add(l);
		}

		@Override
		public void removeTableContentListener(final IParallelTableContentListener l) {
			list.remove(l);
		}

		/**
		 * Notify the listeners that a table column was removed
		 */
		public void notifyTableColumnRemovedListeners() {
			// Each listener is called in its own try block, so one failing listener is reported
			// and does not stop the rest.
			for (final IParallelTableContentListener l : list) {
				try {
					l.tableColumnRemoved();
				} catch (final Exception t) {
					ErrorReport.report(t);
				}
			}
		}

		/**
		 * Notify the listeners that a table column was added
		 */
		public void notifyTableColumnAddedListeners() {
			for (final IParallelTableContentListener l : list) {
				try {
					l.tableColumnAdded();
				} catch (final Exception t) {
					ErrorReport.report(t);
				}
			}
		}

		/**
		 * Notify the listeners that a table column was renamed
		 * @param newName the new name
		 */
		public void notifyTableColumnRenamedListeners(final String newName) {
			for (final IParallelTableContentListener l : list) {
				try {
					l.tableColumnRenamed(newName);
				} catch (final Exception t) {
					ErrorReport.report(t);
				}
			}
		}

		/**
		 * Notify the listeners that the table was updated
		 */
		public void notifyTableContentListeners() {
			for (final IParallelTableContentListener l : list) {
				try {
					l.tableContentUpdated();
				} catch (final Exception t) {
					ErrorReport.report(t);
				}
			}
		}

		@Override
		public void dispose() {
			// After disposal no listener is notified, but listeners can still be added again.
			list.clear();
		}
	}
}
