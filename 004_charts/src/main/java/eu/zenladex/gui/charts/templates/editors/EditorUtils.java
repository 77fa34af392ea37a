/*
 * Builds SWT composites that fill their parent horizontally and cancel GridLayout margins, so
 * nested editors sit tight against each other. The hierarchical variant first adds an empty label
 * as a sibling, then places a two-column no-spaced composite beside it.
 */
package eu.zenladex.gui.charts.templates.editors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class EditorUtils {

	/**
	 * The blank label takes one cell of the parent's layout ahead of the new composite; in a
	 * two-column parent grid this indents the nested content by one column.
	 */
	public static Composite getHierarchicalComposite(Composite parent) {
		@SuppressWarnings("unused")
		Label mini = new Label(parent, SWT.NONE);
		Composite internalComposite = getNoSpacedComposite(parent);
		GridLayout layout = new GridLayout(2, false);
		// Replacing the layout drops the left and right -5 margins that getNoSpacedComposite set,
		// so horizontally the default 5-pixel marginWidth applies again.
		layout.marginTop = -5;
		layout.marginBottom = -5;
		internalComposite.setLayout(layout);
		return internalComposite;
	}

	public static Composite getHorizontalSpacedComposite(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		GridLayout layout = new GridLayout();
		composite.setLayout(layout);
		// The layout object is already installed, so changing its margins after setLayout still
		// takes effect at the next layout pass.
		layout.marginTop = -5;
		layout.marginBottom = -5;

		return composite;
	}

	public static Composite getNoSpacedComposite(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		GridLayout layout = new GridLayout();
		layout.marginTop = -5;
		layout.marginBottom = -5;
		layout.marginLeft = -5;
		layout.marginRight = -5;
		composite.setLayout(layout);
		return composite;
	}

}
