/*
 * Collects the Eclipse extensions contributed to a named extension point and instantiates the
 * class named in each element's "type" attribute. Those of the requested type are kept, keyed by
 * getName. Lookups go through get and listFactoryNames once construction is done.
 */
package eu.zenladex.gui.utils;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;

import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;

import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class Registry<T extends Registry.Item> {

	public interface Item {

		String getName();

	}

	private final Map<String, T> items = Maps.newHashMap();

	public Registry(Class<T> type, String extensionPointName) {
		for (final IConfigurationElement e: Platform.getExtensionRegistry ().getConfigurationElementsFor (extensionPointName)) {
			final Object obj;
			try {
				// An extension that fails to instantiate, or is of another type, is reported and
				// skipped, and the remaining ones still load.
				obj = e.createExecutableExtension ("type"); //$NON-NLS-1$
				if (type.isInstance (obj)) {
					final T t = (T) obj;
					register (t);
				} else {
					ErrorReport.report ("Invalid Type: " + JavaUtils.getClassName (obj));
				}
			} catch (Exception exc) {
				ErrorReport.report ("Cannot load Table Importer: ", exc);
			}
		}

	}

	public ImmutableSet<String> listFactoryNames() {
		return ImmutableSet.copyOf (items.keySet ());
	}

	public T get (String name) {
		// Returns null for a name that was never registered.
		return items.get (name);
	}

	private boolean register (T newFact) {
		// The first registration of a name wins; later items with the same name are dropped
		// without a report.
		if (items.containsKey (newFact.getName ())) {
			return false;
		}
		items.put (newFact.getName (), newFact);
		return true;
	}

}
