/*
 * Holds the properties cast to Surface3DSeriesProperties; the cast throws ClassCastException for
 * any other type. getStyle returns null, and applyStyle leaves the properties unchanged.
 */
package eu.zenladex.gui.plot.series.surface3D;

import eu.zenladex.gui.plot.ISeriesProperties;
import eu.zenladex.gui.plot.ISeriesStyleable;
import eu.zenladex.gui.utils.StyleManager;

/**
 * Series properties styler for a 3D surface series.
 * 
 * @see Surface3DSeriesProperties
 */
public class Surface3DSeriesPropertiesStyler implements ISeriesStyleable {
    protected final Surface3DSeriesProperties properties;
    
    public Surface3DSeriesPropertiesStyler(ISeriesProperties properties) {
        this.properties = (Surface3DSeriesProperties) properties;
    }

    @Override
    public StyleManager.Style getStyle() {
        return null;
    }

    @Override
    public void applyStyle(StyleManager.Style style) {
    }  
}
