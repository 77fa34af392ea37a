/*
 * Shows a four-by-three table of doubles on a non-radial multi-axis graph with one axis per
 * column. Each row array is one element: the content provider hands over the rows as a list, each
 * axis reads its own column from a row, and the graph provider colours a row by its index in the
 * table. That index comes from a bidirectional map between indices and row arrays. The providers
 * and all three axes are set up before setInput passes the table, after which the SWT event loop
 * runs until the shell closes.
 */
package demos;

import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.plot.IContentProvider;
import eu.zenladex.gui.plot.ISelectionProvider;
import eu.zenladex.gui.plot.templates.multiAxis.IMultiAxisGraphProvider;
import eu.zenladex.gui.plot.templates.multiAxis.ISingleAxisGraphProvider;
import eu.zenladex.gui.plot.templates.multiAxis.MultiAxisGraph;
import eu.zenladex.gui.plot.templates.multiAxis.SingleAxis;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.utils.ColorMapper;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.range.DoubleRange;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class MultiAxisDemo {
	
	public static void main (final String [] args) {
		
		final Display display = Display.getDefault ();
		final Shell shell = new Shell (display);
		
		shell.setLayout (new FillLayout ());
		shell.setMaximized (true);
		
		final double [][] values = {
				{0, -4, -16},
				{2,  7,  12},
				{7,  9, 1.7},
				{3, 35,   3}
		};
		
		// Arrays compare by identity, so this map is keyed on the exact row objects in values; a
		// row with the same numbers but a different array instance would not be found.
		ImmutableBiMap<Integer, double[]> OIDToValues = new ImmutableBiMap.Builder<Integer, double[]>()
				.put(0, values[0])
				.put(1, values[1])
				.put(2, values[2])
				.put(3, values[3])
				.build();
		
		// Reverse view from row array to row index, used by getIntensity.
		ImmutableBiMap<double[], Integer> valuesToOID = OIDToValues.inverse();
		
		final MultiAxisGraph<double[][], double[]> graph = new MultiAxisGraph<> (shell);
		graph.getProperties().setRadial(false);
		graph.getProperties().setUnionDomain(false);
		
		graph.getProperties().setPaintFill(false);
		graph.getProperties().setBorderStyle (LineStyle.NONE);
		graph.getProperties().setGridStyle (LineStyle.SOLID);
		
		graph.setContentProvider (new IContentProvider<double[][], double[]> () {

			@Override public void inputChanged(double[][] oldInput, double[][] newInput) {}
			@Override
			public List<double[]> getElements (final double[][] inputElement) {
				// A null input yields no elements instead of a failure.
				if (inputElement == null) return Collections.emptyList ();
				// copyOf copies only the references to the rows, so the elements passed to the
				// providers are the same arrays held in the bidirectional map.
				return ImmutableList.copyOf(inputElement);
			}
			
		});
		graph.setSelectionProvider (new ISelectionProvider.ImmutableSelectionProvider<> ());
		graph.setGraphProvider (new IMultiAxisGraphProvider<double[][], double[]> () {

			@Override public void inputChanged(double[][] oldInput, double[][] newInput) {}
			// The rainbow mapper's end colours are reused at 0.8 alpha, so overlapping lines stay
			// partly see-through.
			private ColorMapper colorMapper = new ColorMapper (
					RGBA.fromRGB(ColorMapper.RAINBOW_UP.getBeginColor(), 0.8f),
					RGBA.fromRGB(ColorMapper.RAINBOW_UP.getEndColor(), 0.8f));
			@Override
			public double getIntensity (double[] elem) {
				// Returns the row index as the intensity, for example 1 for {2, 7, 12}; the
				// Integer is unboxed, so the element must be one of the four mapped rows.
				return valuesToOID.get(elem);
			}
			
			@Override
			public RGBA calculateColor (DoubleRange intensityRange, double intensity) {
				// Red is passed to the mapper and also returned when the mapper gives null, so a
				// colour is always produced.
				RGBA color = colorMapper.getColor(intensityRange, intensity, RGBA.fromRGB(RGB.red(), 1));
				if (color != null) return color;
				return RGBA.fromRGB(RGB.red(), 1);
			}
			
		});
		
		SingleAxis<?, ?> axis1 = createSingleAxis(graph, 0);
		axis1.getProperties().setAxisName("Column 1");
		SingleAxis<?, ?> axis2 = createSingleAxis(graph, 1);
		axis2.getProperties().setAxisName("Column 2");
		SingleAxis<?, ?> axis3 = createSingleAxis(graph, 2);
		axis3.getProperties().setAxisName("Column 3");
		
		// The input is set only after the providers and the three axes exist, so every axis gets
		// the table when it arrives.
		graph.setInput (values);
		
		shell.open ();
		
		while (!shell.isDisposed ()) {
			if (!display.readAndDispatch ()) display.sleep ();
		}
		
	}
	
	/* Creates a new axis showing the given column of each row */
	private static SingleAxis<?, ?> createSingleAxis (final MultiAxisGraph<double[][], double[]> graph, int index){
		final SingleAxis<double[][], double[]> a;
		// The graph creates the axis itself; only the axis graph provider is set here.
		a = graph.create ();
		a.setGraphProvider (new ISingleAxisGraphProvider<double[][], double[]> (){
			
			@Override public void inputChanged(double[][] oldInput, double[][] newInput) {}
			
			@Override
			public double getValues(final double[] elem) {return elem[index];}

			@Override
			public String getTooltip(double[] elem) {return String.valueOf(getValues(elem));}

			@Override public String getActivatedTooltip (final double[] elem) { return getTooltip (elem); }
			
		});
		return a;
	}
}
