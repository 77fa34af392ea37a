/*
 * Formats jzy3d axis tick values through an IFormat<Double> created from a format string;
 * setFormatString can replace the format later.
 */
package eu.zenladex.gui.plot.templates.cartesian3D.utils;

import eu.zenladex.gui.types.IFormat;

import org.jzy3d.plot3d.primitives.axes.layout.renderers.ITickRenderer;

public class ZenlaDexTickRenderer implements ITickRenderer {

    // Attributes -------------------------------------------------------------
    protected IFormat<Double> format;

    // Constructors -----------------------------------------------------------
    public ZenlaDexTickRenderer(String format) {
        setFormatString(format);
    }

    // Config -----------------------------------------------------------------
    public void setFormatString(String formatString) {
        // If IFormat.is finds nothing for the string, IllegalStateException is thrown before the
        // field is assigned. The constructor then fails, while a later failing call keeps the
        // previous format.
        format = IFormat.is(formatString).
                map(f -> f.create(Double.class, formatString)).
                orElseThrow(IllegalStateException::new);
    }

    // Rendering --------------------------------------------------------------
    @Override
    public String format(double value){
        return format.formatSafe(value);
    }
}
