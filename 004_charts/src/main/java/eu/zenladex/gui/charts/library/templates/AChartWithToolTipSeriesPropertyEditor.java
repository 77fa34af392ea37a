/*
 * Adds a "Tooltip" tab to the series property editor whose content follows the selected series.
 * Each time the selection changes, the tab's single child is thrown away and rebuilt, and the
 * scroll size is recomputed. A null selection shows a message. A series that adapts to
 * IToolTipReferenceEditable gets the editor it creates. Any other series shows a message that it
 * cannot be edited. The field holds the current child, so the next rebuild can dispose of it.
 */
package eu.zenladex.gui.charts.library.templates;

import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.library.series.ATableSeries;
import eu.zenladex.gui.charts.library.utils.IToolTipReferenceEditable;
import eu.zenladex.gui.plot.SeriesPart;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.IDisposableChain;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public abstract class AChartWithToolTipSeriesPropertyEditor extends AChartWithSeriesPropertyEditor {

	/**
	 * Holds the composite currently shown in the tooltip tab, or null before the first paint;
	 * paintSeriesToolTip disposes of it before creating the next one.
	 */
	private Composite seriesToolTipDetailComposite;

	public AChartWithToolTipSeriesPropertyEditor(Chart chart) {
		super(chart);
	}

	@Override
	protected void editSeries(ResourceManager resMgr, TabFolder tabFolder, DataBindingContext bindingContext, IObservableValue selection, DomainChecker domainChecker, SeriesPart part) {
		// The superclass tabs come first, so the Tooltip tab is appended last.
		super.editSeries(resMgr, tabFolder, bindingContext, selection, domainChecker, part);

		editSeriesTooltip(tabFolder, bindingContext, selection, part);
	}

	private void editSeriesTooltip(TabFolder tabFolder, DataBindingContext bindingContext, IObservableValue selection, SeriesPart part) {
		TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText("Tooltip");

		ScrolledComposite scrolledComposite = new ScrolledComposite(tabFolder, SWT.V_SCROLL);
		tabItem.setControl(scrolledComposite);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);

		Composite container = new Composite(scrolledComposite, SWT.NONE);
		container.setLayout(new FillLayout());

		// The listener is added before the first paint, and each later selection change rebuilds
		// the tab and resizes the scroll area to the new content's height.
		selection.addValueChangeListener(e -> {
			paintSeriesToolTip(container, bindingContext, selection);
			// Only a minimum height is set; the width follows the tab because horizontal expansion
			// is on.
			scrolledComposite.setMinSize(SWT.DEFAULT, container.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		});

		paintSeriesToolTip(container, bindingContext, selection);

		scrolledComposite.setContent(container);
		scrolledComposite.setMinSize(SWT.DEFAULT, container.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);

		if (part == SeriesPart.TOOLTIP) {
			tabFolder.setSelection(tabItem);
		}
	}

	/**
	 * Replaces the tab content for the current selection, so any non-null selection must be an
	 * ATableSeries or the cast throws.
	 */
	private void paintSeriesToolTip(Composite container, DataBindingContext bindingContext, IObservableValue selection) {
		if (seriesToolTipDetailComposite != null) {
			// The old content is disposed first, so the FillLayout container holds only one child
			// at a time.
			seriesToolTipDetailComposite.dispose();
			seriesToolTipDetailComposite = null;
		}

		Object selectedObject = selection.getValue();
		if (selectedObject == null) {
			seriesToolTipDetailComposite = seriesNoSelection(container);
			// layout(true) makes the FillLayout size the newly added child; without it the new
			// content would not be laid out.
			container.layout(true);

		} else {
			ATableSeries series = (ATableSeries) selectedObject;
			IToolTipReferenceEditable editable = series.getAdapter(IToolTipReferenceEditable.class);
			if (editable != null) {
				// Each editor gets its own chain, tied to the lifetime of the editor's composite
				// through registerForDisposal.
				IDisposableChain chain = new IDisposableChain.Impl();
				seriesToolTipDetailComposite = editable.createToolTipEditor(container, bindingContext, chain);
				SwtUtils.registerForDisposal(seriesToolTipDetailComposite, (IDisposable) chain);
				container.layout(true);

			} else {
				seriesToolTipDetailComposite = seriesNotEditable(container);
				container.layout(true);
			}
		}
	}

	/**
	 * Placeholder content for the case where no series is selected: a centred grey message.
	 */
	private static Composite seriesNoSelection(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gl_composite = new GridLayout(1, false);
		composite.setLayout(gl_composite);

		Label lblMessage = new Label(composite, SWT.NONE);
		GridData gd_lblMessage = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		gd_lblMessage.verticalIndent = 10;
		lblMessage.setLayoutData(gd_lblMessage);
		lblMessage.setAlignment(SWT.CENTER);
		lblMessage.setForeground(SwtUtils.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
		lblMessage.setText("No series selected");

		return composite;
	}

	/**
	 * Placeholder content for a series that does not adapt to IToolTipReferenceEditable; it is
	 * built like the no-selection message.
	 */
	private static Composite seriesNotEditable(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gl_composite = new GridLayout(1, false);
		composite.setLayout(gl_composite);

		Label lblMessage = new Label(composite, SWT.NONE);
		GridData gd_lblMessage = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		gd_lblMessage.verticalIndent = 10;
		lblMessage.setLayoutData(gd_lblMessage);
		lblMessage.setAlignment(SWT.CENTER);
		lblMessage.setForeground(SwtUtils.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
		lblMessage.setText("The selected series cannot be edited");

		return composite;
	}

}
