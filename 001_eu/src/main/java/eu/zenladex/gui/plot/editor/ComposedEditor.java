/*
 * Assembles compact rows for editing plot styles inside one grid composite. A row can hold a combo
 * of enum values, an integer spinner, a color label and a "Visible" check box, and the grid has
 * one column per part used. Public methods choose the enum list (LineStyle, MarkerShape,
 * BubbleShape or none) and which properties are present. They then call one of three private
 * createCommonEditor variants. The first binds to properties of whatever a selection observable
 * holds. The second binds to a model object and can gate parts on a model property. The third
 * takes an enabled observable from the caller. A null property name omits that part and its
 * column. The combo, spinner and color parts share one enabled observable.
 */
package eu.zenladex.gui.plot.editor;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.plot.util.BubbleShape;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.MarkerShape;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.gui.utils.databindings.DataBindingUtils;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.IModelObject;

import java.util.Collection;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.Observables;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Spinner;

public abstract class ComposedEditor {

	/**
	 * A line editor over the selected object's properties, with no dialog hooks.
	 */
	public static Composite createLineEditor(IDisposableChain chain, Composite parent, 
			ResourceManager resMgr, 
			DataBindingContext bindingContext, 
			IObservableValue selection,
			IObservableValue notEmptySelection,
			String styleProp,
			String widthProp,
			String colorProp) {
		return createLineEditor(chain, parent, resMgr, bindingContext, selection, notEmptySelection, styleProp, widthProp, colorProp, null, null);
	}

	/**
	 * @param styleProp line style property (of the selected object)
	 * @param widthProp width as an integer property (of the selected object)
	 * @param colorProp color property (of the selected object)
	 */
	public static Composite createLineEditor(IDisposableChain chain, Composite parent, 
			ResourceManager resMgr, 
			DataBindingContext bindingContext, 
			IObservableValue selection,
			IObservableValue notEmptySelection,
			String styleProp,
			String widthProp,
			String colorProp,
			Runnable beforeColorDialog,
			Runnable afterColorDialog) {
		// A null enablingProp means no check box is made, and the parts are enabled only by
		// notEmptySelection.
		return createCommonEditor(chain, parent, 
				resMgr, 				
				ImmutableList.copyOf(LineStyle.values()),				
				bindingContext, 
				selection,
				notEmptySelection,
				styleProp,
				widthProp,
				colorProp,
				null,
				beforeColorDialog,
				afterColorDialog);
	}

	/**
	 * A line editor bound directly to model, with no dialog hooks.
	 */
	public static Composite createLineEditor(Composite parent, 
			ResourceManager resMgr, 
			DataBindingContext bindingContext, 
			IModelObject model,
			String styleProp,
			String widthProp,
			String colorProp) {
		return createLineEditor(parent, resMgr, bindingContext, model, styleProp, widthProp, colorProp, null, null);
	}

	public static Composite createLineEditor(Composite parent, 
			ResourceManager resMgr, 
			DataBindingContext bindingContext, 
			IModelObject model,
			String styleProp,
			String widthProp,
			String colorProp,
			Runnable beforeColorDialog,
			Runnable afterColorDialog) {
		// With no enablingProp, the model variant enables the parts through a constant true
		// observable.
		return createCommonEditor(parent, 
				resMgr, 				
				ImmutableList.copyOf(LineStyle.values()),				
				bindingContext, 
				model,
				styleProp,
				widthProp,
				colorProp,
				null,
				beforeColorDialog,
				afterColorDialog);
	}	
	
	public static Composite createLineEditor(Composite parent, 
			ResourceManager resMgr, 
			DataBindingContext bindingContext, 
			IModelObject model,
			IObservableValue enabled,
			String styleProp,
			String widthProp,
			String colorProp) {
		return createLineEditor(parent, resMgr, bindingContext, model, enabled, styleProp, widthProp, colorProp, null, null);
	}
	/**
	 * The caller's enabled drives every part; this path never adds a check box.
	 */
	public static Composite createLineEditor(Composite parent, 
			ResourceManager resMgr, 
			DataBindingContext bindingContext, 
			IModelObject model,
			IObservableValue enabled,
			String styleProp,
			String widthProp,
			String colorProp,
			Runnable beforeColorDialog,
			Runnable afterColorDialog) {
		return createCommonEditor(parent, 
				resMgr, 				
				ImmutableList.copyOf(LineStyle.values()),				
				bindingContext, 
				model,
				enabled,
				styleProp,
				widthProp,
				colorProp,
				beforeColorDialog,
				afterColorDialog);
	}

	
	/**
	 * Same layout as the line editor, but the combo offers MarkerShape values and the spinner
	 * edits sizeProp.
	 */
	public static Composite createMarkerEditor(IDisposableChain chain, Composite parent, 
			ResourceManager resMgr, 
			DataBindingContext bindingContext, 
			IObservableValue selection,
			IObservableValue notEmptySelection,
			String shapeProp,
			String sizeProp,
			String colorProp) {
		return createCommonEditor(chain, parent, 
				resMgr, 				
				ImmutableList.copyOf(MarkerShape.values()),				
				bindingContext, 
				selection,
				notEmptySelection,
				shapeProp,
				sizeProp,
				colorProp,
				null,
				null,
				null);
	}

