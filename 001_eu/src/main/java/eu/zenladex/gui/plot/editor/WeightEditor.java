/*
 * Builds a one-row, five-column editor: a "Donut" checkbox, then labelled spinners for series and
 * hole width, each bound through the binding context to a bean property of the model object. The
 * checkbox's observable value also drives the enabled state of the two labels and both spinners,
 * so they can be edited only while donut is selected.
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
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

/**
 * Creates width editors.
 */
public class WeightEditor {
	/**
	 * @param parent
	 *            parent
	 * @param bindingContext
	 *            bindingContext
	 * @param data
	 *            data
	 * @return composite
	 */
	public static Composite getPieWeightEditor(final Composite parent, final DataBindingContext bindingContext, final IModelObject data) {
		final Composite composite = createLayout(parent, 5);

		final Button isDonut = new Button(composite, SWT.CHECK);
		isDonut.setText("Donut");
		isDonut.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// One observable serves as the checkbox selection and as the enabled source for the four
		// widgets below; unchecking it greys them all out together.
		final IObservableValue donut = BeansObservables.observeValue(data, "donut");
		bindingContext.bindValue(WidgetProperties.selection().observe(isDonut), donut);

		final Label labelSeries = new Label(composite, SWT.NONE);
		labelSeries.setText("Series Width: ");
		bindingContext.bindValue(WidgetProperties.enabled().observe(labelSeries), donut);

		final Spinner series = new Spinner(composite, SWT.BORDER);
		series.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// A value below 1 cannot be entered here, though SWT's Spinner keeps its default maximum
		// of 100 because none is set.
		series.setMinimum(1);
		bindingContext.bindValue(WidgetProperties.selection().observe(series), BeansObservables.observeValue(data, "seriesWeight"));
		bindingContext.bindValue(WidgetProperties.enabled().observe(series), donut);

		final Label labelHole = new Label(composite, SWT.NONE);
		labelHole.setText("Hole Width: ");
		bindingContext.bindValue(WidgetProperties.enabled().observe(labelHole), donut);

		final Spinner hole = new Spinner(composite, SWT.BORDER);
		hole.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		hole.setMinimum(1);
		// BeansObservables reads and writes "holeWeight" by bean property name, so a renamed
		// getter or setter silently breaks this binding.
		bindingContext.bindValue(WidgetProperties.selection().observe(hole), BeansObservables.observeValue(data, "holeWeight"));
		bindingContext.bindValue(WidgetProperties.enabled().observe(hole), donut);
		return composite;
	}

	private static Composite createLayout(final Composite parent, final int columns) {
		final Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		// Five columns keep all five widgets on a single row.
		final GridLayout layout = new GridLayout(columns, false);
		// SWT's GridLayout adds these to its default 5-pixel marginWidth and marginHeight, so each
		// side ends with no margin and the row lines up flush with neighbouring controls.
		layout.marginLeft = -5;
		layout.marginRight = -5;
		layout.marginTop = -5;
		layout.marginBottom = -5;
		composite.setLayout(layout);
		return composite;

	}
}
