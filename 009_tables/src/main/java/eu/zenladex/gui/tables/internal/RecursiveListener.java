/*
 * Subscribes itself to a tree of GUI groups and tables and turns its property changes into added
 * and removed calls on an element listener. The entry point is addGroupListener, which walks the
 * whole tree beneath a group, and later "children" and "name" events keep the subscriptions and
 * the reports in step. Every public entry point is synchronized, so events from several sources
 * are handled one at a time.
 */
package eu.zenladex.gui.tables.internal;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.utils.model.IGuiGroup;
import eu.zenladex.gui.utils.model.IGuiObject;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IElementListener;
import eu.zenladex.utils.JavaUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class RecursiveListener implements PropertyChangeListener {

	private final IElementListener<IGuiTable> adapter;

	public RecursiveListener(final IElementListener<IGuiTable> adapter) {
		this.adapter = adapter;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public synchronized void propertyChange(final PropertyChangeEvent e) {
		// A "children" change is checked first; after that, only "name" events with a non-null new
		// value count as renames.
		if ((e.getSource() instanceof IGuiGroup) && "children".equals(e.getPropertyName())) {
			final Iterable<? extends IGuiObject> oldValue = (Iterable) e.getOldValue();
			final Iterable<? extends IGuiObject> newValue = (Iterable) e.getNewValue();
			groupChildrenChange(oldValue, newValue);
			return;
		}
		if ((e.getSource() instanceof IGuiTable) && "name".equals(e.getPropertyName()) && e.getNewValue() != null) {
			tableRenamed((IGuiTable) e.getSource());
			return;
		}
		if ((e.getSource() instanceof IGuiGroup) && "name".equals(e.getPropertyName()) && e.getNewValue() != null) {
			groupRenamed((IGuiGroup) e.getSource());
			return;
		}
	}

	/**
	 * The two child sets are compared as sets. Example: old {A, B} and new {B, C} give the removed
	 * set {A} and the added set {C}, while B is left untouched.
	 */
	private void groupChildrenChange(final Iterable<? extends IGuiObject> oldChildren, final Iterable<? extends IGuiObject> newChildren) {
		final ImmutableSet<IGuiObject> oldSet = ImmutableSet.copyOf(oldChildren);
		final ImmutableSet<IGuiObject> newSet = ImmutableSet.copyOf(newChildren);
		for (final IGuiObject removed : Sets.difference(oldSet, newSet)) {
			removed.removePropertyChangeListener(this);
			if (removed instanceof IGuiGroup) {
				// A removed group is handled as if all of its children had been removed, so the
				// listener is detached from the whole subtree.
				groupChildrenChange(((IGuiGroup) removed).getChildren(), ImmutableSet.of());
			} else if (removed instanceof IGuiTable) {
				final IGuiTable table = (IGuiTable) removed;
				// Only a table whose full name is now null is reported as removed. A table that
				// still has a full name is only detached.
				if (table.getFullName() == null) {
					adapter.elementRemoved(table);
				}
			} else
				ErrorReport.report("Ignoring " + JavaUtils.getClassName(removed) + " " + removed);
		}
		for (final IGuiObject added : Sets.difference(newSet, oldSet)) {
			added.addPropertyChangeListener(this);
			if (added instanceof IGuiGroup) {
				// An added group is walked in full, so every table beneath it is subscribed and
				// reported as added.
				groupChildrenChange(ImmutableSet.of(), ((IGuiGroup) added).getChildren());
			} else if (added instanceof IGuiTable) {
				adapter.elementAdded((IGuiTable) added);
			} else
				ErrorReport.report("Ignoring " + JavaUtils.getClassName(added) + " " + added);
		}
	}

	private void groupRenamed(final IGuiGroup group) {
		// Renaming a group changes the names of everything below it, so each table in the subtree
		// is reported again.
		for (final IGuiObject o : group.getChildren()) {
			if (o instanceof IGuiTable) {
				tableRenamed((IGuiTable) o);
			} else if (o instanceof IGuiGroup) {
				groupRenamed((IGuiGroup) o);
			} else
				ErrorReport.report("Unexpected type: " + JavaUtils.getClassName(o));
		}
	}

	private void tableRenamed(final IGuiTable table) {
		if (ErrorReport.isEnabled()) {
			if (table.getFullName() == null)
				ErrorReport.reportWithStack("This table should be removed");
		}
		// A rename is reported to the adapter as an addition, not as a removal followed by an
		// addition.
		adapter.elementAdded(table);
	}

	public synchronized void addGroupListener(final IGuiGroup group) {
		group.addPropertyChangeListener(this);
		// The group's current children are handled as if they had just been added.
		groupChildrenChange(ImmutableSet.of(), group.getChildren());
	}
}
