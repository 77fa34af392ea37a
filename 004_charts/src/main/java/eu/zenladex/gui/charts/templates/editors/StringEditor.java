package eu.zenladex.gui.charts.templates.editors;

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
import org.eclipse.swt.widgets.Text;

/**
 * Static factories that build SWT Text editors bound to a bean property through the given binding
 * context; the context owns the bindings, so disposing it detaches the editors from the model.
 */
public final class StringEditor {
	private StringEditor() {
		// util
	}

	/**
	 * Create a string editor
	 * 
	 * @param parent parent for the new widget
	 * @param bindingContext binding context with which to create a new binding
	 * @param model model object the editor is interested in
	 * @param prop property for which to create an editor
	 * @return new editor (a string editor)
	 */
	public static Control createStringEditor(Composite parent, DataBindingContext bindingContext, IModelObject model, String prop) {
		// The caller's parent must use a GridLayout, since GridData is set on every widget made
		// here.
		Text text = new Text(parent, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		// SWT.Modify pushes each keystroke to the model, not only on focus loss or Enter.
		bindingContext.bindValue(
			WidgetProperties.text(SWT.Modify).observe(text),
			BeansObservables.observeValue(model, prop));
		
		return text;
	}
	
	/**
	 * Create a string editor
	 * 
	 * @param parent parent for the new widget
	 * @param bindingContext binding context with which to create a new binding
	 * @param selection selection to be used to refer to the property
	 *        (can be selecting only one object)
	 * @param prop property path (may have some ".")
	 * @return new editor (a string editor)
	 */
	public static Control createStringEditor(Composite parent, DataBindingContext bindingContext, IObservableValue selection, String prop) {
		Text text = new Text(parent, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		// The detail observable follows whatever the selection holds; a null value type leaves the
		// type to be worked out, unlike the String.class overload below.
		bindingContext.bindValue(
			WidgetProperties.text(SWT.Modify).observe(text),
			BeansObservables.observeDetailValue(selection, prop, null));
		
		return text;
	}
	
	/**
	 * Create a string editor with a font editor at its right
	 * 
	 * @param parent parent for the new widget
	 * @param bindingContext binding context with which to create a new binding
	 * @param model model object the editor is interested in
	 * @param propName property for which to create an editor
	 * @param propFont property for which to create a font editor
	 * @return new editor (a string editor)
	 */
	public static Control createFontStringEditor(Composite parent, DataBindingContext bindingContext, IModelObject model, String propName, String propFont) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		// Two columns: the text fills the left column and the font editor takes the right.
		GridLayout layout = new GridLayout(2, false);
		// Remove margins
		layout.marginLeft = -5;
		layout.marginRight = -5;
		layout.marginTop = -5;
		layout.marginBottom = -5;
		composite.setLayout(layout);
		Text text = new Text(composite, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
	
		// The font editor is created before the text binding, so it sits to the right of the text
		// in column order.
		FontEditor.createFontEditor(composite, bindingContext, model, propFont);
		
		bindingContext.bindValue(
			WidgetProperties.text(SWT.Modify).observe(text),
			BeansObservables.observeValue(model, propName));
		
		// Only the Text is returned, not the wrapping composite, so callers that change its layout
		// data affect the text inside the composite.
		return text;
	}
	
	/**
	 * Create a string editor with a font editor at its right
	 * 
	 * @param parent parent for the new widget
	 * @param bindingContext binding context with which to create a new binding
	 * @param selection selection to be used to refer to the property
	 *        (can be selecting only one object)
	 * @param notEmptySelection boolean observable value that gives whether the
	 *        selection has at least one object or not
	 * @param propName property for which to create an editor
	 * @param propFont property for which to create a font editor
	 * @return new editor (a string editor)
	 */
	public static Control createFontStringEditor(Composite parent, DataBindingContext bindingContext, IObservableValue selection, IObservableValue notEmptySelection,
			String propName, String propFont) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		GridLayout layout = new GridLayout(2, false);
		// Remove margins
		layout.marginLeft = -5;
		layout.marginRight = -5;
		layout.marginTop = -5;
		layout.marginBottom = -5;
		composite.setLayout(layout);
		Text text = new Text(composite, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
	
		FontEditor.createFontEditor(composite, bindingContext, selection, notEmptySelection, propFont);
		
		bindingContext.bindValue(
			WidgetProperties.text(SWT.Modify).observe(text),
			BeansObservables.observeDetailValue(selection, propName, null));
		
		// The text is greyed out while nothing is selected, so no typing can target an absent
		// detail object.
		bindingContext.bindValue(
			WidgetProperties.enabled().observe(text),
			notEmptySelection);
		
		return text;
	}
	
	/**
	 * Create a string editor
	 * 
	 * @param parent parent for the new widget
	 * @param bindingContext binding context with which to create a new binding
	 * @param selection selection to be used to refer to the property
	 *        (can be selecting only one object)
	 * @param enabled boolean observable value that gives when the widget should
	 * 		  be enabled
	 * @param prop property path (may have some ".")
	 * @return new editor (a string editor)
	 */
	public static Control createStringEditor(Composite parent, DataBindingContext bindingContext, IObservableValue selection, IObservableValue enabled, String prop) {
		Text text = new Text(parent, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		// The enabled binding is made before the text binding; the two are independent, so
		// swapping them changes nothing visible.
		bindingContext.bindValue(
			WidgetProperties.enabled().observe(text),
			enabled);
		
		bindingContext.bindValue(
			WidgetProperties.text(SWT.Modify).observe(text),
			BeansObservables.observeDetailValue(selection, prop, String.class));
		
		return text;
	}
}
