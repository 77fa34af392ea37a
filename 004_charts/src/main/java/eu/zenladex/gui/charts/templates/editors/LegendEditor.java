/*
 * Adds a "Legend" tab whose scrollable two-column grid pairs title labels with editors bound to
 * LegendProperties bean properties. A single "visible" observable is reused to enable almost every
 * dependent editor, so hiding the legend greys out its styling. Background color additionally
 * needs "opaque". Legends that are ColorLegendProperties get extra rows for tick formatting and
 * orientation. The tab is brought to front when the requested graph part is the legend.
 */
package eu.zenladex.gui.charts.templates.editors;

import eu.zenladex.gui.plot.ColorLegendProperties;
import eu.zenladex.gui.plot.GradientLegendProperties;
import eu.zenladex.gui.plot.GraphPart;
import eu.zenladex.gui.plot.LegendProperties;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.gui.utils.databindings.DataBindingUtils;
import eu.zenladex.utils.IDisposableChain;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class LegendEditor {

    public static void createLegendEditor(IDisposableChain chain, ResourceManager resMgr, DataBindingContext bindingContext,
            TabFolder tabFolder, GraphPart part, LegendProperties legend) {
        TabItem tabItem = new TabItem(tabFolder, 0);
        tabItem.setText("Legend");
        // A vertical-only scroller that expands the content in both directions. The minimum height
        // is set once, after the content is built.
        ScrolledComposite scrolledComposite = new ScrolledComposite(tabFolder, SWT.V_SCROLL);
        tabItem.setControl(scrolledComposite);
        scrolledComposite.setExpandHorizontal(true);
        scrolledComposite.setExpandVertical(true);
        Composite composite = new Composite(scrolledComposite, 0);
        composite.setLayout(new GridLayout(2, false));
        // The content must be created before computeSize runs, or the minimum height would not
        // include any rows.
        createLegend(chain, resMgr, bindingContext, legend, composite);
        scrolledComposite.setContent(composite);
        // A width of -1 keeps only the preferred height as the minimum, so a shorter tab shows a
        // vertical scrollbar instead of squeezing the rows.
        scrolledComposite.setMinSize(-1, composite.computeSize(-1, -1).y);

        // Only GraphPart.LEGEND selects this tab. For any other part the folder's current
        // selection is kept.
        if (part == GraphPart.LEGEND) {
            tabFolder.setSelection(tabItem);
        }
    }

    private static void createLegend(IDisposableChain chain, ResourceManager resMgr, DataBindingContext bindingContext,
            LegendProperties legend, Composite parent) {
        // Observable of the legend's "visible" flag, passed as the enable condition to most
        // editors below.
        IObservableValue visible = BeansObservables.observeValue(legend, "visible");

        TitleLabel.createTitleLabel(parent, "Show Legend:");
        // No enablement observable is passed here, and the label is empty because the row title
        // already names it.
        CheckEditor.createCheckEditor(EditorUtils.getHorizontalSpacedComposite(parent), bindingContext, legend, "", "visible");

        TitleLabel.createTitleLabel(parent, "Header Style:");
        {
            Composite internal = EditorUtils.getHorizontalSpacedComposite(parent);
            // Three columns: header check, then the font editor.
            internal.setLayout(new GridLayout(3, false));

            CheckEditor.createCheckEditor(internal, bindingContext, legend, "Show Header", visible, "headerVisible");
            FontEditor.createFontEditor(internal, bindingContext, legend, visible, "headerFont");
        }

        // Observable of the "opaque" flag, combined with visible below for the background color.
        IObservableValue opaque = BeansObservables.observeValue(legend, "opaque");
        TitleLabel.createTitleLabel(parent, "Background Style:");
        {
            Composite inner = EditorUtils.getHorizontalSpacedComposite(parent);
            inner.setLayout(new GridLayout(3, false));
            // The background color picker is enabled only when the legend is both opaque and
            // visible. Toggling either one off disables it.
            ColorEditor.createSWTColorEditor(inner, resMgr, bindingContext, legend, "backgroundColor", DataBindingUtils.and(chain, opaque, visible));
            CheckEditor.createCheckEditor(inner, bindingContext, legend, "Opaque", visible, "opaque");
            FontEditor.createFontEditor(inner, bindingContext, legend, visible, "seriesFont");
        }

        TitleLabel.createTitleLabel(parent, "Border Style:");
        // One composed editor covers the border's style, width and color properties, all gated by
        // visible.
        ComposedEditor.createLineEditor(EditorUtils.getHorizontalSpacedComposite(parent), resMgr, bindingContext, legend, visible, "borderStyle",
                "borderWidth", "borderColor");

        TitleLabel.createTitleLabel(parent, "Position:");
        PositionEditor.createPositionEditor(EditorUtils.getHorizontalSpacedComposite(parent), bindingContext, legend, visible);

        // Only color legends get the tick and orientation rows. Other legend types end after
        // Position.
        if (legend instanceof ColorLegendProperties) {
            // Observable of "expandable". Orientation can be changed only when this and visible
            // are both true.
            IObservableValue rotatable = BeansObservables.observeValue(legend, "expandable");

            TitleLabel.createTitleLabel(parent, "Ticks Scale:");
            if (legend instanceof GradientLegendProperties) {
                // Gradient legends get a combined font and format editor, and other color legends
                // get a plain font editor on "fontTicks".
                FormatEditor.createFontFormatEditor(EditorUtils.getHorizontalSpacedComposite(parent), bindingContext,
                        (GradientLegendProperties) legend);
            } else {
                FontEditor.createFontEditor(EditorUtils.getHorizontalSpacedComposite(parent), bindingContext, legend,
                        "fontTicks");
            }

            TitleLabel.createTitleLabel(parent, "Orientation:");
            // Two radio choices bound to the "expanded" property, enabled by visible AND
            // expandable.
            RadioEditor.createRadioEditor(EditorUtils.getHorizontalSpacedComposite(parent), chain, bindingContext, legend,
                    "Horizontal", "Vertical", DataBindingUtils.and(chain, visible, rotatable), "expanded");
        }
    }
}
