/*
 * Opening page of the crash report wizard, showing a fixed HTML notice about how the submitted
 * information is handled. The text is rendered in an SWT Browser widget, which becomes the page's
 * whole control. The page is complete as soon as it is built and does not read or change the
 * model.
 */
package eu.zenladex.gui.report;

import eu.zenladex.gui.commons.CommonWizardPage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;

/**
 * class represents the report intro page: a scrollable browser el.
 */
public class ReportIntroPage extends CommonWizardPage<ReportModel> {

	/**
	 * Page name passed to the wizard page base class.
	 */
	static final String PAGE_NAME = "ReportIntroductionPage";
	/**
	 * HTML markup that the Browser widget renders as formatted text.
	 */
	final static String TEXT = "This Wizard collects information on Errors and Crashes of Examplesoft's products and send them to our Support Team."
			+ "<br/>" + "<b>Apologises for any inconvenience and thanks for your feedbacks.</b><br/>"
			+ "When sending information to our support you should know that:<ul>"
			+ "<li>we will use information at the sole scope of correcting bugs;</li>"
			+ "<li>we will discharge provided information as soon as issue will be sorted out;</li>"
			+ "<LI>we will never distribute provided information outside our support team.</li></ul>";

	protected ReportIntroPage() {
		super(PAGE_NAME);
		setTitle("Report Crash Wizard");
		setDescription("Thanks for sending us your feedbacks");
		// Nothing to enter here, so the user can always move on.
		setPageComplete(true);
	}

	@Override
	public void init() {
	}

	@Override
	public void enter() {
	}

	@Override
	public void createControl(final Composite parent) {
		// A Browser is used so the HTML tags render instead of showing as plain text.
		final Browser area = new Browser(parent, SWT.NONE);
		area.setText(TEXT);
		// The browser itself is the page control, with no surrounding composite.
		setControl(area);
		
	}

}
