/*
 * Adds a "Bubble Range" tab to a tab folder. The tab contains one row that edits the bubble size
 * range of a figure's properties. It uses the same scrolling two-column page as the axis tabs, but
 * this method never selects its tab.
 */
package eu.zenladex.gui.charts.templates.editors;

import eu.zenladex.gui.plot.AGraphFigureProperties;
import eu.zenladex.gui.utils.ResourceManager;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class BubbleRangeEditor {

    /**
     * resMgr is accepted but not used by the bubble range row.
     */
    public static void createBubbleRangeEditor(ResourceManager resMgr, DataBindingContext bindingContext, TabFolder tabFolder, AGraphFigureProperties properties) {

        TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
        tabItem.setText("Bubble Range");

        ScrolledComposite scrolledComposite = new ScrolledComposite(tabFolder, SWT.V_SCROLL);
        tabItem.setControl(scrolledComposite);
        scrolledComposite.setExpandHorizontal(true);
        scrolledComposite.setExpandVertical(true);

        Composite composite = new Composite(scrolledComposite, SWT.NONE);
        composite.setLayout(new GridLayout(2, false));

        createBubbleRange(composite, bindingContext, properties);

        scrolledComposite.setContent(composite);
        // The height is measured after the row is added, so the vertical scroll bar appears once
        // the tab is shorter than its content.
        scrolledComposite.setMinSize(-1, composite.computeSize(-1, -1).y);
    }

    private static void createBubbleRange(Composite composite, DataBindingContext bindingContext, AGraphFigureProperties properties) {
        TitleLabel.createTitleLabel(composite, "Bubble Size:");
        // Binds bubbleSizeMin and bubbleSizeMax as the two ends of the range. The "Merge Ranges"
        // toggle is bound to bubbleSizeScaleUniform.
        RangeEditor.createGenericRangeEditor(EditorUtils.getHorizontalSpacedComposite(composite), bindingContext, "Merge Ranges", properties, "bubbleSizeMin",
                        "bubbleSizeMax", "bubbleSizeScaleUniform");
    }


}
