/*
 * Builds a compact two-column row with a Scale and a Spinner for a single numeric property. Both
 * widgets receive the arguments 0, 50, 1 and bind to the same property. Because of this, moving
 * either one writes the model, and the model change then updates the other.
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
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Spinner;

public class LenghtEditor {

	/**
	 * Binds to a property of whatever object selection currently holds, using a detail observable
	 * with no declared type. When the selection changes, both widgets switch to the new object's
	 * value. notEmptySelection is handed to both widget factories.
	 */
	public static Control createLenghtEditor(Composite parent, DataBindingContext bindingContext, IObservableValue selection,
			IObservableValue notEmptySelection, String observable) {
		Composite composite = createCommonLayout(parent);

		Scale scale = ScaleEditor.createScaleEditor(composite, bindingContext, notEmptySelection, 0, 50, 1);
		scale.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		bindingContext.bindValue(WidgetProperties.selection().observe(scale),
				BeansObservables.observeDetailValue(selection,
						observable, null));

		Spinner spinner = SpinnerEditor.createSpinnerEditor(composite, bindingContext, notEmptySelection, 0, 50, 1);
		scale.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		bindingContext.bindValue(WidgetProperties.selection().observe(spinner),
				BeansObservables.observeDetailValue(selection,
						observable, null));

		return composite;
	}

	/**
	 * Variant bound directly to a fixed model object's property, with no enablement observable.
	 */
	public static Control createLenghtEditor(Composite parent, DataBindingContext bindingContext, IModelObject model,
			String observable) {
		Composite composite = createCommonLayout(parent);

		Scale scale = ScaleEditor.createScaleEditor(composite, 0, 50, 1);
		scale.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		bindingContext.bindValue(WidgetProperties.selection().observe(scale),
				BeansObservables.observeValue(model, observable));

		Spinner spinner = SpinnerEditor.createSpinnerEditor(composite, 0, 50, 1);
		scale.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		bindingContext.bindValue(WidgetProperties.selection().observe(spinner),
				BeansObservables.observeValue(model, observable));

		return composite;
	}

	
	/**
	 * Two columns place the scale and the spinner side by side. The margins are set after
	 * setLayout, which still takes effect because the composite holds the same GridLayout
	 * instance. The negative margins tighten the space on all four sides.
	 */
	private static Composite createCommonLayout(Composite composite) {
		Composite cpst = new Composite(composite, SWT.NONE);
		cpst.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		GridLayout layout = new GridLayout(2, false);
		cpst.setLayout(layout);
		layout.marginLeft = -5;
		layout.marginRight = -5;
		layout.marginTop = -5;
		layout.marginBottom = -5;
		return cpst;
	}

}
