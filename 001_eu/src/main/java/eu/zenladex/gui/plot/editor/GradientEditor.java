/*
 * Builds a four-column panel for editing a gradient: a combo of Gradient presets on the first row,
 * then a Start row and an End row, each with a colour picker and an opacity editor. Three local
 * WritableValues link the widgets. The combo listener sets customEnabled and copies the chosen
 * preset's colours into colorStartRGB and colorEndRGB. The colour pickers edit those same values,
 * and ColorEditor.combineRgbWithAlphaEditor joins each one with a model property. The second
 * variant also follows an optional visibility property, which gates every row.
 */
package eu.zenladex.gui.plot.editor;

import eu.zenladex.gui.plot.util.Gradient;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.gui.utils.databindings.DataBindingUtils;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.IModelObject;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class GradientEditor {

	/**
	 * Lays out the panel without a visibility switch, so the colour pickers follow only whether
	 * the NONE entry is selected.
	 */
	public static Composite createGradientEditor(final Composite parent,
			final ResourceManager resMgr,
			final DataBindingContext bindingContext,
			final IDisposableChain chain, final IModelObject model,
			String gradientProp, String colorStartProp, String colorEndProp) {
		
		// customEnabled starts with no value. It gets a Boolean only when the combo listener first
		// runs.
		final WritableValue customEnabled = new WritableValue();
		final WritableValue colorStartRGB = new WritableValue();
		final WritableValue colorEndRGB = new WritableValue();

		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		// Four columns hold one label, colour picker, label and opacity editor per row. The
		// negative top and bottom margins tighten the space above and below the rows.
		GridLayout layout = new GridLayout(4, false);
		layout.marginTop = -5;
		layout.marginBottom = -5;
		composite.setLayout(layout);

		final ComboViewer comboViewer = ComboEditor.createComboEditor(composite, Gradient.values());
		comboViewer.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 4, 1));
		// The listener is added before the binding below. The binding's first copy of the model
		// value into the combo therefore fires it and sets the enablement and colours from the
		// stored gradient.
		comboViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				Gradient gradient = (Gradient)((IStructuredSelection)comboViewer.getSelection()).getFirstElement();
				
				// Selecting NONE enables the custom colour pickers and leaves the RGB values
				// untouched, so the user's own colours remain. Any preset disables the pickers and
				// overwrites both colours with that preset's begin and end.
				customEnabled.setValue( gradient==Gradient.NONE);
				if (gradient!=Gradient.NONE) {
					colorStartRGB.setValue(gradient.getGradientBegin());
					colorEndRGB.setValue(gradient.getGradientEnd());
				}
			}
		});
		// Two-way link between the combo's single selection and the model's gradient property.
		bindingContext.bindValue(ViewersObservables.observeSingleSelection(comboViewer),
				BeansObservables.observeValue(model, gradientProp));
		
		//-- Start point
		TitleLabel.createTitleLabel(composite, bindingContext, "Start:", customEnabled, null);
		ColorEditor.createSWTColorEditor(composite, resMgr, bindingContext, colorStartRGB, customEnabled);
		TitleLabel.createTitleLabel(composite, "Opacity:");
		// Writes the start colour to colorStartProp through the shared colorStartRGB value,
		// whether the user picked it or a preset copied it in.
		ColorEditor.combineRgbWithAlphaEditor(composite, bindingContext, chain, model,
				colorStartProp, colorStartRGB);

		//-- End point
		TitleLabel.createTitleLabel(composite, bindingContext, "End:", customEnabled, null);
		ColorEditor.createSWTColorEditor(composite, resMgr, bindingContext, colorEndRGB, customEnabled);
		TitleLabel.createTitleLabel(composite, "Opacity:");
		ColorEditor.combineRgbWithAlphaEditor(composite, bindingContext, chain, model,
				colorEndProp, colorEndRGB);

		return composite;
	}

	/**
	 * Same panel, driven by visibilityProp. With a property, a Visible check is added and every
	 * editor is enabled only while the model is visible.
	 */
	public static Composite createGradientEditor(final IDisposableChain chain,
			final Composite parent,
			final ResourceManager resMgr,
			final DataBindingContext bindingContext,
			final IModelObject model,
			String gradientProp, String colorStartProp, String colorEndProp,
			String visibilityProp) {
		
		// Without a visibility property the item counts as always visible.
		IObservableValue enabled = (visibilityProp!=null)
				? BeansObservables.observeValue(model, visibilityProp)
				: new WritableValue(Boolean.TRUE, Boolean.class);
		final WritableValue customEnabled = new WritableValue();
		final WritableValue colorStartRGB = new WritableValue();
		final WritableValue colorEndRGB = new WritableValue();

		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		GridLayout layout = new GridLayout(4, false);
		layout.marginTop = -5;
		layout.marginBottom = -5;
		composite.setLayout(layout);

		final ComboViewer comboViewer = ComboEditor.createComboEditor(composite, Gradient.values(),
				bindingContext, enabled);
		// With a visibility property the combo spans three columns, which leaves the last cell of
		// the first row for the Visible check created below. Without one it spans the whole row.
		comboViewer.getCombo().setLayoutData(
				new GridData(SWT.FILL, SWT.FILL, true, false,
						((visibilityProp!=null) ? 3 : 4), 1));
		comboViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				Gradient gradient = (Gradient)((IStructuredSelection)comboViewer.getSelection()).getFirstElement();
				
				customEnabled.setValue( gradient==Gradient.NONE);
				if (gradient!=Gradient.NONE) {
					colorStartRGB.setValue(gradient.getGradientBegin());
					colorEndRGB.setValue(gradient.getGradientEnd());
				}
			}
		});
		bindingContext.bindValue(ViewersObservables.observeSingleSelection(comboViewer),
				BeansObservables.observeValue(model, gradientProp));
		// The colour pickers are editable only when both flags are true: the item is visible and
		// NONE is selected.
		IObservableValue colorEnabled = DataBindingUtils.and(chain, enabled, customEnabled);
		if (visibilityProp!=null) {
			CheckEditor.createCheckEditor(composite, bindingContext, model, "Visible", visibilityProp);
		}
			
		
		
		//-- Start point
		TitleLabel.createTitleLabel(composite, bindingContext, "Start:", colorEnabled, null);
		ColorEditor.createSWTColorEditor(composite, resMgr, bindingContext, colorStartRGB, colorEnabled);
		// Opacity labels follow only the visibility flag, because opacity stays editable when a
		// preset supplies the colours.
		TitleLabel.createTitleLabel(composite, bindingContext, "Opacity:", enabled, null);
		ColorEditor.combineRgbWithAlphaEditor(composite, bindingContext, chain, model,
				colorStartProp, colorStartRGB);

		//-- End point
		TitleLabel.createTitleLabel(composite, bindingContext, "End:", colorEnabled, null);
		ColorEditor.createSWTColorEditor(composite, resMgr, bindingContext, colorEndRGB, colorEnabled);
		TitleLabel.createTitleLabel(composite, bindingContext, "Opacity:", enabled, null);
		ColorEditor.combineRgbWithAlphaEditor(composite, bindingContext, chain, model,
				colorEndProp, colorEndRGB);

		return composite;
	}

}
