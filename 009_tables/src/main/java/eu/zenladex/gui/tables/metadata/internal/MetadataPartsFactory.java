/*
 * Reads the metadata consumer extension point in two passes. The first pass turns each complete
 * "view" element into a part descriptor keyed by its id and records the category ids that the view
 * lists. The second pass turns each "group" element into a category that holds the parts recorded
 * under its id. Every descriptor built is added to one disposal chain, so dispose releases the
 * icon images of all parts and categories together.
 */
package eu.zenladex.gui.tables.metadata.internal;

import com.google.common.base.Strings;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSortedSet;
import com.google.common.collect.Multimap;

import eu.zenladex.gui.tables.metadata.IMetadataPart;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.IDisposableChain;

import java.util.Collection;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Reads categories and parts supported by metadata view. Provides methods for access to categories set and parts map.
 */
public class MetadataPartsFactory implements IDisposable {

	public static final String METADATA_CONSUMER_EXTENSION_POINT = "eu.zenladex.gui.tables.metadata.Consumer";

	private final ImmutableSortedSet<CategoryDescriptor> categories;
	private final ImmutableMap<String, PartDescriptor> parts;

	private final IDisposableChain chain = new IDisposableChain.Impl();

	public MetadataPartsFactory() {

		// Read parts
		final ImmutableMap.Builder<String, PartDescriptor> partsBuilder = ImmutableMap
				.<String, PartDescriptor>builder();
		// Maps a category id to the parts that list it; as a set multimap, a part listed twice
		// under the same category is stored once.
		final Multimap<String, PartDescriptor> catMap = HashMultimap.create();

		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(
				METADATA_CONSUMER_EXTENSION_POINT)) {
			if ("view".equals(e.getName())) {
				final String pluginId = e.getContributor().getName();
				final String id = e.getAttribute("id");
				final String name = e.getAttribute("name");
				final String description = e.getAttribute("description");
				final String iconName = e.getAttribute("icon");
				final String factoryName = e.getAttribute("factory");

				// Views lacking an id, name or factory are skipped silently; description and icon
				// stay optional.
				if ((id == null) || (name == null) || (factoryName == null))
					continue;

				ImageDescriptor icon = null;
				if (iconName != null)
					icon = SwtUtils.getImageDescriptor(pluginId, iconName);

				IMetadataPart.Factory factory;
				try {
					// Instantiates the class named by the factory attribute; on failure the error
					// is reported and the view is skipped before its descriptor, and so its icon
					// image, is created.
					factory = (IMetadataPart.Factory)e.createExecutableExtension("factory");
				} catch (Exception exc) {
					ErrorReport.report(exc);
					continue;
				}

				final PartDescriptor part = new PartDescriptor(id, name, description, icon, factory);
				chain.addElementToDispose(part);
				// Guava's map builder throws on build if two views share an id.
				partsBuilder.put(part.getId(), part);

				for (IConfigurationElement cat : e.getChildren("category")) {
					final String catId = cat.getAttribute("id");
					catMap.put(catId, part);
				}
			}
		}

		parts = partsBuilder.build();

		// Read categories
		final ImmutableSortedSet.Builder<CategoryDescriptor> categoryBuilder = ImmutableSortedSet
				.<CategoryDescriptor>naturalOrder();

		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(
				METADATA_CONSUMER_EXTENSION_POINT)) {
			if ("group".equals(e.getName())) {
				final String pluginId = e.getContributor().getName();
				final String id = e.getAttribute("id");
				final String name = e.getAttribute("name");
				final String iconName = e.getAttribute("icon");

				if ((id == null) || (name == null))
					continue;

				// The multimap returns an empty collection, not null, for an unknown id, so groups
				// that no view references are dropped here.
				final Collection<PartDescriptor> t = catMap.get(id);
				if (t.isEmpty())
					continue;

				ImageDescriptor icon = null;
				if (iconName != null)
					icon = SwtUtils.getImageDescriptor(pluginId, iconName);

				// The sorted copy orders parts by name through PartDescriptor.compareTo, so two
				// parts with the same name become one entry.
				final CategoryDescriptor cat = new CategoryDescriptor(name, icon,
						ImmutableSortedSet.<PartDescriptor>copyOf(t));
				chain.addElementToDispose(cat);
				categoryBuilder.add(cat);
			}
		}
		categories = categoryBuilder.build();
	}

	public ImmutableSortedSet<CategoryDescriptor> getCategories() {
		return categories;
	}

	/**
	 * Returns null, after reporting an error, for a null or empty id and for an id that no view
	 * registered, so callers must handle null.
	 */
	public PartDescriptor getPart(final String id) {
		if (Strings.isNullOrEmpty(id)) {
			ErrorReport.report("Cannot find part with ID null or empty");
			return null;
		}

		final PartDescriptor part = parts.get(id);
		if (part != null)
			return part;

		ErrorReport.report("Cannot find part with ID: " + id);
		return null;
	}

	@Override
	public void dispose() {
		chain.dispose();
	}
}
