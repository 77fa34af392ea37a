/*
 * Builds a one-row, four-column editor with labelled "Width" and "Padding" spinners whose
 * selections are bound to the model object's "markerSize" and "paddingSize" bean properties. Only
 * static methods are offered, and the container layout removes vertical margins so the row sits
 * tightly between other rows.
 */
package eu.zenladex.gui.plot.editor;

import eu.zenladex.utils.model.IModelObject;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

/**
 * Creates width editors. It has considered a lot of assumption (size and layout)
 */
public abstract class WidthEditor {

	/**
	 * @param parent
	 *            parent
	 * @param bindingContext
	 *            bindingContext
	 * @param data
	 *            data
	 * @return composite
	 */
	public static Composite getCategoryWidthEditor(final Composite parent, final DataBindingContext bindingContext, final IModelObject data) {
		final Composite composite = createLayout(parent, 4);

		final Label labelSize = new Label(composite, SWT.NONE);
		labelSize.setText("Width: ");

		// No minimum or maximum is set, so SWT's default 0 to 100 range applies to both spinners.
		final Spinner size = new Spinner(composite, SWT.BORDER);
		size.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		final Label labelInner = new Label(composite, SWT.NONE);
		labelInner.setText("Padding: ");

		final Spinner space = new Spinner(composite, SWT.BORDER);
		space.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		// Bindings are made after both spinners exist; the bean property names must match the
		// model's getters and setters exactly.
		bindingContext.bindValue(WidgetProperties.selection().observe(size), BeansObservables.observeValue(data, "markerSize"));
		bindingContext.bindValue(WidgetProperties.selection().observe(space), BeansObservables.observeValue(data, "paddingSize"));
		return composite;
	}

	private static Composite createLayout(final Composite parent, final int columns) {
		final Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		// Four columns give label, spinner, label, spinner in one row.
		final GridLayout layout = new GridLayout(columns, false);
		// Negative top and bottom margins cancel GridLayout's default 5-pixel marginHeight; left
		// and right keep their default margin.
		layout.marginTop = -5;
		layout.marginBottom = -5;
		composite.setLayout(layout);
		return composite;

	}
}
