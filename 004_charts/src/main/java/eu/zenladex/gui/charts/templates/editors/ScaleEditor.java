/*
 * Creates horizontal SWT Scale widgets with fill-width layout data and a given range and step,
 * optionally binding their enabled state to an observable. Both binding overloads delegate
 * construction to the four-argument method and add only the enabled binding.
 */
package eu.zenladex.gui.charts.templates.editors;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Scale;

class ScaleEditor {

	/**
	 * Uses the default range 0 to 100 with an increment of 1, then binds the scale's enabled state
	 * to enabled.
	 */
	static Scale createScaleEditor(Composite parent, DataBindingContext bindingContext, IObservableValue enabled) {
		Scale scale = createScaleEditor(parent,0,100,1);
		bindingContext.bindValue(WidgetProperties.enabled().observe(scale), enabled);
		return scale;
	}

	static Scale createScaleEditor(Composite parent, DataBindingContext bindingContext, IObservableValue enabled, int start, int end, int increment) {
		Scale scale = createScaleEditor(parent,  start, end, increment);
		bindingContext.bindValue(WidgetProperties.enabled().observe(scale), enabled);
		return scale;
	}

	/**
	 * Applies the minimum, maximum and increment exactly as given. RotationEditor, for example,
	 * passes 0, 360 and 1.
	 */
	static Scale createScaleEditor(Composite composite, int start, int end, int increment) {
		Scale scale = new Scale(composite, SWT.NONE);
		scale.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		scale.setMinimum(start);
		scale.setMaximum(end);
		scale.setIncrement(increment);
		return scale;
	}

}
