/*
 * Adds a "Legend" tab to a TabFolder, with a vertically scrolling two-column form of label and
 * editor pairs for a LegendProperties object. The legend's "visible" flag is observed once and
 * passed to almost every editor, so hiding the legend greys out its settings. Position editing is
 * added only for LegendPropertiesExtended. The tab is selected when the caller asks for the LEGEND
 * part.
 */
package eu.zenladex.gui.plot.editor;

import eu.zenladex.gui.plot.legend.LegendProperties;
import eu.zenladex.gui.plot.legend.LegendPropertiesExtended;
import eu.zenladex.gui.plot.templates.GraphPart;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.gui.utils.databindings.DataBindingUtils;
import eu.zenladex.utils.IDisposableChain;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class LegendEditor {
	public static void createLegendEditor(final IDisposableChain chain,
			final ResourceManager resMgr,
			final DataBindingContext bindingContext,
			TabFolder ttFolderMain, GraphPart part, LegendProperties legend) {
		
		TabItem ttbtmLegend = new TabItem(ttFolderMain, SWT.NONE);
		ttbtmLegend.setText("Legend");

		// Only vertical scrolling is requested. Together with the expand flags, the content is
		// stretched to the viewport width and scrolls only vertically.
		ScrolledComposite scrollLegend = new ScrolledComposite(ttFolderMain, SWT.V_SCROLL);
		ttbtmLegend.setControl(scrollLegend);
		scrollLegend.setExpandHorizontal(true);
		scrollLegend.setExpandVertical(true);

		Composite cpstLegend = new Composite(scrollLegend, SWT.NONE);
		cpstLegend.setLayout(new GridLayout(2, false));
		
		// The form must be fully built before the minimum size is computed below, or the computed
		// height would miss rows.
		createLegend(chain, resMgr, bindingContext, legend, cpstLegend);

		scrollLegend.setContent(cpstLegend);
		// The minimum height is taken after all children exist; with a smaller viewport the
		// vertical scrollbar appears. A width of SWT.DEFAULT means no minimum width.
		scrollLegend.setMinSize(SWT.DEFAULT, cpstLegend.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		
		// Brings this tab to the front only when the editor was opened for the legend.
		if (part==GraphPart.LEGEND) {
			ttFolderMain.setSelection(ttbtmLegend);
		}
	}


	/**
	 * Fills the two-column parent: each TitleLabel takes the left cell and a spaced composite
	 * holding the editor takes the right.
	 */
	private static void createLegend(final IDisposableChain chain,
			final ResourceManager resMgr,
			final DataBindingContext bindingContext, LegendProperties series,
			Composite parent) {
		
		// visibleObs is shared by the editors below as their enablement. The "Show Legend" check
		// itself is not gated, so the legend can always be switched back on.
		IObservableValue visibleObs = BeanProperties.value("visible").observe(series);
		
		TitleLabel.createTitleLabel(parent, "Show Legend:");
		CheckEditor.createCheckEditor(
				EditorUtils.getHorizontalSpacedComposite(parent),
				bindingContext, series, "",
				"visible");
		
		TitleLabel.createTitleLabel(parent, "Header Style:");
		Composite cpstHeaderStyle = EditorUtils.getHorizontalSpacedComposite(parent);
		// Three columns hold the header check, the font editor and any further control the font
		// editor adds.
		cpstHeaderStyle.setLayout(new GridLayout(3, false));
		CheckEditor.createCheckEditor(cpstHeaderStyle, bindingContext, series,
				"Show Header", visibleObs,
				"headerVisible");
		FontEditor.createFontEditor(cpstHeaderStyle, bindingContext, series, visibleObs,
				"headerFont");

		IObservableValue opaqueObs = BeanProperties.value("opaque").observe(series);

		TitleLabel.createTitleLabel(parent, "Background Style:");
		Composite cpstBackgroundStyle = EditorUtils.getHorizontalSpacedComposite(parent);
		cpstBackgroundStyle.setLayout(new GridLayout(3, false));		
		// The background colour is editable only when the legend is both opaque and visible,
		// combined through DataBindingUtils.and and registered with chain.
		ColorEditor.createSWTColorEditor(cpstBackgroundStyle, resMgr, bindingContext, series,
				"backgroundColor",
				DataBindingUtils.and(chain, opaqueObs, visibleObs));
		CheckEditor.createCheckEditor(cpstBackgroundStyle, bindingContext, series,
				"Opaque", visibleObs, "opaque");
		FontEditor.createFontEditor(cpstBackgroundStyle, bindingContext, series, visibleObs,
				"seriesNameFont");

		TitleLabel.createTitleLabel(parent, "Border Style:");
		ComposedEditor.createLineEditor(
				EditorUtils.getHorizontalSpacedComposite(parent), resMgr,
				bindingContext, series, visibleObs,
				"borderStyle",
				"borderWidth",
				"borderColor");
		
		// Plain LegendProperties have no position, so the "Position:" row is omitted for them.
		if (series instanceof LegendPropertiesExtended) {
			TitleLabel.createTitleLabel(parent, "Position:");
			PositionEditor.createPositionEditor(
					EditorUtils.getHorizontalSpacedComposite(parent),
					bindingContext, (LegendPropertiesExtended)series, visibleObs);
		}


		createLegendNumericFormatProps(chain, bindingContext, series, parent);

		TitleLabel.createTitleLabel(parent, "Orientation:");
		RadioEditor.createRadioEditor(EditorUtils.getHorizontalSpacedComposite(parent),
				chain, bindingContext, series, "Horizontal", "Vertical", visibleObs,
				"seriesVertical");

	}
	
	/**
	 * Adds the "Ticks Format:" row. Its label is aligned to the top with a vertical indent of 4,
	 * so it sits beside the first line of the taller format editor rather than centred against it.
	 */
	private static void createLegendNumericFormatProps(
			final IDisposableChain chain,
			final DataBindingContext bindingContext,
			final LegendProperties legend, final Composite parent) {
		Control labelTICKS = TitleLabel.createTitleLabel(parent, "Ticks Format:");
		GridData gdTICKS = new GridData(SWT.RIGHT, SWT.TOP, false, false, 1, 1);
		gdTICKS.verticalIndent = 4;
		labelTICKS.setLayoutData(gdTICKS);
		FormatEditor.createFontFormatEditor(
				EditorUtils.getHorizontalSpacedComposite(parent),
				bindingContext, legend,
				"seriesValuesFont");
	}


}
