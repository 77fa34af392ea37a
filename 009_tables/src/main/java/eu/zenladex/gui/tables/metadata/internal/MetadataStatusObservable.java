/*
 * Keeps a list of metadata status listeners and notifies them of status transitions. Calls where
 * the status is unchanged are skipped, and an exception from one listener is reported without
 * stopping the others.
 */
package eu.zenladex.gui.tables.metadata.internal;

import com.google.common.collect.Lists;

import eu.zenladex.gui.tables.metadata.IMetadataIndex;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposable;

import java.util.List;

class MetadataStatusObservable implements IDisposable {

	private final List<IMetadataIndex.IMetadataStatusListener> list = Lists.newLinkedList();

	void addMetadataStatusListener(final IMetadataIndex.IMetadataStatusListener l) {
		// No duplicate check: a listener added twice is notified twice, and each remove drops one
		// occurrence.
		list.add(l);
	}

	void removeMetadataStatusListener(final IMetadataIndex.IMetadataStatusListener l) {
		list.remove(l);
	}

	void notifyTableReferenceListeners(final IMetadataIndex.MetadataStatus oldStatus,
			final IMetadataIndex.MetadataStatus newStatus) {
		if (oldStatus == newStatus)
			return;
		for (IMetadataIndex.IMetadataStatusListener l : list) {
			try {
				l.statusChanged(oldStatus, newStatus);
			} catch (Exception e) {
				ErrorReport.report(e);
			}
		}
	}

	@Override
	public void dispose() {
		list.clear();
	}
}
