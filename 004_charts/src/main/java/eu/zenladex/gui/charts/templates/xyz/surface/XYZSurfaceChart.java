/*
 * Defines the 3D surface (mesh) chart template, built the same way as the scatter chart but with
 * an XYZSurfaceGraph. createGraph always configures the new graph before returning it.
 * configureGraph has SeriesManager bind each series to the project's table manager with a
 * color-aware graph provider. The toolbar appends a clip action after the inherited items, and
 * XYZSurfaceChartPropertyEditor is named as the editor class.
 */
package eu.zenladex.gui.charts.templates.xyz.surface;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.templates.SeriesManager;
import eu.zenladex.gui.charts.templates.TableContentProvider;
import eu.zenladex.gui.charts.templates.TableSelectionProvider;
import eu.zenladex.gui.charts.templates.xyz.AXYZChartPropertyEditor;
import eu.zenladex.gui.charts.templates.xyz.AXYZChartWithSeries;
import eu.zenladex.gui.charts.templates.xyz.XYZColorTableGraphProvider;
import eu.zenladex.gui.plot.IGraph;
import eu.zenladex.gui.plot.xyz.surface.XYZSurfaceGraph;
import eu.zenladex.gui.plot.xyz.surface.XYZSurfaceSeries;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.gui.utils.ImageProvider;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

import java.util.Map;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.widgets.Composite;

public class XYZSurfaceChart extends AXYZChartWithSeries<XYZSurfaceTableSeries> {
	static final String oldSerializedClassName = "eu.zenladex.gui.charts.xyz.SurfaceChart";
	/**
	 * XYZSurfaceChartConverter reads this as the target name when it renames saved surface charts.
	 */
	static final String serializedClassName = "eu.zenladex.nexus.gui.charts.xyzSurfaceChart";
	static final int serializedVersion = 1;

	@Override
	public ImageProvider getImage() {
		// The declared return type is ImageProvider, while the scatter chart declares ImgIChart;
		// the returned constant is an ImgIChart in both.
		return ImgIChart.CHART_3DMESH16;
	}

	@Override
	public XYZSurfaceTableSeries createSeries() {
		return new XYZSurfaceTableSeries();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected IGraph createGraph(Composite parent) {
		XYZSurfaceGraph graph = new XYZSurfaceGraph(parent, properties);
		configureGraph(graph);
		return graph;
	}

	@SuppressWarnings({ "unchecked" })
	protected void configureGraph(XYZSurfaceGraph graph) {
		// If ProjectUtils finds no ITableManager block, the exception is reported and the graph is
		// returned without any series wired to tables.
		try {
			ITableManager tableManager = ProjectUtils
					.getBlock(ITableManager.class);
			SeriesManager
					.setup(tableManager,
							this,
							graph,
							new SeriesManager.Configure<XYZSurfaceTableSeries, XYZSurfaceSeries<?, ?>>() {
								@Override
								public void configure(XYZSurfaceTableSeries cs,
										XYZSurfaceSeries<?, ?> s) {
									// This unchecked cast turns the wildcard series into the
									// IView/Row type that the table providers require, which is
									// why the warning is suppressed.
									XYZSurfaceSeries<IView, Row> series = (XYZSurfaceSeries<IView, Row>) s;
									series.setContentProvider(TableContentProvider.s);
									// Each series gets a fresh selection provider built from the
									// chart's synchRef, selectedRows and highlightedRows. The
									// content provider is the shared static
									// TableContentProvider.s.
									series.setSelectionProvider(new TableSelectionProvider(
											synchRef, selectedRows,
											highlightedRows));
									// This uses the color variant of the graph provider, matching
									// XYZSurfaceTableSeries, which extends AXYZColorTableSeries.
									// The scatter chart uses XYZTableGraphProvider instead.
									series.setGraphProvider(new XYZColorTableGraphProvider(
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
		// Inherited items first, then the clip action, then a separator. This call order sets the
		// toolbar layout.
		super.registerToolbar(graph, toolbarManager, actions);
		addAction(toolbarManager, actions,
				"clipDialog");
		toolbarManager.add(new Separator());
	}

	@Override
	public Class<? extends AXYZChartPropertyEditor> getEditorType() {
		return XYZSurfaceChartPropertyEditor.class;
	}

}
