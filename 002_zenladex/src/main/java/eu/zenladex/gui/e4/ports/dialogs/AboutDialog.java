/*
 * Builds the about box in three steps: configureShell titles the shell with the product name,
 * createDialogArea lays out a two-column grid with the logo on the left and a column of texts on
 * the right, and createButtonsForButtonBar adds the single button. The texts are the name, an
 * optional version line and a scrolling read-only block filled by getAboutText. getLogo and
 * getAboutText are static and look only at the product and the system properties, so the dialog
 * holds no state of its own.
 */
package eu.zenladex.gui.e4.ports.dialogs;

import com.google.common.base.Strings;

import eu.zenladex.gui.ImgZenlaDex;
import eu.zenladex.gui.Product;
import eu.zenladex.utils.ErrorReport;

import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The about box: the product logo, name and version, and the product's "aboutText" property
 * (or a line naming the product when it has none), with a single Close button.
 */
public class AboutDialog extends Dialog {

	/** Product property holding the about text, as for the 3.x about dialog. */
	private static final String ABOUT_TEXT_PROPERTY = "aboutText"; //$NON-NLS-1$

	/**
	 * Passed to Product.getName by both the shell title and the heading, so the two always fall
	 * back to the same name.
	 */
	private static final String DEFAULT_NAME = "Application";

	public AboutDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("About " + Product.getName(DEFAULT_NAME));
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		final Composite area = (Composite) super.createDialogArea(parent);
		final Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		container.setLayout(new GridLayout(2, false));

		// The label is created even when there is no logo, so the grid keeps its two columns and
		// the texts always land in the right-hand one.
		final Image logo = getLogo();
		final Label logoLabel = new Label(container, SWT.NONE);
		logoLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, true));
		if (logo != null) {
			logoLabel.setImage(logo);
		}

		final Composite texts = new Composite(container, SWT.NONE);
		texts.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		texts.setLayout(new GridLayout());

		final String name = Product.getName(DEFAULT_NAME);
		final Label title = new Label(texts, SWT.NONE);
		title.setText(name);
		title.setFont(org.eclipse.jface.resource.JFaceResources.getHeaderFont());

		// A null default means the version line is left out entirely when the product gives no
		// version.
		final String version = Product.getProductVersion(null);
		if (version != null) {
			final Label versionLabel = new Label(texts, SWT.NONE);
			versionLabel.setText("Version " + version);
		}

		final Text about = new Text(texts, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
		final GridData aboutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Gives the wrapping text a preferred size of 70 by 10 characters, so long about text
		// wraps and scrolls instead of widening the dialog.
		aboutData.widthHint = convertWidthInCharsToPixels(70);
		aboutData.heightHint = convertHeightInCharsToPixels(10);
		about.setLayoutData(aboutData);
		about.setText(getAboutText(name));
		// Takes the parent's background so the read-only text looks like a label while staying
		// selectable.
		about.setBackground(parent.getBackground());

		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Uses the OK id with a Close label, so pressing it closes the dialog through the normal
		// OK path; it is also the default button.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
	}

	private static String getAboutText(String name) {
		final IProduct product = Platform.getProduct();
		final String text = product != null ? product.getProperty(ABOUT_TEXT_PROPERTY) : null;
		if (!Strings.isNullOrEmpty(text)) {
			return text;
		}
		// Without an about text the block reads: the name, a blank line, "Java <version>
		// (<vendor>)", then "<os name> <arch>".
		return name + "\n\nJava " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				+ "\n" + System.getProperty("os.name") + " " + System.getProperty("os.arch"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/**
	 * The logo comes from the plug-in image registry; without it the dialog shows no image.
	 */
	private static Image getLogo() {
		// Any runtime failure while fetching the image is reported and turned into null, so a
		// broken image registry never stops the dialog from opening.
		try {
			return ImgZenlaDex.LOGO.getImage();
		} catch (RuntimeException e) {
			ErrorReport.report(e);
			return null;
		}
	}

}
