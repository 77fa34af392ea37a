/*
 * Builds a one-row SWT editor for a FormatDecimal: a labelled digit spinner and check boxes for
 * trailing zeros and scientific notation. Each control is bound through JFace data binding to the
 * matching bean property. Edits go straight to the format's setters. Property changes fired by the
 * format, for example from FormatDecimalActions, update the widgets. The binding context is
 * disposed with the composite.
 */
package eu.zenladex.gui.types.formats;

import eu.zenladex.gui.utils.IEditable;
import eu.zenladex.gui.utils.SwtUtils;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

public class FormatDecimalEditor implements IEditable
{
	private final FormatDecimal<?> format;
	
	public FormatDecimalEditor(FormatDecimal<?> f) {
		this.format = f;
	}
	
	@Override
	public Composite createEditor(Composite parent) {
		final Composite c = new Composite(parent, SWT.NONE);
		// The four columns hold the label, the spinner and the two check boxes in a single row.
		final GridLayout layout = new GridLayout(4, false);
		// The -5 margins cancel GridLayout's default 5-pixel margins.
		layout.marginTop = -5; layout.marginBottom = -5; layout.marginLeft	= -5; layout.marginRight = -5;
		c.setLayout(layout);
        final DataBindingContext bindingContext = new DataBindingContext();
        SwtUtils.registerForDisposal(c, SwtUtils.makeDisposable(bindingContext));
        
        // Fraction digits
        final Label label = new Label(c, SWT.NONE);
        label.setText("Digits:");
        final Spinner digits = new Spinner(c, SWT.BORDER);
        digits.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        // The 0 to 1000 range keeps the editor from setting a negative digit count.
        digits.setMinimum(0);
        digits.setMaximum(1000);
        digits.setIncrement(1);
        
        // Trailing zeros
        final Button trailing = new Button(c, SWT.CHECK);
        trailing.setText("Trailing Zeros");
        
        // Scientific notation
        final Button scientific = new Button(c, SWT.CHECK);
        scientific.setText("Scientific Notation");
        
        // Bind to format
        bindingContext.bindValue(WidgetProperties.selection().observe(digits), BeansObservables.observeValue(format, "fractionDigits"));
        bindingContext.bindValue(WidgetProperties.selection().observe(trailing), BeansObservables.observeValue(format, "trailingZeros"));
        bindingContext.bindValue(WidgetProperties.selection().observe(scientific), BeansObservables.observeValue(format, "scientificNotation"));
        
		return c;
	}

}
