/*
 * Groups table rows under keys from the current indexing rule and keeps, for each key, a map from
 * metadata type to metadata. It also tracks an indexing status for each type. Listeners are told
 * about status changes and about the metadata of the active row. The active row follows the
 * highlight: the synchronization manager writes the highlighted rows into highlightedRows, and its
 * change listener recomputes activeRow and then notifies every type's active-metadata observable.
 * aggregate must create a key before insert will accept metadata for it. One read-write lock
 * guards the maps, the active row and the rule.
 */
package eu.zenladex.gui.tables.metadata.internal;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;

import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.gui.tables.metadata.IIndexedRow;
import eu.zenladex.gui.tables.metadata.IIndexingRule;
import eu.zenladex.gui.tables.metadata.IMetadata;
import eu.zenladex.gui.tables.metadata.IMetadataIndex;
import eu.zenladex.gui.tables.metadata.MetadataWrapper;
import eu.zenladex.gui.tables.synchronization.IRowsSelectionConsumer;
import eu.zenladex.gui.tables.synchronization.RowsSynchronizationManager;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.ObjectReference;
import eu.zenladex.utils.tabdata.Row;

import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.annotation.PreDestroy;
import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.ESelectionService;

public class MetadataIndex implements IMetadataIndex, IRowsSelectionConsumer {

	/**
	 * Names the injected set of metadata types. Only these types get a status entry and
	 * observables, so a subscribe or notify for any other type reports "Inconsistent state".
	 */
	final static String SUPPORTED_TYPES_KEY = "SUPPORTED_TYPES";

	private final IDisposableChain chain = IDisposableChain.newInstance();

	/**
	 * Every key lookup in aggregate, clean, getIndexedRow and updateActiveRow goes through this
	 * rule, so changing it changes which keys later rows map to.
	 */
	private IIndexingRule rule = NoIndexingRule.instance;

	private final Lock readLock, writeLock;

	/**
	 * rowsMap and metadataMap share the same keys: aggregate adds a key to both together, and
	 * reset clears both.
	 */
	private final Map<String, IndexedRow> rowsMap;
	private final Map<String, Map<String, IMetadata>> metadataMap;
	/**
	 * The indexed row that holds the first highlighted row, or null; only updateActiveRow assigns
	 * it.
	 */
	private IndexedRow activeRow;

	private final Map<String, ActiveMetadataObservable> activeMetadataObservableMap;

	private final Map<String, MetadataStatus> statusMap;
	private final Map<String, MetadataStatusObservable> statusObservableMap;

	private final RowsSynchronizationManager synchManager;
	private final ObjectReference<ImmutableSet<Row>> highlightedRows;
	private final PropertyChangeListener rowListener = (e) -> updateActiveRow();

	@Inject
	MetadataIndex(@Named(SUPPORTED_TYPES_KEY) Set<String> metadataTypes, IEclipseContext eclipseContext, ITableManager tableManager, EModelService modelService, ESelectionService selectionService) {

		// Reentrancy is needed because aggregate holds the write lock and calls updateActiveRow,
		// which takes it again and then takes the read lock. reset also calls notifyStatusAll
		// while holding the write lock.
		final ReadWriteLock lock = new ReentrantReadWriteLock();
		readLock = lock.readLock();
		writeLock = lock.writeLock();

		rowsMap = Maps.newConcurrentMap();
		metadataMap = Maps.newConcurrentMap();

		activeRow = null;

		activeMetadataObservableMap = Maps.newConcurrentMap();
		statusMap = Maps.newConcurrentMap();
		statusObservableMap = Maps.newConcurrentMap();

		// Each observable is registered in the chain, so destroy disposes all of them and clears
		// their listeners.
		for (String type : metadataTypes) {
			activeMetadataObservableMap.put(type, (ActiveMetadataObservable) chain.addElementToDispose(new ActiveMetadataObservable()));
			statusMap.put(type, MetadataStatus.NOT_INDEXED);
			statusObservableMap.put(type, (MetadataStatusObservable) chain.addElementToDispose(new MetadataStatusObservable()));
		}

		// The highlight starts empty, so activeRow stays null until a highlight arrives.
		highlightedRows = new ObjectReference<>(ImmutableSet.of());
		highlightedRows.addPropertyChangeListener(rowListener);

		synchManager = RowsSynchronizationManager.configureAsOnlyHighlightConsumer(this, eclipseContext, modelService, selectionService, tableManager.getSynchronizationReference(), highlightedRows);
	}

	@Inject
	private void setSelection(@Named(IServiceConstants.ACTIVE_SELECTION) Object s) {
		// Only ImmutableSet selections reach the synchronization manager; any other selection
		// object is ignored.
		if ((s != null) && (s instanceof ImmutableSet)) {
			ImmutableSet<Row> selection = (ImmutableSet) s;
			synchManager.consumeSelection(selection);
		}
	}

	@Override
	public IIndexingRule getIndexingRule() {
		return rule;
	}

	void setIndexingRule(IIndexingRule rule) {
		writeLock.lock();
		try {
			this.rule = rule;
		} finally {
			writeLock.unlock();
		}
	}

