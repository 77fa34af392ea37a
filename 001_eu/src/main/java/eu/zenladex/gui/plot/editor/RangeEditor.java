/*
 * Builds SWT composites that edit a min/max range, all wired to model properties through a
 * caller-supplied DataBindingContext, and some with an "Auto" check box. The axis variants use
 * text fields whose typed values reach the model only after a 200 ms pause. The generic variants
 * use spinners from SpinnerEditor. Variants that take an IObservableValue read properties of
 * whatever object that observable currently holds, so the same widgets follow a changing
 * selection, and a notEmpty observable gates their enabled state. Every variant lays its widgets
 * out in the zero-margin grid made by createCommonLayout.
 */
package eu.zenladex.gui.plot.editor;

import eu.zenladex.gui.plot.axis.AxisProperties;
import eu.zenladex.gui.plot.templates.multiAxis.MultiAxisGraphProperties;
import eu.zenladex.gui.types.converters.FormatConverter;
import eu.zenladex.gui.types.converters.FormatConverterDoubleToString;
import eu.zenladex.gui.types.converters.FormatConverterStringToDouble;
import eu.zenladex.gui.utils.databindings.DataBindingUtils;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.IModelObject;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.Observables;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

public class RangeEditor {

	/**
	 * Binds directly to the given AxisProperties bean: the check box to scaleAuto and the two
	 * texts to scaleMin and scaleMax. The texts use converters built from the model's format
	 * pattern at call time. The row reads text, "-", text, check box, which fills the four grid
	 * columns.
	 */
	public static Composite createAxisRangeEditor(IDisposableChain disposables, Composite parent, DataBindingContext dbc, AxisProperties model) {

		Composite c = createCommonLayout(parent, 4);

		Text txtMin = new Text(c, SWT.BORDER);
		txtMin.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		Label lbl = new Label(c, SWT.NONE);
		lbl.setText("-");

		Text txtMax = new Text(c, SWT.BORDER);
		txtMax.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		Button btnAuto = new Button(c, SWT.CHECK);
		btnAuto.setText("Auto");
		IObservableValue auto = BeansObservables.observeValue(model, "scaleAuto");
		dbc.bindValue(WidgetProperties.selection().observe(btnAuto), auto);
		// The check box above is already bound to the raw scaleAuto flag, so reassigning auto only
		// affects what follows: both texts' enabled state tracks the observable that
		// DataBindingUtils.not derives from that flag.
		auto = DataBindingUtils.not(disposables, auto);
		dbc.bindValue(WidgetProperties.enabled().observe(txtMin), auto);
		dbc.bindValue(WidgetProperties.enabled().observe(txtMax), auto);

		// Each converter is seeded with the pattern current at this moment; the pattern bindings
		// at the end keep it in step when formatPattern changes later.
		FormatConverter doubleToString = new FormatConverterDoubleToString(model.getFormatPattern());
		FormatConverter stringToDouble = new FormatConverterStringToDouble(model.getFormatPattern());

		// observeDelayedValue holds back text changes until typing pauses for 200 ms or the field
		// loses focus, so a half-typed number is not parsed into scaleMin on every keystroke. Text
		// to model goes through stringToDouble, and model to text through doubleToString.
		Binding bMin = dbc.bindValue(
				Observables.observeDelayedValue(200, WidgetProperties.text(SWT.Modify).observe(txtMin)),
				BeansObservables.observeValue(model, "scaleMin"),
				DataBindingUtils.createUpdateValueStrategy(stringToDouble), DataBindingUtils.createUpdateValueStrategy(doubleToString));
		Binding bMax = dbc.bindValue(
				Observables.observeDelayedValue(200, WidgetProperties.text(SWT.Modify).observe(txtMax)),
				BeansObservables.observeValue(model, "scaleMax"),
				DataBindingUtils.createUpdateValueStrategy(stringToDouble), DataBindingUtils.createUpdateValueStrategy(doubleToString));

		// The converters' pattern property follows the model's formatPattern.
		dbc.bindValue(BeansObservables.observeValue(stringToDouble, "pattern"),
				BeansObservables.observeValue(model, "formatPattern"));
		// getTarget() is doubleToString's pattern observable. When it changes, both range bindings
		// are pushed model to target again, so the texts are re-rendered in the new pattern
		// instead of keeping the old formatting until the next value change.
		dbc.bindValue(BeansObservables.observeValue(doubleToString, "pattern"),
				BeansObservables.observeValue(model, "formatPattern"))
			.getTarget().addChangeListener((e) -> {
				bMin.updateModelToTarget();
				bMax.updateModelToTarget();
			});

		return c;
	}

