/*
 * Describes one series type a factory offers: an id, a display name, an icon image it owns and the
 * series class to create. Instances sort by name and free their image through dispose.
 */
package eu.zenladex.gui.charts.internal;

import eu.zenladex.gui.charts.ISeriesTemplate;
import eu.zenladex.gui.charts.library.ITableSeries;
import eu.zenladex.utils.IDisposable;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class FactorySeriesTemplate implements ISeriesTemplate,
		Comparable<FactorySeriesTemplate>, IDisposable {

	private final String id;

	private final String name;

	private final Image icon;

	private final Class<? extends ITableSeries> type;

	public FactorySeriesTemplate(String id, String name, ImageDescriptor icon,
			Class<? extends ITableSeries> type) {
		this.id = id;
		this.name = name;
		this.type = type;
		// The image comes from the descriptor once and belongs to this object until dispose; a
		// null descriptor means no icon.
		if (icon == null) {
			this.icon = null;
		} else {
			this.icon = icon.createImage();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see eu.zenladex.gui.charts.ISeriesTemplate#getId()
	 */
	@Override
	public String getId() {
		return id;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see eu.zenladex.gui.charts.ISeriesTemplate#getName()
	 */
	@Override
	public String getName() {
		return name;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see eu.zenladex.gui.charts.ISeriesTemplate#getIcon()
	 */
	@Override
	public Image getIcon() {
		return icon;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see eu.zenladex.gui.charts.ISeriesTemplate#getType()
	 */
	@Override
	public Class<? extends ITableSeries> getType() {
		return type;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(FactorySeriesTemplate o) {
		// Name is the only sort key, so two series templates with equal names compare as equal and
		// a set using natural ordering keeps just one; a null name throws.
		return name.compareTo(o.name);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Shows the name with the series class in brackets; a null name prints as "null".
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
