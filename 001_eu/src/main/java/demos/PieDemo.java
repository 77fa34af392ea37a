/*
 * Opens a maximized window with a pie graph over weekday-named categories and adds three pie
 * series, s1 to s3, each giving values for Monday, Tuesday and Wednesday in its own order. Before
 * any series is added, the graph gets a comparator that ranks day names in week order, a fixed
 * category list and its weight settings. createPieSeries wires a default content provider, the
 * stock Pie2D graph provider and an immutable selection provider to a series built from the
 * caller's properties. It then adds the series to the graph and sets the varargs as its input.
 */
package demos;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.plot.IContentProvider;
import eu.zenladex.gui.plot.ISelectionProvider;
import eu.zenladex.gui.plot.series.pie.Pie2D;
import eu.zenladex.gui.plot.series.pie.Pie2DGraphProvider;
import eu.zenladex.gui.plot.series.pie.PieSeries;
import eu.zenladex.gui.plot.series.pie.PieSeriesProperties;
import eu.zenladex.gui.plot.templates.pie.PieGraph;

import java.util.Arrays;
import java.util.Comparator;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class PieDemo {

	public static void main (final String [] args) {
		
		final Display display = Display.getDefault ();
		final Shell shell = new Shell (display);
		
		shell.setLayout (new FillLayout ());
		shell.setMaximized (true);
		
		final PieGraph<String> graph;
		// The comparator maps Monday to Sunday onto ranks 1 to 7; a name outside that set keeps
		// rank 0 and so comes before Monday.
		graph = new PieGraph<String> (shell, new Comparator<String> (){

			@Override
			public int compare (final String o1, final String o2) {
				
				int i1 = 0;
				int i2 = 0;
				
				if (o1.equals("Monday")) i1 = 1;
				if (o1.equals("Tuesday")) i1 = 2;
				if (o1.equals("Wednesday")) i1 = 3;
				if (o1.equals("Thursday")) i1 = 4;
				if (o1.equals("Friday")) i1 = 5;
				if (o1.equals("Saturday")) i1 = 6;
				if (o1.equals("Sunday")) i1 = 7;

				if (o2.equals("Monday")) i2 = 1;
				if (o2.equals("Tuesday")) i2 = 2;
				if (o2.equals("Wednesday")) i2 = 3;
				if (o2.equals("Thursday")) i2 = 4;
				if (o2.equals("Friday")) i2 = 5;
				if (o2.equals("Saturday")) i2 = 6;
				if (o2.equals("Sunday")) i2 = 7;
				
				// Ranks are at most 7, so the subtraction cannot overflow. For example,
				// compare("Tuesday", "Monday") is 2 - 1 = 1, and equal days give 0.
				return i1 - i2;
				
			}
			
		});
		
		graph.getProperties().setDonut (false);
		graph.getProperties().setSeriesWeight (1);
		graph.getProperties().setHoleWeight (2);
		// The list is not in week order and includes Thursday, for which no series below supplies
		// a value.
		graph.setCategories (ImmutableList.of ("Wednesday", "Monday", "Tuesday", "Thursday"));

		// Each series gets its own properties object, with the same explosion length of 10 but a
		// distinct name.
		final PieSeriesProperties prop1 = new PieSeriesProperties ();
		prop1.setExplosionLength(10);
		prop1.setName("s1");
		createPieSeries (
				graph,
				prop1,
				new Pie2D<String> ("Tuesday", 6),
				new Pie2D<String> ("Wednesday", 8),
				new Pie2D<String> ("Monday", 2)
		);
		
		final PieSeriesProperties prop2 = new PieSeriesProperties ();
		prop2.setExplosionLength(10);
		prop2.setName("s2");
		createPieSeries (
				graph,
				prop2,
				new Pie2D<String> ("Monday", 12),
				new Pie2D<String> ("Wednesday", 8),
				new Pie2D<String> ("Tuesday", 16)
		);
		
		final PieSeriesProperties prop3 = new PieSeriesProperties ();
		prop3.setExplosionLength(10);
		prop3.setName("s3");
		createPieSeries (
				graph,
				prop3,
				new Pie2D<String> ("Monday", 1),
				new Pie2D<String> ("Tuesday", 1),
				new Pie2D<String> ("Wednesday", 8)
		);
		
		shell.open ();
		
		while (!shell.isDisposed ()) {
			if (!display.readAndDispatch ()) display.sleep ();
		}
		
	}

	@SafeVarargs
	static PieSeries<?, ?, String> createPieSeries (
			final PieGraph<String> graph,
			final PieSeriesProperties properties,
			final Pie2D<String> ... values) {
		
		final PieSeries<Iterable<Pie2D<String>>, Pie2D<String>, String> s;
		s = new PieSeries<Iterable<Pie2D<String>>, Pie2D<String>, String> (graph, properties);

		s.setContentProvider (new IContentProvider.DefaultContentProvider<Iterable<Pie2D<String>>, Pie2D<String>> ());
		s.setGraphProvider (new Pie2DGraphProvider<Iterable<Pie2D<String>>, String> ());
		s.setSelectionProvider (new ISelectionProvider.ImmutableSelectionProvider<Iterable<Pie2D<String>>, Pie2D<String>> ());
		
		graph.add (s);
		// The series is added to the graph before its input is set, in the same order the
		// cartesian demo uses.
		s.setInput (Arrays.asList (values));
		
		return s;
		
	}
	
}
