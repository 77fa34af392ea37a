package eu.zenladex.utils.model;

/**
 * An object that can check its own state and report problems.
 */
public interface IValidationProvider {

	/**
	 * @return the problems found, empty if the state is valid
	 */
	Iterable<ValidationStatus> validate();

	/**
	 * One problem: a level, the object it concerns and a message.
	 */
	public static final class ValidationStatus {

		/**
		 * Declared from most to least severe; ordinal() and compareTo follow this order.
		 */
		public enum Level {
			ERROR, WARNING, INFO
		}

		private final Level level;
		private final Object source;
		private final String message;

		/**
		 * No argument is checked, so level, source and message may be null.
		 */
		public ValidationStatus(Level level, Object source, String message) {
			this.level = level;
			this.source = source;
			this.message = message;
		}

		public Level getLevel() {
			return level;
		}

		public Object getSource() {
			return source;
		}

		public String getMessage() {
			return message;
		}

		public static ValidationStatus createError(Object source, String message) {
			return new ValidationStatus(Level.ERROR, source, message);
		}

		/** @return an error if <code>condition</code> holds, otherwise <code>null</code> */
		public static ValidationStatus createError(boolean condition, Object source, String message) {
			// The null lets a check be written inline; results gathered this way may contain
			// nulls.
			return condition ? createError(source, message) : null;
		}

		public static ValidationStatus createWarning(Object source, String message) {
			return new ValidationStatus(Level.WARNING, source, message);
		}

		/** @return a warning if <code>condition</code> holds, otherwise <code>null</code> */
		public static ValidationStatus createWarning(boolean condition, Object source, String message) {
			return condition ? createWarning(source, message) : null;
		}

		@Override
		public String toString() {
			// The source is not part of the text.
			return level + ": " + message;
		}
	}
}
