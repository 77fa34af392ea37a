/*
 * Graph-level properties for bubble graphs, adding nothing to XYZ graph properties.
 */
package eu.zenladex.gui.plot.xyz.bubble;

import eu.zenladex.gui.plot.xyz.XYZGraphProperties;

public class XYZBubbleGraphProperties extends XYZGraphProperties {
}
