package eu.zenladex.utils.tabdata;

import java.util.Collection;
import java.util.Map;

/**
 * A column whose values are computed by a {@link Worker} from other columns of the same table. The
 * values are recomputed when the worker changes or when a column it depends on changes; while the
 * table does not compute derived columns (see {@link ITable#setComputeDerivedColumns(boolean)})
 * the column keeps its last values and is {@link Status#DISABLED}.
 *
 * @param <T>
 *            the class of the computed values
 */
public interface IDerivedColumn<T> extends IColumn<T> {

	/**
	 * State of the values of a derived column.
	 */
	enum Status {
		/** The values are up to date. */
		COMPUTED,
		/** Some columns this one depends on are not computed yet ({@link #getWaiting()}). */
		DIRTY,
		/** The last computation failed ({@link #getErrorMessage()}); the column has no values. */
		ERROR,
		/** The table does not compute derived columns. */
		DISABLED
	}

	/**
	 * Computes the values of a derived column. A worker serves one column: the column calls
	 * {@link #attach(IDerivedColumn)} when the worker is set.
	 *
	 * @param <T>
	 *            the class of the computed values
	 */
	interface Worker<T> {

		/**
		 * Binds the worker to the column it computes.
		 */
		void attach(IDerivedColumn<T> column);

		/** @return the column computed by this worker, null before it is attached */
		IDerivedColumn<T> getColumn();

		/** @return the columns the values depend on */
		Collection<IColumn<?>> getDependencies();

		/**
		 * @return the reason why the worker cannot compute (e.g. missing settings), null when it
		 *         can
		 */
		String obtainError();

		/**
		 * Computes the values.
		 *
		 * @return the value of each row that has one
		 * @throws Exception
		 *             when the values cannot be computed; its message becomes the column's error
		 */
		Map<Row, T> compute() throws Exception;
	}

	/** @return the worker computing the values, null if none is set */
	Worker<T> getWorker();

	/**
	 * Sets the worker and recomputes the values.
	 */
	void setWorker(Worker<T> worker);

	/**
	 * Reads again the dependencies of the worker after its settings were changed.
	 */
	void updateWorker();

	/**
	 * Computes the values again (now, in the calling thread).
	 */
	void recompute();

	/**
	 * The status is DISABLED while the table does not compute derived columns; the column then
	 * keeps its last values. It is DIRTY while getWaiting is not empty. It is ERROR after a failed
	 * computation, with no values and getErrorMessage set.
	 */
	Status getStatus();

	/** @return the error of the last computation, null if it succeeded */
	String getErrorMessage();

	/** @return the derived columns not yet computed that this column waits for */
	Collection<IColumn<?>> getWaiting();
}
