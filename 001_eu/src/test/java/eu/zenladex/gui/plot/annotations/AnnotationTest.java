/*
 * Builds a ternary graph with one scatter series holding a single point, attaches a small
 * annotation provider, and checks the annotation created for that point. One test shrinks and
 * re-grows the canvas and expects the box to return to where it was placed. The other checks that
 * the tooltip painter paints nothing below the height it computed when the text has to wrap. Each
 * test wires the series in the same order: content, selection and graph providers, then adding it
 * to the graph, then the input, then the annotation provider, and only then creates the
 * annotation.
 */
package eu.zenladex.gui.plot.annotations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import eu.zenladex.gui.plot.IContentProvider;
import eu.zenladex.gui.plot.ISelectionProvider;
import eu.zenladex.gui.plot.series.ternary.scatter.Ternary2DGraphProvider;
import eu.zenladex.gui.plot.series.ternary.scatter.TernaryScatter2D;
import eu.zenladex.gui.plot.series.ternary.scatter.TernaryScatterSeries;
import eu.zenladex.gui.plot.templates.ternary.TernaryGraph;
import eu.zenladex.gui.plot.util.TooltipUtils;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * The relative position of an annotation is the master: laying out the canvas places the box from
 * it and leaves it as it is. Needs a display (xvfb-run in CI).
 */
class AnnotationTest {

	@Test
	void annotationComesBackToItsPlaceAfterTheCanvasWasSmall() {
		// The shell is the parent of the graph's widgets; disposing it in finally also disposes
		// its children, so no widgets carry over into the next test.
		final Shell shell = new Shell(Display.getDefault());
		try {
			final TernaryGraph graph = new TernaryGraph(shell);
			final TernaryScatter2D point = new TernaryScatter2D(1, 6, 3);
			final TernaryScatterSeries<List<TernaryScatter2D>, TernaryScatter2D, Ternary2DGraphProvider<List<TernaryScatter2D>>> series = new TernaryScatterSeries<>(graph);
			series.setContentProvider(new IContentProvider.DefaultContentProvider<>());
			series.setSelectionProvider(new ISelectionProvider.ImmutableSelectionProvider<>());
			series.setGraphProvider(new Ternary2DGraphProvider<>());
			graph.add(series);
			series.setInput(List.of(point));
			series.setAnnotationProvider(oneAnnotation(point));
			final Canvas canvas = graph.getCanvas();
			// The canvas is sized before the annotation is created, so the box is first placed
			// inside a 600 x 400 area.
			canvas.setSize(600, 400);
			final GraphFigureAnnotation<TernaryScatter2D> annotation = series.createAnnotation(point);
			// dragged by the user to the middle of the canvas
			annotation.setLocation(300 - annotation.getAnnotationSize().width / 2, 200 - annotation.getAnnotationSize().height / 2);
			// Subtracting half the box size puts the centre of the box at (300, 200), which is
			// halfway down the 400 px canvas. That is why the relative Y checked at the end is
			// 0.5.
			final Point placed = annotation.getLocation();

			// for a moment the canvas is only as high as a toolbar, and the box is clamped inside it
			canvas.setSize(600, 30);
			// Growing back to the first size must restore the location placed earlier, not the one
			// clamped into the 30 px strip.
			canvas.setSize(600, 400);

			assertEquals(placed, annotation.getLocation());
			// On a 400 px high canvas, a tolerance of 0.01 allows about 4 px of rounding between
			// the pixel location and the stored relative value.
			assertEquals(0.5, annotation.getProperties().getRelativePosition().preciseY(), 0.01);
		} finally {
			shell.dispose();
		}
	}

