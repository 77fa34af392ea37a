/*
 * Serialization configuration for tables that adds nothing to its parent.
 */
package eu.zenladex.gui.tables.internal;

import eu.zenladex.utils.serialize.SerializationConfiguration;

public class TablesSerializationConfiguration extends SerializationConfiguration {
	
}