	public static Composite createMarkerEditor(Composite parent, 
			ResourceManager resMgr, 
			DataBindingContext bindingContext, 
			IModelObject model,
			String shapeProp,
			String sizeProp,
			String colorProp) {
		return createCommonEditor(parent, 
				resMgr, 				
				ImmutableList.copyOf(MarkerShape.values()),				
				bindingContext, 
				model,
				shapeProp,
				sizeProp,
				colorProp,
				null,
				null,
				null);
	}	

	/**
	 * A null spinner property drops the spinner, so shape and color give a two-column row.
	 */
	public static Composite createBubbleEditor(IDisposableChain chain, Composite parent, 
			ResourceManager resMgr, 
			DataBindingContext bindingContext, 
			IObservableValue selection,
			IObservableValue notEmptySelection,
			String shapeProp,
			String colorProp) {
		return createCommonEditor(chain, parent, 
				resMgr, 				
				ImmutableList.copyOf(BubbleShape.values()),				
				bindingContext, 
				selection,
				notEmptySelection,
				shapeProp,
				null,
				colorProp,
				null,
				null,
				null);
	}

	public static Composite createBubbleEditor(Composite parent, 
			ResourceManager resMgr, 
			DataBindingContext bindingContext, 
			IModelObject model,
			String shapeProp,
			String colorProp) {
		return createCommonEditor(parent, 
				resMgr, 				
				ImmutableList.copyOf(BubbleShape.values()),				
				bindingContext, 
				model,
				shapeProp,
				null,
				colorProp,
				null,
				null,
				null);
	}	
	
	/**
	 * With no combo property, the null input list is never read. enablingProp adds the check box
	 * and also gates the spinner and color on that property.
	 */
	@SuppressWarnings("unchecked")
	public static Composite createNoShapeEditor(IDisposableChain chain, Composite parent, 
			ResourceManager resMgr, 
			DataBindingContext bindingContext, 
			IObservableValue selection,
			IObservableValue notEmptySelection,
			String sizeProp,
			String colorProp,
			String enablingProp) {
		return createCommonEditor(chain, parent, 
				resMgr, 				
				null,
				bindingContext, 
				selection,
				notEmptySelection,
				null,
				sizeProp,
				colorProp,
				enablingProp,
				null,
				null);
	}

	@SuppressWarnings("unchecked")
	public static Composite createNoShapeEditor(Composite parent, 
			ResourceManager resMgr, 
			DataBindingContext bindingContext, 
			IModelObject model,
			String sizeProp,
			String colorProp,
			String enablingProp) {
		// The cast picks the overload with a String enablingProp. A bare null here would also
		// match the overload that takes an IObservableValue enabled, so the call would be
		// ambiguous.
		return createCommonEditor(parent, 
				resMgr, 				
				null,				
				bindingContext, 
				model,
				(String) null,
				sizeProp,
				colorProp,
				enablingProp,
				null,
				null);
	}	

	
	private static Composite createCommonEditor(IDisposableChain chain, Composite parent, 
			ResourceManager resMgr, 
			Collection<?> inputCombo,
			DataBindingContext bindingContext, 
			IObservableValue selection,
			IObservableValue notEmptySelection,
			String comboProp,
			String spinnerProp,
			String colorProp,
			String enablingProp,
			Runnable beforeColorDialog,
			Runnable afterColorDialog) {
		
		// When enablingProp is given, the parts are enabled only while something is selected and
		// that object's Boolean property is true. DataBindingUtils.and builds that combined value
		// and registers it on chain.
		IObservableValue enabled = enablingProp != null ?
				DataBindingUtils.and(chain, 
						notEmptySelection,
						BeansObservables.observeDetailValue(selection, enablingProp, Boolean.class)):
						notEmptySelection;
		
		// Counts the columns. For example, a line editor with style, width and color and no
		// enabling property gives 3. A no-shape editor with size, color and enabling property also
		// gives 3.
		int numComponents = 
				(comboProp != null ? 1 : 0) + 
				(spinnerProp != null ? 1 : 0) + 
				(colorProp != null ? 1 : 0) +
				(enablingProp != null ? 1 : 0);
		
		Composite composite = createCommonLayout(parent, numComponents);

		if (comboProp != null) {
			// The combo's single selection is bound to the property of the currently selected
			// object.
			ComboViewer comboViewer = ComboEditor.createComboEditor(composite, inputCombo, bindingContext, enabled);
			bindingContext.bindValue(ViewersObservables.observeSingleSelection(comboViewer),
					BeansObservables.observeDetailValue(selection, comboProp, null));
		}

		if (spinnerProp != null) {
			// The spinner's integer selection is bound to the selected object's property, observed
			// as an Integer.
			Spinner spinner = SpinnerEditor.createSpinnerEditor(composite, bindingContext, enabled);
			bindingContext.bindValue(WidgetProperties.selection().observe(spinner),
					BeansObservables.observeDetailValue(selection, spinnerProp, Integer.class));
		}

		// The color label gets the same enabled value and the optional dialog hooks.
		if (colorProp != null)
			ColorEditor.createSWTColorEditor(composite, resMgr, bindingContext, selection, colorProp, enabled, beforeColorDialog, afterColorDialog);

		// The check box gets notEmptySelection instead of enabled, because enabled already
		// includes the enablingProp value. Its label is always "Visible".
		if (enablingProp != null)
			CheckEditor.createCheckEditor(composite, bindingContext, selection, notEmptySelection, "Visible", enablingProp);

		return composite;
		
	}

