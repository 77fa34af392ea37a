package eu.zenladex.utils;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.MApplication;

import eu.zenladex.utils.exceptions.ObjectNotFoundException;

/**
 * Holds the application {@link IEclipseContext}, set once at start-up with
 * {@link #init(IEclipseContext)}, so that code without injection can look up
 * services and objects.
 */
public final class ApplicationContextUtil {

	/**
	 * Volatile, so other threads see the context set at start-up without locking.
	 */
	private static volatile IEclipseContext applicationContext;

	private ApplicationContextUtil() {
	}

	/** Sets the application context; called once when the application starts. */
	public static void init(IEclipseContext context) {
		// A second init with another context is reported, but it still replaces the first. Passing
		// the same context again is silent.
		if (applicationContext != null && applicationContext != context) {
			ErrorReport.reportWithStack("Application context initialized twice");
		}
		applicationContext = context;
	}

	/** @return <code>true</code> once {@link #init(IEclipseContext)} has been called */
	public static boolean isInitialized() {
		return applicationContext != null;
	}

	/**
	 * @return the application context
	 * @throws IllegalStateException if it is not initialized
	 */
	public static IEclipseContext getApplicationContext() {
		// Read once, so the check and the return see the same value.
		IEclipseContext c = applicationContext;
		if (c == null) {
			throw new IllegalStateException("Application context not initialized");
		}
		return c;
	}

	/** @return the application model element held by the application context */
	public static MApplication getApplication() {
		// Gives null if the context holds no MApplication.
		return getApplicationContext().get(MApplication.class);
	}

	/**
	 * @return the object stored in the application context under the name of
	 *         <code>type</code>
	 * @throws ObjectNotFoundException if there is none (or no context)
	 */
	public static <T> T getContextObject(Class<T> type) throws ObjectNotFoundException {
		return getContextObject(type.getName(), type);
	}

	/**
	 * @return the object stored in the application context under
	 *         <code>key</code>, which must be a <code>type</code>
	 * @throws ObjectNotFoundException if there is none, it has another type, or
	 *                                 there is no context
	 */
	public static <T> T getContextObject(String key, Class<T> type) throws ObjectNotFoundException {
		// Read once, so the check and the lookup use the same context.
		IEclipseContext c = applicationContext;
		if (c == null) {
			throw new ObjectNotFoundException("Application context not initialized: cannot get " + key);
		}
		return cast(c.get(key), key, type);
	}

	/**
	 * @return the object of <code>type</code> seen from the active leaf context
	 *         (the active part's context), e.g. the active part service
	 * @throws ObjectNotFoundException if there is none (or no context)
	 */
	public static <T> T getActiveLeafObject(Class<T> type) throws ObjectNotFoundException {
		IEclipseContext c = applicationContext;
		if (c == null) {
			throw new ObjectNotFoundException("Application context not initialized: cannot get " + type.getName());
		}
		// Falls back to the application context itself when it has no active leaf.
		IEclipseContext leaf = c.getActiveLeaf();
		// The key is the class name, matching what a lookup by class uses.
		return cast((leaf != null ? leaf : c).get(type.getName()), type.getName(), type);
	}

	/**
	 * Both a missing object and one of the wrong type become ObjectNotFoundException, so callers
	 * handle a single checked exception.
	 */
	private static <T> T cast(Object o, String key, Class<T> type) throws ObjectNotFoundException {
		if (o == null) {
			throw new ObjectNotFoundException("No " + key + " in the application context");
		}
		if (!type.isInstance(o)) {
			throw new ObjectNotFoundException("The context object " + key + " is a " + JavaUtils.getClassName(o) + ", not a "
					+ type.getName());
		}
		return type.cast(o);
	}
}
