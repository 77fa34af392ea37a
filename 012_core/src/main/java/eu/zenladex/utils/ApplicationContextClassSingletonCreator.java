package eu.zenladex.utils;

import java.util.Optional;

import org.eclipse.e4.core.contexts.ContextFunction;
import org.eclipse.e4.core.contexts.IEclipseContext;

/**
 * A context function that creates its object on the first lookup and returns
 * the same object afterwards. Set it in the application context under the
 * class name; the object is created in the application context (see
 * {@link ApplicationContextUtil}), or in the looking-up context before that is
 * initialized.
 *
 * @param <T> type of the object
 */
public abstract class ApplicationContextClassSingletonCreator<T> extends ContextFunction {

	private final Class<T> type;
	private T instance;
	/**
	 * Stops a lookup of the same key during creation. The lock is reentrant within one thread, so
	 * only this flag catches that recursion.
	 */
	private boolean creating;

	protected ApplicationContextClassSingletonCreator(Class<T> type) {
		this.type = type;
	}

	/**
	 * Creates the object; called once.
	 *
	 * @return the object, or empty if it cannot be made (the lookup then gives
	 *         <code>null</code>, and the next lookup tries again)
	 */
	protected abstract Optional<T> createObject(IEclipseContext context);

	@Override
	public synchronized Object compute(IEclipseContext context, String contextKey) {
		if (instance == null) {
			if (creating) {
				ErrorReport.reportWithStack("Cyclic creation of " + type.getName());
				return null;
			}
			creating = true;
			try {
				// The object gets what the application context provides, not what the first
				// looking-up context happened to hold.
				IEclipseContext target = ApplicationContextUtil.isInitialized() ? ApplicationContextUtil.getApplicationContext()
						: context;
				Optional<T> created = createObject(target);
				if (created.isPresent()) {
					// A wrong type throws ClassCastException, which is reported below, and the
					// lookup then gives null.
					instance = type.cast(created.get());
				}
			} catch (RuntimeException e) {
				ErrorReport.report("Cannot create " + type.getName(), e);
			} finally {
				// Reset even on failure, so a later retry is not taken for a cycle.
				creating = false;
			}
		}
		return instance;
	}
}
