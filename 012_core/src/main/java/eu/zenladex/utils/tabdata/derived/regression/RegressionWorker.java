/*
 * Fits a regression from numeric input columns to a values column over the rows of a view, then
 * applies it to every row of the whole table to fill a derived column. The base worker holds the
 * view and the inputs and asks the column to recompute when a setting changes. This class adds the
 * values column and the regression properties, which create the algorithm. The derived column
 * calls obtainError() before compute() and skips compute() on any error, so values and properties
 * are set whenever compute() runs. On save the values column is stored by name, and resolveNames
 * finds it again when the worker is attached.
 */
package eu.zenladex.utils.tabdata.derived.regression;

import com.google.common.collect.ImmutableList;

import eu.zenladex.utils.serialize.ICmdPacker;
import eu.zenladex.utils.serialize.ICmdUnpacker;
import eu.zenladex.utils.serialize.ISerializable;
import eu.zenladex.utils.serialize.SerializeException;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.TableUtils;
import eu.zenladex.utils.tabdata.impl.AViewWorker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Computes a regression column: the regression (its kind and parameters are the properties) is
 * fitted on the rows of the view, from the input columns to the values column, then computed for
 * every row of the table whose inputs are numbers.
 */
public class RegressionWorker extends AViewWorker<Double> {

	/**
	 * Name and version under which the serializer records this worker.
	 */
	static final String serializedClassName = "eu.zenladex.utils.tabdata.derived.regression.RegressionWorker";
	static final int serializedVersion = 1;

	/**
	 * Target of the fit, given as the y value of each view row; it is also returned as a
	 * dependency, so editing it refits.
	 */
	private IColumn<?> values;
	private IRegressionAlgorithm.IRegressionAlgorithmProperties properties;
	/**
	 * Set to null at the start of compute() and to the fitted algorithm only once fit() has
	 * returned; volatile because getAlgorithm() may read it from another thread.
	 */
	private volatile IRegressionAlgorithm algorithm;
	/**
	 * Name of the values column read back from a file; it is kept only until resolveNames looks it
	 * up.
	 */
	private String valuesName;

	@SuppressWarnings("unused")
	private RegressionWorker() {
		// serialization
	}

	/**
	 * A worker fitting on the rows of the view; the inputs, values and properties are set later.
	 */
	public RegressionWorker(final IView view) {
		super(view);
	}

	/** @return the column of the values fitted */
	public IColumn<?> getValues() {
		return values;
	}

	public void setValues(final IColumn<?> values) {
		this.values = values;
		// changed() recomputes only when the worker is already attached to a column, so setting up
		// a new worker triggers no computation.
		changed();
	}

	public IRegressionAlgorithm.IRegressionAlgorithmProperties getProperties() {
		return properties;
	}

	/**
	 * Sets the kind of regression and its parameters (null: none).
	 */
	public void setProperties(final IRegressionAlgorithm.IRegressionAlgorithmProperties properties) {
		this.properties = properties;
		changed();
	}

	/**
	 * @return the regression fitted at the last computation; when it failed or did not run, a
	 *         regression not fitted (whose {@link IRegressionAlgorithm#compute(double[][])} gives
	 *         null)
	 */
	public IRegressionAlgorithm getAlgorithm() {
		// The volatile field is read once, so the null check and the returned object are the same
		// even if compute() resets the field meanwhile.
		final IRegressionAlgorithm fitted = algorithm;
		if (fitted != null) {
			return fitted;
		}
		return properties != null ? properties.createAlgorithm() : new RegressionAlgorithm(RegressionAlgorithm.LINEAR, 2, 5);
	}

	@Override
	public Collection<IColumn<?>> getDependencies() {
		// The inputs list is immutable, so it is copied before the values column is appended; the
		// owning column uses this list to decide which changes trigger a refit.
		final List<IColumn<?>> ret = new ArrayList<>(getInputs());
		if (values != null) {
			ret.add(values);
		}
		return ret;
	}

