/*
 * Builds an SWT property editor for a chart: a tab folder with a "Chart" tab whose rows are bound
 * through JFace data binding to the chart's name and to two background colors in its properties.
 * createEditor first makes a disposal chain for the parent, then a binding context and a resource
 * manager registered on that chain. It passes them down through the overridable hooks
 * editEditorInner and editChartInner, so subclasses can add tabs or rows that share the same
 * context, resources and disposal.
 */
package eu.zenladex.gui.charts.library.templates;

import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.plot.editor.ColorEditor;
import eu.zenladex.gui.plot.editor.EditorUtils;
import eu.zenladex.gui.plot.editor.StringEditor;
import eu.zenladex.gui.plot.editor.TitleLabel;
import eu.zenladex.gui.plot.templates.AGraphProperties;
import eu.zenladex.gui.plot.templates.GraphPart;
import eu.zenladex.gui.utils.IEditable;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.IDisposableChain;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public abstract class AChartPropertyEditor implements IEditable {
	protected final Chart chart;
	protected final AGraphProperties chartProperties;

	/**
	 * The properties object is read once here, and the color editors below bind to this cached
	 * reference.
	 */
	@SuppressWarnings({ "null" })
	public AChartPropertyEditor(Chart chart) {
		this.chart = chart;
		this.chartProperties = chart.getProperties();
	}

	/**
	 * A fresh context is made per editor and put on the chain, so its bindings are disposed
	 * together with the other resources of that editor.
	 */
	protected DataBindingContext createBindingContext(IDisposableChain chain) {
		DataBindingContext bindingContext = new DataBindingContext();
		chain.addElementToDispose(SwtUtils.makeDisposable(bindingContext));
		return bindingContext;
	}

	@Override
	public Composite createEditor(Composite parent) {
		// Passing null means no tab is explicitly selected.
		return createEditor(parent, null);
	}

	/**
	 * The chain must exist before the binding context and resource manager, because both are
	 * registered on it as they are created.
	 */
	public Composite createEditor(Composite parent, @Nullable GraphPart inititalTab) {
		IDisposableChain disposer = SwtUtils.createDisposableChain(parent);
		DataBindingContext bindingContext = createBindingContext(disposer);

		// initialize the resource manager in order to manage the colors fonts
		// images...
		ResourceManager resMgr = disposer.addElementToDispose(new ResourceManager(parent.getDisplay()));

		// main folder
		TabFolder tabFolder = new TabFolder(parent, SWT.NONE);
		editEditorInner(disposer, resMgr, bindingContext, tabFolder, inititalTab);

		return tabFolder;
	}

	/**
	 * Hook for subclasses to add tabs to the main folder; by default it adds only the Chart tab.
	 */
	protected void editEditorInner(IDisposableChain disposer, ResourceManager resMgr, DataBindingContext bindingContext,
			TabFolder mainTabFolder, @Nullable GraphPart inititalTab) {
		editChart(disposer, resMgr, bindingContext, mainTabFolder, inititalTab);
	}

	private void editChart(IDisposableChain disposer, ResourceManager resMgr, DataBindingContext bindingContext,
			TabFolder mainTabFolder, @Nullable GraphPart initialTab) {
		// Chart tab
		TabItem tabItem = new TabItem(mainTabFolder, SWT.NONE);
		tabItem.setText("Chart");
		ScrolledComposite scrolledComposite = new ScrolledComposite(mainTabFolder, SWT.V_SCROLL);
		tabItem.setControl(scrolledComposite);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		Composite composite = new Composite(scrolledComposite, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		editChartInner(disposer, resMgr, bindingContext, composite);
		// The content is set after editChartInner has filled the composite, so the preferred
		// height computed next includes every row.
		scrolledComposite.setContent(composite);
		// A minimum width of SWT.DEFAULT lets the content follow the viewport width. The height is the
		// content's preferred height, so vertical scrolling starts once the tab is shorter than
		// that.
		scrolledComposite.setMinSize(SWT.DEFAULT, composite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);

		// Only the DATA part selects this tab. With the constant on the left, a null initialTab
		// just fails the test and the folder keeps its default selection.
		if (GraphPart.DATA == initialTab) {
			mainTabFolder.setSelection(tabItem);
		}
	}

	/**
	 * The composite has a two-column grid: each title label takes the left cell and its editor the
	 * right cell.
	 */
	protected void editChartInner(IDisposableChain disposer, ResourceManager resMgr, DataBindingContext bindingContext,
			Composite composite) {
		TitleLabel.createTitleLabel(composite, "Chart Name:");
		StringEditor.createStringEditor(EditorUtils.getHorizontalSpacedComposite(composite), bindingContext, chart,
				"name");

		TitleLabel.createTitleLabel(composite, "Background Colors:");
		Composite child = EditorUtils.getHorizontalSpacedComposite(composite);
		// Four columns put both label and color editor pairs on one row.
		child.setLayout(new GridLayout(4, false));
		TitleLabel.createTitleLabel(child, "Plot Area:");
		ColorEditor.createSWTColorEditor(child, resMgr, bindingContext, chartProperties, "backgroundColor");
		TitleLabel.createTitleLabel(child, "Chart Area:");
		ColorEditor.createSWTColorEditor(child, resMgr, bindingContext, chartProperties, "paddingColor");
	}
}
