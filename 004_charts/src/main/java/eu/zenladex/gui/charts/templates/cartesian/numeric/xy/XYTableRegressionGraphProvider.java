package eu.zenladex.gui.charts.templates.cartesian.numeric.xy;

import eu.zenladex.gui.plot.cartesian.numeric.xy.IXYGraphProvider;
import eu.zenladex.gui.plot.cartesian.numeric.xy.XYGraphProperties;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.tabdata.IDerivedColumn;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.derived.regression.IRegressionAlgorithm;
import eu.zenladex.utils.tabdata.derived.regression.RegressionWorker;

/**
 * XY Graph provider for XY regression series in Table
 * 
 * 
 */
public class XYTableRegressionGraphProvider extends XYTableGraphProvider implements IXYGraphProvider.Regression<IView, Row> {

	/**
	 * Accepts only regression series, so the Y column is expected to be a derived regression
	 * column.
	 */
	public XYTableRegressionGraphProvider(XYRegressionTableSeries source, XYGraphProperties graphProperties) {
		super(source, graphProperties);			
	}
	
	/**
	 * Get the X values sampled by the regression method
	 * 
	 * @param minX
	 *            lower bound of the sampled range
	 * @param maxX
	 *            upper bound of the sampled range
	 * @return an array of x values
	 */
	@Override
	public double[] calculateValuesX(double minX, double maxX) {
		// Sampling is possible only when Y is derived by a regression worker; otherwise an error
		// is reported and no points are returned.
		if (yCol instanceof IDerivedColumn && ((IDerivedColumn) yCol).getWorker() instanceof RegressionWorker) {
			RegressionWorker worker = (RegressionWorker) ((IDerivedColumn) yCol).getWorker();
			IRegressionAlgorithm algorithm = worker.getAlgorithm();

			// get the value from the algorithm
			double[] values = algorithm.sample(minX, maxX);

			return values;
		} else {
			ErrorReport.report("The column Y is not a Regression column");
			// An empty array means nothing is drawn for this series.
			return new double[]{};
		}
	}

	/**
	 * Get the value Y computed using the regression method from x values
	 * 
	 * @param valuesX
	 *            array of initial input values of [x1, x2, ..., xn]
	 * @return an array of y values
	 */
	@Override
	public double[] calculateValuesY(double[] valuesX) {
		// Same check as calculateValuesX; failure yields NaN for every input so the result length
		// always matches valuesX.
		if (yCol instanceof IDerivedColumn && ((IDerivedColumn) yCol).getWorker() instanceof RegressionWorker) {
			RegressionWorker worker = (RegressionWorker) ((IDerivedColumn) yCol).getWorker();
			IRegressionAlgorithm algorithm = worker.getAlgorithm();

			// get the value from the algorithm
			// extract the array [[x1], [x2], ..., [xn]]
			double[][] input = new double[valuesX.length][1];
			for (int i = 0; i < valuesX.length; i++) {
				input[i] = new double[] { valuesX[i] };
			}
			double[] output = algorithm.compute(input);
			
			// A null result from the algorithm is turned into NaN values rather than passed on.
			if(output == null){
				return invalidValues(valuesX.length);
			}
			
			return output;
		} else {
			ErrorReport.report("The column Y is not a Regression column");
			return invalidValues(valuesX.length);
		}
	}
	
	/**
	 * Builds n NaN values; n of 0 gives an empty array.
	 */
	private static double[] invalidValues(int n){
		double[] values = new double[n];
		for(int i = 0; i < n; i++){
			values[i] = Double.NaN;
		}
		return values;
	}
}
