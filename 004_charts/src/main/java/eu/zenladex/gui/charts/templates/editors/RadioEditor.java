/*
 * Places two radio buttons side by side in a two-column grid and ties them to one property of a
 * model object. The first shows the negation of the property, the second the property itself, and
 * both follow a shared enabled observable. SWT radio buttons in the same parent exclude each
 * other, so selecting either one writes a matching value to the property.
 */
package eu.zenladex.gui.charts.templates.editors;

import eu.zenladex.gui.utils.databindings.DataBindingUtils;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.IModelObject;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class RadioEditor {

	public static void createRadioEditor(Composite parent,
			IDisposableChain chain, DataBindingContext bindingContext, IModelObject model,
			String labelTitleNotProp, String labelTitleProp,
			IObservableValue enabled, String prop) {

		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		GridLayout layout = new GridLayout(2, false);
		// These are the same -5 margins used by the composites in RangeEditor and RotationEditor,
		// so the pair sits tighter against its neighbours than a default GridLayout would allow.
		layout.marginLeft = -5;
		layout.marginRight = -5;
		layout.marginTop = -5;
		layout.marginBottom = -5;
		composite.setLayout(layout);

		Button check1 = new Button(composite, SWT.RADIO);
		check1.setText(labelTitleNotProp);
		Button check2 = new Button(composite, SWT.RADIO);
		check2.setText(labelTitleProp);


		// check1 goes through DataBindingUtils.not, so it is selected while prop is false; check2
		// carries the true case.
		bindingContext.bindValue(WidgetProperties.selection().observe(check1), DataBindingUtils.not(chain, BeansObservables.observeValue(model, prop)));
		bindingContext.bindValue(WidgetProperties.selection().observe(check2), BeansObservables.observeValue(model, prop));
		bindingContext.bindValue(WidgetProperties.enabled().observe(check1), enabled);
		bindingContext.bindValue(WidgetProperties.enabled().observe(check2), enabled);
	}

}
