/*
 * Tests how PropertyListeners delivers PropertyChangeEvents from a BooleanReference into a list,
 * and how IDisposableChain ends that delivery. A subscription tied to a chain stops when the chain
 * is disposed, and one made with subscribeAndSync reports the current value at once and stops on
 * unsubscribe. The last test fixes the chain's disposal order, and what happens to an element
 * added after disposal.
 */
package eu.zenladex.utils.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import eu.zenladex.utils.BooleanReference;
import eu.zenladex.utils.IDisposableChain;

class PropertyListenersTest {

	@Test
	void subscriptionEndsWhenChainIsDisposed() {
		List<PropertyChangeEvent> events = new ArrayList<>();
		IDisposableChain chain = IDisposableChain.newInstance();
		BooleanReference ref = new BooleanReference(false);
		// The chain passed to subscribeSome owns the subscription, so disposing the chain is what
		// ends it; "value" is the property listened to.
		PropertyListeners.subscribeSome(events::add, chain, "value").subscribe(ref);

		ref.setValue(true);
		ref.setValue(true); // no change, no event
		assertEquals(1, events.size());

		chain.dispose();
		ref.setValue(false);
		assertEquals(1, events.size());
	}

	@Test
	void subscribeAndSyncDeliversTheCurrentValue() {
		List<PropertyChangeEvent> events = new ArrayList<>();
		BooleanReference ref = new BooleanReference(true);
		IListenerManager manager = PropertyListeners.subscribeSomeND(events::add, "value");
		// No value has changed yet, but one event arrives with a null old value and the current
		// TRUE as its new value.
		manager.subscribeAndSync(ref);
		assertEquals(1, events.size());
		assertNull(events.get(0).getOldValue());
		assertEquals(Boolean.TRUE, events.get(0).getNewValue());

		manager.unsubscribe(ref);
		ref.setValue(false);
		assertEquals(1, events.size());
	}

	@Test
	void chainDisposesInReverseOrderAndAtOnceWhenDisposed() {
		List<String> order = new ArrayList<>();
		IDisposableChain chain = IDisposableChain.newInstance();
		chain.addElementToDispose(() -> order.add("first"));
		chain.addElementToDispose(() -> order.add("second"));
		// Elements run last-added first, and the second dispose runs nothing again.
		chain.dispose();
		chain.dispose();
		assertEquals(List.of("second", "first"), order);
		// Added to an already disposed chain, the element runs at once instead of waiting for
		// another dispose.
		chain.addElementToDispose(() -> order.add("late"));
		assertEquals(List.of("second", "first", "late"), order);
	}
}
