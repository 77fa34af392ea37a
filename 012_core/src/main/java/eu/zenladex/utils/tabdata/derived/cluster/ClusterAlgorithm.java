/*
 * Gives each input point a cluster number by running one of three Apache Commons Math clusterers,
 * then renumbering the clusters by the position of their centres. Points that fall in no cluster,
 * which can only happen with DBSCAN, keep the number 0. Statistics.update takes such an array of
 * numbers together with the points, and turns it into a text summary and into values for each
 * cluster. ClusterAlgorithmProperties holds the parameters the user sets in the wizard controls
 * and checks them in validate. It also saves and reads them, and creates the ClusterAlgorithm that
 * does the work.
 */
package eu.zenladex.utils.tabdata.derived.cluster;

import eu.zenladex.gui.commons.CommonWizardPage;
import eu.zenladex.utils.model.ModelObject;
import eu.zenladex.utils.serialize.ICmdPacker;
import eu.zenladex.utils.serialize.ICmdUnpacker;
import eu.zenladex.utils.serialize.ISerializable;
import eu.zenladex.utils.serialize.SerializeException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.ml.clustering.CentroidCluster;
import org.apache.commons.math3.ml.clustering.Cluster;
import org.apache.commons.math3.ml.clustering.Clusterable;
import org.apache.commons.math3.ml.clustering.DBSCANClusterer;
import org.apache.commons.math3.ml.clustering.FuzzyKMeansClusterer;
import org.apache.commons.math3.ml.clustering.KMeansPlusPlusClusterer;
import org.apache.commons.math3.ml.distance.EuclideanDistance;
import org.apache.commons.math3.random.JDKRandomGenerator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

/**
 * The clusterings offered by the cluster wizard, by name:
 * <ul>
 * <li>"K-Means++ Clustering": k clusters (k-means with the k-means++ start);</li>
 * <li>"DBSCAN Clustering": clusters of points having at least <i>minPts</i> neighbours within
 * <i>eps</i>; the other points are noise;</li>
 * <li>"Fuzzy K-Means Clustering": k clusters, each point going to the cluster of its highest
 * membership (fuzziness m &gt; 1).</li>
 * </ul>
 * The random start is seeded, so the same points give the same clusters. Clusters are numbered
 * from 1 in the order of their centres (first coordinate first).
 */
public class ClusterAlgorithm implements IClusterAlgorithm {

	public static final String KMEANS = "K-Means++ Clustering";
	public static final String DBSCAN = "DBSCAN Clustering";
	public static final String FUZZY_KMEANS = "Fuzzy K-Means Clustering";

	/**
	 * A fixed seed makes JDKRandomGenerator start from the same place on every call. The iteration
	 * cap holds for both k-means kinds.
	 */
	private static final int SEED = 1;
	private static final int MAX_ITERATIONS = 1000;

	private final String kind;
	private final int k;
	private final double eps;
	private final int minPts;
	private final double fuzziness;

	/**
	 * Only the kind is checked here. k is checked by checkK when clustering starts; bad eps,
	 * minPts or fuzziness are rejected by the library and reach the caller as
	 * IllegalArgumentException.
	 */
	public ClusterAlgorithm(final String kind, final int k, final double eps, final int minPts, final double fuzziness) {
		if (!Arrays.asList(KMEANS, DBSCAN, FUZZY_KMEANS).contains(kind)) {
			throw new IllegalArgumentException("Unknown clustering: " + kind);
		}
		this.kind = kind;
		this.k = k;
		this.eps = eps;
		this.minPts = minPts;
		this.fuzziness = fuzziness;
	}

	/** A point remembering its place in the input. */
	private static final class IndexedPoint implements Clusterable {
		/**
		 * The library returns points grouped by cluster, so this index is what lets each result be
		 * written back to the slot of its input point in the returned array.
		 */
		final int index;
		final double[] point;

		IndexedPoint(final int index, final double[] point) {
			this.index = index;
			this.point = point;
		}

		@Override
		public double[] getPoint() {
			return point;
		}
	}