	@Override
	public Collection<IIndexedRow> getRows() {
		readLock.lock();
		try {
			// This is a read-only view over the live concurrent map, so rows that aggregate adds
			// later, or that reset removes, show through it after the lock is released.
			return Collections.unmodifiableCollection(rowsMap.values());
		} finally {
			readLock.unlock();
		}
	}

	@Override
	public Optional<MetadataWrapper> getActiveMetadata(String metadataType) {
		readLock.lock();
		try {
			
			 // The result is empty when there is no active row or its key has no metadata map;
			 // otherwise it is a wrapper whose metadata may be empty. For example, if the active
			 // key maps to {typeA: m}, asking for typeB gives a wrapper of activeRow with
			 // Optional.empty().
			 return Optional.ofNullable(activeRow)
					  .map(IndexedRow::getKey)
					  .map(rowKey -> metadataMap.get(rowKey))
					  .map(m -> new MetadataWrapper(activeRow, Optional.ofNullable(m.get(metadataType))));
			
		} finally {
			readLock.unlock();
		}
	}

	@Override
	public Collection<MetadataWrapper> getAllMetadata(String metadataType) {
		readLock.lock();
		try {
			
	        ImmutableSet.Builder<MetadataWrapper> builder = ImmutableSet.builder();
	        // Produces one wrapper per key, built under the read lock into an immutable snapshot;
	        // a key without metadata of this type still gets a wrapper with empty metadata.
	        for (Map.Entry<String, Map<String, IMetadata>> e : metadataMap.entrySet()) {
	            builder.add(new MetadataWrapper(rowsMap.get(e.getKey()), Optional.ofNullable(e.getValue().get(metadataType))));
	        }

	        return builder.build();
	        
			
		} finally {
			readLock.unlock();
		}
	}

	@Override
	public boolean insert(IIndexedRow row, String metadataType, IMetadata metadata) {
		
		writeLock.lock();
		try {
			// Returns false for a key that aggregate has not created. A second insert of the same
			// type replaces the earlier metadata.
			final Map<String, IMetadata> map = metadataMap.get(row.getKey());
			if (map == null) return false;
			map.put(metadataType, metadata);
		} finally {
			writeLock.unlock();
		}
		
		return true;
	}

	@Override
	public MetadataStatus getStatus(String metadataType) {
		readLock.lock();
		try {
			return statusMap.get(metadataType);
		} finally {
			readLock.unlock();
		}
	}
	
	/**
	 * Each type is updated and notified through a separate notifyStatus call, so listeners of
	 * different types are notified one after another.
	 */
	void notifyStatusAll(MetadataStatus status) {
		for (String type : statusMap.keySet()) {
			notifyStatus(type, status);
		}
	}

	@Override
	public void notifyStatus(String type, MetadataStatus status) {
		
		// The status swap happens under the write lock and the notification happens afterwards
		// under the read lock, so listeners receive the pair of old and new status.
		MetadataStatus oldStatus;
		
		writeLock.lock();
		try {
			oldStatus = statusMap.get(type);
			statusMap.put(type, status);
		} finally {
			writeLock.unlock();
		}
		
		readLock.lock();
		try {
			MetadataStatusObservable observable = statusObservableMap.get(type);
			if (observable == null) {
				ErrorReport.report("Inconsistent state");
			}else {
				observable.notifyTableReferenceListeners(oldStatus, status);
			}
		} finally {
			readLock.unlock();
		}
		
	}

	@Override
	public void subscribeStatusListener(String metadataType, IMetadataStatusListener listener) {
		writeLock.lock();
		try {
			MetadataStatusObservable observable = statusObservableMap.get(metadataType);
			if (observable == null) {
				ErrorReport.report("Inconsistent state");
			} else {
				observable.addMetadataStatusListener(listener);
			}
		} finally {
			writeLock.unlock();
		}
	}
	
	@Override
	public void subscribeAndSyncStatusListener(String metadataType, IMetadataStatusListener listener) {
		// The listener is subscribed first and then called once with the current status as both
		// old and new, so it starts out in step with the index.
		subscribeStatusListener(metadataType, listener);
		readLock.lock();
		try {
			MetadataStatus status = statusMap.get(metadataType);
			listener.statusChanged(status, status); //Same status
		} finally {
			readLock.unlock();
		}
	}
	
	@Override
	public void subscribeActiveMetadataListener(String metadataType, IActiveMetadataListener listener) {
		writeLock.lock();
		try {
			ActiveMetadataObservable observable = activeMetadataObservableMap.get(metadataType);
			if (observable == null) {
				ErrorReport.report("Inconsistent state");
			} else {
				observable.addActiveMetadataListener(listener);
			}
		} finally {
			writeLock.unlock();
		}
	}
	
	@Override
	public void unsubscribeStatusListener(String metadataType, IMetadataStatusListener listener) {
		writeLock.lock();
		try {
			MetadataStatusObservable observable = statusObservableMap.get(metadataType);
			if (observable == null) {
				ErrorReport.report("Inconsistent state");
			} else {
				observable.removeMetadataStatusListener(listener);
			}
		} finally {
			writeLock.unlock();
		}
	}
	
