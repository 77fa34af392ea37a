package eu.zenladex.gui.charts.templates.editors;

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
 * Holds only static factories for the weight spinner rows; the class is never instantiated.
 */
public abstract class WeightEditor {
	/**
	 * @param parent parent in which to put the editor
	 * @param bindingContext binding context for the editor creation
	 * @param model model object that will be in charge of the binding
	 * @return editor for the category weights for a chart
	 */
	public static Composite getCategoryWeightEditor(Composite parent, DataBindingContext bindingContext, IModelObject model) {
		// Six columns hold three label and spinner pairs in one row.
		Composite composite = createLayout(parent, 6);

		Label labelMargin = new Label(composite, SWT.NONE);
		labelMargin.setText("Edges: ");
		// Outer margin
		Spinner margin = new Spinner(composite, SWT.BORDER);
		margin.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Label labelSize = new Label(composite, SWT.NONE);
		labelSize.setText("Width: ");
		// Bar Width
		Spinner size = new Spinner(composite, SWT.BORDER);
		size.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Label labelInner = new Label(composite, SWT.NONE);
		labelInner.setText("Space: ");
		// Space between the bars
		Spinner space = new Spinner(composite, SWT.BORDER);
		space.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		// Spinners keep SWT's default range of 0 to 100, so a model weight outside it is clamped
		// on display.
		bindingContext.bindValue(
				WidgetProperties.selection().observe(margin),
				BeansObservables.observeValue(model, "marginSpaceWeight"));

		bindingContext.bindValue(
				WidgetProperties.selection().observe(size),
				BeansObservables.observeValue(model, "barWeight"));

		bindingContext.bindValue(
				WidgetProperties.selection().observe(space),
				BeansObservables.observeValue(model, "innerSpaceWeight"));

		return composite;
	}

	/**
	 * @param parent parent in which to put the editor
	 * @param bindingContext binding context for the editor creation
	 * @param model model object that will be in charge of the binding
	 * @return editor for the pie and donut weights for a chart
	 */
	public static Composite getPieWeightEditor(Composite parent, DataBindingContext bindingContext, IModelObject model) {
		// Five columns: the donut check box, then two label and spinner pairs.
		Composite composite = createLayout(parent, 5);

		Button isDonut = new Button(composite, SWT.CHECK);
		isDonut.setText("Donut");
		isDonut.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// A single observable is shared by the check box and by all four enabled bindings, so
		// ticking Donut enables the width editors at once.
		IObservableValue donut = BeansObservables.observeValue(model, "donut");
		bindingContext.bindValue(
				WidgetProperties.selection().observe(isDonut),
				donut);

		Label labelSeries = new Label(composite, SWT.NONE);
		labelSeries.setText("Series Width: ");
		bindingContext.bindValue(
				WidgetProperties.enabled().observe(labelSeries),
				donut);

		Spinner series = new Spinner(composite, SWT.BORDER);
		series.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// A minimum of 1 keeps the series weight from reaching zero.
		series.setMinimum(1);
		bindingContext.bindValue(
				WidgetProperties.selection().observe(series),
				BeansObservables.observeValue(model, "seriesWeight"));
		bindingContext.bindValue(
				WidgetProperties.enabled().observe(series),
				donut);

		Label labelHole = new Label(composite, SWT.NONE);
		labelHole.setText("Hole Width: ");
		bindingContext.bindValue(
				WidgetProperties.enabled().observe(labelHole),
				donut);

		Spinner hole = new Spinner(composite, SWT.BORDER);
		hole.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// A minimum of 1 also keeps the hole weight from reaching zero.
		hole.setMinimum(1);
		bindingContext.bindValue(
				WidgetProperties.selection().observe(hole),
				BeansObservables.observeValue(model, "holeWeight"));
		bindingContext.bindValue(
				WidgetProperties.enabled().observe(hole),
				donut);

		return composite;
	}

	/**
	 * @param parent composite in which to create the weight editor objects
	 * @param nColumns number of columns to put in the composite
	 * @return composite with the given number of columns and layout data set
	 */
	private static Composite createLayout(Composite parent, int nColumns) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		GridLayout layout = new GridLayout(nColumns, false);
		// Remove margins
		layout.marginLeft = -5;
		layout.marginRight = -5;
		layout.marginTop = -5;
		layout.marginBottom = -5;

		composite.setLayout(layout);
		return composite;
	}
}
