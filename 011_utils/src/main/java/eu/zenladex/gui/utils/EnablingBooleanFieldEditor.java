/*
 * Boolean preference editor that, when its value changes, enables one list of other field editors
 * and disables another, or does the reverse when the box is cleared.
 */
package eu.zenladex.gui.utils;

import com.google.common.collect.Lists;

import java.util.List;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.widgets.Composite;

public class EnablingBooleanFieldEditor extends BooleanFieldEditor {

	public final List<FieldEditor> toEnable = Lists.newLinkedList();
	public final List<FieldEditor> toDisable = Lists.newLinkedList();
	/**
	 * Kept because FieldEditor.setEnabled needs the composite that holds the controls.
	 */
	private final Composite parent;

	public EnablingBooleanFieldEditor(String name, String label, Composite parent) {
		super(name, label, parent);
		this.parent = parent;
	}

	public void addFieldToEnable(FieldEditor f) {
		toEnable.add(f);
	}

	public void addFieldToDisable(FieldEditor f) {
		toDisable.add(f);
	}

	@Override
	protected void fireStateChanged(String property, boolean oldValue, boolean newValue) {
		// Only VALUE property events drive the toggling: true enables toEnable and disables
		// toDisable, and false does the opposite.
		if (org.eclipse.jface.preference.FieldEditor.VALUE.equals(property)) {
			for (FieldEditor f : toEnable) {
				f.setEnabled(newValue, parent);
			}
			for (FieldEditor f : toDisable) {
				f.setEnabled(!newValue, parent);
			}
		}
	}

}