	@Override
	public void unsubscribeActiveMetadataListener(String metadataType, IActiveMetadataListener listener) {
		writeLock.lock();
		try {
			ActiveMetadataObservable observable = activeMetadataObservableMap.get(metadataType);
			if (observable == null) {
				ErrorReport.report("Inconsistent state");
			} else {
				observable.removeActiveMetadataListener(listener);
			}
		} finally {
			writeLock.unlock();
		}
	}

	public Optional<IIndexedRow> getIndexedRow(Row row) {
		readLock.lock();
		try {
			
	        // A row for which the rule gives no key is treated as not indexed.
	        final Optional<String> key = rule.getKey(row);
	        if (!key.isPresent()) {
	            return Optional.empty();
	        }

	        return Optional.ofNullable(rowsMap.get(key.get()));

		} finally {
			readLock.unlock();
		}
	}

    /**
     * Returns true when the key is new; otherwise it returns whatever IndexedRow.add gives. Only a
     * new key recomputes the active row, because a highlighted row that was unindexed may now have
     * a match.
     */
    boolean aggregate(String key, Row row) {
        writeLock.lock();
        try {
            IndexedRow cr = rowsMap.get(key);
            if (cr == null) {
                cr = new IndexedRow(key, row);
                rowsMap.put(key, cr);
                metadataMap.put(key, Maps.newHashMap());
                updateActiveRow();
                return true;
            }
            return cr.add(row);
        } finally {
            writeLock.unlock();
        }
    }

	/**
	 * Once both maps are empty, updateActiveRow cannot find the highlighted row, so activeRow
	 * becomes null and active-metadata listeners get an empty value; then every type's status goes
	 * back to NOT_INDEXED with a notification.
	 */
	void reset() {
		writeLock.lock();
		try {
			rowsMap.clear();
			metadataMap.clear();
			updateActiveRow();
	        notifyStatusAll(MetadataStatus.NOT_INDEXED);
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * The given rows are dropped from their indexed rows, but keys and metadata stay, even for a
	 * key left with no rows. An empty input returns without taking the lock.
	 */
	void clean(Iterable<Row> rows) {
		if (Iterables.isEmpty(rows)) return;
		writeLock.lock();
		try {
			
			for (Row row : rows) {
				Optional<String> key = rule.getKey(row);
				key.ifPresent(k -> {
					IndexedRow tempRow = rowsMap.get(k);
					if (tempRow != null) {
						tempRow.getRows().remove(row);
					}
				});
			}

			
		} finally {
			writeLock.unlock();
		}
	}

	@Override
	public String toString() {
		
		final StringBuilder b = new StringBuilder();

		// Writes each key followed by one line per type : metadata entry; a key with no metadata
		// adds no line break.
		for (Map.Entry<String, Map<String, IMetadata>> e : metadataMap.entrySet()) {
			b.append(e.getKey()).append("\t->\t");
			for (Map.Entry<String, IMetadata> e2 : e.getValue().entrySet()) {
				b.append(e2.getKey()).append(" : ").append(e2.getValue()).append("\n");
			}
		}

		return b.toString();
	}

    private void updateActiveRow() {
        writeLock.lock();
        try {

            // Only the first row in the set's iteration order decides the active row.
            final ImmutableSet<Row> rows = highlightedRows.getValue();
            if (rows.isEmpty()) {
                activeRow = null;
            } else {

                final Row row = rows.iterator().next();
                final Optional<String> key = rule.getKey(row);
                if (key.isPresent()) {
                	IndexedRow tempRow = rowsMap.get(key.get());
                	// The row must actually belong to the indexed row for its key. For example, if
                	// row r has key K and rowsMap holds K but r was removed by clean, activeRow
                	// becomes null.
                	if ((tempRow != null) && tempRow.getRows().contains(row)) {
                		activeRow = tempRow;
                	}else {
                		activeRow = null;
                	}
                }else {
                	activeRow = null;
                }
                
            }
            
        } finally {
            writeLock.unlock();
        }
        // Runs after the write lock is released (a caller such as aggregate may still hold it),
        // and notifies every type even when activeRow did not change.
        updateActiveMetadata();
    }

	private void updateActiveMetadata() {
		readLock.lock();
		try {
			// Listeners are called while this thread holds the read lock.
			for (String type : activeMetadataObservableMap.keySet()) {
				notifyActiveMetadata(type, getActiveMetadata(type));
			}
		} finally {
			readLock.unlock();
		}
	}

	private void notifyActiveMetadata(String metadataType, Optional<MetadataWrapper> metadata) {
		readLock.lock();
		try {
			ActiveMetadataObservable observable = activeMetadataObservableMap.get(metadataType);
			if (observable == null){
				ErrorReport.report("Inconsistent state");
			}else{
				observable.notifyActiveMetadataListeners(metadata);
			}
		} finally {
			readLock.unlock();
		}
	}

	@PreDestroy
	private void destroy() {
		// Disposing the chain clears every observable's listener list.
		chain.dispose();
	}

}
