package eu.zenladex.utils.exceptions;

/**
 * Thrown when a licence cannot be read or does not allow an operation.
 */
public class LicenseException extends Exception {

	/**
	 * Exception is Serializable; this fixed value keeps the serialized form compatible across
	 * builds.
	 */
	private static final long serialVersionUID = 1L;

	public LicenseException() {
		super();
	}

	public LicenseException(String message) {
		super(message);
	}

	public LicenseException(String message, Throwable cause) {
		super(message, cause);
	}

	public LicenseException(Throwable cause) {
		super(cause);
	}
}
