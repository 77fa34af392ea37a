/*
 * Factory helpers that create a horizontally filling SWT Scale with a given or default range, and
 * optionally bind its enabled state to an observable. Callers bind the selection themselves;
 * RotationEditor uses the ranged overloads for 0–360.
 */
package eu.zenladex.gui.plot.editor;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Scale;

class ScaleEditor {

	/**
	 * Fixed range 0–100 with increment 1; the scale's enabled state follows the given observable.
	 */
	static Scale createScaleEditor(Composite parent, DataBindingContext ctx, IObservableValue enabled) {
		Scale scale = new Scale(parent, SWT.NONE);
		scale.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		scale.setMinimum(0);
		scale.setMaximum(100);
		scale.setIncrement(1);

		ctx.bindValue(WidgetProperties.enabled().observe(scale), enabled);
		return scale;
	}

	/**
	 * Minimum is applied while the maximum is still Scale's default 100, and SWT ignores a minimum
	 * not below the current maximum. So minimum must be under 100 to take effect; the 0–360 used
	 * by RotationEditor passes.
	 */
	static Scale createScaleEditor(Composite parent, DataBindingContext ctx, IObservableValue enabled, int minimum, int maximum, int increment) {
		Scale scale = new Scale(parent, SWT.NONE);
		scale.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		scale.setMinimum(minimum);
		scale.setMaximum(maximum);
		scale.setIncrement(increment);

		ctx.bindValue(WidgetProperties.enabled().observe(scale), enabled);
		return scale;
	}

	/**
	 * Same as above without any binding; the caller binds enabled state itself if needed.
	 */
	static Scale createScaleEditor(Composite parent, int minimum, int maximum, int increment) {
		Scale scale = new Scale(parent, SWT.NONE);
		scale.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		scale.setMinimum(minimum);
		scale.setMaximum(maximum);
		scale.setIncrement(increment);
		return scale;
	}

}
