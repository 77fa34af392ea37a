package eu.zenladex.gui.charts.wizards;

import eu.zenladex.gui.charts.library.utils.ChartUtils;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.model.IModelObject;

import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.Map;

/**
 * Snapshot helpers for the editor wizards.
 */
public class EditorUtils {

	private EditorUtils() {
		// utility class
	}

	/**
	 * Converts a model to a property map and replaces each collection value with a copy, so later
	 * edits to the live collection leave the snapshot unchanged.
	 */
	static Map<String, Object> saveStatus(IModelObject model) {
		Map<String, Object> propertiesMap = ChartUtils.serializer.convert(model);

		for (Map.Entry<String, Object> entry : propertiesMap.entrySet()) {
			if (entry.getValue() instanceof Collection<?>) {
				@SuppressWarnings("unchecked")
				Collection<Object> collection = (Collection<Object>) entry.getValue();
				try {
					// Replacing the value of an existing key does not change the map structure, so
					// iteration stays valid for ordinary maps.
					propertiesMap.put(entry.getKey(), backupCollection(collection));
				} catch (Exception e) {
					// If the copy fails the snapshot keeps the live collection, so cancel may not
					// undo changes to it.
					ErrorReport.report("Unable to backup collection when saving status", e);
				}
			}
		}

		return propertiesMap;
	}

	/**
	 * Copies a collection into a new one of the same class using by default a
	 * constructor with a collection as parameter if available. If it is
	 * unavailable, it tries using default constructor and adds all elements of
	 * initial collection
	 * 
	 * @param originalCollection
	 *            the collection to copy
	 * @return a copy of the collection (hopefully same class)
	 * @throws Exception
	 *             if no usable constructor can be found or invoked
	 */
	private static <T> Collection<T> backupCollection(Collection<T> originalCollection) throws Exception {
		Collection<T> copiedCollection = null;

		@SuppressWarnings("unchecked")
		Class<Collection<T>> clazz = (Class<Collection<T>>) originalCollection.getClass();

		try {
			// A public copy constructor is tried first.
			Constructor<Collection<T>> constructor = clazz.getConstructor(Collection.class);

			copiedCollection = constructor.newInstance(originalCollection);

		} catch (NoSuchMethodException e) {
			// Fallback needs a public no-argument constructor; if missing, NoSuchMethodException
			// reaches the caller.
			Constructor<Collection<T>> constructor = clazz.getConstructor();
			copiedCollection = constructor.newInstance();
			copiedCollection.addAll(originalCollection);
		}
		return copiedCollection;
	}
}
