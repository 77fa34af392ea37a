/*
 * Adapts a PieTableSeries and an input IView into the pie plot's provider, mapping each Row to a
 * category and a numeric value and building encoded tooltips. The series stores column names only,
 * and updateColumns resolves them to IColumn objects against the current input's table. It runs
 * when the input changes, when the series' category or values property changes, and when data in a
 * referenced column changes. A table listener keeps the series in step with the table: deleting a
 * referenced column clears the name, and renaming one writes the new name back. Those writes fire
 * property changes that re-resolve the columns and notify table-reference listeners.
 */
package eu.zenladex.gui.charts.templates.pie;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.templates.ITableReferenceListener;
import eu.zenladex.gui.charts.templates.ITableReferenceObservable;
import eu.zenladex.gui.charts.templates.utils.ATooltipTableGraphProvider;
import eu.zenladex.gui.plot.pie.IPieGraphProvider;
import eu.zenladex.gui.plot.pie.PieGraphProperties;
import eu.zenladex.gui.plot.util.TooltipUtils;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.ITableListener;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.TableUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class PieTableGraphProvider<T> extends ATooltipTableGraphProvider
		implements IPieGraphProvider<IView, Row, T>, ITableReferenceObservable, IDisposable {

	/**
	 * Holds seriesChangeManager and is passed to the source-property subscription; dispose()
	 * releases it.
	 */
	private final IDisposableChain chain = new IDisposableChain.Impl();

	/** the source. */
	private final PieTableSeries source;

	/**
	 * Resolved from the series' category name in updateColumns; null when there is no input, which
	 * disables the provider.
	 */
	private IColumn<T> categoryCol;

	/**
	 * Stored after TableUtils.convertToDouble, so getValue always reads Number cells.
	 */
	private IColumn<? extends Number> valueCol;
	/** the current input. */
	private IView currentInput;

	/**
	 * Notifies ITableReferenceListeners after each column re-resolution and after each series
	 * property change.
	 */
	private final ManagerImpl seriesChangeManager = new ManagerImpl();

	/**
	 * the table listener.
	 */
	private final ITableListener viewListener = new ITableListener() {

		@Override
		public void tableUpdated(final ITableUpdate event) {
			// Either value may be null depending on the event type, which is why the helpers check
			// before comparing.
			final IColumn<?> eCol = event.getCol();
			final IView eView = event.getView();
			switch (event.getType()) {
			case 0: // data changed
				this.dataChange(eCol);
				break;
			case 2: // column removed
				this.columnDelete(eCol);
				break;
			case 3: // column renamed
				this.columnRename(eCol, eCol.getName());
				break;
			case 6: // view renamed
				this.viewRename(eView, eView.getName());
				break;
			default:
				break;
			}

		}

		// Only a rename of the current input view is written into the series, so the stored view
		// name follows the rename.
		private void viewRename(final IView eView, final String newName) {
			if (eView != null) {
				if (eView == PieTableGraphProvider.this.currentInput) {
					// renaming
					PieTableGraphProvider.this.source.setView(eView.getName());
				}
			}
		}

		// The two checks are independent because one column can serve as both category and values.
		// Setting null fires a property change that re-runs updateColumns.
		private void columnDelete(final IColumn<?> eCol) {
			if (eCol != null) {

				if (eCol == PieTableGraphProvider.this.categoryCol) {
					PieTableGraphProvider.this.source.setCategory(null);
				}
				if (eCol == PieTableGraphProvider.this.valueCol) {
					PieTableGraphProvider.this.source.setValues(null);
				}
			}
		}

		// Writing the new name fires a property change, so the columns are re-resolved under that
		// name.
		private void columnRename(final IColumn<?> eCol, final String newName) {
			if (eCol != null) {

				if (eCol == PieTableGraphProvider.this.categoryCol) {
					PieTableGraphProvider.this.source.setCategory(newName);
				}
				if (eCol == PieTableGraphProvider.this.valueCol) {
					PieTableGraphProvider.this.source.setValues(newName);
				}
			}
		}

		// Changes in columns the series does not reference are ignored; a referenced change
		// re-resolves and re-converts both columns.
		private void dataChange(final IColumn<?> eCol) {
			if (eCol != null && (eCol == PieTableGraphProvider.this.categoryCol
					|| eCol == PieTableGraphProvider.this.valueCol)) {
				PieTableGraphProvider.this.updateColumns();
			}
		}

	};

	/**
	 * Instantiates a new pie table graph provider.
	 *
	 * @param source
	 *            the source
	 * @param graphProperties
	 *            the graph properties
	 */
	public PieTableGraphProvider(final PieTableSeries source, final PieGraphProperties graphProperties) {
		super(source, graphProperties);
		this.chain.addElementToDispose(this.seriesChangeManager);
		this.source = source;

		// Listens only to "category" and "values" on the source. Columns are resolved first, then
		// tooltip column names are remapped, e.g. renaming "A" to "B" calls
		// updateToolTipDataColumn("A","B"). Listeners are notified inside updateColumns and again
		// here.
		PropertyListeners.subscribeSome(new PropertyChangeListener() {

			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				// from source change
				PieTableGraphProvider.this.updateColumns();
				PieTableGraphProvider.this.updateToolTipDataColumn((String) evt.getOldValue(),
						(String) evt.getNewValue());

				PieTableGraphProvider.this.seriesChangeManager.notifyTableReferenceListeners();

			}
		}, this.chain, new String[] { "category", "values" }).subscribe(source);

	}

	@Override
	public void inputChanged(final IView oldInput, final IView newInput) {
		super.inputChanged(oldInput, newInput);
		// The listener moves from the old table to the new one, so only events from the current
		// input's table reach it. The columns are then re-resolved against the new table.
		if (oldInput != null) {
			oldInput.getTable().removeListener(this.viewListener);
		}
		this.currentInput = newInput;
		if (newInput != null) {
			newInput.getTable().registerListener(this.viewListener);
		}

		// input table is changed, so the columns are to be updated
		this.updateColumns();
	}

	@SuppressWarnings("unchecked")
	protected void updateColumns() {
		// With no input, both columns are cleared, so isEnabled returns false.
		if (this.currentInput != null) {
			final ITable table = this.currentInput.getTable();
			final IColumn<?> categoryCol = table.getColumn(this.source.getCategory());
			this.categoryCol = (IColumn<T>) categoryCol;
			final IColumn<?> valueCol = table.getColumn(this.source.getValues());
			this.valueCol = TableUtils.convertToDouble(valueCol);
		} else {
			this.categoryCol = null;
			this.valueCol = null;
		}
		this.seriesChangeManager.notifyTableReferenceListeners();
	}

	@Override
	protected void updateAxis() {
		// nothing to do
	}

	/**
	 * True only when both columns are resolved. Otherwise getCategory returns null and getValue
	 * returns NaN.
	 */
	protected boolean isEnabled() {
		boolean enabled = true;
		if (this.categoryCol == null || this.valueCol == null) {
			enabled = false;
		}
		return enabled;
	}

	@Override
	@Nullable
	public T getCategory(final Row category) {
		T cat = null;
		if (this.isEnabled()) {
			cat = this.categoryCol.get(category);
		}
		return cat;
	}

	@Override
	public double getValue(final Row value) {
		double v = Double.NaN;
		if (this.isEnabled()) {
			// A null cell also yields NaN.
			final Number value2 = this.valueCol.get(value);
			if (value2 != null) {
				v = value2.doubleValue();
			}
		}
		return v;
	}

	@Override
	public String getTooltip(final Row e) {
		final List<String> columns = this.source.getStandardColumns();
		return this.buildTooltip(columns, e);
	}

	@Override
	public String getActivatedTooltip(final Row e) {
		// The standard-column tooltip is followed by the encoded entries for the advanced columns.
		final List<String> columns = this.source.getAdvancedColumns();
		return this.getTooltip(e).concat(this.buildTooltip(columns, e));
	}

	/**
	 * Builds the tooltip.
	 *
	 * @param columns
	 *            the columns
	 * @param e
	 *            the row
	 * @return the string
	 */
	private String buildTooltip(final List<String> columns, final Row e) {
		// Each found column contributes three entries: a marker, the name and a formatted value.
		// The marker is "C" for the category column, "V" for the values column and "C,V" for both,
		// since "C V " is trimmed and the space is replaced. Columns missing from the table are
		// skipped, and null cells show "-".
		final ITable table = this.currentInput.getTable();
		final ImmutableList.Builder<String> builder = ImmutableList.builder();

		for (final String column : columns) {
			final StringBuilder innerBuilder = new StringBuilder("");

			if (this.categoryCol.getName().equals(column)) {
				innerBuilder.append("C ");
			}
			if (this.valueCol.getName().equals(column)) {
				innerBuilder.append("V ");
			}

			final String references = innerBuilder.toString().trim().replace(" ", ",");

			final IColumn<?> curr = table.getColumn(column);
			if (curr == null) {
				continue;
			} else {
				final Object v = curr.get(e);
				// The raw cast lets format accept the Object read from a wildcard column.
				final String value = v != null ? ((IColumn) curr).format(v) : "-";

				builder.add(references).add(column).add(value);
			}
		}
		return TooltipUtils.encodeTooltip(builder.build().toArray(new String[0]));
	}

	@Override
	public void addTableReferenceListener(final ITableReferenceListener l) {
		this.seriesChangeManager.addTableReferenceListener(l);

	}

	@Override
	public void removeTableReferenceListener(final ITableReferenceListener l) {
		this.seriesChangeManager.removeTableReferenceListener(l);

	}

	@Override
	public String toString() {
		// The provider is labelled with its series' properties name.
		return this.source.getProperties().getName();
	}

	@Override
	public void dispose() {
		this.chain.dispose();
	}

}
