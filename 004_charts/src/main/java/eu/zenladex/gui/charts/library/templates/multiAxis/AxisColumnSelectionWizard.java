package eu.zenladex.gui.charts.library.templates.multiAxis;

import com.google.common.collect.ImmutableSet;

import eu.zenladex.utils.tabdata.IColumn;

import java.util.Collection;

import org.eclipse.jface.wizard.Wizard;

/**
 * The wizard used to select columns to add as axes of the multi-axis chart
 */
public class AxisColumnSelectionWizard extends Wizard {

	/**
	 * The selection page of the wizard
	 */
	private final AxisColumnSelectionPage selectionPage;

	/**
	 * Create the wizard.
	 */
	public AxisColumnSelectionWizard(Collection<IColumn<?>> options, Collection<IColumn<?>> hide) {
		setWindowTitle("Column Selection");
		selectionPage = new AxisColumnSelectionPage(options, hide);
	}

	/**
	 * Add the pages to the wizard
	 */
	@Override
	public void addPages() {
		addPage(selectionPage);
	}

	/**
	 * returns true
	 */
	@Override
	public boolean performFinish() {
		// Finishing needs no work here; the caller reads getSelection() once the wizard closes.
		return true;
	}

	/**
	 * @return the selection of the page
	 */
	public ImmutableSet<IColumn<?>> getSelection() {
		// This may be null if the user never changed the selection.
		return selectionPage.getSelection();
	}

}
