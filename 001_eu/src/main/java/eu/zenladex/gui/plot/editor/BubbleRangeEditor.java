/*
 * Adds a "Bubble Range" tab with a single row that edits a figure's minimum and maximum bubble
 * size. A "Merge Ranges" option is bound to "bubbleSizeScaleUniform". The tab uses the same
 * vertically scrolling two-column grid as the axis tabs, with the title on the left and the editor
 * composite on the right.
 */
package eu.zenladex.gui.plot.editor;

import eu.zenladex.gui.plot.templates.AGraphFigureProperties;
import eu.zenladex.gui.utils.ResourceManager;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class BubbleRangeEditor {
	
	private static void createBubbleRange(Composite cmpScatter,
			DataBindingContext bindingContext, AGraphFigureProperties properties) {
		TitleLabel.createTitleLabel(cmpScatter, "Bubble Size:");
		// Three property names of the same properties object are bound here: the lower bound, the
		// upper bound, and the boolean behind the "Merge Ranges" option.
		RangeEditor.createGenericRangeEditor(EditorUtils.getHorizontalSpacedComposite(cmpScatter),
				bindingContext, "Merge Ranges", properties, "bubbleSizeMin",
				"bubbleSizeMax", "bubbleSizeScaleUniform");
	}

	public static void createBubbleRangeEditor(ResourceManager resMgr,
			DataBindingContext bindingContext, TabFolder tabFolder,
			AGraphFigureProperties properties) {
		TabItem tiScatter = new TabItem(tabFolder, SWT.NULL);
		tiScatter.setText("Bubble Range");

		ScrolledComposite scrllScatter = new ScrolledComposite(tabFolder,
				SWT.V_SCROLL);
		tiScatter.setControl(scrllScatter);
		scrllScatter.setExpandHorizontal(true);
		scrllScatter.setExpandVertical(true);

		Composite cmpScatter = new Composite(scrllScatter, SWT.NULL);
		cmpScatter.setLayout(new GridLayout(2, false));

		createBubbleRange(cmpScatter, bindingContext, properties);
		
		// The minimum height is measured after the row exists, so the vertical scrollbar appears
		// only once the tab is shorter than that content.
		scrllScatter.setContent(cmpScatter);
		scrllScatter.setMinSize(SWT.DEFAULT, cmpScatter.computeSize(
				SWT.DEFAULT, SWT.DEFAULT).y);
	}

}
