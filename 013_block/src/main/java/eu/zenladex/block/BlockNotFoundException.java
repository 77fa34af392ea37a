package eu.zenladex.block;

/**
 * Thrown when a block is asked for that is not in the project, or that no installed bundle
 * declares.
 */
public class BlockNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public BlockNotFoundException(String message) {
		super(message);
	}

	/**
	 * Used when the class of a declared block cannot be loaded, keeping the load failure as cause.
	 */
	public BlockNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
}
