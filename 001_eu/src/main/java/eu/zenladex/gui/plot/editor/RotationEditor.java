/*
 * Builds an angle editor: a Scale and a Spinner side by side in a zero-margin two-column grid,
 * each limited to 0–360 in steps of 1. Both widgets are bound to the same property, so moving one
 * updates the model and, through its binding, the other. One overload reads the property from
 * whatever object an observable holds and gates both widgets with an enabled observable. The other
 * binds straight to a model bean.
 */
package eu.zenladex.gui.plot.editor;

import eu.zenladex.utils.model.IModelObject;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Spinner;

public class RotationEditor {

	/**
	 * propAngle is observed as a detail of input, so the widgets track whichever object input
	 * holds and receive null when it holds none. enabled is handed to both factory calls.
	 */
	public static org.eclipse.swt.widgets.Control createRotationEditor(Composite parent, DataBindingContext ctx, IObservableValue input, IObservableValue enabled, String propAngle) {

		Composite c = createCommonLayout(parent);

		Scale scale = ScaleEditor.createScaleEditor(c, ctx, enabled, 0, 360, 1);
		scale.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		ctx.bindValue(WidgetProperties.selection().observe(scale), BeansObservables.observeDetailValue(input, propAngle, null));


		Spinner rotationspinner = SpinnerEditor.createSpinnerEditor(c, ctx, enabled, 0, 360, 1);
		scale.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		ctx.bindValue(WidgetProperties.selection().observe(rotationspinner), BeansObservables.observeDetailValue(input, propAngle, null));
		return c;
	}

	/**
	 * Plain-bean form with no enabled binding, so both widgets stay enabled.
	 */
	public static org.eclipse.swt.widgets.Control createRotationEditor(Composite parent, DataBindingContext ctx, IModelObject input, String propAngle) {
		Composite c = createCommonLayout(parent);

		Scale scale = ScaleEditor.createScaleEditor(c, 0, 360, 1);
		scale.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		ctx.bindValue(WidgetProperties.selection().observe(scale), BeansObservables.observeValue(input, propAngle));


		Spinner rotationspinner = SpinnerEditor.createSpinnerEditor(c, 0, 360, 1);
		scale.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		ctx.bindValue(WidgetProperties.selection().observe(rotationspinner), BeansObservables.observeValue(input, propAngle));
		return c;
	}

	/**
	 * Same zero-margin grid as RangeEditor's: the -5 side margins cancel GridLayout's default
	 * 5-pixel margins.
	 */
	private static Composite createCommonLayout(Composite parent) {
		Composite c = new Composite(parent, SWT.NONE);
		c.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		GridLayout gl = new GridLayout(2, false);
		c.setLayout(gl);
		gl.marginLeft = -5;
		gl.marginRight = -5;
		gl.marginTop = -5;
		gl.marginBottom = -5;
		return c;
	}

}