	/**
	 * Builds the same row as the bean variant, but every property is read through
	 * axisViewerSelection as the nested path properties.<name> of the object it currently holds;
	 * with a null selection these detail values are null. The check box is enabled by notEmpty.
	 * The texts follow the value DataBindingUtils.and combines from notEmpty and the derived auto
	 * value.
	 */
	public static Composite createAxisRangeEditor(IDisposableChain disposables, Composite parent, DataBindingContext dbc, IObservableValue axisViewerSelection, IObservableValue notEmpty) {

		Composite c = createCommonLayout(parent, 4);

		Text txtMin = new Text(c, SWT.BORDER);
		txtMin.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		Label lbl = new Label(c, SWT.NONE);
		lbl.setText("-");

		Text txtMax = new Text(c, SWT.BORDER);
		txtMax.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		Button btnAuto = new Button(c, SWT.CHECK);
		btnAuto.setText("Auto");
		IObservableValue auto = BeansObservables.observeDetailValue(axisViewerSelection, "properties.scaleAuto", null);
		dbc.bindValue(WidgetProperties.selection().observe(btnAuto), auto);
		dbc.bindValue(WidgetProperties.enabled().observe(btnAuto), notEmpty);
		auto = DataBindingUtils.not(disposables, auto);
		dbc.bindValue(WidgetProperties.enabled().observe(txtMin), DataBindingUtils.and(disposables, auto, notEmpty));
		dbc.bindValue(WidgetProperties.enabled().observe(txtMax), DataBindingUtils.and(disposables, auto, notEmpty));

		// No pattern is given here; the pattern bindings below fill it in from the selected axis's
		// formatPattern.
		FormatConverter doubleToString = new FormatConverterDoubleToString();
		FormatConverter stringToDouble = new FormatConverterStringToDouble();

		final Binding bMin = dbc.bindValue(
				Observables.observeDelayedValue(200, WidgetProperties.text(SWT.Modify).observe(txtMin)),
				BeansObservables.observeDetailValue(axisViewerSelection, "properties.scaleMin", null),
				DataBindingUtils.createUpdateValueStrategy(stringToDouble), DataBindingUtils.createUpdateValueStrategy(doubleToString));
		final Binding bMax = dbc.bindValue(
				Observables.observeDelayedValue(200, WidgetProperties.text(SWT.Modify).observe(txtMax)),
				BeansObservables.observeDetailValue(axisViewerSelection, "properties.scaleMax", null),
				DataBindingUtils.createUpdateValueStrategy(stringToDouble), DataBindingUtils.createUpdateValueStrategy(doubleToString));

		// Shared by both pattern bindings as the converter-to-model strategy; its convert only
		// delegates, so it converts like a plain UpdateValueStrategy.
		final UpdateValueStrategy defaultTargetToModel = new UpdateValueStrategy() {
			@Override
			public Object convert(Object value) {
				return super.convert(value);
			}
		};

		dbc.bindValue(BeansObservables.observeValue(stringToDouble, "pattern"), BeansObservables.observeDetailValue(axisViewerSelection, "properties.formatPattern", null),
				defaultTargetToModel, new UpdateValueStrategy() {
			// falls back to the converter's current pattern when no axis is selected
			@Override
			public Object convert(Object value) {
				if (value == null) {
					return stringToDouble.getPattern();
				}
				return super.convert(value);
			}
		});
		// As in the bean variant, a change of doubleToString's pattern re-pushes scaleMin and
		// scaleMax into the texts. Selecting another axis therefore redraws the range in that
		// axis's format.
		dbc.bindValue(BeansObservables.observeValue(doubleToString, "pattern"), BeansObservables.observeDetailValue(axisViewerSelection, "properties.formatPattern", null),
				defaultTargetToModel, new UpdateValueStrategy() {
			@Override
			public Object convert(Object value) {
				if (value == null) {
					return doubleToString.getPattern();
				}
				return super.convert(value);
			}
		})
			.getTarget().addChangeListener((e) -> {
				bMin.updateModelToTarget();
				bMax.updateModelToTarget();
			});

		return c;
	}

