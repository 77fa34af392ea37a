/*
 * Builds SWT tab pages for editing plot axis properties, binding each widget to the axis model
 * through one shared DataBindingContext. Each public create*AxisEditor method adds a TabItem whose
 * control is a vertically scrolling composite with a two-column grid, and the private helpers then
 * append rows to it: a title label on the left and an editor composite on the right. Axes that are
 * AxisPropertiesExtended get font-aware name and format editors plus line-style rows, while plain
 * AxisProperties get plain editors only. The last three public methods build rows for an axis held
 * in an IObservableValue instead, and enable them only while notEmptySelection holds.
 */
package eu.zenladex.gui.plot.editor;

import eu.zenladex.gui.plot.axis.AxisProperties;
import eu.zenladex.gui.plot.axis.AxisPropertiesExtended;
import eu.zenladex.gui.plot.templates.GraphPart;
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
	 * Adds a tab with rows for name, range and number format, plus line style and grid lines for
	 * extended axes. The chain goes only to the range and format editors, and resMgr only to the
	 * style editor.
	 */
	public static void createNumericAxisEditor(IDisposableChain chain,
			ResourceManager resMgr, DataBindingContext bindingContext,
			TabFolder tabFolder, String tabName, GraphPart part,
			GraphPart partToCheck, AxisProperties axis) {
		TabItem tiAxis = new TabItem(tabFolder, SWT.NULL);
		tiAxis.setText(tabName);

		// With only SWT.V_SCROLL and both expand flags set, the content is stretched to the tab's
		// width. A vertical scrollbar appears once the tab is shorter than the minimum height set
		// below.
		ScrolledComposite scrllAxis = new ScrolledComposite(tabFolder,
				SWT.V_SCROLL);
		tiAxis.setControl(scrllAxis);
		scrllAxis.setExpandHorizontal(true);
		scrllAxis.setExpandVertical(true);

		Composite cmpAxis = new Composite(scrllAxis, SWT.NULL);
		// Two columns pair each title label with the composite from
		// EditorUtils.getHorizontalSpacedComposite. Every row must add a left cell and a right
		// cell, or all later rows shift one column.
		cmpAxis.setLayout(new GridLayout(2, false));

		createAxisName(bindingContext, axis, cmpAxis);
		createAxisRangeProps(chain, bindingContext, axis, cmpAxis);
		createAxisNumericFormatProps(chain, bindingContext, axis, cmpAxis);
		if (axis instanceof AxisPropertiesExtended) {
			createAxisStyle(resMgr, bindingContext,
					(AxisPropertiesExtended) axis, cmpAxis);
		}

		// The minimum height is taken from the composite only after every row exists. Computing it
		// earlier would leave later rows below the scrollable area.
		scrllAxis.setContent(cmpAxis);
		scrllAxis.setMinSize(SWT.DEFAULT, cmpAxis.computeSize(SWT.DEFAULT,
				SWT.DEFAULT).y);

		// This is a reference comparison, not equals. It selects this tab only for the exact part
		// instance given. If several tabs in the folder match, the last one created stays
		// selected.
		if (part == partToCheck)
			tabFolder.setSelection(tiAxis);
	}

	/**
	 * Same layout as the numeric tab but with no range row. For extended axes the style section
	 * has a line row only, with no grid lines.
	 */
	public static void createTernaryAxisEditor(IDisposableChain chain,
			ResourceManager resMgr, DataBindingContext bindingContext,
			TabFolder tabFolder, String tabName, GraphPart part,
			GraphPart partToCheck, AxisProperties axis) {
		TabItem tiAxis = new TabItem(tabFolder, SWT.NULL);
		tiAxis.setText(tabName);

		ScrolledComposite scrllAxis = new ScrolledComposite(tabFolder,
				SWT.V_SCROLL);
		tiAxis.setControl(scrllAxis);
		scrllAxis.setExpandHorizontal(true);
		scrllAxis.setExpandVertical(true);

		Composite cmpAxis = new Composite(scrllAxis, SWT.NULL);
		cmpAxis.setLayout(new GridLayout(2, false));

		createAxisName(bindingContext, axis, cmpAxis);
		createAxisNumericFormatProps(chain, bindingContext, axis, cmpAxis);
		if (axis instanceof AxisPropertiesExtended) {
			createTernaryAxisStyle(resMgr, bindingContext,
					(AxisPropertiesExtended) axis, cmpAxis);
		}

		scrllAxis.setContent(cmpAxis);
		scrllAxis.setMinSize(SWT.DEFAULT, cmpAxis.computeSize(SWT.DEFAULT,
				SWT.DEFAULT).y);

		if (part == partToCheck)
			tabFolder.setSelection(tiAxis);
	}

	/**
	 * Like the numeric tab, but the range section adds a check row bound to "scaleSlave". Its
	 * label names the axis given in axisMaster, e.g. "Force proportion-consistency with X" when
	 * axisMaster is "X".
	 */
	public static void createSlaveNumericAxisEditor(IDisposableChain chain,
			ResourceManager resMgr, DataBindingContext bindingContext,
			TabFolder tabFolder, String tabName, GraphPart part,
			GraphPart partToCheck, AxisProperties axis, String axisMaster) {
		TabItem tiAxis = new TabItem(tabFolder, SWT.NULL);
		tiAxis.setText(tabName);

		ScrolledComposite scrllAxis = new ScrolledComposite(tabFolder,
				SWT.V_SCROLL);
		tiAxis.setControl(scrllAxis);
		scrllAxis.setExpandHorizontal(true);
		scrllAxis.setExpandVertical(true);

		Composite cmpAxis = new Composite(scrllAxis, SWT.NULL);
		cmpAxis.setLayout(new GridLayout(2, false));

		createAxisName(bindingContext, axis, cmpAxis);
		createAxisSlaveRangeProps(chain, bindingContext, axis, cmpAxis,
				axisMaster);
		createAxisNumericFormatProps(chain, bindingContext, axis, cmpAxis);
		if (axis instanceof AxisPropertiesExtended) {
			createAxisStyle(resMgr, bindingContext,
					(AxisPropertiesExtended) axis, cmpAxis);
		}

		scrllAxis.setContent(cmpAxis);
		scrllAxis.setMinSize(SWT.DEFAULT, cmpAxis.computeSize(SWT.DEFAULT,
				SWT.DEFAULT).y);

		if (part == partToCheck)
			tabFolder.setSelection(tiAxis);
	}

	/**
	 * Builds only the name row and, for extended axes, the style section with the tick-font
	 * editor. It takes no chain because it creates no range or format editors.
	 */
	public static void createCategoryAxisEditor(ResourceManager resMgr,
			DataBindingContext bindingContext, TabFolder tabFolder,
			String tabName, GraphPart part, GraphPart partToCheck,
			AxisProperties axis) {
		TabItem tiAxis = new TabItem(tabFolder, SWT.NULL);
		tiAxis.setText(tabName);

		ScrolledComposite scrllAxis = new ScrolledComposite(tabFolder,
				SWT.V_SCROLL);
		tiAxis.setControl(scrllAxis);
		scrllAxis.setExpandHorizontal(true);
		scrllAxis.setExpandVertical(true);

		Composite cmpAxis = new Composite(scrllAxis, SWT.NULL);
		cmpAxis.setLayout(new GridLayout(2, false));

		createAxisName(bindingContext, axis, cmpAxis);
		if (axis instanceof AxisPropertiesExtended) {
			createCategoryAxisStyle(resMgr, bindingContext,
					(AxisPropertiesExtended) axis, cmpAxis);
		}

		scrllAxis.setContent(cmpAxis);
		scrllAxis.setMinSize(SWT.DEFAULT, cmpAxis.computeSize(SWT.DEFAULT,
				SWT.DEFAULT).y);

		if (part == partToCheck)
			tabFolder.setSelection(tiAxis);
	}

	/**
	 * Extended axes bind both "axisName" and "fontName" to one combined editor. Other axes bind
	 * "axisName" alone.
	 */
	private static void createAxisName(DataBindingContext bindingContext,
			AxisProperties axis, Composite cmpAxis) {
		TitleLabel.createTitleLabel(cmpAxis, "Axis Name:");
		if (axis instanceof AxisPropertiesExtended) {
			StringEditor.createFontStringEditor(EditorUtils
					.getHorizontalSpacedComposite(cmpAxis), bindingContext,
					axis, "axisName", "fontName");
		} else {
			StringEditor.createStringEditor(EditorUtils
					.getHorizontalSpacedComposite(cmpAxis), bindingContext,
					axis, "axisName");
		}

	}

	private static void createAxisRangeProps(IDisposableChain chain,
			DataBindingContext bindingContext, AxisProperties axis,
			Composite cmpAxis) {
		TitleLabel.createTitleLabel(cmpAxis, "Axis Range:");
		RangeEditor.createAxisRangeEditor(chain, EditorUtils
				.getHorizontalSpacedComposite(cmpAxis), bindingContext, axis);
	}

	private static void createAxisSlaveRangeProps(IDisposableChain chain,
			DataBindingContext bindingContext, AxisProperties axis,
			Composite cmpAxis, String axisMaster) {
		createAxisRangeProps(chain, bindingContext, axis, cmpAxis);
		// The empty title fills the left cell so the check box lands in the right column, directly
		// under the range editor.
		TitleLabel.createTitleLabel(cmpAxis, "");
		CheckEditor.createCheckEditor(EditorUtils
				.getHorizontalSpacedComposite(cmpAxis), bindingContext, axis,
				"Force proportion-consistency with " + axisMaster, "scaleSlave");
	}

	private static void createAxisNumericFormatProps(IDisposableChain chain,
			DataBindingContext bindingContext, AxisProperties axis,
			Composite cmpAxis) {
		Control titleFormat = TitleLabel.createTitleLabel(cmpAxis,
				"Axis Format:");
		// This replaces the layout data given by TitleLabel. The label fills its cell horizontally
		// and sits at the top with a 4-pixel indent, so it stays beside the first line of the
		// format editor.
		GridData layoutData = new GridData(SWT.FILL, SWT.TOP, false, false, 1,
				1);
		layoutData.verticalIndent = 4;
		titleFormat.setLayoutData(layoutData);
		if (axis instanceof AxisPropertiesExtended) {
			FormatEditor.createFontFormatEditor(EditorUtils
					.getHorizontalSpacedComposite(cmpAxis), bindingContext,
					(AxisPropertiesExtended) axis);
		} else {
			FormatEditor.createFormatEditor(EditorUtils
					.getHorizontalSpacedComposite(cmpAxis), bindingContext, axis);
		}

	}

	private static void createAxisStyle(ResourceManager resMgr,
			DataBindingContext bindingContext, AxisPropertiesExtended axis,
			Composite cmpAxis) {
		TitleLabel.createTitleLabel(cmpAxis, "Line Style:");
		ComposedEditor.createLineEditor(EditorUtils
				.getHorizontalSpacedComposite(cmpAxis), resMgr,
				bindingContext, axis, "axisStyle", "axisWidth", "axisColor");
		TitleLabel.createTitleLabel(cmpAxis, "Grid Lines:");
		GridEditor.createGridEditor(EditorUtils
				.getHorizontalSpacedComposite(cmpAxis), bindingContext, axis);
	}

	/**
	 * Unlike createAxisStyle, this adds no grid-lines row.
	 */
	private static void createTernaryAxisStyle(ResourceManager resMgr,
			DataBindingContext bindingContext, AxisPropertiesExtended axis,
			Composite cmpAxis) {
		TitleLabel.createTitleLabel(cmpAxis, "Line Style:");
		ComposedEditor.createLineEditor(EditorUtils
				.getHorizontalSpacedComposite(cmpAxis), resMgr,
				bindingContext, axis, "axisStyle", "axisWidth", "axisColor");
	}

	private static void createCategoryAxisStyle(ResourceManager resMgr,
			DataBindingContext bindingContext, AxisPropertiesExtended axis,
			Composite cmpAxis) {
		TitleLabel.createTitleLabel(cmpAxis, "Line Style:");
		// One two-column composite holds both the line editor and the "fontTicks" font editor, so
		// they share the single right-hand cell side by side.
		Composite cmp = EditorUtils.getHorizontalSpacedComposite(cmpAxis);
		cmp.setLayout(new GridLayout(2, false));
		ComposedEditor.createLineEditor(cmp, resMgr, bindingContext, axis,
				"axisStyle", "axisWidth", "axisColor");
		FontEditor.createFontEditor(cmp, bindingContext, axis, "fontTicks");
		TitleLabel.createTitleLabel(cmpAxis, "Grid Lines:");
		GridEditor.createGridEditor(EditorUtils
				.getHorizontalSpacedComposite(cmpAxis), bindingContext, axis);
	}

	/**
	 * Binds to "properties.axisName" and "properties.fontName" as detail paths of the observed
	 * axis, so the editor follows whichever axis the observable currently holds. The title's
	 * enabled state tracks notEmptySelection.
	 */
	public static void createAxisName(DataBindingContext bindingContext,
			IObservableValue axis, IObservableValue notEmptySelection,
			Composite cmpEdit) {
		Label title = TitleLabel.createTitleLabel(cmpEdit, "Axis Name:");
		bindingContext.bindValue(WidgetProperties.enabled().observe(title),
				notEmptySelection);
		StringEditor.createFontStringEditor(EditorUtils
				.getHorizontalSpacedComposite(cmpEdit), bindingContext, axis,
				notEmptySelection, "properties.axisName", "properties.fontName");
	}

	/**
	 * Builds range and numeric-format rows for the observed axis. Each title's enabled state is
	 * bound to notEmptySelection after its editor row has been created, keeping the label and
	 * editor order in the grid.
	 */
	public static void createAxisNumericProps(IDisposableChain chain,
			DataBindingContext bindingContext, IObservableValue axis,
			IObservableValue notEmptySelection, Composite cmpEdit) {
		Label title = TitleLabel.createTitleLabel(cmpEdit, "Axis Range:");
		RangeEditor.createAxisRangeEditor(chain, EditorUtils
				.getHorizontalSpacedComposite(cmpEdit), bindingContext, axis,
				notEmptySelection);
		bindingContext.bindValue(WidgetProperties.enabled().observe(title),
				notEmptySelection);

		Label titleFormat = TitleLabel.createTitleLabel(cmpEdit,
				"Numeric Format:");
		FormatEditor.createFontFormatEditor(EditorUtils
				.getHorizontalSpacedComposite(cmpEdit), bindingContext, axis,
				notEmptySelection);
		bindingContext.bindValue(WidgetProperties.enabled()
				.observe(titleFormat), notEmptySelection);

	}

	/**
	 * Builds the line-style row for the observed axis through "properties.*" paths. Unlike the
	 * private overload, it passes the chain on to the line editor.
	 */
	public static void createAxisStyle(IDisposableChain chain,
			ResourceManager resMgr, DataBindingContext bindingContext,
			IObservableValue axis, IObservableValue notEmptySelection,
			Composite cmpEdit) {
		Label title = TitleLabel.createTitleLabel(cmpEdit, "Line Style:");
		ComposedEditor.createLineEditor(chain, EditorUtils
				.getHorizontalSpacedComposite(cmpEdit), resMgr,
				bindingContext, axis, notEmptySelection, "properties.axisStyle",
				"properties.axisWidth", "properties.axisColor");
		bindingContext.bindValue(WidgetProperties.enabled().observe(title),
				notEmptySelection);
	}
}
