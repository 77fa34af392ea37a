/*
 * Builds ternary graphs in a shell and checks where points land. It covers the element found at a
 * pixel, the annotation target and visibility of scatter and bubble markers, the X domain when the
 * only point has mixed signs, and the ticks an X axis paints over a range manager with a manual
 * domain. The scatter helper wires a series the same way each time: content, selection and graph
 * providers, then adding it to the graph, then a one-point input. Every test disposes its shell in
 * finally.
 */
package eu.zenladex.gui.plot.series.ternary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import eu.zenladex.gui.plot.IContentProvider;
import eu.zenladex.gui.plot.axis.AxisPropertiesExtended;
import eu.zenladex.gui.plot.rangeManagers.RangeManagerNumericMerge;
import eu.zenladex.gui.plot.ISelectionProvider;
import eu.zenladex.gui.plot.series.ternary.bubble.TernaryBubble2D;
import eu.zenladex.gui.plot.series.ternary.bubble.TernaryBubble2DGraphProvider;
import eu.zenladex.gui.plot.series.ternary.bubble.TernaryBubbleSeries;
import eu.zenladex.gui.plot.series.ternary.scatter.Ternary2DGraphProvider;
import eu.zenladex.gui.plot.series.ternary.scatter.TernaryScatter2D;
import eu.zenladex.gui.plot.series.ternary.scatter.TernaryScatterSeries;
import eu.zenladex.gui.plot.templates.ternary.TernaryAxisX;
import eu.zenladex.gui.plot.templates.ternary.TernaryGraph;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.util.List;

import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * A ternary scatter point lies where the axes of the triangle put it: its Y component shears it
 * towards the apex, so a point with x &lt; y/2 is still inside. Needs a display (xvfb-run in CI).
 */
class TernaryScatterSeriesTest {

	private static TernaryScatterSeries<List<TernaryScatter2D>, TernaryScatter2D, Ternary2DGraphProvider<List<TernaryScatter2D>>> scatter(
			final TernaryGraph graph, final TernaryScatter2D point) {
		final TernaryScatterSeries<List<TernaryScatter2D>, TernaryScatter2D, Ternary2DGraphProvider<List<TernaryScatter2D>>> series = new TernaryScatterSeries<>(graph);
		series.setContentProvider(new IContentProvider.DefaultContentProvider<>());
		series.setSelectionProvider(new ISelectionProvider.ImmutableSelectionProvider<>());
		series.setGraphProvider(new Ternary2DGraphProvider<>());
		graph.add(series);
		series.setInput(List.of(point));
		return series;
	}

	@Test
	void pointIsFoundWhereTheAxesPlaceIt() {
		final Shell shell = new Shell(Display.getDefault());
		try {
			final TernaryGraph graph = new TernaryGraph(shell);
			final TernaryScatter2D point = new TernaryScatter2D(1, 6, 3);
			final TernaryScatterSeries<List<TernaryScatter2D>, TernaryScatter2D, Ternary2DGraphProvider<List<TernaryScatter2D>>> series = scatter(graph, point);

			// x = 0.1, y = 0.6 in a triangle 200 px wide and high: 0.1 * 200 + 0.6 * 200 / 2 = 80
			// from the left, 0.6 * 200 = 120 up from the base
			final IntRange hRange = new IntRange(0, 200);
			final IntRange vRange = new IntRange(200, 0);
			// Pixel y 80 is 120 px up from the base, because vRange runs from 200 at the base to 0
			// at the top: 200 - 120 = 80.
			assertEquals(List.of(point), series.getElementsForPosition(80, 80, hRange, vRange));
		} finally {
			shell.dispose();
		}
	}