	/**
	 * Binds to scaleAuto, scaleMin and scaleMax of a MultiAxisGraphProperties bean with the same
	 * enabling rules as the selection variant. The text bindings pass no update strategies, so
	 * values go through the binding context's default String conversion rather than the format
	 * converters.
	 */
	public static Composite createAxisCommonRangeEditor(IDisposableChain disposables, Composite parent, DataBindingContext dbc, MultiAxisGraphProperties model, IObservableValue notEmpty) {

		Composite c = createCommonLayout(parent, 4);

		Text txtMin = new Text(c, SWT.BORDER);
		txtMin.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		Label lbl = new Label(c, SWT.NONE);
		lbl.setText("-");

		Text txtMax = new Text(c, SWT.BORDER);
		txtMax.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		Button btnAuto = new Button(c, SWT.CHECK);
		btnAuto.setText("Auto");
		IObservableValue auto = BeansObservables.observeValue(model, "scaleAuto");
		dbc.bindValue(WidgetProperties.selection().observe(btnAuto), auto);
		dbc.bindValue(WidgetProperties.enabled().observe(btnAuto), notEmpty);
		auto = DataBindingUtils.not(disposables, auto);
		dbc.bindValue(WidgetProperties.enabled().observe(txtMin), DataBindingUtils.and(disposables, auto, notEmpty));
		dbc.bindValue(WidgetProperties.enabled().observe(txtMax), DataBindingUtils.and(disposables, auto, notEmpty));

		dbc.bindValue(
				Observables.observeDelayedValue(200, WidgetProperties.text(SWT.Modify).observe(txtMin)),
				BeansObservables.observeValue(model, "scaleMin"));
		dbc.bindValue(
				Observables.observeDelayedValue(200, WidgetProperties.text(SWT.Modify).observe(txtMax)),
				BeansObservables.observeValue(model, "scaleMax"));

		return c;
	}

	/**
	 * Label, spinner, label, spinner and check box, with the property names supplied by the caller
	 * so any bean can be edited. The Min/Max labels and spinners are enabled exactly when propAuto
	 * is true, since they are bound straight to that property. The check box edits that same
	 * property.
	 */
	public static Composite createGenericRangeEditor(Composite parent, DataBindingContext dbc, String autoText, IModelObject model, String propMin, String propMax, String propAuto) {

		Composite c = createCommonLayout(parent, 6);

		Label lblMin = new Label(c, SWT.None);
		lblMin.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		lblMin.setText("Min:");

		Spinner txtMin = SpinnerEditor.createSpinnerEditor(c);
		txtMin.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		dbc.bindValue(WidgetProperties.selection().observe(txtMin), BeansObservables.observeValue(model, propMin));

		Label lblMax = new Label(c, SWT.None);
		lblMax.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		lblMax.setText("Max:");

		Spinner txtMax = SpinnerEditor.createSpinnerEditor(c);
		txtMax.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		dbc.bindValue(WidgetProperties.selection().observe(txtMax), BeansObservables.observeValue(model, propMax));

		Button btnAuto = new Button(c, SWT.CHECK);
		btnAuto.setText(autoText);
		dbc.bindValue(WidgetProperties.selection().observe(btnAuto), BeansObservables.observeValue(model, propAuto));

		dbc.bindValue(WidgetProperties.enabled().observe(lblMin), BeansObservables.observeValue(model, propAuto));
		dbc.bindValue(WidgetProperties.enabled().observe(txtMin), BeansObservables.observeValue(model, propAuto));
		dbc.bindValue(WidgetProperties.enabled().observe(lblMax), BeansObservables.observeValue(model, propAuto));
		dbc.bindValue(WidgetProperties.enabled().observe(txtMax), BeansObservables.observeValue(model, propAuto));

		return c;
	}

