/*
 * Defines the 3D scatter chart template. It supplies the chart's icon and its table-backed series,
 * and builds an XYZScatterGraph. createGraph always runs configureGraph on the new graph before
 * returning it. configureGraph has SeriesManager tie the graph's series to the project's table
 * manager. The toolbar appends a clip action to the inherited items, and
 * XYZScatterChartPropertyEditor is named as the editor class.
 */
package eu.zenladex.gui.charts.templates.xyz.scatter;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.templates.SeriesManager;
import eu.zenladex.gui.charts.templates.TableContentProvider;
import eu.zenladex.gui.charts.templates.TableSelectionProvider;
import eu.zenladex.gui.charts.templates.xyz.AXYZChartPropertyEditor;
import eu.zenladex.gui.charts.templates.xyz.AXYZChartWithSeries;
import eu.zenladex.gui.charts.templates.xyz.XYZTableGraphProvider;
import eu.zenladex.gui.plot.IGraph;
import eu.zenladex.gui.plot.xyz.scatter.XYZScatterGraph;
import eu.zenladex.gui.plot.xyz.scatter.XYZScatterSeries;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

import java.util.Map;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.widgets.Composite;

public class XYZScatterChart extends AXYZChartWithSeries<XYZScatterTableSeries> {
	static final String oldSerializedClassName = "eu.zenladex.gui.charts.xyz.ScatterChart";
	/**
	 * XYZScatterChartConverter reads this as the target name when it renames saved scatter charts.
	 */
	static final String serializedClassName = "eu.zenladex.nexus.gui.charts.xyzScatterChart";
	static final int serializedVersion = 1;

	@Override
	public ImgIChart getImage() {
		return ImgIChart.CHART_3DSCATTER16;
	}

	@Override
	public XYZScatterTableSeries createSeries() {
		return new XYZScatterTableSeries();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected IGraph createGraph(Composite parent) {
		XYZScatterGraph graph = new XYZScatterGraph(parent, properties);
		// Configuration happens before the graph is returned, so callers never receive a graph
		// whose series lack providers, except when the table manager lookup fails.
		configureGraph(graph);
		return graph;
	}

	@SuppressWarnings("unchecked")
	protected void configureGraph(XYZScatterGraph graph) {
		// If ProjectUtils finds no ITableManager block, the exception is reported and setup is
		// skipped. The graph is still returned, but no series is wired to tables.
		try {
			ITableManager tableManager = ProjectUtils
					.getBlock(ITableManager.class);
			SeriesManager
					.setup(tableManager,
							this,
							graph,
							new SeriesManager.Configure<XYZScatterTableSeries, XYZScatterSeries<?, ?>>() {
								@Override
								public void configure(XYZScatterTableSeries cs,
										XYZScatterSeries<?, ?> s) {
									// This unchecked cast turns the wildcard series handed to the
									// callback into the IView/Row type that the table providers
									// need, which is why the method suppresses unchecked warnings.
									XYZScatterSeries<IView, Row> series = (XYZScatterSeries<IView, Row>) s;
									series.setContentProvider(TableContentProvider.s);
									// Each configured series gets its own selection provider,
									// built from the chart's synchRef, selectedRows and
									// highlightedRows fields. The content provider is the single
									// static TableContentProvider.s.
									series.setSelectionProvider(new TableSelectionProvider(
											synchRef, selectedRows,
											highlightedRows));
									series.setGraphProvider(new XYZTableGraphProvider(
											cs, properties));
								}
							});
		} catch (BlockNotFoundException e) {
			ErrorReport.report(e);
		}
	}

	@Override
	protected void registerToolbar(IGraph graph, ToolBarManager toolbarManager,
			Map<String, IAction> actions) {
		// Inherited toolbar items come first, then the clip action, then a separator. Reordering
		// these calls changes the button layout.
		super.registerToolbar(graph, toolbarManager, actions);
		addAction(toolbarManager, actions,
				"clipDialog");
		toolbarManager.add(new Separator());
	}

	@Override
	public Class<? extends AXYZChartPropertyEditor> getEditorType() {
		return XYZScatterChartPropertyEditor.class;
	}

}
