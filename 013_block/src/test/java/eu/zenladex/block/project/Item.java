/*
 * A model object holding one string and saved as a group of its own. Its dirty flag turns true
 * when it is built with a value or when setValue runs, and false on saved(), each time firing a
 * "dirty" property change that ProjectBlockExportable listens to for marking its block dirty.
 */
package eu.zenladex.block.project;

import eu.zenladex.utils.model.ModelObject;
import eu.zenladex.utils.serialize.ICmdPacker;
import eu.zenladex.utils.serialize.ICmdUnpacker;
import eu.zenladex.utils.serialize.ISerializableGroup;

/**
 * Test object stored by {@link ItemsBlock} in a file of its own.
 */
public class Item extends ModelObject implements ISerializableGroup {

	private String value;
	private boolean dirty;

	Item() {
		// serialization
	}

	Item(String value) {
		this.value = value;
		// Dirty from the start, so the first save writes the item.
		this.dirty = true;
	}

	String getValue() {
		return value;
	}

	void setValue(String value) {
		this.value = value;
		final boolean old = dirty;
		dirty = true;
		firePropertyChange("dirty", old, true);
	}

	@Override
	public boolean isDirty() {
		return dirty;
	}

	@Override
	public void saved() {
		final boolean old = dirty;
		dirty = false;
		firePropertyChange("dirty", old, false);
	}

	@Override
	public void write(ICmdPacker writer) {
		writer.add("value", value);
	}

	@Override
	public void read(ICmdUnpacker reader) {
		value = reader.getPrimitive("value");
	}
}
