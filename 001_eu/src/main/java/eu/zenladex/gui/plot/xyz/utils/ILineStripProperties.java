/*
 * Read-only settings for drawing a point strip: point and line width, color and visibility.
 */
package eu.zenladex.gui.plot.xyz.utils;

import eu.zenladex.gui.utils.RGB;

public interface ILineStripProperties {
    int getPointWidth();

    RGB getPointColor();

    boolean isPointVisible();

    int getLineWidth();

    RGB getLineColor();

    boolean isLineVisible();
}
