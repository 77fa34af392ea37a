/*
 * Builds a combo box listing every Position constant and binds its single selection to the
 * position bean property of a LegendProperties object, so picking an entry writes the legend and a
 * legend change moves the selection. One overload also ties the combo's enabled state to a
 * supplied observable.
 */
package eu.zenladex.gui.charts.templates.editors;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.plot.LegendProperties;
import eu.zenladex.gui.plot.util.Position;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class PositionEditor {

	/**
	 * Delegates widget creation and the position binding to the three-argument overload, then
	 * binds the enabled state of the returned control to enabled. The result is the Combo itself,
	 * not the ComboViewer.
	 */
	public static Control createPositionEditor(Composite parent,
			DataBindingContext bindingContext, LegendProperties legend,
			IObservableValue enabled) {
		Control check = createPositionEditor(parent, bindingContext, legend);
		bindingContext.bindValue(WidgetProperties.enabled().observe(check), enabled);
		return check;
	}

	public static Control createPositionEditor(Composite parent,
			DataBindingContext bindingContext, LegendProperties legend) {
		ComboViewer comboViewer = ComboEditor.createComboEditor(parent, ImmutableList.copyOf(Position.values()));
		bindingContext.bindValue(ViewersObservables.observeSingleSelection(comboViewer), BeansObservables.observeValue(legend, "position"));
		return comboViewer.getCombo();
	}

}
