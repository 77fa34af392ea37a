package eu.zenladex.gui.plot.templates.cartesian3D;

import static org.junit.jupiter.api.Assertions.assertEquals;

import eu.zenladex.gui.plot.IContentProvider;
import eu.zenladex.gui.plot.ISelectionProvider;
import eu.zenladex.gui.plot.series.scatter3D.Scatter3DSeries;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jzy3d.maths.BoundingBox3d;
import org.jzy3d.maths.Coord3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A 3D series asks its graph provider for the position of each element and draws the valid ones:
 * elements the provider can't place (a missing coordinate) are left out. Needs a display (xvfb-run in CI).
 */
class Cartesian3DGraphProviderTest {

	/** Reads x, y, z from a double[3]; like the table providers it hands back one reused point. */
	private static final class ArrayProvider implements ICartesian3DGraphProvider<List<double[]>, double[]> {
		/**
		 * The same Point is returned by every call and overwritten each time, so callers that keep
		 * a position must copy it.
		 */
		private final Point point = new Point();

		@Override
		public void inputChanged(final List<double[]> oldInput, final List<double[]> newInput) {
			// nothing to listen to
		}

		@Override
		public Point getPoint(final double[] element) {
			// The cast keeps NaN as NaN, so a missing coordinate still reaches the series.
			point.x = (float) element[0];
			point.y = (float) element[1];
			point.z = (float) element[2];
			return point;
		}

		@Override
		public String getTooltip(final double[] element) {
			return Arrays.toString(element);
		}

		@Override
		public String getActivatedTooltip(final double[] element) {
			return getTooltip(element);
		}
	}

	private Display display;
	private Shell shell;

	@BeforeEach
	void openShell() {
		display = Display.getDefault();
		shell = new Shell(display);
		shell.setLayout(new FillLayout());
		shell.setSize(400, 300);
	}

	@AfterEach
	void closeShell() {
		shell.dispose();
	}

	@Test
	void drawsTheValidPointsOfTheProvider() {
		final Cartesian3DGraph graph = new Cartesian3DGraph(shell);
		final Scatter3DSeries<List<double[]>, double[], ArrayProvider> scatter = new Scatter3DSeries<>(graph);
		scatter.setContentProvider(new IContentProvider.DefaultContentProvider<>());
		scatter.setSelectionProvider(new ISelectionProvider.ImmutableSelectionProvider<>());
		scatter.setGraphProvider(new ArrayProvider());
		graph.add(scatter);

		final double[] a = { 1, 2, 3 };
		// A NaN y cannot be placed, so this element is left out.
		final double[] missing = { 5, Double.NaN, 0 };
		final double[] b = { -1, 4, 0.5 };
		scatter.setInput(Arrays.asList(a, missing, b));

		final ACartesian3DSeries<List<double[]>, double[], ArrayProvider> series = scatter;
		// The valid elements keep their input order.
		assertEquals(Arrays.asList(a, b), series.getAllVals());
		final BoundingBox3d bounds = series.getBounds();
		// The bounds cover a and b only: x from -1 to 1, y from 2 to 4, z from 0.5 to 3. Counting
		// the left-out element would move xmax to 5 and zmin to 0.
		assertEquals(-1, bounds.getXmin(), 1e-6);
		assertEquals(1, bounds.getXmax(), 1e-6);
		assertEquals(2, bounds.getYmin(), 1e-6);
		assertEquals(4, bounds.getYmax(), 1e-6);
		assertEquals(0.5, bounds.getZmin(), 1e-6);
		assertEquals(3, bounds.getZmax(), 1e-6);

		// the annotation target is a copy of the provider's (reused) point
		final Coord3d target = scatter.getAnnotationTarget(b);
		assertEquals(new Coord3d(-1f, 4f, 0.5f), target);
		// This overwrites the provider's shared point with a's position. The target stays at b's
		// position only if it is a copy.
		scatter.getGraphProvider().getPoint(a);
		assertEquals(new Coord3d(-1f, 4f, 0.5f), target);
	}
}
