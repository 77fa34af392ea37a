/*
 * Builds single-line text editors bound to a String property, either of a model bean or of
 * whatever object an observable currently holds. The font variants put the text next to a
 * FontEditor in a zero-margin two-column row. Text bindings observe SWT.Modify with no delay, so
 * each keystroke updates the property, unlike RangeEditor's delayed range fields. Each method
 * returns the Text control.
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
import org.eclipse.swt.widgets.Text;

/**
 * Holds only static factories; the private constructor prevents instances.
 */
public final class StringEditor {
	private StringEditor() {
	}

	public static Control createStringEditor(Composite parent, DataBindingContext dbc, IModelObject model, String property) {

		Text txtTitle = new Text(parent, SWT.BORDER);
		txtTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		dbc.bindValue(WidgetProperties.text(SWT.Modify).observe(txtTitle), BeansObservables.observeValue(model, property));

		return txtTitle;
	}

	/**
	 * When model holds no object, the detail value is null; the null value type leaves the
	 * property's type unspecified.
	 */
	public static Control createStringEditor(Composite parent, DataBindingContext dbc, IObservableValue model, String property) {

		Text txtTitle = new Text(parent, SWT.BORDER);
		txtTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		dbc.bindValue(WidgetProperties.text(SWT.Modify).observe(txtTitle), BeansObservables.observeDetailValue(model, property, null));

		return txtTitle;
	}

	/**
	 * The returned Text sits inside the new composite. Callers that lay out or dispose the
	 * returned control therefore act on the text field, not on the row that also holds the font
	 * editor.
	 */
	public static Control createFontStringEditor(Composite parent, DataBindingContext dbc, IModelObject model, String property, String fontProperty) {

		Composite c = new Composite(parent, SWT.NONE);
		c.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		GridLayout gl = new GridLayout(2, false);
		// The -5 side margins cancel GridLayout's default 5-pixel margins, so the row lines up
		// with its siblings.
		gl.marginLeft = -5;
		gl.marginRight = -5;
		gl.marginTop = -5;
		gl.marginBottom = -5;
		c.setLayout(gl);

		Text txtTitle = new Text(c, SWT.BORDER);
		txtTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		FontEditor.createFontEditor(c, dbc, model, fontProperty);

		dbc.bindValue(WidgetProperties.text(SWT.Modify).observe(txtTitle), BeansObservables.observeValue(model, property));

		return txtTitle;
	}

	/**
	 * Text and font property are both read from whatever object model holds. The text is enabled
	 * by notEmpty, which is also passed to FontEditor.
	 */
	public static Control createFontStringEditor(Composite parent, DataBindingContext dbc, IObservableValue model, IObservableValue notEmpty, String property, String fontProperty) {

		Composite c = new Composite(parent, SWT.NONE);
		c.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		GridLayout gl = new GridLayout(2, false);
		gl.marginLeft = -5;
		gl.marginRight = -5;
		gl.marginTop = -5;
		gl.marginBottom = -5;
		c.setLayout(gl);

		Text txtTitle = new Text(c, SWT.BORDER);
		txtTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		FontEditor.createFontEditor(c, dbc, model, notEmpty, fontProperty);

		dbc.bindValue(WidgetProperties.text(SWT.Modify).observe(txtTitle), BeansObservables.observeDetailValue(model, property, null));
		dbc.bindValue(WidgetProperties.enabled().observe(txtTitle), notEmpty);

		return txtTitle;
	}

	/**
	 * Unlike the other observable overload, this one declares the detail value type as String and
	 * gates the field with notEmpty.
	 */
	public static Control createStringEditor(Composite parent, DataBindingContext dbc, IObservableValue model, IObservableValue notEmpty, String property) {

		Text txtTitle = new Text(parent, SWT.BORDER);
		txtTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		dbc.bindValue(WidgetProperties.enabled().observe(txtTitle), notEmpty);
		dbc.bindValue(WidgetProperties.text(SWT.Modify).observe(txtTitle), BeansObservables.observeDetailValue(model, property, String.class));

		return txtTitle;
	}

}
