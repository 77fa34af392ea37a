/*
 * Observable holder of the synchronization mode, starting at NONE and firing a "currentState"
 * property change on each transition. The three mutators are package-private, so only code in this
 * package switches modes. The boolean references it hands out are derived from the mode and
 * updated from STATE events; two of them unsubscribe through a caller-supplied chain.
 */
package eu.zenladex.gui.tables.synchronization;

import eu.zenladex.utils.BooleanReference;
import eu.zenladex.utils.IBooleanReference;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.ModelObject;
import eu.zenladex.utils.model.PropertyListeners;

public class RowsSynchronizationReference extends ModelObject {
	/**
	 * Enum of allowed selection states
	 */
	public static enum State {
		NONE, SELECTION, HIGHLIGHT
	}

	public static final String STATE = "currentState";
	private State currentState = State.NONE;

	void disable() {
		// Java evaluates arguments left to right, so the old state is read before the assignment
		// and the event reports both old and new values.
		firePropertyChange(STATE, currentState,
				(currentState = State.NONE));
	}

	void enableSelection() {
		firePropertyChange(STATE, currentState,
				(currentState = State.SELECTION));
	}

	void enableHighlight() {
		firePropertyChange(STATE, currentState,
				(currentState = State.HIGHLIGHT));
	}

	/**
	 * Locked is exactly the NONE state.
	 */
	public boolean isLocked() {
		if (currentState == State.NONE) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isSelectionMode() {
		if (currentState == State.SELECTION) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isHighlightMode() {
		if (currentState == State.HIGHLIGHT) {
			return true;
		} else {
			return false;
		}
	}

	public State getCurrentState() {
		return currentState;
	}

	/**
	 * Tracks highlight mode only; unlike the two methods below, this subscription takes no chain.
	 */
	public IBooleanReference getHighlightEnabledRef() {
		final BooleanReference reference = new BooleanReference(false);
		PropertyListeners
				.subscribeSomeND(e -> reference.setValue(isHighlightMode()),
						STATE)
				.subscribeAndSync(this);
		return reference;
	}

	/**
	 * @param chain
	 *            - chain to observe the synch reference
	 * @return reference with true if selection or highlight synchronization is enabled
	 */
	public IBooleanReference getSynchEnabledRef(final IDisposableChain chain) {
		// True in SELECTION or HIGHLIGHT, so it is always the inverse of the reference from
		// getSynchLockedRef.
		final BooleanReference reference = new BooleanReference(false);
		PropertyListeners
				.subscribeSome(
						e -> reference
								.setValue(isSelectionMode()
										|| isHighlightMode()),
						chain,
						STATE)
				.subscribeAndSync(this);
		return reference;
	}

	/**
	 * @param chain
	 *            - chain to observe the synch reference
	 * @return reference with true if synchronization is disabled
	 */
	public IBooleanReference getSynchLockedRef(final IDisposableChain chain) {
		// True only in NONE, matching isLocked.
		final BooleanReference reference = new BooleanReference(false);
		PropertyListeners
				.subscribeSome(e -> reference.setValue(isLocked()), chain, STATE)
				.subscribeAndSync(this);
		return reference;
	}
}
