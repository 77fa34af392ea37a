package eu.zenladex.gui.utils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * A search field for filtering a list: a single text with a search icon and a cancel icon that
 * clears it, showing a hint while empty.
 */
public class FilterText extends Composite {

	private final Text filterText;

	public FilterText(Composite parent) {
		super(parent, SWT.NONE);
		final GridLayout layout = new GridLayout();
		// Zero margins so the composite adds no space around the text.
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		filterText = new Text(this, SWT.SINGLE | SWT.BORDER | SWT.SEARCH | SWT.ICON_SEARCH | SWT.ICON_CANCEL);
		filterText.setMessage("type filter text");
		filterText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// The cancel icon empties the field, which fires the listeners' modify events as typing
		// would.
		filterText.addListener(SWT.DefaultSelection, e -> {
			// Only the cancel icon clears; Enter also fires DefaultSelection and leaves the text
			// as it is.
			if (e.detail == SWT.ICON_CANCEL) {
				filterText.setText("");
			}
		});
	}

	/**
	 * Listeners that react to the filter text go on this control.
	 */
	public Text getFilterControl() {
		return filterText;
	}

}
