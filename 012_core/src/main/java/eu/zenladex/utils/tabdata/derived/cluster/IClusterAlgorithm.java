package eu.zenladex.utils.tabdata.derived.cluster;

import eu.zenladex.gui.commons.CommonWizardPage;
import eu.zenladex.utils.model.IModelObject;

import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Composite;

/**
 * A clustering: groups points (one row of numbers each) into clusters.
 */
public interface IClusterAlgorithm {

	/**
	 * What the last clustering found; fires "statisticsText" when it changes.
	 */
	interface IClusterStatistics extends IModelObject {

		/** @return a text describing the clusters */
		String getStatisticsText();

		/**
		 * @param clusterId
		 *            the number of a cluster (the value of the cluster column)
		 * @param columns
		 *            the names of the input columns, in input order
		 * @return labels and values describing the cluster (its size, the mean of each input),
		 *         empty for an unknown cluster
		 */
		Map<String, String> getStatisticsValues(int clusterId, List<String> columns);
	}

	/**
	 * The kind of clustering and its parameters, edited in the cluster wizard.
	 */
	interface IClusterAlgorithmProperties {

		/**
		 * Creates the properties of one kind of clustering.
		 */
		interface Factory {
			/**
			 * The name of the kind of clustering.
			 */
			String getName();

			/** @return true when the clustering works with that number of input columns */
			boolean isValid(int numInputs);

			/**
			 * Creates the properties of this kind of clustering.
			 */
			IClusterAlgorithmProperties newClusterProperties();
		}

		/**
		 * The name of the kind of clustering these parameters belong to.
		 */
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
		 * The statistics of the last clustering run with these parameters; listeners follow its
		 * "statisticsText".
		 */
		IClusterStatistics getStatistics();

		/** @return a new clustering with these parameters */
		IClusterAlgorithm createAlgorithm();
	}

	/**
	 * Groups the points.
	 *
	 * @param points
	 *            one row of numbers per point, all finite
	 * @return the cluster of each point, numbered from 1, or 0 for a point in no cluster (noise)
	 * @throws IllegalArgumentException
	 *             when the points cannot be clustered with the parameters (e.g. fewer points than
	 *             clusters)
	 */
	int[] cluster(double[][] points);
}
