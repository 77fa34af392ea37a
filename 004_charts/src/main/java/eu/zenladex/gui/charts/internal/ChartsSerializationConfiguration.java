/*
 * Declares a serialization configuration for charts, adding nothing to its base.
 */
package eu.zenladex.gui.charts.internal;

import eu.zenladex.utils.serialize.SerializationConfiguration;

public class ChartsSerializationConfiguration extends SerializationConfiguration {
}
