package eu.zenladex.gui.charts.templates.editors;

import eu.zenladex.utils.ErrorReport;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Utility class that generates title labels for the property pages
 */
public class TitleLabel {
	/**
	 * Create a title label. The Label will be disabled or not depending on the given
	 * state of enabled, and will not be shown if visible evaluates to false.
	 * @param parent parent to create the label in
	 * @param bindingContext binding context with which to create the bindings
	 * @param text text to display
	 * @param enabled boolean observable value that gives when the label is enabled
	 * @param visible boolean observable value that gives when the label is visible, may be null
	 * @return new label
	 */
	public static Label createTitleLabel(Composite parent, DataBindingContext bindingContext, String text, IObservableValue enabled, IObservableValue visible) {
		Label lbl = createTitleLabel(parent, text);
		bindingContext.bindValue(
			WidgetProperties.enabled().observe(lbl),
			enabled);
		// Visibility is bound only when an observable is given; otherwise the label stays visible.
		if (visible != null) {
			bindingContext.bindValue(
					WidgetProperties.visible().observe(lbl),
					visible);
		}

		return lbl;
	}

	/**
	 * Generates a title label.
	 *
	 * @param parent parent to create the label in
	 * @param text text to display. Must be trimmed and must end with a ':'.
	 * @return new label
	 */
	public static Label createTitleLabel(Composite parent, String text) {
		// The style checks run only in extensive error reporting and only report, never reject; an
		// empty text skips them and still yields a label.
		if (ErrorReport.isEnabledExtensive() && !text.isEmpty()) {
			if (!text.equals(text.trim())) {
				ErrorReport.reportWithStack("\"" + text + "\" should be trimmed");
			}
			if (!text.trim().endsWith(":")) {
				ErrorReport.reportWithStack("\"" + text.trim() + "\" should end with ':'");
			}
			// Every space-separated word must start in upper case, e.g. "Source Table:" passes
			// while "Source table:" reports "table:".
			for (String word : text.trim().split(" ")) {
				if (!word.isEmpty() && !Character.isUpperCase(word.charAt(0))) {
					ErrorReport.reportWithStack("\"" + word + "\" should start with an upper case");
				}

			}
		}
		Label lbl = new Label(parent, SWT.NONE);
		// Right-aligned so titles sit flush against the editor in the next grid column.
		lbl.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		lbl.setText(text);
		return lbl;
	}

}
