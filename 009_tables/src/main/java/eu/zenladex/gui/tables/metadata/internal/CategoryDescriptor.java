/*
 * Describes a named category that has an optional SWT icon and a sorted set of part descriptors.
 * Categories order by name alone. The icon image is created once in the constructor and is
 * released by dispose.
 */
package eu.zenladex.gui.tables.metadata.internal;

import com.google.common.base.Joiner;

import eu.zenladex.utils.IDisposable;

import java.util.SortedSet;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class CategoryDescriptor implements Comparable<CategoryDescriptor>, IDisposable{

	private final String name;
	private final Image icon;
	private final SortedSet<PartDescriptor> parts;

	public CategoryDescriptor(String name, ImageDescriptor icon,
			SortedSet<PartDescriptor> parts) {
		this.name = name;
		this.parts = parts;
		// A null descriptor leaves the icon null, so getIcon can return null and dispose has
		// nothing to release.
		if (icon == null){
			this.icon = null;
		}else{
			this.icon = icon.createImage();
		}
	}

	public String getName() {
		return name;
	}

	public Image getIcon() {
		return icon;
	}

	public SortedSet<PartDescriptor> getTemplates() {
		return parts;
	}

	@Override
	public int compareTo(CategoryDescriptor o) {
		return name.compareTo(o.name);
	}

	@Override
	public String toString() {
		// Prints the name, then each part on its own line in the set's sorted order.
		return name + "\n" + Joiner.on("\n").join(parts);
	}
	
	@Override
	public void dispose() {
		if (icon != null) {
			icon.dispose();
		}
	}
}
