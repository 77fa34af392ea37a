/*
 * Shows tooltips for the points under the mouse on a 3D chart drawn on an AWT canvas inside an SWT
 * control. enabled() installs a listener that tracks mouse moves while the pointer is over the
 * canvas. Each move hides the tooltip, computes a view ray through TrackingSupport and schedules a
 * 500 ms delay task, cancelling the previous one. When a delay completes and the tooltip is a
 * ChartTooltip, futureCallback asks each series for basic and advanced texts near the ray, stores
 * them in points and shows the tooltip at the pointer. TooltipInformationManager navigates that
 * same list, and tooltip calls are posted to the SWT UI thread.
 */
package eu.zenladex.gui.plot.xyz;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import eu.zenladex.gui.plot.GraphTool;
import eu.zenladex.gui.plot.IGraphWithActivableTooltips;
import eu.zenladex.gui.plot.ITooltipReference;
import eu.zenladex.gui.plot.util.ChartTooltip;
import eu.zenladex.gui.plot.util.ChartTooltip.ITooltipInformationManager;
import eu.zenladex.gui.plot.util.ChartTooltip.ITooltipPoint;
import eu.zenladex.gui.plot.util.ChartTooltipProperties;
import eu.zenladex.gui.plot.util.TooltipUtils;
import eu.zenladex.gui.plot.xyz.utils.TrackingSupport;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.Executors;
import eu.zenladex.utils.range.IntRange;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.util.List;

import org.eclipse.jface.window.DefaultToolTip;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jzy3d.maths.Coord3d;
import org.jzy3d.plot3d.rendering.canvas.CanvasAWT;
import org.jzy3d.plot3d.rendering.view.View;

public class XYZTooltipTool extends GraphTool<AXYZGraph<?>> {

	/**
	 * Quiet time after the last mouse move before the tooltip is computed; each move restarts it
	 * by cancelling the pending task.
	 */
	private static final int TOOLTIP_WAIT_MILLISECONDS = 500;
	private final Iterable<? extends AXYZSeries<?, ?, ?>> series;
	private final CanvasAWT canvasAWT;
	/**
	 * SWT control hosting the chart; it owns the tooltip, and disposing it cancels any pending
	 * delay task.
	 */
	private Control canvas;

	private ToolTip tooltip;

	/**
	 * Chart tooltip driven by AWT input: F2 on the AWT canvas triggers activation, and SWT work is
	 * moved onto the UI thread.
	 */
	static final class ChartTooltipAWT extends ChartTooltip {

