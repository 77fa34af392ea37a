package eu.zenladex.gui.charts.library.series.cartesian.area;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.library.ITableReferenceListener;
import eu.zenladex.gui.charts.library.ITableReferenceObservable;
import eu.zenladex.gui.charts.library.utils.ATooltipTableSeriesGraphProvider;
import eu.zenladex.gui.charts.library.utils.ITableAxisFormatUpdater;
import eu.zenladex.gui.plot.axis.AxisProperties;
import eu.zenladex.gui.plot.axis.IWithAxisXProperties;
import eu.zenladex.gui.plot.axis.IWithAxisYProperties;
import eu.zenladex.gui.plot.series.area.IAreaGraphProvider;
import eu.zenladex.gui.plot.util.TooltipUtils;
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

/**
 * {@link ATooltipTableSeriesGraphProvider} for {@link AreaTableSeries}.
 * 
 * @param <T>
 *            The type of category data.
 */
public class AreaTableGraphProvider <T> extends ATooltipTableSeriesGraphProvider implements IAreaGraphProvider<IView, Row, T>, ITableReferenceObservable, ITableAxisFormatUpdater {

	/** The source series */
	protected final AreaTableSeries source;
	
	/** The category column, null when no input is set */
	@Nullable
	protected IColumn<T> categoryCol;
	
	/** The values, null when no input is set */
	@Nullable
	protected IColumn<? extends Number> valueCol;

	/**
	 * The current input view, null when no input is set
	 */
	@Nullable
	protected IView currentInput;

	/**
	 * This helper assists classes which want to inform others of changes to the
	 * {@link AreaTableSeries} they edit. See {@link ITableReferenceListener}
	 */
	private final ITableReferenceObservable.ManagerImpl seriesChangeManager;

	/**
	 * The listener which informs of changes in the underlying table (i.e. for
	 * tooltips updates).
	 */
	private final ITableListener viewListener = new ITableListener() {

		@Override
		public void tableUpdated(final ITableUpdate event) {
			int eType = event.getType();
			IColumn<?> eCol = event.getCol();
			IView eView = event.getView();

			// 0: data change, 1: column added, 2: column deleted,
			// 3: column renamed, 6: view renamed
			switch (eType) {
			// Only the types listed here are handled; any other event type is ignored.
			case 0:
				dataChange(eCol);
				break;
			case 1:
				columnAdd(eCol);
				break;
			case 2:
				columnDelete(eCol);
				break;
			case 3:
				// The event column already carries its new name, so the series is re-pointed to
				// it.
				columnRename(eCol, eCol.getName());
				break;
			case 6:
				viewRename(eView, eView.getName());
				break;
			}
		}

		private void viewRename(IView eView, String newName) {
			// Renames of other views are ignored; identity comparison ties the event to the view
			// this provider listens to.
			if (eView != null && eView == currentInput) {
				source.setView(eView.getName());
			}
		}

		@SuppressWarnings("null")
		private void columnAdd(IColumn<?> eCol) {
			// Reset the tooltips when a column is added, we may have added a
			// column which is required
			if (eCol != null) {
				updateToolTips(currentInput);
			}
		}

		@SuppressWarnings("null")
		private void columnDelete(IColumn<?> eCol) {
			if (eCol != null) {
				// Clearing the reference fires "category", which makes the property listener
				// recompute the columns and axis.
				if (categoryCol != null && categoryCol.equals(eCol)) {
					source.setCategory(null);
				}
				if(valueCol != null && valueCol.equals(eCol)) {
					source.setValues(null);
				}
				updateToolTips(currentInput);
			}
		}

		@SuppressWarnings("null")
		private void columnRename(IColumn<?> eCol, String newName) {
			if (eCol != null) {
				boolean renameCategory = categoryCol != null && categoryCol.equals(eCol);
				boolean renameValue = valueCol != null && valueCol.equals(eCol);
				if (renameCategory) {
					source.setCategory(newName);
				}
				if (renameValue) {
					source.setValues(newName);
				}
				updateToolTips(currentInput);
			}
		}

		@SuppressWarnings("null")
		private void dataChange(IColumn<?> eCol) {
			// Only changes to the two bound columns trigger a recompute; other columns leave the
			// cached columns alone.
			boolean affected = (categoryCol != null && categoryCol.equals(eCol)) || (valueCol != null && valueCol.equals(eCol));
			if (eCol != null && affected) {
				updateColumns();
			}
		}
	};
		
