package eu.zenladex.gui.tables.synchronization;

import com.google.common.collect.ImmutableSet;

import eu.zenladex.utils.tabdata.Row;

/**
 * Implemented by parts that own a row selection, so the drop-down and the manager can ask for it
 * again after a mode change.
 */
public interface IRowsSelectionProvider {

	/**
	 * Force the view to provide its selection even it if has not been changed
	 */
	public void forceProvideSelection();

	/**
	 * Get currently applicable selection even if it has not beed refreshed
	 */
	public ImmutableSet<Row> forceRequestSelection();

}
