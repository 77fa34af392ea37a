/*
 * Opens a maximized SWT window holding one cartesian graph, then fills it with a scatter series, a
 * gradient bubble series, two vertical bar series and two horizontal bar series. main sets up both
 * axes and a tooltip tool, then calls one factory per series kind. Each factory builds its series,
 * attaches a default content provider, a graph provider and (except the box factory) an immutable
 * selection provider, adds the series to the graph and then sets the varargs as its input list.
 * main then names and styles each returned series through its properties and runs the event loop
 * until the shell is disposed.
 */
package demos;

import eu.zenladex.gui.plot.IContentProvider;
import eu.zenladex.gui.plot.ISelectionProvider;
import eu.zenladex.gui.plot.rangeManagers.ConverterLinear;
import eu.zenladex.gui.plot.series.area.Area2D;
import eu.zenladex.gui.plot.series.area.Area2DGraphProvider;
import eu.zenladex.gui.plot.series.area.AreaSeries;
import eu.zenladex.gui.plot.series.bar.Bar2D;
import eu.zenladex.gui.plot.series.bar.Bar2DGraphProvider;
import eu.zenladex.gui.plot.series.bar.HorizontalBarSeries;
import eu.zenladex.gui.plot.series.bar.VerticalBarSeries;
import eu.zenladex.gui.plot.series.bar.VerticalCumulativeBarSeries;
import eu.zenladex.gui.plot.series.box.Box2D;
import eu.zenladex.gui.plot.series.box.Box2DGraphProvider;
import eu.zenladex.gui.plot.series.box.BoxSeries;
import eu.zenladex.gui.plot.series.bubble.BubbleSeries;
import eu.zenladex.gui.plot.series.bubble.GradientBubbleSeriesProperties;
import eu.zenladex.gui.plot.series.bubble.IBubbleGraphProvider;
import eu.zenladex.gui.plot.series.candle.Candle2D;
import eu.zenladex.gui.plot.series.candle.Candle2DGraphProvider;
import eu.zenladex.gui.plot.series.candle.CandleSeries;
import eu.zenladex.gui.plot.series.scatter.IScatterGraphProvider;
import eu.zenladex.gui.plot.series.scatter.ScatterSeries;
import eu.zenladex.gui.plot.templates.cartesian.CartesianGraph;
import eu.zenladex.gui.plot.templates.cartesian.CartesianGraphProperties;
import eu.zenladex.gui.plot.templates.cartesian.CartesianTooltipTool;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.util.Arrays;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class CartesianDemo {

	/**
	 * Builds the whole window on the calling thread, which becomes the SWT user-interface thread,
	 * and returns only after the shell has been closed.
	 */
	public static void main (final String [] args) {
		
		// Display.getDefault returns the existing default display or creates one, so the shell and
		// the graph share the thread's single display.
		final Display display = Display.getDefault ();
		final Shell shell = new Shell (display);
		
		// FillLayout lets the graph, the shell's only child, take up the whole client area of the
		// maximized window.
		shell.setLayout (new FillLayout ());
		shell.setMaximized (true);
		
		final CartesianGraph graph;
		graph = new CartesianGraph (shell, new CartesianGraphProperties ());
		
		// The same width and dash-dot grid style go to both axes, so the two directions look
		// alike.
		graph.getProperties().getAxisX().setAxisName ("Axis X");
		graph.getProperties().getAxisX().setAxisWidth(3);
		graph.getProperties().getAxisX().setGridStyle (LineStyle.DASHDOT);
		graph.getProperties().getAxisY().setAxisName ("Axis Y");
		graph.getProperties().getAxisY().setAxisWidth(3);
		graph.getProperties().getAxisY().setGridStyle (LineStyle.DASHDOT);
	
		// The tool is enabled right away and no reference to it is kept; the graph is the only
		// thing it is tied to.
		new CartesianTooltipTool (graph).enable();
		
		// Inputs 0 to 8 become points whose y flips sign on odd values: (0,0), (1,-1), (2,2),
		// (3,-3) and so on up to (8,8).
		final ScatterSeries<?, ?, ?> scatterSeries = createScatterSeries (graph, 0, 1, 2, 3, 4, 5, 6, 7, 8);
		scatterSeries.getProperties ().setName ("scatter");
		scatterSeries.getProperties ().setMarkerFillColor (RGB.yellow ());
		scatterSeries.getProperties ().setLineStyle(LineStyle.SOLID);
		
		// All five inputs are even, so each bubble lies on the line y = x, from (-4,-4) to (4,4).
		final BubbleSeries<?, ?, ?> bubbleSeries = createBubbleSeries (graph, -4, -2, 0, 2, 4);
		bubbleSeries.getProperties ().setName ("bubble");
		
		final VerticalBarSeries<?, ?> verticalBarSeries2;
		// The categories here are weekday strings, and some values are negative, so bars extend on
		// both sides of zero.
		verticalBarSeries2 = createVerticalBarSeries (
				graph,
				new Bar2D<String> ("Monday", 5),
				new Bar2D<String> ("Tuesday", -2),
				new Bar2D<String> ("Wednesday", 7),
				new Bar2D<String> ("Thursday", 4),
				new Bar2D<String> ("Friday", 4),
				new Bar2D<String> ("Saturday", 3),
				new Bar2D<String> ("Sunday", -4)
		);
		verticalBarSeries2.getProperties ().setName ("vertical_bar_1 (cumulative)");
		verticalBarSeries2.getProperties ().setMarkerFillColor (RGB.blue ());
		verticalBarSeries2.getProperties ().setMarkerSize (10);
		verticalBarSeries2.getProperties ().setPaddingSize (2);
		
		final VerticalBarSeries<?, ?> verticalBarSeries3;
		// The keys are Double positions with a gap between 2 and 4 and unit steps after that, so
		// bars are not evenly spaced.
		verticalBarSeries3 = createVerticalBarSeries (
				graph,
				new Bar2D<Double> (0d, 2),
				new Bar2D<Double> (2d, 4),
				new Bar2D<Double> (4d, -3),
				new Bar2D<Double> (5d, 6),
				new Bar2D<Double> (6d, 4)
		);
		verticalBarSeries3.getProperties ().setName ("vertical_bar_2 (cumulative)");
		verticalBarSeries3.getProperties ().setMarkerFillColor (RGB.red ());
		verticalBarSeries3.getProperties ().setMarkerSize (10);
		verticalBarSeries3.getProperties ().setPaddingSize (2);
		
		final HorizontalBarSeries<?, ?> horizontalBarSeries1;
		// Uses the same seven weekday keys as the first vertical series, so both bar orientations
		// share category names.
		horizontalBarSeries1 = createHorizontalBarSeries (
				graph,
				new Bar2D<String> ("Monday", 2),
				new Bar2D<String> ("Tuesday", -6),
				new Bar2D<String> ("Wednesday", 8),
				new Bar2D<String> ("Thursday", 3),
				new Bar2D<String> ("Friday", 1),
				new Bar2D<String> ("Saturday", 2),
				new Bar2D<String> ("Sunday", -6)
		);
		horizontalBarSeries1.getProperties ().setName ("horizontal_bar_1");
		horizontalBarSeries1.getProperties ().setMarkerFillColor (RGB.green ());
		horizontalBarSeries1.getProperties ().setMarkerSize (10);
		horizontalBarSeries1.getProperties ().setPaddingSize (2);
		
		final HorizontalBarSeries<?, ?> horizontalBarSeries2;
		horizontalBarSeries2 = createHorizontalBarSeries (
				graph,
				new Bar2D<String> ("Monday", 3),
				new Bar2D<String> ("Tuesday", -4),
				new Bar2D<String> ("Wednesday", 6),
				new Bar2D<String> ("Thursday", 1),
				new Bar2D<String> ("Friday", 4),
				new Bar2D<String> ("Saturday", 4),
				new Bar2D<String> ("Sunday", -3)
		);
		horizontalBarSeries2.getProperties ().setName ("horizontal_bar_2");
		horizontalBarSeries2.getProperties ().setMarkerFillColor (RGB.orange ());
		horizontalBarSeries2.getProperties ().setMarkerSize (10);
		horizontalBarSeries2.getProperties ().setPaddingSize (2);

		// The shell opens only after every series has received its input, so the first paint
		// already shows all the data.
		shell.open ();
		
		// Standard SWT loop: readAndDispatch returns false when no event is waiting, and the
		// thread then sleeps until the next event arrives.
		while (!shell.isDisposed ()) {
			if (!display.readAndDispatch ()) display.sleep ();
		}
		
	}

	/**
	 * Wraps the given integers in a list and plots each one through an inline provider that
	 * derives both coordinates from the value itself.
	 */
	private static ScatterSeries<?, ?, ?> createScatterSeries (final CartesianGraph graph, final Integer ... values) {
				
		final ScatterSeries<Iterable<Integer>, Integer, IScatterGraphProvider<Iterable<Integer>, Integer>> s;
		s = new ScatterSeries<Iterable<Integer>, Integer, IScatterGraphProvider<Iterable<Integer>, Integer>> (graph);

		s.setContentProvider (new IContentProvider.DefaultContentProvider<Iterable<Integer>, Integer> ());
		s.setSelectionProvider (new ISelectionProvider.ImmutableSelectionProvider<Iterable<Integer>, Integer> ());
		// The anonymous provider holds no state, so inputChanged has nothing to update.
		s.setGraphProvider (new IScatterGraphProvider<Iterable<Integer>, Integer> () {

			@Override public void inputChanged (final Iterable<Integer> oldInput, final Iterable<Integer> newInput) {}
			@Override public double getX (final Integer elem) {return elem.doubleValue ();}
			// The sign depends on Java's remainder, which keeps the dividend's sign. For 3, 3 % 2
			// == 1, so y = -3; for -3, -3 % 2 == -1, which is also not zero, so y = 3.
			@Override public double getY (final Integer elem) {return elem.doubleValue()*(elem%2==0?1:-1);}
			// Joins the two doubles, so the element 3 shows as "3.0,-3.0".
			@Override public String getTooltip (final Integer e) {return getX(e)+","+getY(e);}
			@Override public String getActivatedTooltip(Integer e) {return getTooltip(e);}
			
		});
		
		
		// The series is attached to the graph before it gets its input; the input is the
		// fixed-size list view that Arrays.asList builds over the varargs array.
		graph.add (s);
		s.setInput (Arrays.asList (values));
		
		return s;
		
	}
	
	/**
	 * Like createScatterSeries, but each element also supplies a bubble area and an intensity, and
	 * the provider computes the bubble colour itself.
	 */
	private static BubbleSeries<?, ?, ?> createBubbleSeries (final CartesianGraph graph, final Integer ... values) {
		
		final BubbleSeries<Iterable<Integer>, Integer, IBubbleGraphProvider<Iterable<Integer>, Integer>> s;
		// Gradient properties are passed here because calculateColor below casts the series
		// properties to GradientBubbleSeriesProperties to read the start colour.
		s = new BubbleSeries<Iterable<Integer>, Integer, IBubbleGraphProvider<Iterable<Integer>, Integer>> (graph, new GradientBubbleSeriesProperties ());

		s.setContentProvider (new IContentProvider.DefaultContentProvider<Iterable<Integer>, Integer> ());
		s.setSelectionProvider (new ISelectionProvider.ImmutableSelectionProvider<Iterable<Integer>, Integer> ());
		s.setGraphProvider (new IBubbleGraphProvider<Iterable<Integer>, Integer> () {
			
			@Override
			public void inputChanged (final Iterable<Integer> oldInput, final Iterable<Integer> newInput) {}
			
			@Override
			public double getX (final Integer elem) {
				return elem.doubleValue ();
			}
		
			@Override
			public double getY (final Integer elem) {
				return elem.doubleValue()*(elem%2==0?1:-1);
			}
			
			@Override
			public String getTooltip (final Integer e) {
				return getX(e) + "," + getY(e);
			}
			
			@Override
			public String getActivatedTooltip (final Integer e) {
				return getTooltip(e);
			}
			
			@Override
			public double getArea (final Integer elem) {
				// The area is the x value itself, so for the inputs -4..4 the area runs from -4 to
				// 4.
				return getX(elem); // [-4, +4]
			}
			
			@Override
			public double getIntensity (final Integer elem) {
				// The intensity is the signed y; for the even inputs in main it equals x, so it
				// also runs from -4 to 4.
				return getY(elem);
			}
			
			@Override
			public RGBA calculateColor (final DoubleRange intensityRange, final double intensity) {
				// The hue comes from the start colour of the series' gradient properties; the
				// local variable s is captured by the anonymous class, so the cast reads the
				// properties object given at construction.
				final RGB color = ((GradientBubbleSeriesProperties) s.getProperties ()).getColorStart ();
				// The intensity is converted into the 128..255 pixel range, so even the lowest
				// intensity keeps at least half brightness.
				final double brightness = ConverterLinear.singleton.valueToPixel(intensityRange, intensity, new IntRange(128, 255));
				final float hsbBrightness = (float)brightness/255;
				// Dividing by 255 gives an HSB brightness of about 0.5 to 1; with saturation and
				// alpha fixed at 1, only the lightness of the start hue varies from bubble to
				// bubble.
				return RGBA.fromHSB(color.getHue(), 1, hsbBrightness, 1);
			}

		});
		
		graph.add (s);
		s.setInput (Arrays.asList (values));
		
		return s;
		
	}

	@SafeVarargs
	private static <T> VerticalBarSeries<?, ?> createVerticalBarSeries (final CartesianGraph graph, final Bar2D<T> ... values) {
		
		final VerticalBarSeries<Iterable<Bar2D<T>>, Bar2D<T>> s;
		s = new VerticalBarSeries<Iterable<Bar2D<T>>, Bar2D<T>> (graph);

		s.setContentProvider (new IContentProvider.DefaultContentProvider<Iterable<Bar2D<T>>, Bar2D<T>> ());
		s.setSelectionProvider (new ISelectionProvider.ImmutableSelectionProvider<Iterable<Bar2D<T>>, Bar2D<T>> ());
		s.setGraphProvider (new Bar2DGraphProvider<Iterable<Bar2D<T>>, T> ());
		
		graph.add (s);
		s.setInput (Arrays.asList (values));
		
		return s;
		
	}

	@SafeVarargs
	private static <T> VerticalCumulativeBarSeries<?, ?> createVerticalCumulativeBarSeries (final CartesianGraph graph, final Bar2D<T> ... values) {
		
		final VerticalCumulativeBarSeries<Iterable<Bar2D<T>>, Bar2D<T>> s;
		s = new VerticalCumulativeBarSeries<Iterable<Bar2D<T>>, Bar2D<T>> (graph);

		s.setContentProvider (new IContentProvider.DefaultContentProvider<Iterable<Bar2D<T>>, Bar2D<T>> ());
		s.setSelectionProvider (new ISelectionProvider.ImmutableSelectionProvider<Iterable<Bar2D<T>>, Bar2D<T>> ());
		s.setGraphProvider (new Bar2DGraphProvider<Iterable<Bar2D<T>>, T> ());
		
		graph.add (s);
		s.setInput (Arrays.asList (values));
		
		return s;
		
	}

	@SafeVarargs
	private static <T> HorizontalBarSeries<?, ?> createHorizontalBarSeries (final CartesianGraph graph, final Bar2D<T> ... values) {
		
		final HorizontalBarSeries<Iterable<Bar2D<T>>, Bar2D<T>> s;
		s = new HorizontalBarSeries<Iterable<Bar2D<T>>, Bar2D<T>> (graph);

		s.setContentProvider (new IContentProvider.DefaultContentProvider<Iterable<Bar2D<T>>, Bar2D<T>> ());
		s.setSelectionProvider (new ISelectionProvider.ImmutableSelectionProvider<Iterable<Bar2D<T>>, Bar2D<T>> ());
		s.setGraphProvider (new Bar2DGraphProvider<Iterable<Bar2D<T>>, T> ());
		
		graph.add (s);
		s.setInput (Arrays.asList (values));
		
		return s;
		
	}

	@SuppressWarnings ("unused")
	private static CandleSeries<?, ?, ?> createCandleSeries (final CartesianGraph graph, final Candle2D ... values) {
		
		final CandleSeries<Iterable<Candle2D>, Candle2D, Candle2DGraphProvider<Iterable<Candle2D>>> s;
		s = new CandleSeries<Iterable<Candle2D>, Candle2D, Candle2DGraphProvider<Iterable<Candle2D>>> (graph);
		
		s.setContentProvider (new IContentProvider.DefaultContentProvider<Iterable<Candle2D>, Candle2D> ());
		s.setSelectionProvider (new ISelectionProvider.ImmutableSelectionProvider<Iterable<Candle2D>, Candle2D> ());
		s.setGraphProvider (new Candle2DGraphProvider<Iterable<Candle2D>> ());
		
		graph.add (s);
		s.setInput (Arrays.asList (values));
		
		return s;
		
	}

	@SafeVarargs
	private static AreaSeries<?, ?, String> createAreaSeries (final CartesianGraph graph, final Area2D<String> ... values) {
		
		final AreaSeries<Iterable<Area2D<String>>, Area2D<String>, String> s;
		s = new AreaSeries<Iterable<Area2D<String>>, Area2D<String>, String> (graph);
		
		s.setContentProvider (new IContentProvider.DefaultContentProvider<Iterable<Area2D<String>>, Area2D<String>> ());
		s.setSelectionProvider (new ISelectionProvider.ImmutableSelectionProvider<Iterable<Area2D<String>>, Area2D<String>> ());
		s.setGraphProvider (new Area2DGraphProvider<Iterable<Area2D<String>>, String> ());
		
		graph.add (s);
		s.setInput (Arrays.asList (values));
		
		return s;
		
	}

	/**
	 * No selection provider is set on this series, unlike the other factories.
	 */
	private static BoxSeries<?, ?> createBoxSeries (final CartesianGraph graph, final Box2D ... values) {
		
		final BoxSeries<Iterable<Box2D>, Box2D> s = new BoxSeries<Iterable<Box2D>, Box2D> (graph);
		
		s.setContentProvider (new IContentProvider.DefaultContentProvider<Iterable<Box2D>, Box2D> ());
		s.setGraphProvider (new Box2DGraphProvider<Iterable<Box2D>> ());
		
		graph.add (s);
		s.setInput (Arrays.asList (values));
		
		return s;
		
	}
		
}
