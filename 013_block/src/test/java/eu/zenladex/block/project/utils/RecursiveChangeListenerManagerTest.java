/*
 * Two tests subscribe a RecursiveChangeListenerManager to a Holder whose part property holds a
 * Part, count each run of the action in an AtomicInteger, and change the Part's size to see
 * whether the action runs. Holder counts the calls to its String getter, and changeAll fires a
 * change that names no property.
 */
package eu.zenladex.block.project.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import eu.zenladex.utils.model.ModelObject;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/**
 * Subscribing follows the model objects of an object's properties without calling the getters of
 * values that cannot be model objects (a chart's name getter reports an error before its chart is
 * registered).
 */
class RecursiveChangeListenerManagerTest {

	public static class Part extends ModelObject {
		private int size;

		public int getSize() {
			return size;
		}

		public void setSize(int size) {
			// The new size is assigned inside the argument list after this.size has been read as
			// the old value, so setting 3 on a new Part fires the old value 0 and the new value 3.
			firePropertyChange("size", this.size, this.size = size);
		}
	}

	public static class Holder extends ModelObject {
		final Part part = new Part();
		int nameReads;

		public Part getPart() {
			return part;
		}

		public String getName() {
			nameReads++;
			return "holder";
		}

		void changeAll() {
			firePropertyChange(null, null, null);
		}
	}

	@Test
	void followsChildrenWithoutReadingPlainValues() {
		final AtomicInteger changes = new AtomicInteger();
		final RecursiveChangeListenerManager manager = new RecursiveChangeListenerManager(changes::incrementAndGet, "test");
		final Holder holder = new Holder();
		manager.subscribe(holder);
		// Checked right after subscribe and before any change, so it counts only the reads made
		// while subscribing.
		assertEquals(0, holder.nameReads, "the String getter is not called");
		holder.getPart().setSize(3);
		assertEquals(1, changes.get(), "a change of a held model object runs the action");
		manager.dispose();
		holder.getPart().setSize(4);
		assertEquals(1, changes.get(), "no action after dispose");
	}

	@Test
	void followsChildrenAfterAChangeWithoutPropertyName() {
		final AtomicInteger changes = new AtomicInteger();
		final RecursiveChangeListenerManager manager = new RecursiveChangeListenerManager(changes::incrementAndGet, "test");
		final Holder holder = new Holder();
		manager.subscribe(holder);
		holder.changeAll();
		// The nameless change runs the action once by itself, so the later size change is the
		// second run.
		assertEquals(1, changes.get());
		holder.getPart().setSize(3);
		assertEquals(2, changes.get(), "a held model object is still followed after a change of any property");
		manager.dispose();
	}
}
