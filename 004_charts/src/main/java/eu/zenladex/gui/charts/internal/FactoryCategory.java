/*
 * Holds a named group of chart templates with an icon, ordered by name and owning the icon image
 * it creates, which dispose releases.
 */
package eu.zenladex.gui.charts.internal;

import com.google.common.base.Joiner;

import eu.zenladex.utils.IDisposable;

import java.util.SortedSet;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class FactoryCategory implements Comparable<FactoryCategory>, IDisposable {

	private final String name;

	private final Image icon;

	private final SortedSet<FactoryChartTemplate> templates;

	/**
	 * Instantiate a new category
	 * 
	 * @param name
	 * @param icon
	 * @param templates
	 */
	public FactoryCategory(String name, ImageDescriptor icon,
			SortedSet<FactoryChartTemplate> templates) {
		this.name = name;
		this.templates = templates;
		// The image is created here from the descriptor and owned by this object, so dispose must
		// be called to free it; a null descriptor leaves no icon.
		if (icon == null) {
			this.icon = null;
		} else {
			this.icon = icon.createImage();
		}
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the icon
	 */
	public Image getIcon() {
		return icon;
	}

	/**
	 * @return the templates
	 */
	public SortedSet<FactoryChartTemplate> getTemplates() {
		return templates;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(FactoryCategory o) {
		// Ordering is by name alone, so two categories with equal names compare as equal and a set
		// using this natural ordering keeps only one of them; a null name throws here.
		return name.compareTo(o.name);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Prints the name, then each template on its own line; a null name prints as "null".
		return new StringBuilder(String.valueOf(name)).append("\n")
				.append(Joiner.on("\n").join(templates)).toString();
	}

	@Override
	public void dispose() {
		if (icon != null) {
			icon.dispose();
		}
	}
}
