/*
 * Creates a combo of every LineStyle value and binds its selection two-way to the "gridStyle"
 * property of either an axis or a whole graph. The combo control is returned so the caller can lay
 * it out.
 */
package eu.zenladex.gui.plot.editor;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.plot.axis.AxisPropertiesExtended;
import eu.zenladex.gui.plot.templates.AGraphFigureProperties;
import eu.zenladex.gui.plot.util.LineStyle;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class GridEditor {

	public static Control createGridEditor(Composite composite,
			DataBindingContext bindingContext,
			AxisPropertiesExtended axis) {
		// ImmutableList.copyOf keeps the entries in LineStyle declaration order.
		ComboViewer gridEditor = ComboEditor.createComboEditor(composite, ImmutableList.copyOf(LineStyle.values()));
		bindingContext.bindValue(ViewersObservables.observeSingleSelection(gridEditor),
				BeansObservables.observeValue(axis, "gridStyle"));

		return gridEditor.getCombo();
	}

	/**
	 * Same as the axis variant, but targets the graph-level "gridStyle" property.
	 */
	public static Control createGridEditor(Composite composite,
			DataBindingContext bindingContext, AGraphFigureProperties graph) {
		ComboViewer gridEditor = ComboEditor.createComboEditor(composite, ImmutableList.copyOf(LineStyle.values()));
		bindingContext.bindValue(ViewersObservables.observeSingleSelection(gridEditor),
				BeansObservables.observeValue(graph, "gridStyle"));

		return gridEditor.getCombo();
	}
}
