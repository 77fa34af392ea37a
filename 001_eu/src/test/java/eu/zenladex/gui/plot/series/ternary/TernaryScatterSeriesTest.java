package eu.zenladex.gui.plot.series.ternary;

import static org.junit.jupiter.api.Assertions.assertEquals;

import eu.zenladex.gui.plot.IContentProvider;
import eu.zenladex.gui.plot.ISelectionProvider;
import eu.zenladex.gui.plot.series.ternary.scatter.Ternary2DGraphProvider;
import eu.zenladex.gui.plot.series.ternary.scatter.TernaryScatter2D;
import eu.zenladex.gui.plot.series.ternary.scatter.TernaryScatterSeries;
import eu.zenladex.gui.plot.templates.ternary.TernaryGraph;
import eu.zenladex.utils.range.IntRange;

import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * A ternary scatter point lies where the axes of the triangle put it: its Y component shears it
 * towards the apex, so a point with x &lt; y/2 is still inside. Needs a display (xvfb-run in CI).
 */
class TernaryScatterSeriesTest {

	@Test
	void pointIsFoundWhereTheAxesPlaceIt() {
		final Shell shell = new Shell(Display.getDefault());
		try {
			final TernaryGraph graph = new TernaryGraph(shell);
			final TernaryScatterSeries<List<TernaryScatter2D>, TernaryScatter2D, Ternary2DGraphProvider<List<TernaryScatter2D>>> series = new TernaryScatterSeries<>(graph);
			series.setContentProvider(new IContentProvider.DefaultContentProvider<>());
			series.setSelectionProvider(new ISelectionProvider.ImmutableSelectionProvider<>());
			series.setGraphProvider(new Ternary2DGraphProvider<>());
			graph.add(series);
			final TernaryScatter2D point = new TernaryScatter2D(1, 6, 3);
			series.setInput(List.of(point));

			// x = 0.1, y = 0.6 in a triangle 200 px wide and high: 0.1 * 200 + 0.6 * 200 / 2 = 80
			// from the left, 0.6 * 200 = 120 up from the base
			final IntRange hRange = new IntRange(0, 200);
			final IntRange vRange = new IntRange(200, 0);
			assertEquals(List.of(point), series.getElementsForPosition(80, 80, hRange, vRange));
		} finally {
			shell.dispose();
		}
	}
}
