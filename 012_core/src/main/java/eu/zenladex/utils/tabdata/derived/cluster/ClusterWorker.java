package eu.zenladex.utils.tabdata.derived.cluster;

import eu.zenladex.utils.serialize.ICmdPacker;
import eu.zenladex.utils.serialize.ICmdUnpacker;
import eu.zenladex.utils.serialize.ISerializable;
import eu.zenladex.utils.serialize.SerializeException;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.TableUtils;
import eu.zenladex.utils.tabdata.impl.AViewWorker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Computes a cluster column: the rows of the view whose inputs are all numbers are clustered (the
 * kind of clustering and its parameters are the properties); each gets the number of its cluster
 * (from 1, as a Double). Rows outside the view, with missing inputs or in no cluster get no value.
 *
 * @param <T>
 *            the class of the column: Double
 */
public class ClusterWorker<T> extends AViewWorker<T> {

	static final String serializedClassName = "eu.zenladex.utils.tabdata.derived.cluster.ClusterWorker";
	static final int serializedVersion = 1;

	private IClusterAlgorithm.IClusterAlgorithmProperties properties;

	@SuppressWarnings("unused")
	private ClusterWorker() {
		// serialization
	}

	/**
	 * A worker clustering the rows of the view; the inputs and properties are set later.
	 */
	public ClusterWorker(final IView view) {
		super(view);
	}

	public IClusterAlgorithm.IClusterAlgorithmProperties getProperties() {
		return properties;
	}

	/**
	 * Sets the kind of clustering and its parameters (null: none).
	 */
	public void setProperties(final IClusterAlgorithm.IClusterAlgorithmProperties properties) {
		this.properties = properties;
		changed();
	}

	@Override
	public String obtainError() {
		final String viewError = obtainViewError();
		if (viewError != null) {
			return viewError;
		}
		if (properties == null) {
			return "No clustering algorithm selected";
		}
		return null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Map<Row, T> compute() throws Exception {
		final List<IColumn<?>> inputs = getInputs();
		final List<Row> rows = new ArrayList<>();
		final List<double[]> points = new ArrayList<>();
		for (final Row row : getView().getRows()) {
			// A null input column gives NaN for that input, so such a row is skipped below.
			final double[] p = TableUtils.toDouble(inputs, row);
			boolean valid = true;
			for (final double d : p) {
				// Rows with any NaN or infinite input are left out of the clustering and get no
				// value.
				valid &= Double.isFinite(d);
			}
			if (valid) {
				rows.add(row);
				points.add(p);
			}
		}
		final double[][] array = points.toArray(new double[0][]);
		// Expects properties to be set, as reported by obtainError; ids are parallel to rows and
		// array.
		final int[] ids = properties.createAlgorithm().cluster(array);
		final List<String> names = new ArrayList<>();
		for (final IColumn<?> c : inputs) {
			names.add(c.getName());
		}
		// Only statistics of this class are updated; others keep their previous content.
		if (properties.getStatistics() instanceof ClusterAlgorithm.Statistics) {
			((ClusterAlgorithm.Statistics) properties.getStatistics()).update(ids, array, names);
		}
		final Map<Row, T> ret = new HashMap<>();
		for (int i = 0; i < ids.length; i++) {
			// 0 means no cluster (e.g. DBSCAN noise), and such rows get no value.
			if (ids[i] > 0) {
				// Stored as Double, the class this column is expected to have.
				ret.put(rows.get(i), (T) Double.valueOf(ids[i]));
			}
		}
		return ret;
	}

	@Override
	public void write(final ICmdPacker writer) throws SerializeException {
		super.write(writer);
		// Properties that are not ISerializable are not written.
		if (properties instanceof ISerializable) {
			writer.add("properties", (ISerializable) properties);
		}
	}

	@Override
	public void read(final ICmdUnpacker reader) throws SerializeException {
		super.read(reader);
		properties = reader.getObject("properties");
	}
}
