package eu.zenladex.gui.plot.util;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;

import eu.zenladex.gui.plot.AGraphWithSeriesFigure;
import eu.zenladex.gui.plot.ISeries;
import eu.zenladex.utils.model.ModelObject;

import java.util.Set;
import java.util.Stack;

/**
 * A general implementation of a stack, which remembers the status of all the
 * {@link RangeManager}s in a set of ranges.<br>
 * This can be used for graphs where the zoom can be changed (and restored) for
 * example. It supposes that the ranges may be updated all at once, even if they
 * do not belong to the same {@link RangeGroupManager subgroup}.
 * 
 * 
 */
public class RangeHistoryManager extends ModelObject {
    public static final String PROPERTY_EMPTY = "empty";
    private final Stack<Set<RangeStatus<?>>> stack = new Stack<Set<RangeStatus<?>>>();

    /**
     * Fires PROPERTY_EMPTY with the old and new emptiness so listeners can enable or disable an
     * undo action.
     */
    public void push(Set<RangeStatus<?>> state) {
        final boolean wasEmpty = isEmpty();
        stack.push(state);
        firePropertyChange(PROPERTY_EMPTY, wasEmpty, isEmpty());
    }

    public <S> void push(Iterable<S> series, Function<S, Iterable<RangeManager<?, ?, ?>>> function) {
        push(convertToStates(series, function));
    }

    public <S extends ISeries> void push(AGraphWithSeriesFigure<S> graph, Function<S, Iterable<RangeManager<?, ?, ?>>> function) {
        push(convertToStates(graph.getSeries(), function));
    }

    /**
     * Extracts the given RangeManagers from a set of series and generate the
     * corresponding set of {@link RangeStatus states}.
     * 
     * @param series
     *            the series
     * @param function
     *            a function to retrieve the RangeManagers from a series
     * @param <S>
     *            the type of the series
     * @return a non-{@code null} set of {@link RangeStatus}s
     */
    public static <S> ImmutableSet<RangeStatus<?>> convertToStates(Iterable<S> series,
            Function<S, Iterable<RangeManager<?, ?, ?>>> function) {
        // Managers shared by several series are collapsed by the set copy, so each is snapshotted
        // once.
        final Iterable<RangeManager<?, ?, ?>> managers = Iterables.concat(Iterables.transform(series, function));
        final Iterable<RangeStatus<?>> states = Iterables.transform(ImmutableSet.copyOf(managers),
                new Function<RangeManager<?, ?, ?>, RangeStatus<?>>() {
            @Override
            public RangeStatus<?> apply(RangeManager<?, ?, ?> input) {
                return new RangeStatus<>(input);
            }
        });
        // The snapshot is taken now; later range changes do not alter the stored states.
        return ImmutableSet.copyOf(states);
    }

    /**
     * Restores the most recent snapshot and drops it; does nothing when the stack is empty.
     */
    public void goBack() {
        final boolean wasEmpty = isEmpty();
        if (wasEmpty) return;
        final Set<RangeStatus<?>> state = stack.pop();
        for (final RangeStatus<?> e : state) {
            e.apply();
        }
        firePropertyChange(PROPERTY_EMPTY, wasEmpty, isEmpty());
    }

    public void clear() {
        final boolean wasEmpty = isEmpty();
        stack.clear();
        firePropertyChange(PROPERTY_EMPTY, wasEmpty, isEmpty());
    }

    public boolean isEmpty() {
        return stack.isEmpty();
    }
}
