/*
 * Links 3D scatter properties to the styling interface. Neither method reads or changes the stored
 * properties.
 */
package eu.zenladex.gui.plot.series.scatter3D;

import eu.zenladex.gui.plot.ISeriesProperties;
import eu.zenladex.gui.plot.ISeriesStyleable;
import eu.zenladex.gui.utils.StyleManager;

public class Scatter3DSeriesPropertiesStyler implements ISeriesStyleable {

    protected final Scatter3DSeriesProperties properties;

    public Scatter3DSeriesPropertiesStyler(ISeriesProperties properties) {
	// Properties of any other type fail here with a ClassCastException.
	this.properties = (Scatter3DSeriesProperties) properties;
    }

    @Override
    public StyleManager.Style getStyle() {
	return null;
    }

    @Override
    public void applyStyle(final StyleManager.Style style) {
	// No style
    }
}
