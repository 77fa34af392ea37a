/*
 * Creates four menu actions over a shared FormatDecimal: increment and decrement of the fraction
 * digits, and check boxes for trailing zeros and scientific notation. Each action writes directly
 * to the format's setters, which regenerate its pattern.
 */
package eu.zenladex.gui.types.formats;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.ImgZenlaDex;
import eu.zenladex.gui.utils.IActionable;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public class FormatDecimalActions implements IActionable
{
	final FormatDecimal<?> format;
	
	public FormatDecimalActions(final FormatDecimal<?> format) {
		this.format = format;
	}
	
	@Override
	public List<IAction> createActions() {
		ImmutableList.@NonNull Builder<IAction> actions = ImmutableList.builder();
		
		actions.add(new Action("Increment Fraction Digits", ImgZenlaDex.FORMAT_INCREMENT_DIGITS.getImageDescriptor()) {
			@Override public void run() {
				format.setFractionDigits(format.getFractionDigits() + 1);
			}
		});
		
		actions.add(new Action("Decrement Fraction Digits", ImgZenlaDex.FORMAT_DECREMENT_DIGITS.getImageDescriptor()) {
			{ setEnabled(format.getFractionDigits()  > 0); }
			@Override public void run() {
				format.setFractionDigits(format.getFractionDigits() - 1);
			}
		});
		
		actions.add(new Action("Show Trailing Zeroes", IAction.AS_CHECK_BOX) {
			{
				// The checked state is set before the listener is added, so setting the initial
				// state does not write back to the format. Later toggles push isChecked() into the
				// setter.
				setChecked(format.isTrailingZeros());
				addPropertyChangeListener(new IPropertyChangeListener() {
					@Override public void propertyChange(PropertyChangeEvent evt) {
						if (evt.getProperty() == IAction.CHECKED) format.setTrailingZeros(isChecked());
					}
				});
			}
		});

		actions.add(new Action("Set Scientific Notation", IAction.AS_CHECK_BOX) {
			{ 
				// Mirrors the trailing-zeros action: the initial state comes from the format, then
				// each CHECKED change sets scientific notation.
				setChecked(format.isScientificNotation());
				addPropertyChangeListener(new IPropertyChangeListener() {
					@Override public void propertyChange(PropertyChangeEvent evt) {
						if (evt.getProperty() == IAction.CHECKED) format.setScientificNotation(isChecked());
					}
				});
			}
		});
		
		return actions.build();
	}

}
