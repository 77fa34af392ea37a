/*
 * Creates nested composites with reduced GridLayout margins, for stacking editors inside a parent
 * grid. Each one sets some side margins to -5, which cancels the layout's default 5-pixel
 * marginWidth or marginHeight on those sides.
 */
package eu.zenladex.gui.plot.editor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class EditorUtils {

	public static Composite getHierarchicalComposite(Composite parent) {
		// The empty label takes one cell of the parent grid before the nested composite, so the
		// nested composite starts one column later.
		new Label(parent, SWT.NONE); // dummy label
		// The nested composite is reset to two columns and keeps its side margins at -5, while top
		// and bottom stay at -5.
		Composite internal = getNoSpacedComposite(parent);
		GridLayout layout = new GridLayout(2, false);
		layout.marginTop = -5;
		layout.marginBottom = -5;
		internal.setLayout(layout);
		return internal;
	}

	/**
	 * Cancels only the top and bottom margins. Left and right keep the default 5 pixels, and the
	 * layout has a single column.
	 */
	public static Composite getHorizontalSpacedComposite(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		GridLayout layout = new GridLayout();
		composite.setLayout(layout);
		// These margins are set after setLayout but still apply, because GridLayout reads its
		// fields each time it lays out.
		layout.marginTop = -5;
		layout.marginBottom = -5;
		return composite;
	}

	/**
	 * All four sides are cancelled (5 + -5 = 0), so content sits flush in a single column.
	 */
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
