package eu.zenladex.utils.tabdata.impl;

import eu.zenladex.utils.serialize.SerializationConfiguration;

/**
 * Makes the serializable classes of the table model (its own bundle, eu.zenladex.utils.tabdata) known to the
 * serializer; declared in META-INF/services of that bundle.
 */
public class TabdataSerializationConfiguration extends SerializationConfiguration {

}
