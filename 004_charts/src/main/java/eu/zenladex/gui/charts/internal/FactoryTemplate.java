/*
 * Describes one chart template by id, display name and the Chart subclass it builds. It also holds
 * an optional icon image, which this object creates from a descriptor and releases in dispose.
 * Instances sort by name.
 */
package eu.zenladex.gui.charts.internal;

import eu.zenladex.gui.charts.IChartTemplate;
import eu.zenladex.utils.IDisposable;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class FactoryTemplate implements IChartTemplate, Comparable<FactoryTemplate>, IDisposable {
	
	private final String id;
	private final String name;
	private final Image icon;
	private final Class<? extends Chart> type;
	
	/**
	 * A null descriptor leaves icon null; getIcon returns that null as is and dispose skips it.
	 */
	public FactoryTemplate(String id, String name, ImageDescriptor icon, Class<? extends Chart> type){	
		this.id = id;
		this.name = name;
		this.type = type;
		if(icon == null)
			this.icon = null;
		else
			this.icon = icon.createImage();
	}
	
	@Override
	public String getId() {
		return this.id;
	}

	@Override
	public String getName() {
		return this.name;
	}

	public Image getIcon() {
		return icon;
	}

	@Override
	public Class<? extends Chart> getType() {
		return this.type;
	}

	@Override
	public int compareTo(FactoryTemplate o) {
		return this.name.compareTo(o.name);
	}
	
	@Override
	public String toString(){
		return this.name + " (" + this.type + ")";
	}

	@Override
	public void dispose() {
		if(this.icon != null)
			this.icon.dispose();
	}
}
