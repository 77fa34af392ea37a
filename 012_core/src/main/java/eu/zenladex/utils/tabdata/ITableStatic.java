package eu.zenladex.utils.tabdata;

/**
 * A table whose content cannot be edited.
 */
public interface ITableStatic extends ITable {
}
