/*
 * Supplies a bubble graph with the points of a regression curve taken from the series' Y column.
 * calculateValuesX asks the regression algorithm behind that column to sample X positions between
 * two bounds, and calculateValuesY feeds X values back through the same algorithm to get the
 * matching Y values. Both methods need the Y column to be a derived column whose worker is a
 * RegressionWorker; otherwise they report an error and return an empty or all-NaN array. Area,
 * intensity and color mapping are switched off, so no per-bubble color is computed.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.bubble;

import eu.zenladex.gui.plot.cartesian.numeric.bubble.BubbleGraphProperties;
import eu.zenladex.gui.plot.cartesian.numeric.bubble.IBubbleGraphProvider;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.tabdata.IDerivedColumn;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.derived.regression.IRegressionAlgorithm;
import eu.zenladex.utils.tabdata.derived.regression.RegressionWorker;

public class BubbleTableRegressionGraphProvider extends ABubbleTableGraphProvider implements IBubbleGraphProvider.Regression<IView, Row> {

	public BubbleTableRegressionGraphProvider(GradientBubbleTableRegressionSeries source, BubbleGraphProperties graphProperties) {
		super(source, graphProperties);
	}

	public BubbleTableRegressionGraphProvider(UniformBubbleTableRegressionSeries source, BubbleGraphProperties graphProperties) {
		super(source, graphProperties);
	}

	public double[] calculateValuesX(double minX, double maxX) {
		// ask the regression worker for the values
		if (!(yCol instanceof IDerivedColumn) || !(((IDerivedColumn) yCol).getWorker() instanceof RegressionWorker)) {
			ErrorReport.report("The column Y is not a Regression column");
			return new double[0];
		}
		RegressionWorker worker = (RegressionWorker) ((IDerivedColumn) yCol).getWorker();
		IRegressionAlgorithm algorithm = worker.getAlgorithm();
		double[] values = algorithm.sample(minX, maxX);
		return values;
	}

	public double[] calculateValuesY(double[] valuesX) {
		if (!(yCol instanceof IDerivedColumn) || !(((IDerivedColumn) yCol).getWorker() instanceof RegressionWorker)) {
			ErrorReport.report("The column Y is not a Regression column");
			// The all-NaN result has one entry per X value, so callers pairing X and Y by index
			// still line up.
			return invalidValues(valuesX.length);
		}
		RegressionWorker worker = (RegressionWorker) ((IDerivedColumn) yCol).getWorker();
		IRegressionAlgorithm algorithm = worker.getAlgorithm();

		// transform the 1D values in a format understandable by the
		// algorithm
		double[][] input = new double[valuesX.length][1];
		// The algorithm takes one row per point, so each X becomes a one-element row: {1.5, 2.0}
		// becomes {{1.5}, {2.0}}.
		for (int i = 0; i < valuesX.length; i++)
			input[i] = new double[] { valuesX[i] };
		// compute
		double[] output = algorithm.compute(input);

		// A null result from the algorithm becomes NaN for every point rather than being passed
		// on.
		if (output == null)
			return invalidValues(valuesX.length);

		return output;
	}

	/**
	 * Builds an array of n NaN values, for example n = 3 gives {NaN, NaN, NaN}; n = 0 gives an
	 * empty array.
	 */
	private static double[] invalidValues(int n) {
		double[] values = new double[n];
		for (int i = 0; i < n; i++)
			values[i] = Double.NaN;
		return values;
	}

	@Override
	protected final boolean isAreaEnabled() {
		return false;
	}

	@Override
	protected final boolean isIntensityEnabled() {
		return false;
	}

	@Override
	protected final void updateColorMapper() {
	}

	@Override
	public final RGBA calculateColor(DoubleRange intensityRange, double value) {
		// Returns null, since intensity is disabled for this provider.
		return null;
	}

	@Override
	protected final RGBA getDefaultColor() {
		// Reports an error if reached but still returns opaque white, so the caller gets a usable
		// color.
		ErrorReport.report("Method not to be called");
		return RGBA.fromRGB(RGB.white());
	}
}
