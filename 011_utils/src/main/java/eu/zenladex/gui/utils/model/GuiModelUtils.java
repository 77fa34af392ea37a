/*
 * Helpers over trees of IGuiObject: mapping to names, flattening groups depth-first into ordered
 * sets, checking nesting, finding by name, and a live flattened view that is recomputed whenever a
 * watched group's children property fires.
 */
package eu.zenladex.gui.utils.model;

import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;

import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.IListenerManager;
import eu.zenladex.utils.model.PropertyListeners;

import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.jdt.annotation.Nullable;

public class GuiModelUtils {
	/**
	 * Lazy view: getName is called on each element every time the result is iterated.
	 */
	public static final Iterable<String> guiToName(Iterable<? extends IGuiObject> elems) {
		return Iterables.transform(elems, (elem) -> elem.getName());
	}
	public static final Iterable<String> difference(Iterable<String> all, Iterable<? extends IGuiObject> toRemove) {
		// The names to remove are copied into a set once, at call time, while all is filtered
		// lazily.
		return Iterables.filter(all, Predicates.not(Predicates.in(ImmutableSet.copyOf(guiToName(toRemove)))));
	}

	/**
	 * The root comes first, followed by its descendants depth-first; the builder drops duplicates
	 * and keeps the order of first insertion.
	 */
	public static final ImmutableSet<IGuiObject> allElements(IGuiGroup elem) {
		ImmutableSet.Builder<IGuiObject> ret = ImmutableSet.builder();
		ret.add(elem);
		allElements(ret, elem.getChildren());
		return ret.build();
	}
	public static final ImmutableSet<IGuiObject> allElements(Iterable<? extends IGuiObject> elems) {
		ImmutableSet.Builder<IGuiObject> ret = ImmutableSet.builder();
		allElements(ret, elems);
		return ret.build();
	}
	/**
	 * Assumes the children form a tree; a group that contains itself, directly or nested, would
	 * recurse without end.
	 */
	public static final void allElements(ImmutableSet.Builder<IGuiObject> all, Iterable<? extends IGuiObject> elems) {
		for (IGuiObject e : elems) {
			all.add(e);
			if (e instanceof IGuiGroup) {
				allElements(all, ((IGuiGroup)e).getChildren());
			}
		}
	}

	/** Returns true if some group of the set contains, directly or nested, another element of the set. */
	public static boolean checkNesting(Set<IGuiObject> elems) {
		for (IGuiGroup group : Iterables.filter(elems, IGuiGroup.class)) {
			Set<IGuiObject> groupElems = allElements(group);
			// The group itself is in both sets, so a count above 1 means a second member is nested
			// in it; for {G, C} with C a child of G, the intersection is {G, C}, size 2, and the
			// result is true.
			if (Sets.intersection(groupElems, elems).size() > 1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first element whose name matches, or null if none does; name must not be null.
	 */
	public static <T extends IGuiObject> @Nullable T getByName(Iterable<? extends T> elems, String name) {
		for (T elem : elems) {
			if (name.equals(elem.getName())) {
				return elem;
			}
		}
		return null;
	}

	public static <T extends IGuiObject> void allElementsRef(IDisposableChain chain, IGuiGroup root, Class<T> type, Consumer<ImmutableSet<T>> consumer) {
		RecursiveGuiGroupListener<T> groupListener = new RecursiveGuiGroupListener<>(chain, root, type, consumer);
		// The first update runs at once, so the consumer gets the current set synchronously and
		// every existing group becomes subscribed.
		groupListener.update();
	}

	/**
	 * Tracks which groups are subscribed so that only changes to the tree alter the subscriptions.
	 */
	private static final class RecursiveGuiGroupListener<T extends IGuiObject> {
		private final IGuiGroup root;
		private final Class<T> type;
		private final IListenerManager manager;
		private final Consumer<ImmutableSet<T>> consumer;
		/**
		 * Starts empty so that the first update subscribes every group in the tree.
		 */
		private ImmutableSet<IGuiGroup> groups = ImmutableSet.of();
		public RecursiveGuiGroupListener(IDisposableChain chain, IGuiGroup root, Class<T> type, Consumer<ImmutableSet<T>> consumer) {
			this.root = root;
			this.type = type;
			this.consumer = consumer;
			// Any children change on any subscribed group triggers a full recomputation through
			// update.
			this.manager = PropertyListeners.subscribeSome((e) -> update(), chain, new String[]{IGuiGroup.CHILDREN});
		}
		public void update() {
			ImmutableSet<IGuiObject> newAllElements = GuiModelUtils.allElements(root);
			ImmutableSet<IGuiGroup> newGroups = ImmutableSet.copyOf(Iterables.filter(newAllElements, IGuiGroup.class));
			// Only groups that are new get subscribed and only vanished ones get unsubscribed, so
			// each group holds a single subscription; groups is replaced only after both steps.
			manager.subscribe(Sets.difference(newGroups, groups));
			manager.unsubscribe(Sets.difference(groups, newGroups));
			groups = newGroups;
			// The consumer always receives the whole filtered set, never a delta.
			ImmutableSet<T> newElements = ImmutableSet.copyOf(Iterables.filter(newAllElements, type));
			consumer.accept(newElements);
		}
	}
}
