/*
 * Builds row editors for a numeric min/max range: two inputs plus, in most variants, a check box,
 * each bound through Eclipse data binding to bean properties. The axis variants use text fields
 * bound either to a fixed AxisProperties or ParallelGraphProperties object or, through detail
 * observables, to whatever object the selection observable holds. They disable the fields while
 * automatic scaling is on. Where text goes through format converters, each converter's pattern is
 * itself bound to the model's format pattern, and a listener re-pushes min and max into the fields
 * when that pattern changes. The generic variants use spinners instead.
 */
package eu.zenladex.gui.charts.templates.editors;

import eu.zenladex.gui.plot.AxisProperties;
import eu.zenladex.gui.plot.parallel.ParallelGraphProperties;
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
	 * Edits one axis: the Auto check writes scaleAuto, and min and max are editable only while
	 * scaleAuto is false. Their text is parsed and formatted with the axis's format pattern. The
	 * four columns hold min, the dash label, max and the check, in that order.
	 */
	public static Composite createAxisRangeEditor(IDisposableChain chain, Composite parent,
			DataBindingContext bindingContext, AxisProperties axis) {
		Composite composite = createCommonLayout(parent, 4);
		Text min = new Text(composite, SWT.BORDER);
		min.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		Label label = new Label(composite, SWT.NONE);
		label.setText("-");
		Text max = new Text(composite, SWT.BORDER);
		max.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		Button auto = new Button(composite, SWT.CHECK);
		auto.setText("Auto");
		IObservableValue scaleAutoObservable = BeansObservables.observeValue(axis, "scaleAuto");
		bindingContext.bindValue(WidgetProperties.selection().observe(auto), scaleAutoObservable);

		IObservableValue manual = DataBindingUtils.not(chain,scaleAutoObservable);
		bindingContext.bindValue(WidgetProperties.enabled().observe(min), manual);
		bindingContext.bindValue(WidgetProperties.enabled().observe(max), manual);

		// Both converters start with the pattern read once here. The pattern bindings further down
		// keep them in step after that.
		FormatConverter doubleToString = new FormatConverterDoubleToString(axis.getFormatPattern());
		FormatConverter stringToDouble = new FormatConverterStringToDouble(axis.getFormatPattern());
		// Typed text reaches scaleMin only after typing pauses for 200 ms. stringToDouble converts
		// target to model, and doubleToString converts model to target. The Binding is kept so the
		// field can be refreshed when the pattern changes.
		Binding bMin = bindingContext.bindValue(Observables.observeDelayedValue(200,WidgetProperties.text(SWT.Modify).observe(min)),
				BeansObservables.observeValue(axis, "scaleMin"),
				DataBindingUtils.createUpdateValueStrategy(stringToDouble),
				DataBindingUtils.createUpdateValueStrategy(doubleToString));

		Binding bMax = bindingContext.bindValue(Observables.observeDelayedValue(200,WidgetProperties.text(SWT.Modify).observe(max)),
				BeansObservables.observeValue(axis, "scaleMax"),
				DataBindingUtils.createUpdateValueStrategy(stringToDouble),
				DataBindingUtils.createUpdateValueStrategy(doubleToString));

		// Binding the converter's pattern property to formatPattern copies the axis pattern into
		// stringToDouble now and on every later change, so parsing follows the displayed format.
		bindingContext.bindValue(BeansObservables.observeValue(stringToDouble, "pattern"),BeansObservables.observeValue(axis, "formatPattern"));
		// reformat min/max whenever the format pattern changes
		bindingContext.bindValue(BeansObservables.observeValue(doubleToString, "pattern"),BeansObservables.observeValue(axis, "formatPattern")).getTarget()
		.addChangeListener(e -> {
			// Because the listener sits on the converter's pattern observable, it runs after
			// doubleToString already holds the new pattern. Re-reading scaleMin and scaleMax then
			// rewrites both fields in that format.
			bMin.updateModelToTarget();
			bMax.updateModelToTarget();
		});

		
		return composite;
	}

	/**
	 * Same row as the single-axis editor, but every property is read through a detail observable
	 * on selection. The row therefore edits whichever object selection currently holds, using the
	 * properties.scaleAuto, scaleMin, scaleMax and formatPattern paths. Auto is enabled only while
	 * notEmptySelection is true; min and max also require scaleAuto to be false.
	 */
	public static Composite createAxisRangeEditor(IDisposableChain chain, Composite parent,
			DataBindingContext bindingContext, IObservableValue selection, IObservableValue notEmptySelection) {
		Composite composite = createCommonLayout(parent, 4);
		Text min = new Text(composite, SWT.BORDER);
		min.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		Label label = new Label(composite, SWT.NONE);
		label.setText("-");
		Text max = new Text(composite, SWT.BORDER);
		max.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		Button auto = new Button(composite, SWT.CHECK);
		auto.setText("Auto");
		IObservableValue scaleAutoObservable = BeansObservables.observeDetailValue(selection, "properties.scaleAuto", null);
		bindingContext.bindValue(WidgetProperties.selection().observe(auto), scaleAutoObservable);
		bindingContext.bindValue(WidgetProperties.enabled().observe(auto), notEmptySelection);

		IObservableValue manual = DataBindingUtils.not(chain, scaleAutoObservable);
		bindingContext.bindValue(WidgetProperties.enabled().observe(min), DataBindingUtils.and(chain,manual,notEmptySelection));
		bindingContext.bindValue(WidgetProperties.enabled().observe(max), DataBindingUtils.and(chain,manual,notEmptySelection));

		// These converters are created without a pattern argument. Their patterns come only from
		// the formatPattern bindings below.
		FormatConverter doubleToString = new FormatConverterDoubleToString();
		FormatConverter stringToDouble = new FormatConverterStringToDouble();




		// Because min is bound to the selection's scaleMin, switching the selection refreshes the
		// text from the new object. Typed text still waits 200 ms before it is written.
		Binding bMin = bindingContext.bindValue(Observables.observeDelayedValue(200,WidgetProperties.text(SWT.Modify).observe(min)),
				BeansObservables.observeDetailValue(selection, "properties.scaleMin", null),
				DataBindingUtils.createUpdateValueStrategy(stringToDouble),
				DataBindingUtils.createUpdateValueStrategy(doubleToString));

		Binding bMax = bindingContext.bindValue(Observables.observeDelayedValue(200,WidgetProperties.text(SWT.Modify).observe(max)),
				BeansObservables.observeDetailValue(selection, "properties.scaleMax", null),
				DataBindingUtils.createUpdateValueStrategy(stringToDouble),
				DataBindingUtils.createUpdateValueStrategy(doubleToString));

		// This strategy is passed as the target-to-model strategy of both pattern bindings. Its
		// convert only defers to the default conversion, so a pattern set on a converter would
		// reach the selection's formatPattern unchanged.
		UpdateValueStrategy defaultTargetToModel = new UpdateValueStrategy() {
			@Override
			public Object convert(Object value) {
				return super.convert(value);
			}
		};


		// a missing pattern on the selection keeps the converter's current pattern
		bindingContext.bindValue(BeansObservables.observeValue(stringToDouble, "pattern"),BeansObservables.observeDetailValue(selection, "properties.formatPattern", null),
				defaultTargetToModel,
				new UpdateValueStrategy() {
				@Override
				public Object convert(Object value) {
					if (value==null)
					return stringToDouble.getPattern();
					return super.convert(value);
				}
			});
		// Mirrors the stringToDouble binding above for doubleToString. Only this binding carries
		// the listener that refreshes both fields; both converters track the same formatPattern
		// path.
		bindingContext.bindValue(BeansObservables.observeValue(doubleToString, "pattern"),BeansObservables.observeDetailValue(selection, "properties.formatPattern", null),
				defaultTargetToModel,
				new UpdateValueStrategy() {
				@Override
				public Object convert(Object value) {
					if (value==null)
					return doubleToString.getPattern();
						return super.convert(value);
					}
				}).getTarget()
		.addChangeListener(e -> {
			bMin.updateModelToTarget();
			bMax.updateModelToTarget();
		});

		


		return composite;
	}

	/**
	 * Edits the shared range of a parallel graph. Auto writes scaleAuto and follows enabled, while
	 * min and max need both enabled and scaleAuto to be false. The text is bound to scaleMin and
	 * scaleMax with default update strategies and no format converters, so conversion is left to
	 * the binding defaults.
	 */
	public static Composite createAxisCommonRangeEditor(IDisposableChain chain, Composite parent,
			DataBindingContext bindingContext, ParallelGraphProperties properties, IObservableValue enabled) {
		Composite composite = createCommonLayout(parent, 4);
		Text min = new Text(composite, SWT.BORDER);
		min.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		Label label = new Label(composite, SWT.NONE);
		label.setText("-");
		Text max = new Text(composite, SWT.BORDER);
		max.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		Button auto = new Button(composite, SWT.CHECK);
		auto.setText("Auto");
		IObservableValue scaleAutoObservable = BeansObservables.observeValue(properties, "scaleAuto");
		bindingContext.bindValue(WidgetProperties.selection().observe(auto), scaleAutoObservable);
		bindingContext.bindValue(WidgetProperties.enabled().observe(auto), enabled);


		IObservableValue manual = DataBindingUtils.not(chain,scaleAutoObservable);
		bindingContext.bindValue(WidgetProperties.enabled().observe(min), DataBindingUtils.and(chain, manual, enabled));
		bindingContext.bindValue(WidgetProperties.enabled().observe(max), DataBindingUtils.and(chain, manual, enabled));


		bindingContext.bindValue(Observables.observeDelayedValue(200,WidgetProperties.text(SWT.Modify).observe(min)),
				BeansObservables.observeValue(properties, "scaleMin"));
		bindingContext.bindValue(Observables.observeDelayedValue(200,WidgetProperties.text(SWT.Modify).observe(max)),
				BeansObservables.observeValue(properties, "scaleMax"));

		return composite;
	}

	/**
	 * Spinner-based range for any model: minProp and maxProp hold the spinner values, and
	 * checkProp drives both the check box and the enabled state of the labels and spinners. Unlike
	 * the axis editors, the check enables the fields, so min and max are editable while checkProp
	 * is true.
	 */
	public static Composite createGenericRangeEditor(Composite parent,
			DataBindingContext bindingContext, String checkLabel, IModelObject model, String minProp, String maxProp, String checkProp) {
		Composite composite = createCommonLayout(parent,6);

		Label minLabel = new Label(composite, SWT.NONE);
		minLabel.setLayoutData(new GridData(SWT.LEAD, SWT.CENTER, false, false));
		minLabel.setText("Min:");
		Spinner min = SpinnerEditor.createSpinnerEditor(composite);
		min.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		bindingContext.bindValue(WidgetProperties.selection().observe(min), BeansObservables.observeValue(model, minProp));

		Label maxLabel = new Label(composite, SWT.NONE);
		maxLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		maxLabel.setText("Max:");

		Spinner max = SpinnerEditor.createSpinnerEditor(composite);
		max.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		bindingContext.bindValue(WidgetProperties.selection().observe(max), BeansObservables.observeValue(model, maxProp));

		Button auto = new Button(composite, SWT.CHECK);
		auto.setText(checkLabel);
		bindingContext.bindValue(WidgetProperties.selection().observe(auto), BeansObservables.observeValue(model, checkProp));


		// These four bindings each observe checkProp separately. Because they all target the same
		// bean property, the check box and every enabled state change together.
		bindingContext.bindValue(WidgetProperties.enabled().observe(minLabel), BeansObservables.observeValue(model, checkProp));
		bindingContext.bindValue(WidgetProperties.enabled().observe(min), BeansObservables.observeValue(model, checkProp));

		bindingContext.bindValue(WidgetProperties.enabled().observe(maxLabel), BeansObservables.observeValue(model, checkProp));
		bindingContext.bindValue(WidgetProperties.enabled().observe(max), BeansObservables.observeValue(model, checkProp));

		return composite;
	}

	/**
	 * Spinner-based range for the object held by selection; minProp and maxProp are detail
	 * property paths. Every widget is enabled only while notEmptySelection is true. There is no
	 * check box, so the four columns hold exactly the two labels and the two spinners.
	 */
	public static Composite createGenericRangeEditor(Composite parent,
			DataBindingContext bindingContext, IObservableValue selection, IObservableValue notEmptySelection, String minProp, String maxProp) {
		Composite composite = createCommonLayout(parent,4);

		Label minLabel = new Label(composite, SWT.NONE);
		minLabel.setLayoutData(new GridData(SWT.LEAD, SWT.CENTER, false, false));
		minLabel.setText("Min:");
		bindingContext.bindValue(WidgetProperties.enabled().observe(minLabel), notEmptySelection);
		Spinner min = SpinnerEditor.createSpinnerEditor(composite);
		min.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		bindingContext.bindValue(WidgetProperties.enabled().observe(min), notEmptySelection);

		Label maxLabel = new Label(composite, SWT.NONE);
		maxLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		maxLabel.setText("Max:");
		bindingContext.bindValue(WidgetProperties.enabled().observe(maxLabel), notEmptySelection);

		Spinner max = SpinnerEditor.createSpinnerEditor(composite);
		max.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		bindingContext.bindValue(WidgetProperties.enabled().observe(max), notEmptySelection);

		// These detail observables follow the selection, so each newly selected object loads its
		// min and max into the spinners.
		bindingContext.bindValue(WidgetProperties.selection().observe(min), BeansObservables.observeDetailValue(selection, minProp, null));
		bindingContext.bindValue(WidgetProperties.selection().observe(max), BeansObservables.observeDetailValue(selection, maxProp, null));

		return composite;
	}

	/**
	 * Creates the fill-width grid composite shared by these editors. The margins are set after
	 * setLayout, which still works because GridLayout reads them when it lays out. A value of -5
	 * on every side reduces the padding around the row.
	 */
	private static Composite createCommonLayout(Composite parent, int columns) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		GridLayout layout = new GridLayout(columns, false);
		composite.setLayout(layout);
		layout.marginLeft = -5;
		layout.marginRight = -5;
		layout.marginTop = -5;
		layout.marginBottom = -5;
		return composite;
	}
}