	/**
	 * Constructor, takes the parent series and the disposable chain
	 * 
	 * @param source
	 *            The source area series
	 * @param chain
	 *            The disposable chain
	 */
	public AreaTableGraphProvider(AreaTableSeries source, IDisposableChain chain) {
		super(source);
		this.source = source;
		seriesChangeManager = new ITableReferenceObservable.ManagerImpl();
		chain.addElementToDispose(seriesChangeManager);
		// Changing either bound column re-resolves the columns, then the axis, then the tooltips,
		// and finally tells reference listeners, so they see the new state.
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				updateColumns();
				updateAxis();
				updateToolTips(currentInput);
				seriesChangeManager.notifyTableReferenceListeners();
			}
		}, chain, new String[] { "category", "values" }).subscribe(source);
		// Modality only changes what reference listeners report, so columns and axis are not
		// recomputed.
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				seriesChangeManager.notifyTableReferenceListeners();
			}
		}, chain, new String[] { "modality" }).subscribe(source.getSeriesProperties());
	}

	@Override
	public void inputChanged(@Nullable IView oldInput, @Nullable IView newInput) {
		// The listener moves with the input so events from the old table can no longer reach this
		// provider.
		if (oldInput != null) {
			oldInput.getTable().removeListener(viewListener);
		}
		currentInput= newInput;
		if (newInput != null) {
			newInput.getTable().registerListener(viewListener);
		}
		updateColumns();
		updateAxis();
	}

	/**
	 * Updates the category and value columns from the current input
	 */
	protected void updateColumns() {
		if (currentInput != null) {
			ITable table = currentInput.getTable();
			// Columns are looked up by name on every update, so a rename or delete is reflected
			// only after this runs.
			final IColumn<?> categoryCol = table.getColumn(source.getCategory());
			final IColumn<?> valueCol = table.getColumn(source.getValues());

			this.categoryCol = (IColumn<T>) categoryCol;
			// Values are read as doubles, so getValue works whatever numeric type the column
			// holds.
			this.valueCol = TableUtils.convertToDouble(valueCol);
			
		} else {
			this.categoryCol = null;
			this.valueCol = null;
		}
	}

	/**
	 * True only when both columns resolved; getters return null or NaN otherwise.
	 */
	protected boolean isEnabled() {
		boolean b = false;
		if (categoryCol != null && valueCol != null) {
			b = true;
		}
		return b;
	}

	@Override
	public @Nullable T getCategory(final Row elem) {
		if (isEnabled()) {
			return (T) categoryCol.get(elem);
		}
		return null;
	}

	@Override
	public double getValue(Row elem) {
		// NaN marks a missing point, both when disabled and when the cell is null.
		double value = Double.NaN;
		
		if (isEnabled()) {
			Number v = valueCol.get(elem);
			if(v != null) {
				value =  v.doubleValue();
			}
		}
		return value;
	}

	@Override
	public String getTooltip(final Row e) {
		List<String> columns = source.getStandardColumns();
		return buildTooltip(columns, e);
	}

	@Override
	public String getActivatedTooltip(final Row e) {
		List<String> columns = source.getAdvancedColumns();
		// The activated tooltip is the standard entries followed by the advanced ones.
		return getTooltip(e).concat(buildTooltip(columns, e));
	}
	
	/**
	 * Builds a tooltip containing values for a list of columns
	 *  
	 * @param columns The columns
	 * @param e The row
	 * @return The encoded tooltip (cf {@link TooltipUtils})
	 */
	private String buildTooltip(List<String> columns, final Row e) {
	
		// Build standard tooltip using the names of the columns
		ImmutableList.Builder<String> builder = ImmutableList.builder();
		if (!isEnabled() || currentInput == null) {
			return TooltipUtils.encodeTooltip(builder.build().toArray(new String[0]));
		}
		ITable table = currentInput.getTable();

		for (String column : columns) {
			final StringBuilder innerBuilder = new StringBuilder("");
			// Marks a column as category "C" and/or value "V"; both give "C,V" after trim and
			// replace, neither gives "".
			if (categoryCol.getName().equals(column)) {
				innerBuilder.append("C ");
			}
			if (valueCol.getName().equals(column)) {
				innerBuilder.append("V ");
			}
			final String references = innerBuilder.toString().trim().replace(" ", ",");
			// Each column adds a triple of references, name and value; columns missing from the
			// table add nothing.
			IColumn<?> curr = table.getColumn(column);
			// to be sure that the column still exists in the table
			if(curr != null) {
				Object v = curr.get(e);
				final String value = v != null ? ((IColumn) curr).format(v) : "-";
				builder.add(references).add(column).add(value);
			}
		}
		
		return TooltipUtils.encodeTooltip(builder.build().toArray(new String[0]));
	}

	@SuppressWarnings("null")
	@Override
	public void updateAxis() {
		// Does nothing until a graph exists and an input is set.
		getGraph().ifPresent(g -> {
			if (currentInput != null) {
				ITable table = currentInput.getTable();
				final IColumn<?> xCol = table.getColumn(source.getCategory());
				final AxisProperties xAxis = ((IWithAxisXProperties) g.getProperties()).getAxisX();

				formatAxis(xCol, xAxis);

				final IColumn<?> yCol = table.getColumn(source.getValues());
				final AxisProperties yAxis = ((IWithAxisYProperties) g.getProperties()).getAxisY();

				formatAxis(yCol, yAxis);

			}
		});
	}

	@Override
	public void addTableReferenceListener(ITableReferenceListener l) {
		seriesChangeManager.addTableReferenceListener(l);
	}

	@Override
	public void removeTableReferenceListener(ITableReferenceListener l) {
		seriesChangeManager.removeTableReferenceListener(l);
	}

	/**
	 * Returns the name of the series.
	 */
	@Override
	public String toString() {
		return source.getSeriesProperties().getName();
	}
}
