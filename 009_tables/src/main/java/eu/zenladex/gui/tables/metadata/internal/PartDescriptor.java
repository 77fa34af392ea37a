/*
 * Describes one metadata part, with its factory and an icon image built when it is constructed.
 * The descriptor owns that image until dispose, and sorts by name.
 */
package eu.zenladex.gui.tables.metadata.internal;

import eu.zenladex.gui.tables.metadata.IMetadataPart;
import eu.zenladex.utils.IDisposable;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class PartDescriptor implements Comparable<PartDescriptor>, IDisposable {

	private final String id; // guaranteed to be unique
	private final String name;
	private final String description;
	private final Image icon; // to be disposed
	private final IMetadataPart.Factory factory;

	public PartDescriptor(final String id, final String name, final String description, final ImageDescriptor icon,
			final IMetadataPart.Factory factory) {
		super();
		this.id = id;
		this.name = name;
		this.description = description;
		this.factory = factory;
		if (icon == null) {
			this.icon = null;
		} else {
			// Allocates a new image that only dispose releases.
			this.icon = icon.createImage();
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public Image getIcon() {
		return icon;
	}

	public IMetadataPart.Factory getFactory() {
		return factory;
	}

	@Override
	public int compareTo(final PartDescriptor o) {
		// Orders by name alone, so equally named parts compare as equal.
		return name.compareTo(o.name);
	}

	@Override
	public String toString() {
		// Example: name "Rows" with description "count" gives "Rows (count)"; a null description
		// gives just "Rows".
		return name + ((description == null) ? "" : (" (" + description + ")"));
	}

	@Override
	public void dispose() {
		if (icon != null) {
			icon.dispose();
		}
	}

}
