/*
 * Shows a tooltip for series points near the hovered canvas position. On hover, each series is
 * asked for tooltip points around the flipped mouse position. The hits are stored in `points`, and
 * the first one is handed to the tooltip. `informationManager` reads that same list, so an
 * activable tooltip sees the latest hover result. Entering and leaving the canvas activate and
 * deactivate the tooltip.
 */
package eu.zenladex.gui.plot.templates.cartesian3D;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.IGraphWithTooltips;
import eu.zenladex.gui.plot.templates.GraphTool;
import eu.zenladex.gui.plot.util.ActivableChartTooltip;
import eu.zenladex.gui.plot.util.BaseChartTooltip;
import eu.zenladex.gui.plot.util.ChartTooltipProperties;
import eu.zenladex.gui.plot.util.IChartTooltip;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.range.IntRange;

import java.util.List;

import org.eclipse.jface.window.DefaultToolTip;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Point;
import org.jzy3d.plot3d.rendering.canvas.CanvasSWT;
import org.jzy3d.plot3d.rendering.view.View;

public class Cartesian3DTooltipTool extends GraphTool<Cartesian3DGraph> {
	private final Iterable<? extends ICartesian3DSeries<?, ?, ?>> series;
	private final CanvasSWT canvas;
	/**
	 * Set in the constructor. For graphs not implementing `IGraphWithTooltips` it is a plain JFace
	 * `DefaultToolTip`, and the hover handler does nothing with it.
	 */
	private ToolTip tooltip;
	
	private final MouseTrackListener listener = new MouseTrackListener() {
		@Override
		public void mouseEnter(MouseEvent e) {
			tooltip.activate();
		}
		
		@Override
		public void mouseExit(MouseEvent e) {
			tooltip.deactivate();
		}
		
		@Override
		public void mouseHover(MouseEvent e) {
			int x = e.x;
			int y = e.y;
			int xx = x;
			int yy = canvas.getSurfaceHeight() - y;
			
			View view = graph.jzyChart.getView();
			
			if(tooltip instanceof IChartTooltip) {
				// Stored in the field read by `informationManager`, not only used locally.
				points = buildPointList(view, xx, yy);
				
				if(!points.isEmpty()) {
					tooltip.activate();
					// Only the first hit is shown, even when several series have points in range.
					IChartTooltip.TooltipPoint<?> firstPoint = points.get(0);
					((IChartTooltip) tooltip).setPoint(firstPoint);
				} else {
					tooltip.deactivate();
					((IChartTooltip) tooltip).setPoint(null);
				}
			}
		}
	};
	
	public Cartesian3DTooltipTool(Cartesian3DGraph graph) {
		this(graph, true);
	}
	
	public Cartesian3DTooltipTool(Cartesian3DGraph graph, boolean useActivableTooltips) {
		super(graph);
		this.series = graph.getSeries();
		this.canvas = graph.jzyChart.getCanvas();
		ResourceManager resourceManager = new ResourceManager(canvas.getDisplay());
		ChartTooltipProperties props = graph.getProperties().getTooltip();
		if(graph instanceof IGraphWithTooltips) {
			if(useActivableTooltips) {
				// All instance field initializers run before this body, so `informationManager` is
				// already set here, though declared further down.
				this.tooltip = new ActivableChartTooltip(this.canvas, resourceManager, informationManager, props);
			} else {
				this.tooltip = new BaseChartTooltip(this.canvas, resourceManager, props);
			}
			
			this.tooltip.setHideOnMouseDown(false);
			// Offsets the tooltip five pixels up and left of the mouse. Keeping it shown on
			// mouse-down lets clicks pass without hiding it.
			this.tooltip.setShift(new Point(-5, -5));
		} else {
			// won't be used anyway
			this.tooltip = new DefaultToolTip(this.canvas);
		}
	}
	
	private List<IChartTooltip.TooltipPoint<?>> buildPointList(View view, int x, int y) {
		// Each point's hit radius is the larger of this setting and the series' own pixel radius:
		// with a setting of 5, a radius of 3 becomes 5 and 8 stays 8.
		int radius = graph.getProperties().getTooltip().getRadiusArea();
		
		ACartesian3DSeries.PixelRadiusFunction radiusFunction;
		radiusFunction = (s, i) -> Math.max(radius , s.getPixelRadius(i));
		
		List<IChartTooltip.TooltipPoint<?>> points = Lists.newArrayList();
		for(ICartesian3DSeries<?, ?, ?> s : series) {
			Iterables.addAll(points, s.getTooltipsForPosition(view, x, y, radiusFunction));
		}
		return points;
	}
	
	/**
	 * Always returns an empty list; the hover handler uses the View-based overload.
	 */
	protected List<IChartTooltip.TooltipPoint<?>> buildPointList(IntRange hRange, int x, IntRange vRange, int y) {
		return ImmutableList.of();
	}
	
	/**
	 * Starts empty, so `getPoints` has a list before the first hover.
	 */
	private List<IChartTooltip.TooltipPoint<?>> points = ImmutableList.of();
	
	private final IChartTooltip.ATooltipInformationManager informationManager = new IChartTooltip.ATooltipInformationManager() {
		@Override
		protected Iterable<IChartTooltip.TooltipPoint<?>> getPoints() {
			return points;
		}
	};
	
	@Override
	public void enabled() {
		canvas.addMouseTrackListener(listener);
		// Kept inactive until the mouse enters the canvas.
		tooltip.deactivate();
		if(tooltip instanceof ActivableChartTooltip) {
			((ActivableChartTooltip) tooltip).enableActivationListener();
		}
	}
	
	@Override
	public void disabled() {
		canvas.removeMouseTrackListener(listener);
		tooltip.deactivate();
		if(tooltip instanceof ActivableChartTooltip) {
			((ActivableChartTooltip) tooltip).disableActivationListener();
		}
	}
}
