/*
 * Builds a one-column dynamic table with a view and three graph providers, for cluster, 3D
 * gradient bubble and surface series, and asks each for the colour of the value 2 in the range
 * 1..3. All three must come back fully opaque with alpha 255. The bubble series is first styled
 * the way a series is when it is added to a chart, and the surface provider gets no input.
 */
package eu.zenladex.gui.charts.library.series;

import static org.junit.jupiter.api.Assertions.assertEquals;

import eu.zenladex.gui.charts.AChartsProjectTest;
import eu.zenladex.gui.charts.library.series.cartesian.cluster.ClusterTableGraphProvider;
import eu.zenladex.gui.charts.library.series.cartesian.cluster.ClusterTableSeries;
import eu.zenladex.gui.charts.library.series.cartesian3D.bubble.gradient.GradientBubble3DTableGraphProvider;
import eu.zenladex.gui.charts.library.series.cartesian3D.bubble.gradient.GradientBubble3DTableSeries;
import eu.zenladex.gui.charts.library.series.cartesian3D.surface.Surface3DTableGraphProvider;
import eu.zenladex.gui.charts.library.series.cartesian3D.surface.Surface3DTableSeries;
import eu.zenladex.gui.charts.library.utils.SeriesStyler;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.tabdata.ITableDynamic;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Tables;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * New cluster, surface and 3D gradient bubble series colour their values with the default gradient,
 * opaque, also once a series is styled as it is when added to a chart.
 */
class GradientColoursTest extends AChartsProjectTest {

	@Test
	void newSeriesColourWithOpaqueGradient() {
		ITableDynamic table = Tables.createDynamic();
		table.addColumn(Double.class, "w");
		IView view = table.addView("View");
		// One disposable chain is shared by all three providers.
		IDisposableChain chain = new IDisposableChain.Impl();
		DoubleRange range = new DoubleRange(1, 3);

		ClusterTableSeries cluster = new ClusterTableSeries();
		cluster.setX("w");
		cluster.setY("w");
		cluster.setCluster("w");
		ClusterTableGraphProvider clusterProvider = new ClusterTableGraphProvider(cluster, chain);
		clusterProvider.inputChanged(null, view);

		GradientBubble3DTableSeries bubble = new GradientBubble3DTableSeries();
		bubble.setIntensity("w");
		// The bubble series is styled as the only series of its own list before its provider is
		// built, so the colour is checked after styling.
		SeriesStyler.createAndApplyStyle(List.of(bubble), bubble);
		GradientBubble3DTableGraphProvider bubbleProvider = new GradientBubble3DTableGraphProvider(bubble, chain);
		bubbleProvider.inputChanged(null, view);

		// With no column set and no input, this colour rests only on the range and the value.
		Surface3DTableGraphProvider surfaceProvider = new Surface3DTableGraphProvider(new Surface3DTableSeries(), chain);

		// The value 2 lies midway between 1 and 3; the three alphas are collected in one list, so
		// a failure shows all of them.
		assertEquals(List.of(255, 255, 255), List.of(clusterProvider.calculateColor(range, 2).getAlpha(),
				bubbleProvider.calculateColor(range, 2).getAlpha(), surfaceProvider.calculateColor(range, 2).getAlpha()));
	}
}
