package eu.zenladex.utils.tabdata.impl;

import com.google.common.collect.ImmutableList;

import eu.zenladex.utils.serialize.ICmdPacker;
import eu.zenladex.utils.serialize.ICmdUnpacker;
import eu.zenladex.utils.serialize.ISerializable;
import eu.zenladex.utils.serialize.SerializeException;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.IDerivedColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.IView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A worker computing a column from input columns over the rows of a view (regression, clustering).
 * Changing the view or the inputs recomputes the column. The view and the columns are saved by
 * name and found again in the table when the worker is attached to its column.
 *
 * @param <T>
 *            the class of the computed values
 */
public abstract class AViewWorker<T> implements IDerivedColumn.Worker<T>, ISerializable {

	private IDerivedColumn<T> column;
	private IView view;
	/**
	 * Never null: setInputs turns null into an empty list.
	 */
	private ImmutableList<IColumn<?>> inputs = ImmutableList.of();
	/** Names read back from a file, resolved when the column is attached. */
	private String viewName;
	/**
	 * Both names are non-null only between read and attach.
	 */
	private String[] inputNames;

	protected AViewWorker() {
	}

	protected AViewWorker(final IView view) {
		this.view = view;
	}

	@Override
	public void attach(final IDerivedColumn<T> column) {
		this.column = column;
		// A view or inputs already set win over the names read back from the file.
		if (view == null && viewName != null) {
			view = column.getTable().getView(viewName);
		}
		if (inputs.isEmpty() && inputNames != null) {
			inputs = resolve(inputNames);
		}
		// Subclasses resolve their own names before the names are cleared.
		resolveNames(column.getTable());
		viewName = null;
		inputNames = null;
	}

	/**
	 * Finds the other columns saved by name (for the subclasses).
	 */
	protected void resolveNames(final ITable table) {
	}

	/**
	 * Needs an attached column, because it looks the names up in the column's table. A name
	 * without a column is dropped, so fewer inputs than were saved may come back.
	 */
	protected ImmutableList<IColumn<?>> resolve(final String[] names) {
		final List<IColumn<?>> ret = new ArrayList<>();
		for (final String name : names) {
			final IColumn<?> c = column.getTable().getColumn(name);
			if (c != null) {
				ret.add(c);
			}
		}
		return ImmutableList.copyOf(ret);
	}

	@Override
	public IDerivedColumn<T> getColumn() {
		return column;
	}

	/** @return the table of the column (of the view before the worker is attached) */
	public ITable getTable() {
		if (column != null) {
			return column.getTable();
		}
		return view != null ? view.getTable() : null;
	}

	public IView getView() {
		return view;
	}

	public void setView(final IView view) {
		this.view = view;
		changed();
	}

	public List<IColumn<?>> getInputs() {
		return inputs;
	}

	public void setInputs(final List<IColumn<?>> inputs) {
		// Copied, so later changes to the caller's list do not change the inputs.
		this.inputs = inputs == null ? ImmutableList.of() : ImmutableList.copyOf(inputs);
		changed();
	}

	@Override
	public Collection<IColumn<?>> getDependencies() {
		return inputs;
	}

	/**
	 * Recomputes the column after a change of the settings.
	 */
	protected void changed() {
		// Before attach a change is only stored. The column computes when the worker is set on it.
		if (column != null) {
			// The dependencies are read again before recomputing, so the recomputation sees the
			// new settings.
			column.updateWorker();
			column.recompute();
		}
	}

	/**
	 * @return the common errors: no view, no input, an input not in the view's table
	 */
	protected String obtainViewError() {
		if (view == null) {
			return "No view selected";
		}
		if (inputs.isEmpty()) {
			return "No input column selected";
		}
		for (final IColumn<?> c : inputs) {
			// Inputs must come from the table of the view, because the fit reads them on the rows
			// of that view.
			if (c.getTable() != view.getTable()) {
				return "The column '" + c.getName() + "' is not in the table of the view";
			}
			if (!Number.class.isAssignableFrom(c.getKind())) {
				return "The column '" + c.getName() + "' is not numeric";
			}
		}
		return null;
	}

	@Override
	public void write(final ICmdPacker writer) throws SerializeException {
		// The view and the inputs are saved by name and found again at attach.
		writer.add("view", view != null ? view.getName() : null);
		final String[] names = new String[inputs.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = inputs.get(i).getName();
		}
		writer.add("inputs", names);
	}

	@Override
	public void read(final ICmdUnpacker reader) throws SerializeException {
		viewName = reader.getPrimitive("view", String.class);
		inputNames = reader.getPrimitive("inputs", String[].class);
	}
}
