/*
 * Holds the listeners for one metadata type's active metadata and calls each of them, in the order
 * they were added, with the new value. Disposing empties the list.
 */
package eu.zenladex.gui.tables.metadata.internal;

import com.google.common.collect.Lists;

import eu.zenladex.gui.tables.metadata.IMetadataIndex;
import eu.zenladex.gui.tables.metadata.MetadataWrapper;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposable;

import java.util.List;
import java.util.Optional;

public class ActiveMetadataObservable implements IDisposable{

	private final List<IMetadataIndex.IActiveMetadataListener> list = Lists.newLinkedList();
	
	void addActiveMetadataListener(IMetadataIndex.IActiveMetadataListener l){
		list.add(l);
	}
	
	void removeActiveMetadataListener(IMetadataIndex.IActiveMetadataListener l){
		list.remove(l);
	}
	
	void notifyActiveMetadataListeners(Optional<MetadataWrapper> metadata) {
		for (IMetadataIndex.IActiveMetadataListener l : list){
			// A listener that throws is reported, and the loop goes on, so the listeners after it
			// are still called.
			try {
				l.activeMetadataChanged(metadata);
			} catch (Exception t) {
				ErrorReport.report(t);
			}
		}
		
	}
	
	@Override
	public void dispose(){
		list.clear();
	}

}
