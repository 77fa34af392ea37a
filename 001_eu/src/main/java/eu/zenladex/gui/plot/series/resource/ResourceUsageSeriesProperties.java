/*
 * Holds the styling of a resource usage series: line style, line color, line width and area fill
 * color. Each setter fires a property change with the old and new value. The defaults give a solid
 * line, with both colors on the same hue and the area more transparent than the line.
 */
package eu.zenladex.gui.plot.series.resource;

import eu.zenladex.gui.plot.ISeriesEditable;
import eu.zenladex.gui.plot.ISeriesStyleable;
import eu.zenladex.gui.plot.series.ASeriesProperties;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.utils.RGBA;

import java.beans.Transient;

public class ResourceUsageSeriesProperties extends ASeriesProperties {
	public ResourceUsageSeriesProperties() {
	}

	/*************************************************************************/

	private LineStyle lineStyle = LineStyle.SOLID;

	public LineStyle getLineStyle() {
		return lineStyle;
	}

	/**
	 * The event fires after the assignment, so listeners that call the getter already read the new
	 * style.
	 */
	public void setLineStyle(LineStyle lineStyle) {
		final LineStyle oldLineStyle = this.lineStyle;
		this.lineStyle = lineStyle;
		firePropertyChange("lineStyle", oldLineStyle, lineStyle);
	}

	/*************************************************************************/

	private RGBA lineColor = RGBA.fromHSB(210, 0.8f, 1, 0.75f);

	public RGBA getLineColor() {
		return lineColor;
	}

	/**
	 * A null color is ignored and fires no event, so this setter never sets the line color to
	 * null.
	 */
	public void setLineColor(RGBA newColor) {
		if (null == newColor)
			return;

		final RGBA oldColor = lineColor;
		lineColor = newColor;
		firePropertyChange("lineColor", oldColor, newColor);
	}

	/*************************************************************************/

	private int lineSize = 1;

	public int getLineSize() {
		return lineSize;
	}

	public void setLineSize(int lineSize) {
		final Integer oldLineSize = this.lineSize;
		this.lineSize = lineSize;
		firePropertyChange("lineSize", oldLineSize, lineSize);
	}

	/*************************************************************************/

	private RGBA areaColor = RGBA.fromHSB(210, 0.8f, 1, 0.25f);

	public RGBA getAreaColor() {
		return areaColor;
	}

	public void setAreaColor(RGBA areaColor) {
		final RGBA oldcolor = this.areaColor;
		this.areaColor = areaColor;
		firePropertyChange("areaColor", oldcolor, areaColor);
	}

	/*************************************************************************/

	@Override
	@Transient
	protected Class<? extends ISeriesEditable> getEditorType() {
		// Reports no editor class; @Transient keeps this getter from being treated as a bean
		// property by java.beans encoding.
		return null;
	}

	@Override
	@Transient
	protected Class<? extends ISeriesStyleable> getStylerType() {
		// Reports no styler class, excluded from bean encoding in the same way.
		return null;
	}


}
