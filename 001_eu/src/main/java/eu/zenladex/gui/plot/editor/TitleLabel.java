package eu.zenladex.gui.plot.editor;

import eu.zenladex.utils.ErrorReport;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Label responsible to display a title.
 */
public class TitleLabel {

	/**
	 * Creates label bound to the given enabled and visible values.
	 * 
	 * @param parent
	 *            parent
	 * @param bindingContext
	 *            bindingContext
	 * @param text
	 *            text
	 * @param valueEnabled
	 *            valueEnabled
	 * @param valueVisible
	 *            valueVisible, may be null
	 * @return label
	 */
	public static Label createTitleLabel(final Composite parent, final DataBindingContext bindingContext, final String text, final IObservableValue valueEnabled,
			final IObservableValue valueVisible) {
		// The plain label is built first so both bindings below attach to a widget that already
		// has its text and layout.
		final Label lbl = createTitleLabel(parent, text);

		// Enabled is always bound; visibility is bound only when a value is given, otherwise the
		// label stays visible.
		bindingContext.bindValue(WidgetProperties.enabled().observe(lbl), valueEnabled);

		if (valueVisible != null) {
			bindingContext.bindValue(WidgetProperties.visible().observe(lbl), valueVisible);
		}
		return lbl;
	}

	/**
	 * Creates label.
	 * 
	 * @param parent
	 *            parent
	 * @param text
	 *            text that will be displayed
	 * @return label
	 */
	public static Label createTitleLabel(final Composite parent, final String text) {
		// Checks run only in extensive error reporting and never block creation; an empty text
		// skips them, so it is accepted as is.
		if (ErrorReport.isEnabledExtensive() && !text.isEmpty()) {

			// check if string are properly prepared
			if (!text.equals(text.trim())) {
				ErrorReport.reportWithStack("\"" + text + "\" should be trimmed");
			}
			if (!text.trim().endsWith(":")) {
				ErrorReport.reportWithStack("\"" + text.trim() + "\" should end with ':'");
			}
			// Every space-separated word must start upper case, so "Series width:" reports
			// "width"; double spaces give empty words, which are skipped.
			for (String word : text.trim().split(" ")) {
				if (!word.isEmpty() && !Character.isUpperCase(word.charAt(0))) {
					ErrorReport.reportWithStack("\"" + word + "\" should start with an upper case");
				}
			}

		}
		final Label lbl = new Label(parent, SWT.NONE);

		// Aligned to the end of its cell so title labels line up against the editor in the next
		// column.
		lbl.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		lbl.setText(text);

		return lbl;
	}
}