	@Test
	void annotationTargetIsWhereTheMarkerIsDrawn() {
		final Shell shell = new Shell(Display.getDefault());
		try {
			final TernaryGraph graph = new TernaryGraph(shell);
			final TernaryScatter2D point = new TernaryScatter2D(1, 6, 3);
			final TernaryScatterSeries<List<TernaryScatter2D>, TernaryScatter2D, Ternary2DGraphProvider<List<TernaryScatter2D>>> scatter = scatter(graph, point);
			final TernaryBubbleSeries<List<TernaryBubble2D>, TernaryBubble2D, TernaryBubble2DGraphProvider<List<TernaryBubble2D>>> bubble = new TernaryBubbleSeries<>(graph);
			bubble.setContentProvider(new IContentProvider.DefaultContentProvider<>());
			bubble.setSelectionProvider(new ISelectionProvider.ImmutableSelectionProvider<>());
			// calculateColor is overridden so the bubble gets a fixed opaque black for any range
			// and entry.
			bubble.setGraphProvider(new TernaryBubble2DGraphProvider<>() {
				@Override
				public RGBA calculateColor(final DoubleRange range, final double entry) {
					return RGBA.fromRGB(0, 0, 0, 255);
				}
			});
			graph.add(bubble);
			// The bubble has the same first three components as the scatter point, so both markers
			// must land on the same pixel.
			final TernaryBubble2D bubblePoint = new TernaryBubble2D(1, 6, 3, 1, 1);
			bubble.setInput(List.of(bubblePoint));
			// Fixing the plot area at 200 x 200 gives a known client area to compute from. The
			// client area excludes any insets of the figure, so it is read back rather than
			// assumed.
			graph.getPlotArea().setBounds(new Rectangle(0, 0, 200, 200));
			final Rectangle area = graph.getPlotArea().getClientArea();

			// x = 0.1, y = 0.6: the marker is 0.1 * w + 0.6 * w / 2 from the left, 0.6 * h up, so
			// inside the triangle although x < y / 2
			final Point expected = new Point(area.x + (int) (0.1 * area.width) + (int) (0.3 * area.width),
					area.y + (int) (0.4 * area.height));
			assertEquals(expected, new Point(scatter.getAnnotationTarget(point)));
			assertTrue(scatter.isVisible(point));
			assertEquals(expected, new Point(bubble.getAnnotationTarget(bubblePoint)));
			assertTrue(bubble.isVisible(bubblePoint));
		} finally {
			shell.dispose();
		}
	}

	@Test
	void pointWithMixedSignsIsLeftOut() {
		final Shell shell = new Shell(Display.getDefault());
		try {
			final TernaryGraph graph = new TernaryGraph(shell);
			// x negative, y and z positive: it has no place in the triangle
			final TernaryScatterSeries<List<TernaryScatter2D>, TernaryScatter2D, Ternary2DGraphProvider<List<TernaryScatter2D>>> series = scatter(graph, new TernaryScatter2D(-1, 6, 3));

			// With the only point left out, the X domain stays at 0 to 1.
			assertEquals(new DoubleRange(0, 1), series.getRangeManagerX().getDomain());
		} finally {
			shell.dispose();
		}
	}

	@Test
	void axisOverARangeManagerThatHasADomainPaintsItsTicks() {
		final Shell shell = new Shell(Display.getDefault());
		// try-with-resources closes the resource manager before the outer finally disposes the
		// shell.
		try (ResourceManager resources = new ResourceManager(shell.getDisplay())) {
			final RangeManagerNumericMerge rangeManager = new RangeManagerNumericMerge(DoubleRange.class);
			// The manual domain of 0 to 1 gives the axis a range without any series, and tick 0.5
			// is taken from it.
			rangeManager.setManualDomain(new DoubleRange(0, 1));
			final TernaryAxisX axis = new TernaryAxisX(resources, rangeManager, new AxisPropertiesExtended());
			final Canvas canvas = new Canvas(shell, SWT.NONE);
			canvas.setSize(300, 60);
			// The lightweight system makes the axis figure the canvas contents, so the canvas lays
			// it out and paints it.
			new LightweightSystem(canvas).setContents(axis);
			shell.open();

			// The image matches the 300 x 60 canvas, so image pixels line up with canvas pixels.
			final Image image = new Image(shell.getDisplay(), 300, 60);
			final GC gc = new GC(image);
			try {
				// painted before any domain change: the axis runs from x 20 to 280, so the marker of
				// tick 0.5 goes down from the axis line at x 150, and none at x 140
				canvas.print(gc);
				final ImageData data = image.getImageData();
				// Only two pixels on row 3 are compared with each other, so no particular colour
				// is assumed. x 150 is the middle of 20..280, where tick 0.5 falls.
				assertNotEquals(data.getPixel(140, 3), data.getPixel(150, 3));
			} finally {
				gc.dispose();
				image.dispose();
			}
		} finally {
			shell.dispose();
		}
	}
}
