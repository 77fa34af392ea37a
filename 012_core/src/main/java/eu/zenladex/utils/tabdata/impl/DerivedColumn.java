package eu.zenladex.utils.tabdata.impl;

import com.google.common.collect.ImmutableList;

import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.IDerivedColumn;
import eu.zenladex.utils.tabdata.ITableListener.ITableUpdate;
import eu.zenladex.utils.tabdata.Row;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A column of a {@link Table} computed by a {@link IDerivedColumn.Worker}. The table recomputes it
 * when a column it depends on changes, or when rows are added or removed.
 *
 * @param <T>
 *            the class of the values
 */
public class DerivedColumn<T> extends AColumn<T> implements IDerivedColumn<T> {

	private volatile Worker<T> worker;
	private volatile ImmutableList<IColumn<?>> dependencies = ImmutableList.of();
	private volatile Status status = Status.DIRTY;
	private volatile String errorMessage;
	/** The derived columns being recomputed by the current thread. */
	private static final ThreadLocal<Set<DerivedColumn<?>>> IN_PROGRESS = ThreadLocal.withInitial(HashSet::new);

	DerivedColumn(final Table table, final Class<T> kind, final String name) {
		super(table, kind, name);
	}

	@Override
	public Worker<T> getWorker() {
		return worker;
	}

	@Override
	public void setWorker(final Worker<T> worker) {
		setWorker(worker, true);
	}

	/**
	 * Sets the worker; with compute false the values are kept (a table read back from its file).
	 */
	void setWorker(final Worker<T> worker, final boolean compute) {
		this.worker = worker;
		if (worker != null) {
			// Attach comes before reading the dependencies, because attach resolves the saved
			// column names the dependencies come from.
			worker.attach(this);
		}
		if (compute) {
			updateWorker();
			recompute();
		} else {
			// Values read from the file are kept as they are and marked COMPUTED without running
			// the worker.
			readDependencies();
			status = Status.COMPUTED;
		}
	}

	@Override
	public void updateWorker() {
		readDependencies();
	}

	private void readDependencies() {
		final Worker<T> w = worker;
		dependencies = w == null ? ImmutableList.of() : ImmutableList.copyOf(w.getDependencies());
	}

	/**
	 * @return true when a change of that column (null: the rows) changes this one
	 */
	boolean dependsOn(final IColumn<?> column) {
		// A null column means a change of the rows, which every derived column depends on.
		return column == null || dependencies.contains(column);
	}

	@Override
	public void recompute() {
		final Set<DerivedColumn<?>> inProgress = IN_PROGRESS.get();
		// add returns false when this thread is already recomputing this column.
		if (!inProgress.add(this)) {
			// reached again while being recomputed: a column depending on itself, directly or
			// through other columns
			status = Status.ERROR;
			errorMessage = "The column '" + getName() + "' depends on itself";
			return;
		}
		try {
			// Two threads do not compute the same column at once. The event fires outside the
			// lock.
			synchronized (this) {
				computeValues();
			}
			// the columns depending on this one are recomputed while this one is still in
			// progress, so that a cycle ends with an error instead of looping
			table.fire(ITableUpdate.DATA_CHANGED, this, null, null);
		} finally {
			// In a finally block, so an exception does not leave the column marked in progress for
			// this thread.
			inProgress.remove(this);
		}
	}

	private void computeValues() {
		if (!table.isComputeDerivedColumns()) {
			// The old values are kept while the computation is off.
			status = Status.DISABLED;
			return;
		}
		final Worker<T> w = worker;
		if (w == null) {
			values = new ConcurrentHashMap<>();
			status = Status.ERROR;
			errorMessage = "No computation defined";
			return;
		}
		final Collection<IColumn<?>> waiting = getWaiting();
		// A dependency still DIRTY: this column stays DIRTY until that dependency computes and
		// fires its change.
		if (!waiting.isEmpty()) {
			status = Status.DIRTY;
			return;
		}
		final String error = w.obtainError();
		if (error != null) {
			values = new ConcurrentHashMap<>();
			status = Status.ERROR;
			errorMessage = error;
			return;
		}
		try {
			final Map<Row, T> computed = w.compute();
			final Map<Row, T> newValues = new ConcurrentHashMap<>();
			for (final Map.Entry<Row, T> e : computed.entrySet()) {
				// Null keys and values are dropped, because ConcurrentHashMap rejects null. A
				// missing value means no value for that row.
				if (e.getKey() != null && e.getValue() != null) {
					newValues.put(e.getKey(), e.getValue());
				}
			}
			values = newValues;
			status = Status.COMPUTED;
			errorMessage = null;
		} catch (final Exception e) {
			values = new ConcurrentHashMap<>();
			status = Status.ERROR;
			// Some exceptions have no message; their toString is shown instead.
			errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
		}
	}

	@Override
	public Status getStatus() {
		// DISABLED whenever the computation is off, whatever status was stored.
		if (!table.isComputeDerivedColumns()) {
			return Status.DISABLED;
		}
		return status;
	}

	@Override
	public String getErrorMessage() {
		// An older message may stay stored, but it shows only in ERROR.
		return status == Status.ERROR ? errorMessage : null;
	}

	@Override
	public Collection<IColumn<?>> getWaiting() {
		final ImmutableList.Builder<IColumn<?>> builder = ImmutableList.builder();
		for (final IColumn<?> c : dependencies) {
			// The column itself is skipped, because it would otherwise wait on its own DIRTY
			// status forever.
			if (c instanceof IDerivedColumn && c != this && ((IDerivedColumn<?>) c).getStatus() == Status.DIRTY) {
				builder.add(c);
			}
		}
		return builder.build();
	}
}
