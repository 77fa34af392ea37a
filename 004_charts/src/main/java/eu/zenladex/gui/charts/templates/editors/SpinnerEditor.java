/*
 * Creates bordered SWT Spinner widgets with a range and step, using layout data that fills the
 * cell but does not grab extra width. Their enabled state is bound only when an enabled observable
 * is supplied. The binding overloads delegate to the four-argument method, while the one-argument
 * variant sets the same 0 to 100 step 1 defaults on its own.
 */
package eu.zenladex.gui.charts.templates.editors;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Spinner;

class SpinnerEditor {

	static Spinner createSpinnerEditor(Composite parent, DataBindingContext bindingContext, IObservableValue enabled) {
		Spinner spinner = createSpinnerEditor(parent,0,100,1);
		// A null enabled leaves the spinner in its default enabled state instead of binding it.
		if (enabled != null)
			bindingContext.bindValue(WidgetProperties.enabled().observe(spinner), enabled);
		return spinner;
	}

	static Spinner createSpinnerEditor(Composite parent, DataBindingContext bindingContext, IObservableValue enabled, int start, int end, int increment) {
		Spinner spinner = createSpinnerEditor(parent,  start, end, increment);
		if (enabled != null)
			bindingContext.bindValue(WidgetProperties.enabled().observe(spinner), enabled);
		return spinner;
	}

	/**
	 * RangeEditor's generic editors use this variant and bind the spinner's selection and enabled
	 * state themselves.
	 */
	static Spinner createSpinnerEditor(Composite parent) {
		Spinner spinner = new Spinner(parent, SWT.BORDER);
		spinner.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		spinner.setMinimum(0);
		spinner.setMaximum(100);
		spinner.setIncrement(1);
		return spinner;
	}

	static Spinner createSpinnerEditor(Composite parent, int start, int end, int increment) {
		Spinner spinner = new Spinner(parent, SWT.BORDER);
		spinner.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		spinner.setMinimum(start);
		spinner.setMaximum(end);
		spinner.setIncrement(increment);
		return spinner;
	}

}
