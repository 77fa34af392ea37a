/*
 * Creates a combo of every Position value bound two-way to the "position" property of an
 * IMovableProperties object. It can also tie the combo's enabled state to a Boolean observable.
 */
package eu.zenladex.gui.plot.editor;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.plot.util.IMovable;
import eu.zenladex.gui.plot.util.Position;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class PositionEditor {

	/**
	 * Builds the plain editor first, then binds its enabled state to notEmpty, so the combo is
	 * greyed out whenever notEmpty is false.
	 */
	public static Control createPositionEditor(Composite composite,
			DataBindingContext bindingContext,
			IMovable.IMovableProperties series, IObservableValue notEmpty) {
		Control editor = createPositionEditor(composite, bindingContext, series);
		bindingContext.bindValue(WidgetProperties.enabled().observe(editor), notEmpty);
		return editor;
	}
	
	public static Control createPositionEditor(Composite composite,
			DataBindingContext bindingContext,
			IMovable.IMovableProperties series) {
		// The bean property name "position" is looked up on series. A model without that property
		// cannot be bound.
		ComboViewer gridEditor = ComboEditor.createComboEditor(composite, ImmutableList.copyOf(Position.values()));
		bindingContext.bindValue(ViewersObservables.observeSingleSelection(gridEditor),
				BeanProperties.value("position").observe(series));
		return gridEditor.getCombo();
	}
}
