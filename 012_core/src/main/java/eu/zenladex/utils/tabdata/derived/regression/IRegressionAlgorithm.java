package eu.zenladex.utils.tabdata.derived.regression;

import eu.zenladex.gui.commons.CommonWizardPage;
import eu.zenladex.utils.model.IModelObject;

import java.util.List;

import org.eclipse.swt.widgets.Composite;

/**
 * A regression: fitted on points (input values, value), it then computes the value for any
 * inputs.
 */
public interface IRegressionAlgorithm {

	/**
	 * The text describing the last fit (formula, goodness); fires "statisticsText" when it changes.
	 */
	interface IRegressionStatistics extends IModelObject {
		/**
		 * The formula and goodness of the last fit, as the wizard shows it.
		 */
		String getStatisticsText();
	}

	/**
	 * The kind of regression and its parameters, edited in the regression wizard.
	 */
	interface IRegressionAlgorithmProperties {

		/**
		 * Creates the properties of one kind of regression.
		 */
		interface Factory {
			/** @return the name of the kind of regression */
			String getName();

			/** @return true when the regression works with that number of input columns */
			boolean isValid(int numInputs);

			/**
			 * Creates the properties of this kind of regression.
			 */
			IRegressionAlgorithmProperties newRegressionProperties();
		}

		/** @return the name of the kind of regression (the name of its factory) */
		String getName();

		/**
		 * Adds to the parent the controls editing the parameters; an edit updates the page.
		 */
		void buildPropertiesArea(CommonWizardPage<?> page, Composite parent);

		/**
		 * @return true when the parameters are valid; otherwise the error is shown on the page
		 */
		boolean validate(CommonWizardPage<?> page);

		/**
		 * The statistics shown for fits with these parameters; listeners follow its
		 * "statisticsText".
		 */
		IRegressionStatistics getStatistics();

		/** @return true when the regression works with that number of input columns */
		boolean isValid(int numInputs);

		/** @return a new, not yet fitted, regression with these parameters */
		IRegressionAlgorithm createAlgorithm();
	}

	/**
	 * Fits the regression.
	 *
	 * @param inputs
	 *            one row of input values per point
	 * @param values
	 *            the value of each point
	 * @throws IllegalArgumentException
	 *             when the points do not allow a fit (too few, values out of the domain)
	 */
	void fit(double[][] inputs, double[] values);

	/**
	 * @return the value computed for each row of inputs (NaN where it cannot be computed), null
	 *         when the regression is not fitted
	 */
	double[] compute(double[][] inputs);

	/**
	 * @return the input values (one input) at which the curve should be computed to draw it
	 *         between min and max
	 */
	double[] sample(double min, double max);

	/**
	 * @return a text describing the fit, naming the inputs as given
	 */
	String describe(List<String> inputNames);
}
