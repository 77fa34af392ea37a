package eu.zenladex.utils.matrix;

/**
 * Thrown when a numeric computation cannot be done with the data given (too few points, values
 * not in the order required, a singular system, ...).
 */
public class MatrixException extends Exception {

	/**
	 * Exceptions are Serializable; a fixed id keeps serialized forms readable while the fields
	 * stay the same.
	 */
	private static final long serialVersionUID = 1L;

	public MatrixException(String message) {
		super(message);
	}

	public MatrixException(String message, Throwable cause) {
		super(message, cause);
	}
}
