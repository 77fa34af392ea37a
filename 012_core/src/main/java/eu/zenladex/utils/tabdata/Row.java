package eu.zenladex.utils.tabdata;

/**
 * A row of an {@link ITable}. Rows are created by their table; two rows are equal only when they
 * are the same object. The id is given when the row is created and never changes (it is saved
 * with the table); the row number is the 1-based position of the row in its table.
 */
public class Row implements Comparable<Row> {

	private final ITable table;
	private final int id;
	/**
	 * Volatile because the table renumbers rows when earlier ones are removed, and other threads
	 * must see the new number without locking.
	 */
	private volatile int rowNumber;

	/**
	 * For the tables only.
	 */
	protected Row(final ITable table, final int id, final int rowNumber) {
		this.table = table;
		this.id = id;
		this.rowNumber = rowNumber;
	}

	public ITable getTable() {
		return table;
	}

	public int getId() {
		return id;
	}

	public int getRowNumber() {
		return rowNumber;
	}

	/**
	 * For the tables only, when rows before this one are removed.
	 */
	protected void setRowNumber(final int rowNumber) {
		this.rowNumber = rowNumber;
	}

	/**
	 * Rows compare by id, which is the order in which their table created them.
	 */
	@Override
	public int compareTo(final Row other) {
		// Ordering by id stays the same when rows are removed and renumbered, which ordering by
		// row number would not.
		return Integer.compare(id, other.id);
	}

	@Override
	public String toString() {
		return "Row " + rowNumber;
	}
}
