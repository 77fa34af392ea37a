/*
 * Formats axis tick values as text through an IFormat built from a format string. setFormatString
 * throws IllegalStateException when IFormat.is finds no match, and the previous format then stays
 * in place.
 */
package eu.zenladex.gui.plot.xyz.utils;

import eu.zenladex.gui.types.IFormat;

import org.jzy3d.plot3d.primitives.axes.layout.renderers.ITickRenderer;

public class ZenlaDexTickRenderer implements ITickRenderer {
    protected IFormat<Double> format;

    public ZenlaDexTickRenderer(String _format) {
        setFormatString(_format);
    }

    public void setFormatString(String _format) {
        format = IFormat.is(_format)
                .map(f -> f.<Double>create(Double.class, _format))
                .orElseThrow(IllegalStateException::new);
    }

    public String format(double _value) {
        return format.formatSafe(_value);
    }
}
