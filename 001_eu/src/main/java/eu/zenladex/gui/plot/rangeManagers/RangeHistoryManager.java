/*
 * Keeps an undo stack of range snapshots: each push stores a set of RangeStatus entries holding
 * managers' manual domains, and goBack pops the latest set and reapplies every entry. Push, a
 * goBack that pops, and clear each fire the "empty" property with the emptiness before and after.
 */
package eu.zenladex.gui.plot.rangeManagers;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;

import eu.zenladex.gui.plot.ISeries;
import eu.zenladex.gui.plot.templates.AGraphWithSeriesFigure;
import eu.zenladex.utils.model.ModelObject;

import java.util.Set;
import java.util.Stack;

public class RangeHistoryManager extends ModelObject {

	public static final String PROPERTY_EMPTY = "empty";

	private final Stack<Set<RangeStatus<?>>> stack = new Stack<>();
	
	public void push(Set<RangeStatus<?>> state) {
		boolean wasEmpty = isEmpty();
		stack.push(state);
		firePropertyChange(PROPERTY_EMPTY, wasEmpty, isEmpty());
	}
	
	public <S> void push(Iterable<S> series, Function<S, Iterable<IRangeManager<?,?>>> function) {
		push(convertToStates(series, function));
	}
	
	public <S extends ISeries> void push(AGraphWithSeriesFigure<S> graph, Function<S, Iterable<IRangeManager<?,?>>> function) {
		push(convertToStates(graph.getSeries(), function));
	}
	
	public static <S> ImmutableSet<RangeStatus<?>> convertToStates(Iterable<S> series, Function<S, Iterable<IRangeManager<?,?>>> function) {
		Iterable<IRangeManager<?,?>> managers = Iterables.concat(Iterables.transform(series, function));
		// Copying the managers into an ImmutableSet records a manager shared by several series
		// only once.
		Iterable<RangeStatus<?>> states = Iterables.transform(ImmutableSet.copyOf(managers), new Function<IRangeManager<?,?>, RangeStatus<?>>() {
			@Override
			public RangeStatus<?> apply(IRangeManager<?,?> input) {
				return new RangeStatus(input);
			}
		});
		// This copy forces the lazy transform, so each manual domain is read now, at push time,
		// rather than later when goBack iterates the set.
		return ImmutableSet.copyOf(states);
	}
	
	public void goBack() {
		boolean wasEmpty = isEmpty();
		// Going back with nothing stored does nothing and fires no event.
		if (wasEmpty) return;
		Set<RangeStatus<?>> state = stack.pop();
		for (RangeStatus<?> e : state) e.apply();
		firePropertyChange(PROPERTY_EMPTY, wasEmpty, isEmpty());
	}
	
	public void clear() {
		boolean wasEmpty = isEmpty();
		stack.clear();
		firePropertyChange(PROPERTY_EMPTY, wasEmpty, isEmpty());
	}
	
	public boolean isEmpty() {
		return stack.isEmpty();
	}
	
}