	@Test
	void tooltipWrappedToTheWidthHintIsPaintedWithinTheComputedSize() {
		final Shell shell = new Shell(Display.getDefault());
		try {
			final TernaryGraph graph = new TernaryGraph(shell);
			final TernaryScatter2D point = new TernaryScatter2D(1, 6, 3);
			final TernaryScatterSeries<List<TernaryScatter2D>, TernaryScatter2D, Ternary2DGraphProvider<List<TernaryScatter2D>>> series = new TernaryScatterSeries<>(graph);
			series.setContentProvider(new IContentProvider.DefaultContentProvider<>());
			series.setSelectionProvider(new ISelectionProvider.ImmutableSelectionProvider<>());
			// The overridden provider returns a three-part encoded tooltip whose last part is long
			// enough to need wrapping once the width is halved.
			series.setGraphProvider(new Ternary2DGraphProvider<>() {
				@Override
				public String getActivatedTooltip(final TernaryScatter2D e) {
					return TooltipUtils.encodeTooltip(new String[] { "Point", "Parts", "one of x, six of y and three of z" });
				}
			});
			graph.add(series);
			series.setInput(List.of(point));
			series.setAnnotationProvider(oneAnnotation(point));
			final GraphFigureAnnotation<TernaryScatter2D> annotation = series.createAnnotation(point);

			final TooltipAnnotationContentPainter painter = TooltipAnnotationContentPainter.INSTANCE;
			// With SWT.DEFAULT as the width hint, the size is measured with no width limit, which
			// gives the width on one line.
			final Dimension line = painter.computeSize(annotation, SWT.DEFAULT);
			// Half that width forces at least one line break. The height check below confirms the
			// text wrapped; without that, the paint check would prove nothing.
			final int hint = line.width / 2;
			final Dimension size = painter.computeSize(annotation, hint);
			assertTrue(size.height > line.height);
			// The image is exactly hint wide and four times the computed height tall, so any row
			// painted past the computed size lands in the area below it. A TYPE_INT_ARGB image
			// starts out fully transparent.
			final BufferedImage image = new BufferedImage(hint, 4 * size.height, BufferedImage.TYPE_INT_ARGB);
			final Graphics2D g = image.createGraphics();
			painter.paint(g, annotation, hint);
			g.dispose();
			// nothing is painted below the computed height
			for (int y = size.height; y < image.getHeight(); y++) {
				for (int x = 0; x < hint; x++) {
					// getRGB packs a pixel as ARGB in one int; the unsigned shift by 24 leaves
					// only the alpha byte, which stays 0 wherever nothing was drawn.
					assertEquals(0, image.getRGB(x, y) >>> 24, "painted at " + x + "," + y);
				}
			}
		} finally {
			shell.dispose();
		}
	}

	/**
	 * This annotation provider serves one point. Created models go into a shared list that
	 * getAnnotations returns and deleteAnnotation removes from, and getElement maps every id to
	 * the given point. Each model gets id 0, so the point itself never has to be looked up by id.
	 */
	private static IAnnotationProvider<List<TernaryScatter2D>, TernaryScatter2D, AnnotationPropertiesExtended> oneAnnotation(final TernaryScatter2D point) {
		final List<AnnotationModel<AnnotationPropertiesExtended>> models = new ArrayList<>();
		return new IAnnotationProvider<>() {
			@Override
			public void inputChanged(final List<TernaryScatter2D> oldInput, final List<TernaryScatter2D> newInput) {
				// one fixed point
			}

			@Override
			public List<? extends AnnotationModel<AnnotationPropertiesExtended>> getAnnotations() {
				return models;
			}

			@Override
			public AnnotationModel<AnnotationPropertiesExtended> createAnnotation(final TernaryScatter2D element,
					final AnnotationPropertiesExtended properties) {
				final AnnotationModel<AnnotationPropertiesExtended> model = new AnnotationModel<>(0, properties);
				models.add(model);
				return model;
			}

			@Override
			public void deleteAnnotation(final AnnotationModel<AnnotationPropertiesExtended> annotation) {
				models.remove(annotation);
			}

			@Override
			public Optional<TernaryScatter2D> getElement(final int id) {
				return Optional.of(point);
			}
		};
	}
}
