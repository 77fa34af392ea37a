/*
 * Drawing settings for a line strip: width, color and visibility, given separately for its points
 * and its line.
 */
package eu.zenladex.gui.plot.templates.cartesian3D.utils;

import eu.zenladex.gui.utils.RGB;

public interface ILineStripProperties {
    public int getPointWidth();
    public RGB getPointColor();
    public boolean isPointVisible();
    public int getLineWidth();
    public RGB getLineColor();
    public boolean isLineVisible();
}