	@Override
	public int[] cluster(final double[][] points) {
		final List<IndexedPoint> input = new ArrayList<>();
		for (int i = 0; i < points.length; i++) {
			input.add(new IndexedPoint(i, points[i]));
		}
		// The array starts as all zeros. An empty input therefore returns an empty array before
		// any clusterer is built, and any point left out of every cluster (DBSCAN noise) keeps 0.
		final int[] ret = new int[points.length];
		if (points.length == 0) {
			return ret;
		}
		final List<List<IndexedPoint>> clusters = new ArrayList<>();
		try {
			switch (kind) {
				case KMEANS: {
					// This check runs before the clusterer is built so the caller gets a clear
					// message. For example, 2 points with k = 3 give "Fewer points (2) than
					// clusters (3)".
					checkK(points.length);
					final KMeansPlusPlusClusterer<IndexedPoint> c = new KMeansPlusPlusClusterer<>(k, MAX_ITERATIONS, new EuclideanDistance(),
							new JDKRandomGenerator(SEED));
					for (final CentroidCluster<IndexedPoint> cl : c.cluster(input)) {
						clusters.add(cl.getPoints());
					}
					break;
				}
				case DBSCAN: {
					final DBSCANClusterer<IndexedPoint> c = new DBSCANClusterer<>(eps, minPts);
					for (final Cluster<IndexedPoint> cl : c.cluster(input)) {
						clusters.add(cl.getPoints());
					}
					break;
				}
				// This branch can only be fuzzy k-means, since the constructor accepts no other
				// name. 1e-3 is the convergence threshold on the change in memberships.
				default: {
					checkK(points.length);
					final FuzzyKMeansClusterer<IndexedPoint> c = new FuzzyKMeansClusterer<>(k, fuzziness, MAX_ITERATIONS, new EuclideanDistance(),
							1e-3, new JDKRandomGenerator(SEED));
					c.cluster(input);
					// The membership matrix has one row per input point, in input order, and one
					// column per cluster. Each point goes to the column with the highest value;
					// because the test is a strict >, a tie keeps the lower index. For example,
					// row {0.2, 0.5, 0.3} puts the point in the second list.
					final RealMatrix membership = c.getMembershipMatrix();
					for (int j = 0; j < k; j++) {
						clusters.add(new ArrayList<>());
					}
					for (int i = 0; i < points.length; i++) {
						final double[] row = membership.getRow(i);
						int best = 0;
						for (int j = 1; j < row.length; j++) {
							if (row[j] > row[best]) {
								best = j;
							}
						}
						clusters.get(best).add(input.get(i));
					}
					break;
				}
			}
		} catch (final org.apache.commons.math3.exception.MathIllegalArgumentException e) {
			// The message of the library error is kept, so callers only need to catch
			// IllegalArgumentException.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		// In fuzzy k-means, a cluster that is no point's highest membership stays empty. It is
		// dropped here, because centre() reads the first point of each list.
		clusters.removeIf(List::isEmpty);
		// stable numbering: by centre
		final List<double[]> centres = new ArrayList<>();
		for (final List<IndexedPoint> cl : clusters) {
			centres.add(centre(cl));
		}
		// Sorting indices rather than the lists keeps each entry of centres paired with its
		// cluster.
		final Integer[] order = new Integer[clusters.size()];
		for (int i = 0; i < order.length; i++) {
			order[i] = i;
		}
		Arrays.sort(order, (a, b) -> compareLexicographic(centres.get(a), centres.get(b)));
		// The cluster whose index sorts first gets number 1. For example, centres (5,0) and (1,9)
		// give number 1 to the cluster centred at (1,9).
		for (int n = 0; n < order.length; n++) {
			for (final IndexedPoint p : clusters.get(order[n])) {
				ret[p.index] = n + 1;
			}
		}
		return ret;
	}

	private void checkK(final int numPoints) {
		if (k < 1) {
			throw new IllegalArgumentException("The number of clusters must be at least 1");
		}
		if (numPoints < k) {
			throw new IllegalArgumentException("Fewer points (" + numPoints + ") than clusters (" + k + ")");
		}
	}

	/**
	 * Each coordinate is divided by the point count as it is added, not once at the end. For
	 * example, points (1,2) and (3,4) give 0.5+1.5 = 2 and 1+2 = 3, so the centre is (2,3).
	 */
	private static double[] centre(final List<IndexedPoint> points) {
		final double[] c = new double[points.get(0).point.length];
		for (final IndexedPoint p : points) {
			for (int i = 0; i < c.length; i++) {
				c[i] += p.point[i] / points.size();
			}
		}
		return c;
	}

	/**
	 * Double.compare puts NaN after every other value. When one array is a prefix of the other,
	 * the shorter array comes first. For example, (2,3) against (2,5) is decided by 3 < 5.
	 */
	private static int compareLexicographic(final double[] a, final double[] b) {
		for (int i = 0; i < Math.min(a.length, b.length); i++) {
			final int c = Double.compare(a[i], b[i]);
			if (c != 0) {
				return c;
			}
		}
		return Integer.compare(a.length, b.length);
	}

	// ===================================================================================== statistics

	/**
	 * Size and mean inputs of each cluster found by the last clustering.
	 */
	public static class Statistics extends ModelObject implements IClusterStatistics {
		private String statisticsText;
		/**
		 * Both maps start empty, so before the first update getStatisticsValues returns an empty
		 * map for every id.
		 */
		private Map<Integer, Integer> sizes = Collections.emptyMap();
		private Map<Integer, double[]> means = Collections.emptyMap();

		@Override
		public String getStatisticsText() {
			return statisticsText;
		}

		/**
		 * Computes the statistics of a clustering.
		 *
		 * @param ids
		 *            the cluster of each point (0: none)
		 * @param points
		 *            the points
		 * @param columns
		 *            the names of the inputs
		 */
		public void update(final int[] ids, final double[][] points, final List<String> columns) {
			final Map<Integer, Integer> newSizes = new LinkedHashMap<>();
			final Map<Integer, double[]> sums = new LinkedHashMap<>();
			int noise = 0;
			for (int i = 0; i < ids.length; i++) {
				// Id 0 is only counted as noise and never enters sizes. getStatisticsValues(0)
				// therefore returns an empty map.
				if (ids[i] == 0) {
					noise++;
					continue;
				}
				newSizes.merge(ids[i], 1, Integer::sum);
				// The length of each sum array is taken from the dimension of the first point.
				final double[] sum = sums.computeIfAbsent(ids[i], x -> new double[points[0].length]);
				for (int j = 0; j < sum.length; j++) {
					sum[j] += points[i][j];
				}
			}
			final Map<Integer, double[]> newMeans = new LinkedHashMap<>();
			final StringBuilder sb = new StringBuilder();
			sb.append("Clusters: ").append(newSizes.size()).append('\n');
			// The TreeMap lists the clusters in increasing id order in the text, whatever order
			// they first appeared in.
			for (final Map.Entry<Integer, double[]> e : new java.util.TreeMap<>(sums).entrySet()) {
				final int size = newSizes.get(e.getKey());
				// The sums are cloned, so dividing does not change them. For example, sums {6, 9}
				// with size 3 give means {2, 3}.
				final double[] mean = e.getValue().clone();
				for (int j = 0; j < mean.length; j++) {
					mean[j] /= size;
				}
				newMeans.put(e.getKey(), mean);
				sb.append("Cluster ").append(e.getKey()).append(": ").append(size).append(" points");
				for (int j = 0; j < mean.length && j < columns.size(); j++) {
					sb.append(", mean ").append(columns.get(j)).append(" = ").append(format(mean[j]));
				}
				sb.append('\n');
			}
			if (noise > 0) {
				sb.append("Points in no cluster: ").append(noise).append('\n');
			}
			// The maps are replaced only once they are complete. The new text is then set last,
			// and setting it fires "statisticsText".
			sizes = newSizes;
			means = newMeans;
			setStatisticsText(sb.toString());
		}

		public void setStatisticsText(final String statisticsText) {
			final String old = this.statisticsText;
			this.statisticsText = statisticsText;
			firePropertyChange("statisticsText", old, statisticsText);
		}

		@Override
		public Map<String, String> getStatisticsValues(final int clusterId, final List<String> columns) {
			final Map<String, String> ret = new LinkedHashMap<>();
			// An id the last update did not produce gives an empty map.
			final Integer size = sizes.get(clusterId);
			if (size == null) {
				return ret;
			}
			ret.put("Cluster size", String.valueOf(size));
			final double[] mean = means.get(clusterId);
			for (int j = 0; j < mean.length && j < columns.size(); j++) {
				ret.put("Mean " + columns.get(j), format(mean[j]));
			}
			return ret;
		}
	}

	/**
	 * Six significant digits, with Locale.ROOT so the decimal mark is always a dot. For example,
	 * 2.0 becomes "2.00000".
	 */
	private static String format(final double d) {
		return String.format(Locale.ROOT, "%.6g", d);
	}

	// ===================================================================================== properties

	/**
	 * The kind of clustering (by name) and its parameters: number of clusters and iterations
	 * (k-means), neighbourhood radius and minimum neighbours (DBSCAN), fuzziness (fuzzy k-means).
	 */
	public static class ClusterAlgorithmProperties implements IClusterAlgorithmProperties, ISerializable {

		static final String serializedClassName = "eu.zenladex.utils.tabdata.derived.cluster.ClusterAlgorithmProperties";
		static final int serializedVersion = 1;

		/**
		 * Creates the properties of the clustering of its name.
		 */
		public static class Factory implements IClusterAlgorithmProperties.Factory {
			private final String name;

			public Factory(final String name) {
				// This ClusterAlgorithm is built only so that its constructor throws
				// IllegalArgumentException for an unknown name. The object itself is dropped.
				new ClusterAlgorithm(name, 1, 1, 1, 2); // checks the name
				this.name = name;
			}

			@Override
			public String getName() {
				return name;
			}

			@Override
			public boolean isValid(final int numInputs) {
				return numInputs >= 1;
			}

			@Override
			public IClusterAlgorithmProperties newClusterProperties() {
				return new ClusterAlgorithmProperties(name);
			}

			@Override
			public String toString() {
				return name;
			}
		}

		private String name;
		/**
		 * These defaults apply to new properties and stay in place until read() or a wizard
		 * control replaces them.
		 */
		private int k = 3;
		private double eps = 1;
		private int minPts = 4;
		private double fuzziness = 2;
		/**
		 * The statistics are transient and not saved by write, so every properties object starts
		 * with empty statistics.
		 */
		private final transient Statistics statistics = new Statistics();

		@SuppressWarnings("unused")
		private ClusterAlgorithmProperties() {
			// serialization
		}

		public ClusterAlgorithmProperties(final String name) {
			this.name = name;
		}

		@Override
		public String getName() {
			return name;
		}

		public void setK(final int k) {
			this.k = k;
		}

		public void setEps(final double eps) {
			this.eps = eps;
		}

		public void setMinPts(final int minPts) {
			this.minPts = minPts;
		}

		@Override
		public Statistics getStatistics() {
			return statistics;
		}

		@Override
		public IClusterAlgorithm createAlgorithm() {
			return new ClusterAlgorithm(name, k, eps, minPts, fuzziness);
		}

		@Override
		public void buildPropertiesArea(final CommonWizardPage<?> page, final Composite parent) {
			// The area is a two-column grid of a label and a control. DBSCAN shows radius and
			// minimum neighbours; the other kinds show the number of clusters, and fuzzy k-means
			// adds fuzziness. Each control writes its field on every change and asks the page to
			// update.
			final Composite area = new Composite(parent, SWT.NONE);
			area.setLayout(new GridLayout(2, false));
			if (DBSCAN.equals(name)) {
				addNumber(page, area, "Radius (eps):", eps, v -> eps = v);
				addSpinner(page, area, "Min. neighbours:", minPts, v -> minPts = v);
			} else {
				addSpinner(page, area, "Number of clusters:", k, v -> k = v);
				if (FUZZY_KMEANS.equals(name)) {
					addNumber(page, area, "Fuzziness (> 1):", fuzziness, v -> fuzziness = v);
				}
			}
		}

		private static void addSpinner(final CommonWizardPage<?> page, final Composite area, final String label, final int value,
				final java.util.function.IntConsumer setter) {
			new Label(area, SWT.NONE).setText(label);
			final Spinner spinner = new Spinner(area, SWT.BORDER);
			spinner.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			// Arguments in order: value, minimum 0, maximum 100000, no decimal digits, step 1,
			// page step 10.
			spinner.setValues(value, 0, 100000, 0, 1, 10);
			spinner.addModifyListener(e -> {
				setter.accept(spinner.getSelection());
				page.forceUpdate();
			});
		}

		private static void addNumber(final CommonWizardPage<?> page, final Composite area, final String label, final double value,
				final java.util.function.DoubleConsumer setter) {
			new Label(area, SWT.NONE).setText(label);
			final Text text = new Text(area, SWT.BORDER);
			text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			text.setText(String.valueOf(value));
			text.addModifyListener(e -> {
				double v;
				try {
					v = Double.parseDouble(text.getText().trim());
				} catch (final NumberFormatException ex) {
					// Text that does not parse becomes NaN. validate rejects NaN, because
					// comparisons with NaN are false, so !(v > 0) holds.
					v = Double.NaN;
				}
				setter.accept(v);
				page.forceUpdate();
			});
		}

		@Override
		public boolean validate(final CommonWizardPage<?> page) {
			// Only the first broken rule is reported. A null page gets no message and only
			// receives the result. A minPts of 0 passes.
			String error = null;
			if (DBSCAN.equals(name)) {
				if (!(eps > 0)) {
					error = "The neighbourhood radius must be a number above 0";
				} else if (minPts < 0) {
					error = "The minimum of neighbours cannot be negative";
				}
			} else if (k < 1) {
				error = "There must be at least one cluster";
			} else if (FUZZY_KMEANS.equals(name) && !(fuzziness > 1)) {
				error = "The fuzziness must be a number above 1";
			}
			if (error != null && page != null) {
				page.setErrorMessage(error);
			}
			return error == null;
		}

		@Override
		public void write(final ICmdPacker writer) throws SerializeException {
			// These keys must match the ones read() asks for. All five parameters are written
			// whatever the kind.
			writer.add("name", name);
			writer.add("k", k);
			writer.add("eps", eps);
			writer.add("minPts", minPts);
			writer.add("fuzziness", fuzziness);
		}

		@Override
		public void read(final ICmdUnpacker reader) throws SerializeException {
			name = reader.getPrimitive("name", String.class);
			k = reader.getPrimitive("k", Integer.class);
			eps = reader.getPrimitive("eps", Double.class);
			minPts = reader.getPrimitive("minPts", Integer.class);
			fuzziness = reader.getPrimitive("fuzziness", Double.class);
		}

		@Override
		public String toString() {
			return name;
		}
	}
}