		private static final int ACTIVATION_KEY_AWT = KeyEvent.VK_F2;
		private final KeyListener keyActivationListenerAWT = new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				int keyCode = e.getKeyCode();
				activationKeyPressed(keyCode);
			}
		};
		final CanvasAWT canvasAWT;

		private ChartTooltipAWT(Control control, CanvasAWT canvasAWT, ResourceManager resourceManager,
				ITooltipInformationManager informationManager, ChartTooltipProperties tooltipProperties) {
			super(control, resourceManager, informationManager, tooltipProperties);
			this.canvasAWT = canvasAWT;
		}

		/**
		 * Only F2 counts as the activation key; any other key code gives false.
		 */
		protected boolean isActivationKey(int keyCode) {
			if(keyCode == ACTIVATION_KEY_AWT) {
				return true;
			}
			return false;
		}

		@Override
		protected void innerActivate(final Control innerSystemReference, final Point location) {
			// AWT events arrive outside the SWT thread
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					ChartTooltipAWT.super.innerActivate(innerSystemReference, location);
				}
			});
		}

		@Override
		public void enableActivationListener() {
			this.canvasAWT.addKeyListener(keyActivationListenerAWT);
		}

		@Override
		public void disableActivationListener() {
			this.canvasAWT.removeKeyListener(keyActivationListenerAWT);
		}

		/**
		 * One-shot: the first mouse move over the canvas disposes the shell on the UI thread and
		 * removes this listener, so later moves don't reach it.
		 */
		protected void addShellDisappearListener(final Shell shell) {
			canvasAWT.addMouseMotionListener(new MouseMotionAdapter() {
				@Override
				public void mouseMoved(MouseEvent e) {
					Display.getDefault().asyncExec(new Runnable() {

						@Override
						public void run() {
							shell.dispose();
						}
					});
					canvasAWT.removeMouseMotionListener(this);
				}
			});
		}
	}

	/**
	 * Navigates the points field, which is read on every call, so it reflects the list from the
	 * latest completed delay. Overloads that take a reference limit the list to that series'
	 * points in their original order, comparing series by identity.
	 */
	class TooltipInformationManager implements ITooltipInformationManager {

		@Override
		public int getPoints() {
			return points.size();
		}

		@Override
		public int getPoints(ITooltipReference s) {
			int count = 0;
			for(TooltipPoint point : points) {
				if(point.series == s) {
					count++;
				}
			}
			return count;
		}

		@Override
		public int getPointIndex(ITooltipPoint p) {
			// TooltipPoint does not override equals, so lookups match only the same instance, and
			// a point not in the list gives -1.
			return points.indexOf(p);
		}

		@Override
		public int getPointIndex(ITooltipReference s, ITooltipPoint p) {
			return getFilteredList(points, s).indexOf(p);

		}

		@Override
		public boolean hasPreviousPoint(ITooltipPoint p) {
			if(points.indexOf(p) > 0) {
				return true;
			}
			return false;
		}

		@Override
		public boolean hasPreviousPoint(ITooltipReference s, ITooltipPoint p) {
			if(getFilteredList(points, s).indexOf(p) > 0) {
				return true;
			}
			return false;
		}

		@Override
		public TooltipPoint getPreviousPoint(ITooltipPoint p) {
			int index = points.indexOf(p);
			if(index > 0) {
				return points.get(index - 1);
			}
			return null;
		}

		@Override
		public TooltipPoint getPreviousPoint(ITooltipReference s, ITooltipPoint p) {
			List<TooltipPoint> list = getFilteredList(points, s);
			int index = list.indexOf(p);
			if(index > 0) {
				return list.get(index - 1);
			}
			return null;
		}

		@Override
		public boolean hasNextPoint(ITooltipPoint p) {
			if(points.indexOf(p) < points.size() - 1) {
				return true;
			}
			return false;
		}

		@Override
		public boolean hasNextPoint(ITooltipReference s, ITooltipPoint p) {
			List<TooltipPoint> list = getFilteredList(points, s);
			if(list.indexOf(p) < list.size() - 1) {
				return true;
			}
			return false;
		}

		/**
		 * If p is absent, its index -1 is below size - 1 for any non-empty list, so the first
		 * point is returned.
		 */
		@Override
		public TooltipPoint getNextPoint(ITooltipPoint p) {
			int index = points.indexOf(p);
			if(index < points.size() - 1) {
				return points.get(index + 1);
			}
			return null;
		}

		@Override
		public TooltipPoint getNextPoint(ITooltipReference s, ITooltipPoint p) {
			List<TooltipPoint> list = getFilteredList(points, s);
			int index = list.indexOf(p);
			if(index < list.size() - 1) {
				return list.get(index + 1);
			}
			return null;
		}

		/**
		 * Series order is the order in which series first appear in points; e.g. points of series
		 * A, B, A give [A, B], so the previous reference of B is A.
		 */
		@Override
		public boolean hasPreviousReference(ITooltipReference s) {
			List<ITooltipReference> seriesList = getSeriesList(points);
			if(seriesList.indexOf(s) > 0) {
				return true;
			}
			return false;
		}

		@Override
		public ITooltipReference getPreviousReference(ITooltipReference s) {
			List<ITooltipReference> seriesList = getSeriesList(points);
			int index = seriesList.indexOf(s);
			if(index > 0) {
				return seriesList.get(index - 1);
			}
			return null;
		}

		@Override
		public boolean hasNextReference(ITooltipReference s) {
			List<ITooltipReference> seriesList = getSeriesList(points);
			if(seriesList.indexOf(s) < seriesList.size() - 1) {
				return true;
			}
			return false;
		}

		@Override
		public ITooltipReference getNextReference(ITooltipReference s) {
			List<ITooltipReference> seriesList = getSeriesList(points);
			int index = seriesList.indexOf(s);
			if(index < seriesList.size() - 1) {
				return seriesList.get(index + 1);
			}
			return null;
		}

		@Override
		public ITooltipPoint getFirstPoint(ITooltipReference s) {
			List<TooltipPoint> pointList = getFilteredList(points, s);
			if(!pointList.isEmpty()) {
				return pointList.get(0);
			}
			return null;
		}

		/**
		 * Largest number of entries TooltipUtils.decodeTooltip yields for any point's advanced
		 * text, or 0 when there are no points.
		 */
		@Override
		public int getAllocableSpace() {
			int maxSpace = 0;
			for(TooltipPoint point : points) {
				int currSpace = TooltipUtils.decodeTooltip(point.getAdvancedContent()).length;
				if(currSpace > maxSpace) {
					maxSpace = currSpace;
				}
			}
			return maxSpace;
		}

		private List<TooltipPoint> getFilteredList(List<TooltipPoint> list, final ITooltipReference s) {
			return ImmutableList.copyOf(Iterables.filter(list, new Predicate<TooltipPoint>() {
				@Override
				public boolean apply(TooltipPoint current) {
					if(s == current.getReference()) {
						return true;
					}
					return false;
				}
			}));
		}

		/**
		 * Collects distinct references in order of first appearance; contains uses equals here,
		 * unlike the identity test in getFilteredList.
		 */
		private List<ITooltipReference> getSeriesList(List<TooltipPoint> list) {
			List<ITooltipReference> seriesList = Lists.newLinkedList();
			for(TooltipPoint point : list) {
				ITooltipReference curr = point.getReference();
				if(!seriesList.contains(curr)) {
					seriesList.add(curr);
				}
			}

			return seriesList;
		}

	}

	/**
	 * Snapshot of one mouse move: x and y are the AWT coordinates used to place the tooltip, xx
	 * and yy the flipped ones used for picking, and start and end are the ends of the view ray.
	 */
	static class FuturePointInfo {
		final int x;
		final int y;
		final int xx;
		final int yy;
		final Coord3d start;
		final Coord3d end;

		public FuturePointInfo(int x, int y, int xx, int yy, Coord3d start, Coord3d end) {
			this.x = x;
			this.y = y;
			this.xx = xx;
			this.yy = yy;
			this.start = start;
			this.end = end;
		}
	}

	private final FutureCallback<FuturePointInfo> futureCallback = new FutureCallback<FuturePointInfo>() {

		@Override
		public void onSuccess(final FuturePointInfo info) {
			// Only a ChartTooltip is updated here; with a DefaultToolTip nothing is shown.
			if(tooltip instanceof ChartTooltip) {
				try {
					// The delay can finish after the SWT control is gone, so this stops before
					// touching the tooltip.
					if(canvas == null || canvas.isDisposed()) {
						return;
					}
					// Replaces the list read by informationManager; an empty result hides and
					// deactivates the tooltip and clears its initial point.
					points = buildPointList(info.xx, info.yy, info.start, info.end);
					if(!points.isEmpty()) {
						// activate and show are both queued with asyncExec, so they run on the UI
						// thread in this order.
						activateToolTip();
						TooltipPoint firstPoint = points.get(0);
						((ChartTooltip) tooltip).setInitialPoint(firstPoint);
						showToolTip(info.x, info.y);
					} else {
						deactivateToolTip();
						hideToolTip();
						((ChartTooltip) tooltip).setInitialPoint(null);
					}
				} catch(Exception e) {
					ErrorReport.report("Unable to show correctly tooltip on XYZ graph", e);
				}
			}
		}

		// A cancelled delay ends here, so a superseded move shows nothing.
		@Override
		public void onFailure(Throwable t) {
			// nothing to do
		}
	};

	private ListenableFuture<FuturePointInfo> future = null;

	/**
	 * Keeps the motion listener only while the pointer is over the canvas; on exit it drops the
	 * listener and cancels any pending delay, so no tooltip appears after leaving.
	 */
	MouseListener enablingListener = new MouseAdapter() {
		@Override
		public void mouseEntered(MouseEvent e) {
			canvasAWT.addMouseMotionListener(listener);
		}

		@Override
		public void mouseExited(MouseEvent e) {
			canvasAWT.removeMouseMotionListener(listener);
			if(future != null) {
				future.cancel(true);
				future = null;
			}
		}
	};

	private final MouseMotionListener listener = new MouseMotionAdapter() {
		@Override
		public void mouseMoved(MouseEvent me) {
			hideToolTip();
			int x = me.getX();
			int y = me.getY();

			int xx = x;
			// Flips y to count from the bottom edge for picking; the raw y is kept for placing the
			// tooltip.
			int yy = canvasAWT.getHeight() - y;

			View view = graph.jzyChart.getView();
			Coord3d[] coords = TrackingSupport.getViewDirection(view, xx, yy);
			Coord3d start = coords[0];
			Coord3d end = coords[1];

			FuturePointInfo info = new FuturePointInfo(x, y, xx, yy, start, end);
			// Cancelling interrupts the previous sleeping task, so only the last move within 500
			// ms leads to a tooltip.
			if(future != null) {
				future.cancel(true);
			}
			future = Executors.getExecutorService().submit(new Runnable() {
				@Override
				public void run() {
					try {
						// The sleep is the whole task and its result is info; an interrupt from
						// cancel just ends it early.
						Thread.sleep(TOOLTIP_WAIT_MILLISECONDS);
					} catch(InterruptedException e) {
						// fine to ignore
					}
				}
			}, info);
			Futures.addCallback(future, futureCallback);
		}
	};

	public XYZTooltipTool(AXYZGraph<?> graph) {
		super(graph);
		this.series = graph.getSeries();
		this.canvasAWT = (CanvasAWT) graph.jzyChart.getCanvas();
		this.canvas = graph.getCanvas();

		// Cancels a pending delay when the control is disposed, so the tooltip is not updated
		// afterwards.
		this.canvas.addDisposeListener(e -> {
			if(future != null) {
				future.cancel(true);
				future = null;
			}
		});
		ResourceManager resourceManager = new ResourceManager(canvas.getDisplay());

		ChartTooltipProperties props = graph.getProperties().getTooltip();

		// Only graphs with activable tooltips get the navigable ChartTooltipAWT.
		// informationManager is already set here because field initializers run before the
		// constructor body, even though it is declared further down.
		if(graph instanceof IGraphWithActivableTooltips) {
			tooltip = new ChartTooltipAWT(canvas, canvasAWT, resourceManager, informationManager, props);
			tooltip.setHideOnMouseDown(false);
			tooltip.setShift(new Point(-5, -5));
		}

		else {
			tooltip = new DefaultToolTip(canvas);
		}

	}

	/**
	 * Each of these helpers posts one tooltip call to the SWT UI thread without waiting, because
	 * callers run on AWT or executor threads.
	 */
	private void showToolTip(final int x, final int y) {
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				tooltip.show(new Point(x, y));
			}
		});
	}

	private void hideToolTip() {
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				tooltip.hide();
			}
		});
	}

	private void activateToolTip() {
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				tooltip.activate();
			}
		});
	}

	private void deactivateToolTip() {
		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {
				tooltip.deactivate();
			}
		});
	}

	private List<TooltipPoint> buildPointList(int x, int y, Coord3d start, Coord3d end) {
		// The search radius around the ray comes from the graph's tooltip properties.
		int radius = graph.getProperties().getTooltip().getRadiusArea();
		List<TooltipPoint> points = Lists.newArrayList();
		for(AXYZSeries<?, ?, ?> s : series) {
			List<String> basicContents = ImmutableList.copyOf(s.getTooltipForPosition(x, y, radius, start, end));
			List<String> advancedContents = ImmutableList.copyOf(s.getActivatedTooltipForPosition(x, y, radius, start, end));

			// Basic and advanced lists are paired by index; a mismatch is reported and only the
			// entries present in both lists are paired.
			if(basicContents.size() != advancedContents.size()) {
				ErrorReport.report("Diffent points obtained by inspection in basic and advanced modality");
			}
			// E.g. 3 basic and 2 advanced texts give 2 points, after one error report.
			for(int i = 0; i < Math.min(basicContents.size(), advancedContents.size()); i++) {
				String basicContent = basicContents.get(i);
				String advancedContent = advancedContents.get(i);

				points.add(new TooltipPoint(basicContent, advancedContent, s));
			}
		}
		return points;
	}

	/**
	 * Immutable pairing of a series with its basic and advanced text for one hit.
	 */
	public static class TooltipPoint implements ITooltipPoint {
		private final String basicContent;
		private final String advancedContent;
		private final ITooltipReference series;

		public TooltipPoint(String basicContent, String advancedContent, ITooltipReference series) {
			super();
			this.basicContent = basicContent;
			this.advancedContent = advancedContent;
			this.series = series;
		}

		@Override
		public String getBasicContent() {
			return basicContent;
		}

		@Override
		public String getAdvancedContent() {
			return advancedContent;
		}

		@Override
		public ITooltipReference getReference() {
			return series;
		}
	}

	private List<TooltipPoint> points = ImmutableList.of();

	protected List<TooltipPoint> buildPointList(IntRange hRange, int x, IntRange vRange, int y) {
		return ImmutableList.of();
	}

	private TooltipInformationManager informationManager = new TooltipInformationManager();

	@Override
	public void enabled() {
		// Only the enter/exit listener is added here; the motion listener is added when the mouse
		// enters.
		canvasAWT.addMouseListener(enablingListener);
		if(tooltip instanceof ChartTooltip) {
			((ChartTooltip) tooltip).enableActivationListener();
		}
	}

	@Override
	public void disabled() {
		canvasAWT.removeMouseListener(enablingListener);
		if(tooltip instanceof ChartTooltip) {
			((ChartTooltip) tooltip).disableActivationListener();
		}
	}
}
