package eu.zenladex.gui.plot.templates;

import static org.junit.jupiter.api.Assertions.assertEquals;

import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.utils.range.IntRange;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.draw2d.geometry.Rectangle;
import org.junit.jupiter.api.Test;

/**
 * The background drawing of a plot area: a drawing asked for while another one runs is done once that one ends,
 * even when it ends with an error.
 */
class PlotAreaFigureTest {

	@Test
	void drawingAskedForDuringAFailedOneIsStillDone() throws Exception {
		final CountDownLatch firstStarted = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		final CountDownLatch secondStarted = new CountDownLatch(1);
		final AtomicInteger drawings = new AtomicInteger();
		// getReference returns null here, and every drawing throws after it has been counted.
		final PlotAreaFigure<AGraphFigureProperties> area = new PlotAreaFigure<AGraphFigureProperties>(null, null) {
			@Override
			protected Range getReference() {
				return null;
			}

			@Override
			protected Range drawSeries(final IGraphics g, final IntRange xRange, final IntRange yRange) {
				// The first drawing waits until it is released, so the second update arrives while
				// it runs. The timeouts keep the test from hanging.
				if (drawings.incrementAndGet() == 1) {
					firstStarted.countDown();
					try {
						release.await(5, TimeUnit.SECONDS);
					} catch (final InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				} else {
					secondStarted.countDown();
				}
				throw new IllegalStateException("drawing failed");
			}
		};
		area.setBounds(new Rectangle(0, 0, 50, 50));

		area.updateSeries();
		firstStarted.await(5, TimeUnit.SECONDS);
		// the data changes while the first drawing runs
		area.updateSeries();
		release.countDown();

		// If the failure dropped the pending request, this wait would time out and the count would
		// stay at 1.
		secondStarted.await(5, TimeUnit.SECONDS);
		assertEquals(2, drawings.get());
	}
}