	/**
	 * Spinner pair with no Auto box and no enabling rules, so the spinners stay enabled; each
	 * selection is bound to the caller-named property.
	 */
	public static Composite createGenericRangeEditor(Composite parent, DataBindingContext dbc, IModelObject model, String propMin, String propMax) {

		Composite c = createCommonLayout(parent, 4);

		Label lblMin = new Label(c, SWT.None);
		lblMin.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		lblMin.setText("Min:");

		Spinner txtMin = SpinnerEditor.createSpinnerEditor(c);
		txtMin.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		Label lblMax = new Label(c, SWT.None);
		lblMax.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		lblMax.setText("Max:");

		Spinner txtMax = SpinnerEditor.createSpinnerEditor(c);
		txtMax.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		dbc.bindValue(WidgetProperties.selection().observe(txtMin), BeansObservables.observeValue(model, propMin));
		dbc.bindValue(WidgetProperties.selection().observe(txtMax), BeansObservables.observeValue(model, propMax));

		return c;
	}

	/**
	 * Spinner values come from propMin and propMax of whatever object model holds, and are null
	 * when it holds none. All four widgets are enabled by notEmpty.
	 */
	public static Composite createGenericRangeEditor(Composite parent, DataBindingContext dbc, IObservableValue model, IObservableValue notEmpty, String propMin, String propMax) {

		Composite c = createCommonLayout(parent, 4);

		Label lblMin = new Label(c, SWT.None);
		lblMin.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		lblMin.setText("Min:");
		dbc.bindValue(WidgetProperties.enabled().observe(lblMin), notEmpty);

		Spinner txtMin = SpinnerEditor.createSpinnerEditor(c);
		txtMin.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		dbc.bindValue(WidgetProperties.enabled().observe(txtMin), notEmpty);

		Label lblMax = new Label(c, SWT.None);
		lblMax.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		lblMax.setText("Max:");
		dbc.bindValue(WidgetProperties.enabled().observe(lblMax), notEmpty);

		Spinner txtMax = SpinnerEditor.createSpinnerEditor(c);
		txtMax.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		dbc.bindValue(WidgetProperties.enabled().observe(txtMax), notEmpty);

		dbc.bindValue(WidgetProperties.selection().observe(txtMin), BeansObservables.observeDetailValue(model, propMin, null));
		dbc.bindValue(WidgetProperties.selection().observe(txtMax), BeansObservables.observeDetailValue(model, propMax, null));

		return c;
	}

	/**
	 * GridLayout's default marginWidth and marginHeight are 5 pixels, and the side margins add to
	 * them. Setting each side to -5 gives 5 + -5 = 0, so the nested row sits flush with its
	 * parent's other controls. The composite fills horizontally but keeps its preferred height;
	 * nbColumns sets how many widgets share one row before wrapping.
	 */
	private static Composite createCommonLayout(Composite parent, int nbColumns) {
		Composite c = new Composite(parent, SWT.NONE);
		c.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		GridLayout gl = new GridLayout(nbColumns, false);
		c.setLayout(gl);
		gl.marginLeft = -5;
		gl.marginRight = -5;
		gl.marginTop = -5;
		gl.marginBottom = -5;
		return c;
	}
}
