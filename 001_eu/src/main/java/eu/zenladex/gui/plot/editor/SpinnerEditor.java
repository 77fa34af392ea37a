/*
 * Factory helpers that create a bordered SWT Spinner with a given or default 0–100 range and step
 * 1, binding its enabled state only when an observable is passed. The spinner's own layout data
 * neither fills nor grabs extra space; RangeEditor replaces that layout data after creation to
 * make its spinners fill.
 */
package eu.zenladex.gui.plot.editor;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Spinner;

class SpinnerEditor {

	/**
	 * A null enabled skips the binding and leaves the spinner enabled.
	 */
	static Spinner createSpinnerEditor(Composite parent, DataBindingContext ctx, IObservableValue enabled) {
		Spinner spinner = new Spinner(parent, SWT.BORDER);
		spinner.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		spinner.setMinimum(0);
		spinner.setMaximum(100);
		spinner.setIncrement(1);

		if(enabled != null) {
			ctx.bindValue(WidgetProperties.enabled().observe(spinner), enabled);
		}
		return spinner;
	}

	/**
	 * Minimum is set while the maximum is still the default 100, and SWT ignores a minimum greater
	 * than the current maximum. A range starting above 100 therefore keeps minimum 0.
	 */
	static Spinner createSpinnerEditor(Composite parent, DataBindingContext ctx, IObservableValue enabled, int minimum, int maximum, int increment) {
		Spinner spinner = new Spinner(parent, SWT.BORDER);
		spinner.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		spinner.setMinimum(minimum);
		spinner.setMaximum(maximum);
		spinner.setIncrement(increment);

		if(enabled != null) {
			ctx.bindValue(WidgetProperties.enabled().observe(spinner), enabled);
		}
		return spinner;
	}

	/**
	 * Default 0–100 spinner with no binding, used by RangeEditor's generic editors.
	 */
	static Spinner createSpinnerEditor(Composite parent) {
		Spinner spinner = new Spinner(parent, SWT.BORDER);
		spinner.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		spinner.setMinimum(0);
		spinner.setMaximum(100);
		spinner.setIncrement(1);
		return spinner;
	}

	static Spinner createSpinnerEditor(Composite parent, int minimum, int maximum, int increment) {
		Spinner spinner = new Spinner(parent, SWT.BORDER);
		spinner.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		spinner.setMinimum(minimum);
		spinner.setMaximum(maximum);
		spinner.setIncrement(increment);
		return spinner;
	}
}
