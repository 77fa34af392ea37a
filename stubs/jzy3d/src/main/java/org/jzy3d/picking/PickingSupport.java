/*
 * Stand-in for org.jzy3d.picking.PickingSupport (jzy3d, served by no reachable registry): written
 * from its callers in this project; only the members they use.
 */
package org.jzy3d.picking;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jzy3d.plot3d.primitives.pickable.Pickable;

/**
 * Keeps pickable objects, each with a fresh picking id and the model object it stands for.
 */
public class PickingSupport {

	private final Map<Pickable, Object> models = new LinkedHashMap<>();
	private int nextId = 0;

	/**
	 * Gives the pickable the next picking id and remembers the model object it stands for.
	 */
	public synchronized void registerPickableObject(final Pickable pickable, final Object model) {
		pickable.setPickingId(this.nextId++);
		this.models.put(pickable, model);
	}
}
