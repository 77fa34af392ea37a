/*
 * Builds a combo of every LineStyle value and binds its single selection two ways to the
 * "gridStyle" bean property. One overload binds to an axis properties object and the other to a
 * whole graph figure properties object. Each returns the bare Combo control, so the caller can
 * place it and give it layout data.
 */
package eu.zenladex.gui.charts.templates.editors;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.plot.AGraphFigureProperties;
import eu.zenladex.gui.plot.AxisPropertiesExtended;
import eu.zenladex.gui.plot.util.LineStyle;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Declared abstract and holds only static factories, so it is used without creating an instance.
 */
public abstract class GridEditor {

    public static Control createGridEditor(Composite parent, DataBindingContext bindingContext, AxisPropertiesExtended axis) {

        // ImmutableList.copyOf turns the enum array into an unmodifiable list used as the combo's
        // input.
        ComboViewer comboViewer = ComboEditor.createComboEditor(parent,
                ImmutableList.copyOf(LineStyle.values()));
        bindingContext.bindValue(ViewersObservables.observeSingleSelection(comboViewer),
                BeansObservables.observeValue(axis, "gridStyle"));

        return comboViewer.getCombo();
    }

    public static Control createGridEditor(Composite parent, DataBindingContext bindingContext,
            AGraphFigureProperties properties) {

        // Same construction as the axis overload, bound to the figure-level gridStyle property
        // instead.
        ComboViewer comboViewer = ComboEditor.createComboEditor(parent,
                ImmutableList.copyOf(LineStyle.values()));
        bindingContext.bindValue(ViewersObservables.observeSingleSelection(comboViewer),
                BeansObservables.observeValue(properties, "gridStyle"));
        return comboViewer.getCombo();
    }

}
