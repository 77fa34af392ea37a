package eu.zenladex.gui.tables.metadata;

/**
 * The interface to implement to inform the Metadata Index that this class is a Metadata.
 */
public interface IMetadata {

}
