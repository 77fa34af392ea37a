/*
 * Builds an angle editor from a Scale and a Spinner side by side, both limited to 0 through 360 in
 * steps of 1 and enabled only while notEmptySelection is true. Each widget's selection is bound to
 * the same detail property prop of the object held by selection. Dragging the scale therefore
 * updates the model and, through it, the spinner, and typing in the spinner moves the scale.
 */
package eu.zenladex.gui.charts.templates.editors;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Spinner;

public class RotationEditor {
	public static Control createRotationEditor(Composite parent,
			DataBindingContext bindingContext,IObservableValue selection,IObservableValue notEmptySelection,String prop) {

		Composite composite = createCommonLayout(parent);
		Scale scale = ScaleEditor.createScaleEditor(composite, bindingContext, notEmptySelection, 0, 360, 1);
		scale.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		bindingContext.bindValue(WidgetProperties.selection().observe(scale), BeansObservables.observeDetailValue(selection, prop, null));

		Spinner spinner = SpinnerEditor.createSpinnerEditor(composite, bindingContext, notEmptySelection, 0, 360, 1);
		scale.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		bindingContext.bindValue(WidgetProperties.selection().observe(spinner), BeansObservables.observeDetailValue(selection, prop, null));

		return composite;
	}

	/**
	 * Two-column grid filling the parent's width, with the same -5 margins as the composites in
	 * RangeEditor and RadioEditor.
	 */
	private static Composite createCommonLayout(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		GridLayout layout = new GridLayout(2, false);
		composite.setLayout(layout);
		layout.marginLeft = -5;
		layout.marginRight = -5;
		layout.marginTop = -5;
		layout.marginBottom = -5;
		return composite;
	}

}
