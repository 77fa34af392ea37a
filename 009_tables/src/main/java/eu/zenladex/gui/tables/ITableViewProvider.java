package eu.zenladex.gui.tables;

import com.google.common.collect.ImmutableSet;

import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.IObjectReference;
import eu.zenladex.utils.ObjectReference;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.ITableListener.ITableUpdate;
import eu.zenladex.utils.tabdata.IView;

import org.eclipse.jdt.annotation.NonNull;

/**
 * An element that may directly give access to the {@link IView}s of a table.
 * 
 * @see IObjectReference
 * 
 */
public interface ITableViewProvider {

	/**
	 * A reference that gives access to the {@link IView}s of a table.
	 * 
	 * @param chain
	 *            the chain to which this reference must be added.
	 * @return a reference that gives access to the {@link IView}s of a table.
	 */
	IObjectReference<ImmutableSet<IView>> getViewsRef(IDisposableChain chain);

	/**
	 * An {@link IObjectReference} to an empty set of views.
	 */
	static final IObjectReference<@NonNull ImmutableSet<IView>> EMPTY = IObjectReference
			.immutable(ImmutableSet.<IView> of());

	/**
	 * Utility method to obtain a reference to the views of a table.
	 * 
	 * @param chain
	 *            the chain to which this reference must be added.
	 * @param table
	 *            the table.
	 * @return a reference that gives access to the {@link IView}s of a table.
	 */
	@SuppressWarnings("null")
	static IObjectReference<ImmutableSet<IView>> getViewsOfTable(
			IDisposableChain chain, ITable table) {
		// The reference is seeded with a snapshot of the current views. Changes made afterwards
		// show up only through the listener below.
		ObjectReference<ImmutableSet<IView>> ref =
				new ObjectReference<ImmutableSet<IView>>(
						ImmutableSet.copyOf(table.getViews()));
		// Refresh the reference on VIEW_CHANGED and VIEW_DELETED
		chain.addElementToDispose(table.registerListener((e) -> {
			// Only these two event types replace the snapshot; any other event leaves the
			// reference unchanged.
			if (((e.getType() == ITableUpdate.VIEW_CHANGED)
					|| (e.getType() == ITableUpdate.VIEW_DELETED))) {
				ref.setValue(ImmutableSet.copyOf(table.getViews()));
			}
		}));
		return ref;
	}
}