	private static Composite createCommonEditor(Composite parent, 
			ResourceManager resMgr, 
			Collection<?> inputCombo,
			DataBindingContext bindingContext, 
			IModelObject model,
			String comboProp,
			String spinnerProp,
			String colorProp,
			String enablingProp,
			Runnable beforeColorDialog,
			Runnable afterColorDialog) {
		
		// In the model variant, the parts are gated by the model's property itself. With no
		// enablingProp they get a constant true, so the parts stay enabled.
		IObservableValue enabled = enablingProp != null ?
				BeansObservables.observeValue(model, enablingProp):
				Observables.constantObservableValue(true);

		int numComponents = 
				(comboProp != null ? 1 : 0) + 
				(spinnerProp != null ? 1 : 0) + 
				(colorProp != null ? 1 : 0) +
				(enablingProp != null ? 1 : 0);
		
		Composite composite = createCommonLayout(parent, numComponents);

		if (comboProp != null) {
			ComboViewer comboViewer = ComboEditor.createComboEditor(composite, inputCombo, bindingContext, enabled);
			bindingContext.bindValue(ViewersObservables.observeSingleSelection(comboViewer),
					BeansObservables.observeValue(model, comboProp));
		}

		if (spinnerProp != null) {
			Spinner spinner = SpinnerEditor.createSpinnerEditor(composite, bindingContext, enabled);
			bindingContext.bindValue(WidgetProperties.selection().observe(spinner),
					BeansObservables.observeValue(model, spinnerProp));
		}

		if (colorProp != null)
			ColorEditor.createSWTColorEditor(composite, resMgr, bindingContext, model, colorProp, enabled, beforeColorDialog, afterColorDialog);

		// This check box is bound to enablingProp on model, with the fixed label "Visible".
		if (enablingProp != null)
			CheckEditor.createCheckEditor(composite, bindingContext, model, "Visible", enablingProp);
		
		return composite;
		
	}

	/**
	 * The caller supplies enabled here. No check box is created, so at most three columns are
	 * used.
	 */
	private static Composite createCommonEditor(Composite parent, 
			ResourceManager resMgr, 
			Collection<?> inputCombo,
			DataBindingContext bindingContext, 
			IModelObject model,
			IObservableValue enabled,
			String comboProp,
			String spinnerProp,
			String colorProp,
			Runnable beforeColorDialog,
			Runnable afterColorDialog) {

		int numComponents = 
				(comboProp != null ? 1 : 0) + 
				(spinnerProp != null ? 1 : 0) + 
				(colorProp != null ? 1 : 0);
		
		Composite composite = createCommonLayout(parent, numComponents);

		if (comboProp != null) {
			ComboViewer comboViewer = ComboEditor.createComboEditor(composite, inputCombo, bindingContext, enabled);
			bindingContext.bindValue(ViewersObservables.observeSingleSelection(comboViewer),
					BeansObservables.observeValue(model, comboProp));
		}

		if (spinnerProp != null) {
			Spinner spinner = SpinnerEditor.createSpinnerEditor(composite, bindingContext, enabled);
			bindingContext.bindValue(WidgetProperties.selection().observe(spinner),
					BeansObservables.observeValue(model, spinnerProp));
		}

		if (colorProp != null)
			ColorEditor.createSWTColorEditor(composite, resMgr, bindingContext, model, colorProp, enabled, beforeColorDialog, afterColorDialog);

		return composite;
		
	}

	/**
	 * GridLayout's default marginWidth and marginHeight are 5. Adding -5 on each side gives 0, so
	 * the row's parts sit flush with the composite's edges.
	 */
	private static Composite createCommonLayout(Composite parent, int numComponents) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		GridLayout layout = new GridLayout(numComponents, false);
		layout.marginLeft = -5;
		layout.marginRight = -5;
		layout.marginTop = -5;
		layout.marginBottom = -5;
		composite.setLayout(layout);
		return composite;
	}

}
