/*
 * Describes one chart type a factory can create: an id, a display name, an icon image it owns, the
 * chart class to build and the sorted series templates offered for it. Templates sort by name, and
 * the series templates decide whether the type is shown as a single item or as a submenu of series
 * choices.
 */
package eu.zenladex.gui.charts.internal;

import eu.zenladex.gui.charts.IChartTemplate;
import eu.zenladex.utils.IDisposable;

import java.util.SortedSet;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class FactoryChartTemplate implements IChartTemplate,
		Comparable<FactoryChartTemplate>, IDisposable {

	private final String id;

	private final String name;

	private final Image icon;

	private final Class<? extends Chart> type;

	private final SortedSet<FactorySeriesTemplate> seriesTemplates;

	/**
	 * Instantiate a new chart template from a factory
	 * 
	 * @param id
	 * @param name
	 * @param icon
	 * @param type
	 * @param seriesTemplates
	 */
	public FactoryChartTemplate(String id, String name, ImageDescriptor icon,
			Class<? extends Chart> type,
			SortedSet<FactorySeriesTemplate> seriesTemplates) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.seriesTemplates = seriesTemplates;
		// The image is built once from the descriptor and kept until dispose; without a descriptor
		// the template has no icon.
		if (icon == null) {
			this.icon = null;
		} else {
			this.icon = icon.createImage();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see eu.zenladex.gui.charts.IChartTemplate#getId()
	 */
	@Override
	public String getId() {
		return id;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see eu.zenladex.gui.charts.IChartTemplate#getName()
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * @return the icon
	 */
	public Image getIcon() {
		return icon;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see eu.zenladex.gui.charts.IChartTemplate#getType()
	 */
	@Override
	public Class<? extends Chart> getType() {
		return type;
	}

	/**
	 * @return the seriesTemplates
	 */
	public SortedSet<FactorySeriesTemplate> getSeriesTemplates() {
		// An empty set means the chart type is offered without a series choice.
		return seriesTemplates;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(FactoryChartTemplate o) {
		// Compares by name only, so templates with the same name but different ids or types count
		// as equal under natural ordering; a null name throws here.
		return name.compareTo(o.name);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Gives the name followed by the chart class in brackets, for example "Bar (class
		// ...BarChart)".
		return new StringBuilder(String.valueOf(name)).append(" (").append(type).append(")")
				.toString();
	}

	@Override
	public void dispose() {
		if (icon != null) {
			icon.dispose();
		}
	}
}
