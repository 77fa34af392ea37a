package eu.zenladex.gui.charts.templates.parallel;

import com.google.common.collect.ImmutableSet;

import eu.zenladex.utils.tabdata.IColumn;

import java.util.Collection;

import org.eclipse.jface.wizard.Wizard;

/**
 * A wizard used to select the columns to add as axis of the chart.
 */
public class AxisColumnSelectionWizard extends Wizard {

	/**
	 * The page is built once in the constructor, so its selection stays readable after the dialog
	 * closes.
	 */
	private final AxisColumnSelectionPage selectionPage;

	/**
	 * Create the wizard.
	 * @param options the possible selectable options
	 * @param hide options that are already on the series, and should not
	 *            already be present
	 */
	public AxisColumnSelectionWizard(final Collection<IColumn<?>> options, final Collection<IColumn<?>> hide) {
		setWindowTitle("Column Selection");
		selectionPage = new AxisColumnSelectionPage(options, hide);
	}

	/**
	 * Add the selection page
	 */
	@Override
	public void addPages() {
		addPage(selectionPage);
	}

	/**
	 * Always finishes
	 * @return true
	 */
	@Override
	public boolean performFinish() {
		// Finishing needs no work; the caller reads the chosen columns through getSelection
		// afterwards.
		return true;
	}

	/**
	 * get the current selection
	 * @return the set of columns
	 */
	public ImmutableSet<IColumn<?>> getSelection() {
		// Returns null when the user finished without any selection event on the page.
		return selectionPage.getSelection();
	}
}
