/*
 * Builds lookups of table-filter factories from the platform extension registry, reading each
 * contribution's "factory", "id" and "name" attributes. Each contribution is indexed both by name
 * and by id. A contribution that fails to load, or that repeats a name or an id, is reported and
 * left out, so the maps hold only contributions that loaded and have a unique name and id.
 */
package eu.zenladex.gui.tables.internal;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.tabdata.TableFilter;
import eu.zenladex.utils.tabdata.TableFilter.Factory;

import java.util.HashSet;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.Set;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class TableFiltersFactory implements IDisposable {

	private static final String TABLE_FILTER_EXTENSION_POINT = "eu.zenladex.utisl.tabdata.tablePredicates";

	private final ImmutableMap<String, Factory> factories;
	private final ImmutableMap<String, Factory> factoriesById;
	private final IDisposableChain chain = new IDisposableChain.Impl();

	TableFiltersFactory() {
		final ImmutableMap.Builder<String, Factory> factoriesBuilder = ImmutableMap.builder();
		final ImmutableMap.Builder<String, Factory> factoriesByIdBuilder = ImmutableMap.builder();
		final Set<String> seenNames = new HashSet<>();
		final Set<String> seenIds = new HashSet<>();
		for (final IConfigurationElement provider : Platform.getExtensionRegistry().getConfigurationElementsFor(TABLE_FILTER_EXTENSION_POINT)) {
			try {
				// Any exception raised while creating or reading a single contribution is caught
				// below, so one broken contribution does not stop the others from loading.
				final TableFilter.Factory factory = (TableFilter.Factory) provider.createExecutableExtension("factory");
				final String id = provider.getAttribute("id");
				final String name = provider.getAttribute("name");
				// ImmutableMap.Builder.build throws on duplicate keys, so a contribution
				// sharing a name or an id with an earlier one is reported and skipped.
				if (seenNames.contains(name) || seenIds.contains(id)) {
					ErrorReport.report("Duplicate table filter contribution, name: " + name + ", ID: " + id);
					continue;
				}
				factoriesBuilder.put(name, factory);
				// The same factory instance is stored in both maps, so a lookup by name and a
				// lookup by id return the same object.
				factoriesByIdBuilder.put(id, factory);
				seenNames.add(name);
				seenIds.add(id);
			} catch (final Exception e) {
				ErrorReport.report(e);
			}
		}
		factories = factoriesBuilder.build();
		factoriesById = factoriesByIdBuilder.build();
	}

	/**
	 * Each entry pairs a contribution's display name with its factory.
	 */
	public ImmutableSet<Entry<String, Factory>> getFactories() {
		return factories.entrySet();
	}

	public ImmutableSet<String> getFactoryIDs() {
		return factoriesById.keySet();
	}

	public Optional<Factory> getFactoryById(final String id) {
		// A null or empty id skips the lookup and goes straight to the report and the empty
		// result.
		if (!Strings.isNullOrEmpty(id)) {
			// The id is lowercased before lookup. Example: "Foo" looks up the key "foo".
			final Factory factory = factoriesById.get(id.toLowerCase());
			if (factory != null)
				return Optional.of(factory);
		}
		ErrorReport.report("Cannot find template with ID: " + id);
		return Optional.empty();
	}

	@Override
	public void dispose() {
		chain.dispose();
	}

}
