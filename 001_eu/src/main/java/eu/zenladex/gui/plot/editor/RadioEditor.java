/*
 * Shows one Boolean model property as a pair of radio buttons in a two-column composite. The first
 * button is bound to the property's negation through DataBindingUtils.not, registered with chain.
 * The second is bound to the property itself, so a false value selects the first label and a true
 * value selects the second. The first variant also gates both buttons on a Boolean observable.
 */
package eu.zenladex.gui.plot.editor;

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
	
	/**
	 * labelTitleNot labels the button shown for false and labelTitle the one shown for true. For
	 * example, LegendEditor passes "Horizontal" and "Vertical" for "seriesVertical".
	 */
	public static void createRadioEditor(Composite composite,
			IDisposableChain chain,
			DataBindingContext bindingContext,
			IModelObject model,
			String labelTitleNot, String labelTitle,
			IObservableValue notEmptyEditable, String observable) {

		Composite cpstCheck = new Composite(composite, SWT.NONE);
		cpstCheck.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		GridLayout layout = new GridLayout(2, false);
		layout.marginLeft = -5;
		layout.marginRight = -5;
		layout.marginTop = -5;
		layout.marginBottom = -5;
		cpstCheck.setLayout(layout);
		
		final Button btnCheckNot = new Button(cpstCheck, SWT.RADIO);
		btnCheckNot.setText(labelTitleNot);
		
		final Button btnCheck = new Button(cpstCheck, SWT.RADIO);
		btnCheck.setText(labelTitle);
		
		// Choosing the first button writes true into the negated observable, which stores false in
		// the model.
		bindingContext.bindValue(
				WidgetProperties.selection().observe(btnCheckNot),
				DataBindingUtils.not(chain,
						BeansObservables.observeValue(model, observable)));
		bindingContext.bindValue(
				WidgetProperties.selection().observe(btnCheck),
				BeansObservables.observeValue(model, observable));
				
		// Both buttons share the same enablement observable, so they are always enabled or
		// disabled together.
		bindingContext.bindValue(WidgetProperties.enabled().observe(btnCheckNot), notEmptyEditable);
		bindingContext.bindValue(WidgetProperties.enabled().observe(btnCheck), notEmptyEditable);
	}

	/**
	 * Same button pair without any enablement binding, so the buttons stay enabled.
	 */
	public static void createRadioEditor(Composite composite,
			IDisposableChain chain,
			DataBindingContext bindingContext,
			IModelObject model,
			String labelTitleNot, String labelTitle,
			String observable) {

		Composite cpstCheck = new Composite(composite, SWT.NONE);
		cpstCheck.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		GridLayout layout = new GridLayout(2, false);
		layout.marginLeft = -5;
		layout.marginRight = -5;
		layout.marginTop = -0;
		layout.marginBottom = -0;
		cpstCheck.setLayout(layout);
		
		final Button btnCheckNot = new Button(cpstCheck, SWT.RADIO);
		btnCheckNot.setText(labelTitleNot);
		
		final Button btnCheck = new Button(cpstCheck, SWT.RADIO);
		btnCheck.setText(labelTitle);
		
		bindingContext.bindValue(
				WidgetProperties.selection().observe(btnCheckNot),
				DataBindingUtils.not(chain,
						BeansObservables.observeValue(model, observable)));
		bindingContext.bindValue(
				WidgetProperties.selection().observe(btnCheck),
				BeansObservables.observeValue(model, observable));
				
	}

}
