package eu.zenladex.gui.charts.templates;

import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.templates.editors.ColorEditor;
import eu.zenladex.gui.charts.templates.editors.EditorUtils;
import eu.zenladex.gui.charts.templates.editors.StringEditor;
import eu.zenladex.gui.charts.templates.editors.TitleLabel;
import eu.zenladex.gui.plot.AGraphProperties;
import eu.zenladex.gui.plot.GraphPart;
import eu.zenladex.gui.utils.IEditable;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.IDisposableChain;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * Base property editor for charts. It creates one tab folder whose first tab edits the name and
 * background colours. Subclasses add template-specific tabs by overriding editEditorInner.
 */
public abstract class AChartPropertyEditor implements IEditable {
	
	protected final Chart chart ;
	protected final AGraphProperties chartProperties ;
	
	public AChartPropertyEditor(Chart chart) {
		this.chart = chart ;
		this.chartProperties = chart.getProperties();
	}
	
	/**
	 * Creates the binding context
	 * 
	 * @param chain a IDisposableChain that will be disposed when the editor control gets disposed
	 * @return the binding context
	 */
	protected DataBindingContext createBindingContext(IDisposableChain chain) {
		DataBindingContext bindingContext = new DataBindingContext() ;
		// The binding context is tied to the chain, so its bindings are disposed together with the
		// editor control.
		chain.addElementToDispose(SwtUtils.makeDisposable(bindingContext)) ;
		return bindingContext ;
	}
	
	/* (non-Javadoc)
	 * @see eu.zenladex.gui.utils.IEditable#createEditor(org.eclipse.swt.widgets.Composite) */
	@Override
	public Composite createEditor(Composite parent) {
		// A null part means no tab is pre-selected by editChart.
		return createEditor(parent, null);
	}

	/**
	 * Creates the editor
	 * 
	 * @param parent the parent of the editor's control
	 * @param part the part of the editor to focus on
	 * 
	 * @return the editor's control
	 */
	public Composite createEditor(Composite parent, GraphPart part) {
		// Everything registered on this chain is disposed when parent is disposed.
		IDisposableChain chain = SwtUtils.createDisposableChain(parent) ;
		
		// creates a binding context
		
		DataBindingContext bindingContext = createBindingContext(chain) ;
		
		// creates a resource manager (to help dispose SWT resources)
		ResourceManager resMgr = chain.addElementToDispose(new ResourceManager(parent.getDisplay()));
		
		TabFolder tabFolder = new TabFolder(parent, SWT.NONE);

		// The tab folder is created before the tabs are added, so subclasses receive a ready
		// folder to populate.
		editEditorInner(chain, resMgr, bindingContext, tabFolder, part);
		
		return tabFolder ;
	}
	
	/**
	 * Creates the editor
	 * @param chain a chain that needs to be disposed at the editor disposal
	 * @param resMgr a resource manager that disposes the resources when the editor is disposed
	 * @param bindingContext the binding context to use to bind fields with the model 
	 * @param tabFolder the tabfolder managing the tabs.
	 * @param part the part of the editor to focus on first.
	 */
	protected void editEditorInner(IDisposableChain chain, ResourceManager resMgr, DataBindingContext bindingContext, 
			TabFolder tabFolder, GraphPart part) {
		
		// Overrides should call super to keep the shared Chart tab, and should place their own
		// tabs after it.
		editChart(chain, resMgr, bindingContext, tabFolder, part);
		
		// template specific
	}
		
	/**
	 * Creates the chart editor tab
	 * @param chain a chain that needs to be disposed at the editor disposal
	 * @param resMgr a resource manager that disposes the resources when the editor is disposed
	 * @param bindingContext the binding context to use to bind fields with the model 
	 * @param tabFolder the tabfolder managing the tabs.
	 * @param part the part of the editor to focus on first.
	 */
	protected void editChart(IDisposableChain chain, ResourceManager resMgr, DataBindingContext bindingContext, TabFolder tabFolder, GraphPart part) {
		TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText("Chart");

		// With expand set on both axes and a minimum height, the content fills the available width
		// and scrolls vertically once the tab is shorter than it.
		ScrolledComposite scrolledComposite = new ScrolledComposite(tabFolder, SWT.V_SCROLL);
		tabItem.setControl(scrolledComposite);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		
		Composite composite = new Composite(scrolledComposite, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		
		editChartInner(chain, resMgr, bindingContext, composite) ;
		
		// Content is set only after editChartInner has filled the composite, so the size computed
		// next includes every editor.
		scrolledComposite.setContent(composite);
		
		// Width -1 leaves horizontal size unconstrained. The minimum height is the composite's
		// preferred height, which triggers the vertical scrollbar.
		scrolledComposite.setMinSize(-1, composite.computeSize(-1, -1).y);
		
		// Only DATA selects this tab. For other parts the folder's default selection applies,
		// unless a subclass changes it.
		if (part == GraphPart.DATA) tabFolder.setSelection(tabItem) ;
	}

	/**
	 * Edits the (shared) part of the chart
	 * @param chain a chain that needs to be disposed at the editor disposal
	 * @param resMgr a resource manager that disposes the resources when the editor is disposed
	 * @param bindingContext the binding context to use to bind fields with the model 
	 * @param composite the control to add editor to
	 */
	protected void editChartInner(IDisposableChain chain, ResourceManager resMgr, DataBindingContext bindingContext, Composite composite) {
		// editing common properties
		
		/* name */		
		TitleLabel.createTitleLabel(composite, "Chart Name:");
		// Binds the chart's "name" property by its string name. A rename in the model must be
		// mirrored here.
		StringEditor.createStringEditor(EditorUtils.getHorizontalSpacedComposite(composite), bindingContext, chart, "name");
		
		/* background */		
		TitleLabel.createTitleLabel(composite, "Background Colors:");	
		Composite child = EditorUtils.getHorizontalSpacedComposite(composite);
		// Four columns hold two label and colour-editor pairs side by side.
		child.setLayout(new GridLayout(4, false));
		
		TitleLabel.createTitleLabel(child, "Plot Area:");
		// "backgroundColor" colours the plot area and "paddingColor" colours the chart area. Both
		// are bound on the graph properties, not on the chart itself.
		ColorEditor.createSWTColorEditor(child, resMgr, bindingContext, chartProperties, "backgroundColor");
		
		TitleLabel.createTitleLabel(child, "Chart Area:");
		ColorEditor.createSWTColorEditor(child, resMgr, bindingContext, chartProperties, "paddingColor");
	}
}