	@Override
	public String obtainError() {
		// The view and input checks come first, so a worker with no view reports that before any
		// problem with the values or properties.
		final String viewError = obtainViewError();
		if (viewError != null) {
			return viewError;
		}
		if (values == null) {
			return "No values column selected";
		}
		// Any Number subclass passes, so both Integer and Double columns are accepted as values.
		if (!Number.class.isAssignableFrom(values.getKind())) {
			return "The values column '" + values.getName() + "' is not numeric";
		}
		if (properties == null) {
			return "No regression algorithm selected";
		}
		// The properties decide which input counts they accept; the message repeats that count.
		if (!properties.isValid(getInputs().size())) {
			return "The " + properties.getName() + " does not work with " + getInputs().size() + " input columns";
		}
		return null;
	}

	@Override
	public Map<Row, Double> compute() throws Exception {
		// Cleared first so that, if anything below throws, getAlgorithm() falls back to an
		// unfitted algorithm instead of an old fit.
		algorithm = null;
		final List<IColumn<?>> inputs = getInputs();
		// Only the view's rows are used for fitting; the results below cover all the table's rows.
		final ImmutableList<Row> fitRows = getView().getRows();
		final double[][] x = new double[fitRows.size()][];
		final double[] y = new double[fitRows.size()];
		for (int i = 0; i < x.length; i++) {
			x[i] = TableUtils.toDouble(inputs, fitRows.get(i));
			y[i] = TableUtils.toDouble(values.get(fitRows.get(i)));
		}
		// A fresh algorithm is created on every run, so nothing from an earlier fit carries over.
		final IRegressionAlgorithm fitted = properties.createAlgorithm();
		final List<String> names = new ArrayList<>();
		for (final IColumn<?> c : inputs) {
			names.add(c.getName());
		}
		// Only an IllegalArgumentException from fit() clears the statistics text before it
		// propagates; the derived column turns the exception into its error message.
		try {
			fitted.fit(x, y);
		} catch (final IllegalArgumentException e) {
			setStatistics(null);
			throw e;
		}
		// Published only after a successful fit, together with the statistics built from the input
		// names.
		algorithm = fitted;
		setStatistics(fitted.describe(names));
		final ITable table = getTable();
		// Copied into a list so that the rows can be indexed in step with the arrays passed to
		// compute().
		final ImmutableList<Row> rows = ImmutableList.copyOf(table.getRows());
		final double[][] all = new double[rows.size()][];
		for (int i = 0; i < all.length; i++) {
			all[i] = TableUtils.toDouble(inputs, rows.get(i));
		}
		// compute() yields one value per entry of all, in the same order, so computed[i] belongs
		// to rows.get(i).
		final double[] computed = fitted.compute(all);
		final Map<Row, Double> ret = new HashMap<>();
		for (int i = 0; i < all.length; i++) {
			// NaN results are left out, so those rows have no value in the column.
			if (!Double.isNaN(computed[i])) {
				ret.put(rows.get(i), computed[i]);
			}
		}
		return ret;
	}

	/**
	 * The text is stored only when the properties hold statistics of the RegressionAlgorithm kind;
	 * otherwise it is dropped.
	 */
	private void setStatistics(final String text) {
		if (properties != null && properties.getStatistics() instanceof RegressionAlgorithm.Statistics) {
			((RegressionAlgorithm.Statistics) properties.getStatistics()).setStatisticsText(text);
		}
	}

	@Override
	protected void resolveNames(final ITable table) {
		// A column already set takes precedence over a saved name; the name is cleared either way,
		// so a later attach does not look it up again.
		if (values == null && valuesName != null) {
			values = table.getColumn(valuesName);
		}
		valuesName = null;
	}

	@Override
	public void write(final ICmdPacker writer) throws SerializeException {
		super.write(writer);
		// The values column is saved by name only, or as null when none is set.
		writer.add("values", values != null ? values.getName() : null);
		// Properties that are not serializable are not written, and read() then gets no properties
		// back.
		if (properties instanceof ISerializable) {
			writer.add("properties", (ISerializable) properties);
		}
	}

	@Override
	public void read(final ICmdUnpacker reader) throws SerializeException {
		super.read(reader);
		// Only the name is kept here; attach() turns it into a column through resolveNames once
		// the table is known.
		valuesName = reader.getPrimitive("values", String.class);
		properties = reader.getObject("properties");
	}
}
