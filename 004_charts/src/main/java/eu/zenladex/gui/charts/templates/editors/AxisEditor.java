/*
 * Builds tab pages for editing axis properties. Four public builders (numeric, ternary, slave
 * numeric and category) each add a TabItem holding a vertically scrolling two-column grid, and
 * each picks which rows it adds by axis kind. A builder selects its tab when the part being built
 * is the selected one. Each row is a TitleLabel followed by an editor placed in a spaced
 * composite, and rows that need font or style properties are added only for
 * AxisPropertiesExtended. A second set of public methods builds similar rows against an observable
 * axis, using "properties." paths and disabling the labels while notEmptySelection is false.
 */
package eu.zenladex.gui.charts.templates.editors;

import eu.zenladex.gui.plot.AxisProperties;
import eu.zenladex.gui.plot.AxisPropertiesExtended;
import eu.zenladex.gui.plot.GraphPart;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.IDisposableChain;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class AxisEditor {

    /**
     * Numeric axes get every row group: name, range and format, plus line style and grid lines
     * when the properties are extended.
     */
    public static void createNumericAxisEditor(IDisposableChain chain, ResourceManager resMgr, DataBindingContext bindingContext,
                    TabFolder tabFolder, String tabTitle, GraphPart selectedPart, GraphPart currentPart, AxisProperties properties) {

        TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
        tabItem.setText(tabTitle);

        // Only V_SCROLL is requested. Horizontal expansion stretches the content to the tab width,
        // while vertical expansion together with the minimum size set below decides when the
        // vertical bar appears.
        ScrolledComposite scrolledComposite = new ScrolledComposite(tabFolder, SWT.V_SCROLL);
        tabItem.setControl(scrolledComposite);
        scrolledComposite.setExpandHorizontal(true);
        scrolledComposite.setExpandVertical(true);

        Composite composite = new Composite(scrolledComposite, SWT.NONE);
        // Two columns because every row adds one title label and one editor. Each helper must add
        // controls in such pairs, or every later row shifts into the wrong column.
        composite.setLayout(new GridLayout(2, false));

        // Axis name
        createAxisName(bindingContext, properties, composite);

        // Axis range
        createAxisRangeProps(chain, bindingContext, properties, composite);

        // Format
        createAxisNumericFormatProps(chain, bindingContext, properties, composite);

        // Style
        if (properties instanceof AxisPropertiesExtended) {
            createAxisStyle(resMgr, bindingContext, (AxisPropertiesExtended) properties, composite);
        }

        scrolledComposite.setContent(composite);
        // The minimum height is measured only after all rows exist, so this call must stay after
        // the create calls. When the tab is shorter than that height, the vertical scroll bar
        // appears instead of the rows being squeezed.
        scrolledComposite.setMinSize(-1, composite.computeSize(-1, -1).y);
        // This is an identity comparison: the tab is selected only when the exact part object
        // being built is the one passed in as selected.
        if (selectedPart == currentPart) {
            tabFolder.setSelection(tabItem);
        }
    }


    /**
     * Uses the same page structure as the numeric editor but has no range row. Its style group has
     * a line style row only, with no grid lines.
     */
    public static void createTernaryAxisEditor(IDisposableChain chain, ResourceManager resMgr, DataBindingContext bindingContext,
                    TabFolder tabFolder, String tabTitle, GraphPart selectedPart, GraphPart currentPart, AxisProperties properties) {

        TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
        tabItem.setText(tabTitle);

        ScrolledComposite scrolledComposite = new ScrolledComposite(tabFolder, SWT.V_SCROLL);
        tabItem.setControl(scrolledComposite);
        scrolledComposite.setExpandHorizontal(true);
        scrolledComposite.setExpandVertical(true);

        Composite composite = new Composite(scrolledComposite, SWT.NONE);
        composite.setLayout(new GridLayout(2, false));

        // Axis name
        createAxisName(bindingContext, properties, composite);

        // Format
        createAxisNumericFormatProps(chain, bindingContext, properties, composite);

        // Style
        if (properties instanceof AxisPropertiesExtended) {
            createTernaryAxisStyle(resMgr, bindingContext, (AxisPropertiesExtended) properties, composite);
        }

        scrolledComposite.setContent(composite);
        scrolledComposite.setMinSize(-1, composite.computeSize(-1, -1).y);
        if (selectedPart == currentPart) {
            tabFolder.setSelection(tabItem);
        }
    }


    /**
     * Differs from the numeric editor only in the range row, which adds a check box naming
     * axisMaster below the range editor.
     */
    public static void createSlaveNumericAxisEditor(IDisposableChain chain, ResourceManager resMgr, DataBindingContext bindingContext,
                    TabFolder tabFolder, String tabTitle, GraphPart selectedPart, GraphPart currentPart, AxisProperties properties, String axisMaster) {

        TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
        tabItem.setText(tabTitle);

        ScrolledComposite scrolledComposite = new ScrolledComposite(tabFolder, SWT.V_SCROLL);
        tabItem.setControl(scrolledComposite);
        scrolledComposite.setExpandHorizontal(true);
        scrolledComposite.setExpandVertical(true);

        Composite composite = new Composite(scrolledComposite, SWT.NONE);
        composite.setLayout(new GridLayout(2, false));

        // Axis name
        createAxisName(bindingContext, properties, composite);

        // Axis range
        createAxisSlaveRangeProps(chain, bindingContext, properties, composite, axisMaster);

        // Format
        createAxisNumericFormatProps(chain, bindingContext, properties, composite);

        // Style
        if (properties instanceof AxisPropertiesExtended) {
            createAxisStyle(resMgr, bindingContext, (AxisPropertiesExtended) properties, composite);
        }

        scrolledComposite.setContent(composite);
        scrolledComposite.setMinSize(-1, composite.computeSize(-1, -1).y);
        if (selectedPart == currentPart) {
            tabFolder.setSelection(tabItem);
        }
    }


    /**
     * Category axes get no range or format rows and need no disposable chain. Their style group
     * also carries a tick font editor.
     */
    public static void createCategoryAxisEditor(ResourceManager resMgr, DataBindingContext bindingContext,
                    TabFolder tabFolder, String tabTitle, GraphPart selectedPart, GraphPart currentPart, AxisProperties properties) {

        TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
        tabItem.setText(tabTitle);

        ScrolledComposite scrolledComposite = new ScrolledComposite(tabFolder, SWT.V_SCROLL);
        tabItem.setControl(scrolledComposite);
        scrolledComposite.setExpandHorizontal(true);
        scrolledComposite.setExpandVertical(true);

        Composite composite = new Composite(scrolledComposite, SWT.NONE);
        composite.setLayout(new GridLayout(2, false));

        // Axis name
        createAxisName(bindingContext, properties, composite);

        // Style
        if (properties instanceof AxisPropertiesExtended) {
            createCategoryAxisStyle(resMgr, bindingContext, (AxisPropertiesExtended) properties, composite);
        }

        scrolledComposite.setContent(composite);
        scrolledComposite.setMinSize(-1, composite.computeSize(-1, -1).y);
        if (selectedPart == currentPart) {
            tabFolder.setSelection(tabItem);
        }
    }


    /**
     * Extended properties get a combined editor for the name text and its fontName. Plain
     * properties get only a text editor for axisName.
     */
    private static void createAxisName(DataBindingContext bindingContext, AxisProperties properties, Composite composite) {
        TitleLabel.createTitleLabel(composite, "Axis Name:");
        if (properties instanceof AxisPropertiesExtended) {
            StringEditor.createFontStringEditor(EditorUtils.getHorizontalSpacedComposite(composite), bindingContext, properties, "axisName",
                            "fontName");
        } else {
            StringEditor.createStringEditor(EditorUtils.getHorizontalSpacedComposite(composite), bindingContext, properties, "axisName");
        }
    }

    private static void createAxisRangeProps(IDisposableChain chain, DataBindingContext bindingContext, AxisProperties properties, Composite composite) {
        TitleLabel.createTitleLabel(composite, "Axis Range:");
        RangeEditor.createAxisRangeEditor(chain, EditorUtils.getHorizontalSpacedComposite(composite), bindingContext, properties);
    }

    /**
     * axisMaster appears only in the check box text; the check box itself is bound to the
     * scaleSlave property.
     */
    private static void createAxisSlaveRangeProps(IDisposableChain chain, DataBindingContext bindingContext, AxisProperties properties, Composite composite,
                    String axisMaster) {
        createAxisRangeProps(chain, bindingContext, properties, composite);
        // The empty title label fills the left column, so the check box lands in the right column
        // directly under the range editor.
        TitleLabel.createTitleLabel(composite, "");
        CheckEditor
                        .createCheckEditor(EditorUtils.getHorizontalSpacedComposite(composite), bindingContext, properties,
                                        "Force proportion-consistency with " + axisMaster, "scaleSlave");
    }

    private static void createAxisNumericFormatProps(IDisposableChain chain, DataBindingContext bindingContext, AxisProperties properties,
                    Composite composite) {
        Control lbl = TitleLabel.createTitleLabel(composite, "Axis Format:");
        // The label is aligned to the top of its row with a 4-pixel indent instead of being
        // centered vertically, so it stays level with the top of the format editor beside it.
        GridData gd = new GridData(SWT.FILL, SWT.TOP, false, false, 1, 1);
        gd.verticalIndent = 4;
        lbl.setLayoutData(gd);
        // Extended properties use the font-aware format editor, which receives the cast type;
        // other properties use the plain format editor.
        if (properties instanceof AxisPropertiesExtended) {
            FormatEditor.createFontFormatEditor(EditorUtils.getHorizontalSpacedComposite(composite), bindingContext,
                            (AxisPropertiesExtended) properties);
        } else {
            FormatEditor.createFormatEditor(EditorUtils.getHorizontalSpacedComposite(composite), bindingContext, properties);
        }
    }

    private static void createAxisStyle(ResourceManager resMgr, DataBindingContext bindingContext, AxisPropertiesExtended properties,
                    Composite composite) {
        TitleLabel.createTitleLabel(composite, "Line Style:");
        // axisStyle, axisWidth and axisColor are edited together in one composed line editor, and
        // the grid lines row follows it.
        ComposedEditor.createLineEditor(EditorUtils.getHorizontalSpacedComposite(composite), resMgr, bindingContext, properties, "axisStyle",
                        "axisWidth", "axisColor");
        TitleLabel.createTitleLabel(composite, "Grid Lines:");
        GridEditor.createGridEditor(EditorUtils.getHorizontalSpacedComposite(composite), bindingContext, properties);
    }

    private static void createTernaryAxisStyle(ResourceManager resMgr, DataBindingContext bindingContext, AxisPropertiesExtended properties,
                    Composite composite) {
        TitleLabel.createTitleLabel(composite, "Line Style:");
        // The ternary style group stops after the line editor, so no grid editor is added.
        ComposedEditor.createLineEditor(EditorUtils.getHorizontalSpacedComposite(composite), resMgr, bindingContext, properties, "axisStyle",
                        "axisWidth", "axisColor");
    }

    private static void createCategoryAxisStyle(ResourceManager resMgr, DataBindingContext bindingContext, AxisPropertiesExtended properties,
                    Composite composite) {
        TitleLabel.createTitleLabel(composite, "Line Style:");
        // The spaced composite's layout is replaced with two columns, so the line editor and the
        // fontTicks editor sit side by side in a single row.
        Composite internal = EditorUtils.getHorizontalSpacedComposite(composite);
        internal.setLayout(new GridLayout(2, false));
        ComposedEditor.createLineEditor(internal, resMgr, bindingContext, properties, "axisStyle", "axisWidth", "axisColor");
        FontEditor.createFontEditor(internal, bindingContext, properties, "fontTicks");

        TitleLabel.createTitleLabel(composite, "Grid Lines:");
        GridEditor.createGridEditor(EditorUtils.getHorizontalSpacedComposite(composite), bindingContext, properties);
    }



    /**
     * This is the observable variant. Properties are reached through "properties." paths on the
     * axis value, and the label is disabled whenever notEmptySelection is false.
     */
    public static void createAxisName(DataBindingContext bindingContext, IObservableValue axis, IObservableValue notEmptySelection, Composite composite) {
        Label lbl = TitleLabel.createTitleLabel(composite, "Axis Name:");
        bindingContext.bindValue(WidgetProperties.enabled().observe(lbl), notEmptySelection);
        StringEditor.createFontStringEditor(EditorUtils.getHorizontalSpacedComposite(composite), bindingContext, axis, notEmptySelection,
                        "properties.axisName", "properties.fontName");
    }

    /**
     * Adds two rows, range and numeric format. Each label's enabled state is bound after its
     * editor has been created.
     */
    public static void createAxisNumericProps(IDisposableChain chain, DataBindingContext bindingContext, IObservableValue axis, IObservableValue notEmptySelection, Composite composite) {
        Label lbl = TitleLabel.createTitleLabel(composite, "Axis Range:");
        RangeEditor.createAxisRangeEditor(chain, EditorUtils.getHorizontalSpacedComposite(composite), bindingContext, axis, notEmptySelection);
        bindingContext.bindValue(WidgetProperties.enabled().observe(lbl), notEmptySelection);

        Label lbl2 = TitleLabel.createTitleLabel(composite, "Numeric Format:");
        FormatEditor.createFontFormatEditor(EditorUtils.getHorizontalSpacedComposite(composite), bindingContext, axis, notEmptySelection);
        bindingContext.bindValue(WidgetProperties.enabled().observe(lbl2), notEmptySelection);
    }

    public static void createAxisStyle(IDisposableChain chain, ResourceManager resMgr, DataBindingContext bindingContext, IObservableValue axis, IObservableValue notEmptySelection, Composite composite) {
        Label lbl = TitleLabel.createTitleLabel(composite, "Line Style:");
        // Unlike the properties-based createAxisStyle, this variant passes the disposable chain
        // through to the line editor.
        ComposedEditor.createLineEditor(chain, EditorUtils.getHorizontalSpacedComposite(composite), resMgr, bindingContext, axis, notEmptySelection, "properties.axisStyle",
                        "properties.axisWidth", "properties.axisColor");
        bindingContext.bindValue(WidgetProperties.enabled().observe(lbl), notEmptySelection);
    }

}
