/*
 * Opens a maximized SWT window holding a ternary graph with named axes and a solid grid, and plots
 * two fixed points as a scatter series and two as a bubble series. Each series is built by a
 * helper that sets a default content provider, a selection provider that treats every point as
 * selected, and a graph provider, then adds the series to the graph and hands it the point list.
 * The bubble helper's provider colours each bubble with the series' start hue, brighter for higher
 * intensity. The main method then runs the SWT event loop until the shell is disposed.
 */
package demos;

import eu.zenladex.gui.plot.IContentProvider;
import eu.zenladex.gui.plot.ISelectionProvider;
import eu.zenladex.gui.plot.rangeManagers.ConverterLinear;
import eu.zenladex.gui.plot.series.ternary.bubble.TernaryBubble2D;
import eu.zenladex.gui.plot.series.ternary.bubble.TernaryBubble2DGraphProvider;
import eu.zenladex.gui.plot.series.ternary.bubble.TernaryBubbleSeries;
import eu.zenladex.gui.plot.series.ternary.scatter.Ternary2DGraphProvider;
import eu.zenladex.gui.plot.series.ternary.scatter.TernaryScatter2D;
import eu.zenladex.gui.plot.series.ternary.scatter.TernaryScatterSeries;
import eu.zenladex.gui.plot.templates.ternary.TernaryGraph;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.util.Arrays;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class TernaryDemo {

	public static void main(String[] args) {
		final Display display = Display.getDefault();
		Shell shell = new Shell(display);

		shell.setLayout(new FillLayout());
		shell.setMaximized(true);

		final TernaryGraph graph = new TernaryGraph(shell);
		graph.getProperties().getAxisX().setAxisName("Axis X");
		graph.getProperties().getAxisY().setAxisName("Axis Y");
		graph.getProperties().getAxisZ().setAxisName("Axis Z");
		graph.getProperties().setGridStyle(LineStyle.SOLID);


		TernaryScatterSeries<?, ?, ?> scatterSeries =
				createScatterSeries(graph,
						new TernaryScatter2D(5, 4, 1),
						new TernaryScatter2D(5, 3, 2)
						);
		scatterSeries.getProperties().setName("scatter");


		TernaryBubbleSeries<?, ?, ?> bubbleSeries =
				createBubbleSeries(graph,
						new TernaryBubble2D(5, 4, 1, 2, 4),
						new TernaryBubble2D(5, 3, 2, 6, 8)
						);
		bubbleSeries.getProperties().setName("bubble");

		shell.open();
		// Set up the event loop.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				// If no more entries in event queue
				display.sleep();
			}
		}
	}

	private static TernaryScatterSeries<?, ?, ?> createScatterSeries(TernaryGraph graph, TernaryScatter2D... values) {
		TernaryScatterSeries<Iterable<TernaryScatter2D>, TernaryScatter2D, Ternary2DGraphProvider<Iterable<TernaryScatter2D>>> s = new TernaryScatterSeries<>(graph);
		s.setContentProvider(new IContentProvider.DefaultContentProvider<>());
		s.setSelectionProvider(new ISelectionProvider.ImmutableSelectionProvider<>());
		s.setGraphProvider(new Ternary2DGraphProvider<Iterable<TernaryScatter2D>>());

		graph.add(s);
		// Arrays.asList yields a List, so the default content provider hands it back as it is
		// instead of copying it into a new list.
		s.setInput(Arrays.asList(values));
		return s;
	}

	private static TernaryBubbleSeries<?, ?, ?> createBubbleSeries(TernaryGraph graph, TernaryBubble2D... values) {
		TernaryBubbleSeries<Iterable<TernaryBubble2D>, TernaryBubble2D, TernaryBubble2DGraphProvider<Iterable<TernaryBubble2D>>> s = new TernaryBubbleSeries<>(graph);
		s.setContentProvider(new IContentProvider.DefaultContentProvider<>());
		s.setSelectionProvider(new ISelectionProvider.ImmutableSelectionProvider<>());
		s.setGraphProvider(new TernaryBubble2DGraphProvider<Iterable<TernaryBubble2D>>() {
			@Override
			public RGBA calculateColor(DoubleRange intensityRange, double intensity) {
				// The series properties are read on every call, so a start colour changed later
				// takes effect the next time colours are computed.
				RGB color = s.getProperties().getColorStart();
				double brightness = ConverterLinear.singleton.valueToPixel(intensityRange, intensity, new IntRange(128, 255));
				// Scales to the 0..1 range HSB expects: an intensity mapped to 128 gives about
				// 0.50 brightness and one mapped to 255 gives 1.0, so bubbles never fall below
				// half brightness.
				float hsbBrightness = (float) brightness / 255;
				return RGBA.fromHSB(color.getHue(), 1, hsbBrightness, 1);
			}
		});

		graph.add(s);
		s.setInput(Arrays.asList(values));

		return s;
	}

}
