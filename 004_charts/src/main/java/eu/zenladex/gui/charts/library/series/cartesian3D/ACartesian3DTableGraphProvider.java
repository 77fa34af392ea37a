package eu.zenladex.gui.charts.library.series.cartesian3D;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.library.ITableReferenceListener;
import eu.zenladex.gui.charts.library.ITableReferenceObservable;
import eu.zenladex.gui.charts.library.utils.ATooltipTableSeriesGraphProvider;
import eu.zenladex.gui.charts.library.utils.ITableAxisFormatUpdater;
import eu.zenladex.gui.plot.axis.AxisProperties;
import eu.zenladex.gui.plot.templates.cartesian3D.Cartesian3DGraphProperties;
import eu.zenladex.gui.plot.templates.cartesian3D.ICartesian3DGraphProvider;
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

/**
 * Supplies 3D points and tooltips for a table-backed series. Resolves the series' X, Y and Z
 * column names against the current view's table and follows table events so the series keeps
 * pointing at the right columns.
 */
public abstract class ACartesian3DTableGraphProvider extends ATooltipTableSeriesGraphProvider implements
		ICartesian3DGraphProvider<IView, Row>, ITableReferenceObservable, ITableAxisFormatUpdater {

	/**
	 * The parent series
	 */
	protected final ACartesian3DTableSeries source;

	/**
	 * The columns corresponding to the data set
	 */
	private IColumn<? extends Number> xCol;
	private IColumn<? extends Number> yCol;
	private IColumn<? extends Number> zCol;

	/**
	 * The current reference view of the table on which the data set is
	 * populated
	 */
	private IView currentInput;

	/**
	 * The manager for the table reference listeners
	 */
	protected final ITableReferenceObservable.ManagerImpl seriesChangeManager;

	/**
	 * The listener for event fired by the current view stored in the provider
	 * and its columns
	 */
	private final ITableListener viewListener = new ITableListener() {
		// Events carry a numeric type code. Only data change, column add, column delete, column
		// rename and view rename are handled, and every other code is ignored.
		@Override
		public void tableUpdated(final ITableUpdate event) {
			final IColumn<?> eCol = event.getCol();
			final IView eView = event.getView();
			// event types: 0 data change, 1 column add, 2 column delete,
			// 3 column rename, 6 view rename
			switch (event.getType()) {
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
				// The column's current name is read straight from the event column, so by this
				// point the event column is expected to hold the new name.
				columnRename(eCol, eCol.getName());
				break;
			case 6:
				viewRename(eView, eView.getName());
				break;
			default:
				break;
			}
		}

		private void viewRename(final IView eView, final String newName) {
			// Identity comparison means that renaming any other view leaves this series alone.
			if ((eView != null) && (eView == currentInput)) {
				source.setView(eView.getName());
			}
		}

		private void columnAdd(final IColumn<?> eCol) {
			if (eCol != null) {
				updateToolTips(currentInput);
			}
		}

		private void columnDelete(final IColumn<?> eCol) {
			if (eCol != null) {
				// Setting a name to null fires the series property change, and that change
				// triggers updateColumns through the constructor's subscription.
				if ((xCol != null) && xCol.equals(eCol)) {
					source.setX(null);
				}
				if ((yCol != null) && yCol.equals(eCol)) {
					source.setY(null);
				}
				if ((zCol != null) && zCol.equals(eCol)) {
					source.setZ(null);
				}
				updateToolTips(currentInput);
			}
		}

		// Writing the new name back into the series keeps the stored name equal to the column's
		// actual name. Otherwise the next lookup by name would miss.
		private void columnRename(final IColumn<?> eCol, final String newName) {
			if (eCol != null) {
				boolean renameX = (xCol != null) && xCol.equals(eCol);
				boolean renameY = (yCol != null) && yCol.equals(eCol);
				boolean renameZ = (zCol != null) && zCol.equals(eCol);
				if (renameX) {
					source.setX(newName);
				}
				if (renameY) {
					source.setY(newName);
				}
				if (renameZ) {
					source.setZ(newName);
				}
				updateToolTips(currentInput);
			}
		}

		private void dataChange(final IColumn<?> eCol) {
			if (eCol != null) {
				// Only changes to one of the three plotted columns rebuild the converted columns.
				// Edits to any other column are ignored here.
				if (((xCol != null) && xCol.equals(eCol)) || ((yCol != null) && yCol.equals(eCol))
						|| ((zCol != null) && zCol.equals(eCol))) {
					updateColumns();
				}
			}
		}
	};

	/**
	 * The manager is registered on the chain, so it is disposed with the chain. The property
	 * subscription is tied to the same chain.
	 */
	public ACartesian3DTableGraphProvider(final ACartesian3DTableSeries source, final IDisposableChain chain) {
		super(source);
		this.source = source;
		this.seriesChangeManager = new ITableReferenceObservable.ManagerImpl();
		chain.addElementToDispose(seriesChangeManager);

		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				// Columns are re-resolved before the axes and tooltips are refreshed, because the
				// tooltips read the resolved column fields.
				updateColumns();
				updateAxis();
				updateToolTips(currentInput);
			}
		}, chain, ACartesian3DTableSeries.PROPERTY_X, ACartesian3DTableSeries.PROPERTY_Y,
				ACartesian3DTableSeries.PROPERTY_Z).subscribe(source);
	}

	@Override
	public void inputChanged(final IView oldInput, final IView newInput) {
		// The listener is attached to the view's table rather than to the view, so it moves from
		// the old table to the new one. currentInput must be set before updateColumns runs.
		if (oldInput != null) {
			oldInput.getTable().removeListener(viewListener);
		}
		currentInput = newInput;
		if (newInput != null) {
			newInput.getTable().registerListener(viewListener);
		}
		updateColumns();
		updateAxis();
	}

	/**
	 * Each column is looked up by the name stored in the series and kept as a numeric double view.
	 * Listeners are notified even when no input is set.
	 */
	protected void updateColumns() {
		if (currentInput != null) {
			final ITable table = currentInput.getTable();

			final IColumn<?> xCol = table.getColumn(source.getX());
			this.xCol = TableUtils.convertToDouble(xCol);

			final IColumn<?> yCol = table.getColumn(source.getY());
			this.yCol = TableUtils.convertToDouble(yCol);

			final IColumn<?> zCol = table.getColumn(source.getZ());
			this.zCol = TableUtils.convertToDouble(zCol);
		} else {
			// zCol is not cleared here, but isEnabled still reports false because xCol and yCol
			// are null.
			this.xCol = null;
			this.yCol = null;
		}

		seriesChangeManager.notifyTableReferenceListeners();
	}

	/**
	 * Check if this provider is enabled, meaning X, Y and Z columns are set and
	 * exist. The provider shouldn't be displayed otherwise.
	 *
	 * @return <code>true</code> if X, Y and Z columns are not <code>null</code>.
	 */
	protected boolean isEnabled() {
		if ((xCol == null) || (yCol == null) || (zCol == null)) {
			return false;
		}
		return true;
	}

	/**
	 * A single Point is reused for every call to getPoint. Callers must copy its values before
	 * asking for the next row.
	 */
	private final Point point = new Point();

	@Override
	public Point getPoint(final Row elem) {
		if (isEnabled()) {
			final Number x = xCol.get(elem);
			// A missing cell becomes NaN instead of failing. When the provider is disabled, all
			// three coordinates are NaN.
			point.x = x != null ? x.floatValue() : Float.NaN;
			final Number y = yCol.get(elem);
			point.y = y != null ? y.floatValue() : Float.NaN;
			final Number z = zCol.get(elem);
			point.z = z != null ? z.floatValue() : Float.NaN;
		} else {
			point.x = point.y = point.z = Float.NaN;
		}

		return point;
	}

	@Override
	public String getTooltip(final Row e) {
		final List<String> columns = source.getStandardColumns();

		return buildTooltip(columns, e);
	}

	@Override
	public String getActivatedTooltip(final Row e) {
		final List<String> columns = source.getAdvancedColumns();
		// The activated tooltip is the standard tooltip with the advanced-column entries appended
		// after it.
		return getTooltip(e).concat(buildTooltip(columns, e));
	}

	/**
	 * Builds a tooltip entry
	 *
	 * @param columns
	 *            to extract from table on which this series depends
	 * @param e
	 *            the row to extract data from
	 * @return the tooltip
	 */
	private String buildTooltip(final List<String> columns, final Row e) {
		if (currentInput != null) {
			final ITable table = currentInput.getTable();
			final ImmutableList.Builder<String> builder = ImmutableList.builder();

			for (final String column : columns) {
				// Get the references to columns
				final StringBuilder innerBuilder = new StringBuilder("");
				// Each column's label lists which axes it feeds. For example, a column used for
				// both X and Z gives "X Z", which becomes "X,Z" after the spaces are replaced.
				// An axis whose column is unset or missing adds no label.
				if ((xCol != null) && xCol.getName().equals(column)) {
					innerBuilder.append("X ");
				}
				if ((yCol != null) && yCol.getName().equals(column)) {
					innerBuilder.append("Y ");
				}
				if ((zCol != null) && zCol.getName().equals(column)) {
					innerBuilder.append("Z ");
				}
				final String references = innerBuilder.toString().trim().replace(" ", ",");
				// get the current serie to display
				final IColumn<?> curr = table.getColumn(column);
				// Names in the column list that no longer exist in the table are skipped, so they
				// produce no entry at all.
				if (curr == null) {
					continue;
				}
				// Get the formatted data
				final Object v = curr.get(e);
				final String value = v != null ? ((IColumn) curr).format(v) : "-";
				// build the tooltip
				builder.add(references).add(column).add(value);
			}

			return TooltipUtils.encodeTooltip(builder.build().toArray(new String[0]));
		}
		return "";
	}

	@Override
	public void updateAxis() {
		// Axes are updated only when the provider is attached to a graph. Columns are looked up
		// again here, unconverted, so that each column's own format is used.
		getGraph().ifPresent(g -> {
			if (currentInput != null) {
				final ITable table = currentInput.getTable();

				final IColumn<?> xCol = table.getColumn(source.getX());
				final AxisProperties xAxis = ((Cartesian3DGraphProperties) g.getProperties()).getAxisX();
				formatAxis(xCol, xAxis);

				final IColumn<?> yCol = table.getColumn(source.getY());
				final AxisProperties yAxis = ((Cartesian3DGraphProperties) g.getProperties()).getAxisY();
				formatAxis(yCol, yAxis);

				final IColumn<?> zCol = table.getColumn(source.getZ());
				final AxisProperties zAxis = ((Cartesian3DGraphProperties) g.getProperties()).getAxisZ();
				formatAxis(zCol, zAxis);
			}
		});
	}

	/**
	 * Table-reference listeners are notified from updateColumns each time the columns are
	 * re-resolved.
	 */
	@Override
	public void addTableReferenceListener(final ITableReferenceListener l) {
		seriesChangeManager.addTableReferenceListener(l);
	}

	@Override
	public void removeTableReferenceListener(final ITableReferenceListener l) {
		seriesChangeManager.removeTableReferenceListener(l);
	}

	@Override
	public String toString() {
		return source.getProperties().getName();
	}
}
