package eu.zenladex.gui.charts.templates.parallel;

import eu.zenladex.gui.charts.ImgIChart;

import java.util.Map;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.ToolBarManager;

/**
 * The class describing an I-Chart radial chart.
 *
 */
public class RadialChart extends AParallelChart {

	/** Class name of the object to write. */
	static final String serializedClassName = "eu.zenladex.nexus.gui.charts.radialChart";
	/** Version of the object that can be written. */
	static final int serializedVersion = 1;

	/**
	 * Constructor.
	 */
	public RadialChart() {
		// Property changes of this chart mark it dirty.
		markDirtyManager.subscribe(this);
		// The radial chart differs from the parallel chart through this flag on the shared
		// properties.
		properties.setRadial(true);
	}

	@Override
	public ImgIChart getImage() {
		return ImgIChart.CHART_RADIAL16;
	}

	@Override
	protected void registerToolbarInner(final ToolBarManager toolbarMgr, final Map<String, IAction> actions) {
		// Only these actions are put in the toolbar, in this order.
		addAction(toolbarMgr, actions, "tooltip"); //$NON-NLS-1$
		addAction(toolbarMgr, actions, "rangeAuto"); //$NON-NLS-1$
		addAction(toolbarMgr, actions, "zoomAuto"); //$NON-NLS-1$
		addAction(toolbarMgr, actions, "zoomPan"); //$NON-NLS-1$
		addAction(toolbarMgr, actions, "zoomIn"); //$NON-NLS-1$
		addAction(toolbarMgr, actions, "zoomOut"); //$NON-NLS-1$
		addAction(toolbarMgr, actions, "zoomFit"); //$NON-NLS-1$
		addAction(toolbarMgr, actions, "zoomBack"); //$NON-NLS-1$
	}

}
