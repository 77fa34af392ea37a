/*
 * Holds the line settings of a 3D scatter series: width, color and visibility. The defaults are
 * width 1, gray 80,80,80 and visible. Each setter stores the value and fires a property change
 * under the matching public name constant; the editor binds to these names. The class also names
 * the editor and styler classes that go with these properties.
 */
package eu.zenladex.gui.plot.series.scatter3D;

import eu.zenladex.gui.plot.templates.cartesian3D.ACartesian3DSeriesProperties;
import eu.zenladex.gui.plot.templates.cartesian3D.utils.ILineStripProperties;
import eu.zenladex.gui.utils.RGB;

/**
 * Properties of a 3D scatter series
 * 
 * 
 */
public class Scatter3DSeriesProperties extends ACartesian3DSeriesProperties implements
	ILineStripProperties {

    /**
     * Line size (i.e. width in pixels).
     */
    public static final String PROPERTY_LINE_WIDTH = "lineWidth";

    /**
     * Line color
     */
    public static final String PROPERTY_LINE_COLOR = "lineColor";

    /**
     * Line visibility
     */
    public static final String PROPERTY_LINE_VISIBLE = "lineVisible";

    private int lineWidth = 1;

    private RGB lineColor = RGB.fromRGB(80, 80, 80);

    private boolean lineVisible = true;

    @Override
    public int getLineWidth() {
	return lineWidth;
    }

    /**
     * @param lineWidth
     *            line width
     */
    public void setLineWidth(int lineWidth) {
	// The old value is boxed to match firePropertyChange's object parameters; the event is fired
	// after the field changes.
	final Integer oldWidth = this.lineWidth;
	this.lineWidth = lineWidth;
	firePropertyChange(PROPERTY_LINE_WIDTH, oldWidth, lineWidth);
    }

    @Override
    public RGB getLineColor() {
	return lineColor;
    }

    /**
     * @param lineColor
     *            line color. Not allowed null.
     */
    public void setLineColor(RGB lineColor) {
	// A null color is ignored: no field change and no event, so the previous color stays.
	if (lineColor != null) {
	    final RGB oldColor = this.lineColor;
	    this.lineColor = lineColor;
	    firePropertyChange(PROPERTY_LINE_COLOR, oldColor, lineColor);
	}
    }

    /**
     * @return the lineVisible
     */
    @Override
    public boolean isLineVisible() {
	return lineVisible;
    }

    /**
     * @param lineVisible
     *            set to true to enable line visibility
     */
    public void setLineVisible(boolean lineVisible) {
	// Same boxing as for width.
	final Boolean oldVisible = this.lineVisible;
	this.lineVisible = lineVisible;
	firePropertyChange(PROPERTY_LINE_VISIBLE, oldVisible, lineVisible);
    }

    /**
     * @see eu.zenladex.gui.plot.templates.cartesian3D.ACartesian3DSeriesProperties#getEditorType()
     */
    @Override
    protected Class<Scatter3DSeriesPropertiesEditor> getEditorType() {
	// The editor class paired with these properties; its controls bind to the constants above.
	return Scatter3DSeriesPropertiesEditor.class;
    }

    /**
     * @see eu.zenladex.gui.plot.templates.cartesian3D.ACartesian3DSeriesProperties#getStylerType()
     */
    @Override
    protected Class<Scatter3DSeriesPropertiesStyler> getStylerType() {
	// The styler class paired with these properties.
	return Scatter3DSeriesPropertiesStyler.class;
    }
}
