/*
 * Turns the rows of a table view into bubble plot values. X, y, area and intensity are read from
 * columns that the series names and that are converted to double. A new input moves the table
 * listener to the new view's table, then resolves the columns and formats the axes. A change to
 * the series' "x", "y", "area" or "intensity" property does the same and also refreshes the
 * tooltips. Table events keep the series' column names in step with the table, and each column
 * re-resolution notifies table reference listeners through seriesChangeManager. Subclasses supply
 * the color mapper and the default color.
 */
package eu.zenladex.gui.charts.library.series.cartesian.bubble;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.library.ITableReferenceListener;
import eu.zenladex.gui.charts.library.ITableReferenceObservable;
import eu.zenladex.gui.charts.library.utils.ATooltipTableSeriesGraphProvider;
import eu.zenladex.gui.charts.library.utils.ITableAxisFormatUpdater;
import eu.zenladex.gui.plot.axis.AxisProperties;
import eu.zenladex.gui.plot.axis.IWithAxisXProperties;
import eu.zenladex.gui.plot.axis.IWithAxisYProperties;
import eu.zenladex.gui.plot.series.bubble.IBubbleGraphProvider;
import eu.zenladex.gui.plot.util.TooltipUtils;
import eu.zenladex.gui.utils.ColorMapper;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.ITableListener;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.TableUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

public abstract class ABubbleTableGraphProvider extends ATooltipTableSeriesGraphProvider
		implements IBubbleGraphProvider<IView, Row>, ITableReferenceObservable, ITableAxisFormatUpdater {

	/**
	 * The series whose column names, tooltip column lists and properties drive every lookup here;
	 * the editor and the table listener write back to it.
	 */
	protected final ABubbleTableSeries source;
	// Columns used to provide the data
	private IColumn<? extends Number> xCol;
	protected IColumn<? extends Number> yCol;
	private IColumn<? extends Number> areaCol;
	private IColumn<? extends Number> intensityCol;

	// current input, as the view is mutable
	private IView currentInput;

	// fire on series change
	protected final ITableReferenceObservable.ManagerImpl seriesChangeManager;

	/**
	 * The color mapper is built here, before the subclass constructor body runs, so a subclass's
	 * updateColorMapper may only use state that this constructor or field initializers have
	 * already set.
	 */
	public ABubbleTableGraphProvider(ABubbleTableSeries source, IDisposableChain chain) {
		super(source);
		this.source = source;
		seriesChangeManager = new ITableReferenceObservable.ManagerImpl();
		// The manager is owned by the disposal chain, so its listeners are released when the chain
		// is disposed.
		chain.addElementToDispose(seriesChangeManager);
		// cleans listener when chain unbinds
		PropertyListeners.subscribeSome(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// Columns are re-resolved first so that the tooltips rebuilt afterwards show the
				// new X, Y, A and C role markers.
				updateColumns();
				updateAxis();
				updateToolTips(currentInput);
			}
		}, chain, new String[] { "x", "y", "area", "intensity" }).subscribe(source);
		// This initial call ensures colorMapper is set before calculateColor or getDefaultColor
		// can run.
		updateColorMapper();
	}

	// fired at creation and when the color properties change
	protected abstract void updateColorMapper();

	@Override
	public void inputChanged(IView oldInput, IView newInput) {
		// Detaching from the old table stops events from a view that is no longer shown from
		// rewriting this series' column names.
		if (oldInput != null) {// undo
			oldInput.getTable().removeListener(viewListener);
		}
		// set current input
		currentInput = newInput;
		if (newInput != null) {// listen modifications to table
			newInput.getTable().registerListener(viewListener);
		}
		// update columns
		updateColumns();
		updateAxis();

	}

	/**
	 * Each series column name is looked up in the current table and passed through
	 * TableUtils.convertToDouble. Listeners are notified even when no reference changed, and with
	 * no input all four columns are cleared.
	 */
	protected void updateColumns() {
		if (currentInput != null) {
			final ITable table = currentInput.getTable();
			// retrieve X column
			IColumn<?> xCol = table.getColumn(source.getX());
			this.xCol = TableUtils.convertToDouble(xCol);
			// retrieve Y column
			IColumn<?> yCol = table.getColumn(source.getY());
			this.yCol = TableUtils.convertToDouble(yCol);
			// retrieve area column
			IColumn<?> areaCol = table.getColumn(source.getArea());
			this.areaCol = TableUtils.convertToDouble(areaCol);
			// retrieve intensity column
			IColumn<?> intensityCol = table.getColumn(source.getIntensity());
			this.intensityCol = TableUtils.convertToDouble(intensityCol);
		} else {
			this.xCol = null;
			this.yCol = null;
			this.areaCol = null;
			this.intensityCol = null;
		}

		seriesChangeManager.notifyTableReferenceListeners();
	}

	// TODO :specify it better!
	protected boolean isEnabled() {
		// Both coordinates are needed, so if only Y is unset, getX returns NaN even when X has a
		// column.
		if (xCol == null || yCol == null) {
			return false;
		} else {
			return true;
		}
	}

	// TODO :specify it better!
	protected boolean isAreaEnabled() {
		if (areaCol == null) {
			return false;
		} else {
			return true;
		}
	}

	// TODO :specify it better!
	protected boolean isIntensityEnabled() {
		if (intensityCol == null) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public double getX(Row elem) {
		// NaN is returned both for an unbound column and for a null cell, so either case can be
		// skipped when plotting.
		double value = Double.NaN;
		if (isEnabled()) {
			Number v = (Number) xCol.get(elem);
			if (v != null) {
				value = v.doubleValue();
			}
		}
		return value;
	}

	@Override
	public double getY(Row elem) {
		double value = Double.NaN;
		if (isEnabled()) {
			Number v = (Number) yCol.get(elem);
			if (v != null) {
				value = v.doubleValue();
			}
		}
		return value;
	}

	@Override
	public double getArea(Row elem) {
		double value = Double.NaN;
		if (isAreaEnabled()) {
			Number v = (Number) areaCol.get(elem);
			if (v != null) {
				value = v.doubleValue();
			}
		}
		return value;
	}

	@Override
	public double getIntensity(Row elem) {
		double value = Double.NaN;
		if (isIntensityEnabled()) {
			Number v = (Number) intensityCol.get(elem);
			if (v != null) {
				value = v.doubleValue();
			}
		}
		return value;
	}

	/**
	 * With an intensity column, the value is placed within intensityRange by the mapper, which is
	 * also given the default color; without one, or if the mapper returns null, the default color
	 * is used.
	 */
	public RGBA calculateColor(DoubleRange intensityRange, double value) {
		if (isIntensityEnabled()) {
			// calculate color
			RGBA color = colorMapper.getColor(intensityRange, value, getDefaultColor());
			if (color != null) {
				return color;
			}
		}

		// default color
		return getDefaultColor();
	}

	protected abstract RGBA getDefaultColor();

	@Override
	public String getTooltip(Row e) {
		// retrieve active columns for tool tips
		List<String> columns = source.getStandardColumns();
		// The standard tooltip uses only the series' standard column list.
		return buildTooltip(columns, e);
	}

	@Override
	public String getActivatedTooltip(Row e) {
		// retrieve active columns for tool tips
		List<String> columns = source.getAdvancedColumns();
		// The activated tooltip is the encoded standard tooltip followed by the encoded advanced
		// entries, joined as strings.
		return getTooltip(e).concat(buildTooltip(columns, e));
	}

	private String buildTooltip(List<String> columns, Row e) {
		// currentInput is read without a null check, so this must only be called while an input
		// is set; an unset X or Y column adds no role marker.
		ITable table = currentInput.getTable();
		// create an array for tool tip
		ImmutableList.Builder<String> builder = ImmutableList.builder();
		// for each column
		for (String column : columns) {
			// build the appropriate present tag
			StringBuilder innerBuilder = new StringBuilder("");
			// One column can hold several roles, so the markers accumulate.
			if (xCol != null && xCol.getName().equals(column)) {
				innerBuilder.append("X ");
			}
			if (yCol != null && yCol.getName().equals(column)) {
				innerBuilder.append("Y ");
			}
			if (isAreaEnabled() && areaCol.getName().equals(column)) {
				innerBuilder.append("A ");
			}
			if (isIntensityEnabled() && intensityCol.getName().equals(column)) {
				innerBuilder.append("C ");
			}
			// For example, "X A " is trimmed to "X A" and becomes "X,A"; a column with no role
			// gives an empty marker.
			String references = innerBuilder.toString().trim().replace(" ", ",");
			// get the column
			IColumn<?> curr = table.getColumn(column);
			// A listed name that the table lacks adds nothing, not even a role marker.
			if (curr == null)
				continue;
			// use column to get value, or use default text
			String value;
			Object v = curr.get(e);
			if (v != null) {
				value = ((IColumn) curr).format(v);
			} else {
				value = "-";
			}
			// add what to add
			builder.add(references).add(column).add(value);
		}
		return TooltipUtils.encodeTooltip(builder.build().toArray(new String[0]));
	}

	@Override
	public void updateAxis() {
		// Nothing happens without a graph or an input. The raw table columns are used rather than
		// the double-converted fields, and the graph's properties must support both the X-axis and
		// Y-axis property interfaces.
		getGraph().ifPresent(g -> {
			if (currentInput != null) {
				final ITable table = currentInput.getTable();
				// update axis
				IColumn<?> xCol = table.getColumn(source.getX());
				AxisProperties xAxis = ((IWithAxisXProperties) g.getProperties()).getAxisX();
				formatAxis(xCol, xAxis);
				IColumn<?> yCol = table.getColumn(source.getY());
				AxisProperties yAxis = ((IWithAxisYProperties) g.getProperties()).getAxisY();
				formatAxis(yCol, yAxis);

			}
		});
	}

	/**
	 * The type code on the event selects the handler; codes other than 0, 1, 2, 3 and 6 are
	 * ignored.
	 */
	private final ITableListener viewListener = new ITableListener() {

		@Override
		public void tableUpdated(ITableUpdate event) {
			IColumn<?> eCol = event.getCol();
			IView eView = event.getView();
			// check update type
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
				// The new name is read from the event's column itself.
				columnRename(eCol, eCol.getName());
				break;
			case 6:
				viewRename(eView, eView.getName());
				break;
			default:
				break;

			}
		}

		private void viewRename(IView eView, String newName) {
			// Identity comparison limits this to the view currently displayed; the series then
			// follows that view's new name.
			if (eView == null || eView != currentInput) {
				return;
			}
			source.setView(eView.getName());
		}

		// A new column cannot be bound yet, so only the tooltips need refreshing.
		private void columnAdd(IColumn<?> eCol) {
			if (eCol != null) {
				updateToolTips(currentInput);
			}
		}

		private void columnDelete(IColumn<?> eCol) {
			if (eCol != null) {
				// Each role bound to the deleted column is cleared. Each setter fires a property
				// change, so the constructor's listener re-resolves the columns and the axes.
				if (xCol != null && xCol.equals(eCol)) {
					source.setX(null);
				}
				if (yCol != null && yCol.equals(eCol)) {
					source.setY(null);
				}
				if (areaCol != null && areaCol.equals(eCol)) {
					source.setArea(null);
				}
				if (intensityCol != null && intensityCol.equals(eCol)) {
					source.setIntensity(null);
				}
				updateToolTips(currentInput);
			}
		}

		private void columnRename(IColumn<?> eCol, String newName) {
			if (eCol != null) {
				// All flags are computed before any setter runs, because each setter fires a
				// property change that replaces the column fields; testing later would compare
				// against columns already re-resolved.
				boolean renameX = xCol != null && xCol.equals(eCol);
				boolean renameY = yCol != null && yCol.equals(eCol);
				boolean renameArea = areaCol != null && areaCol.equals(eCol);
				boolean renameIntensity = intensityCol != null && intensityCol.equals(eCol);
				if (renameX) {
					source.setX(newName);
				}
				if (renameY) {
					source.setY(newName);
				}
				if (renameArea) {
					source.setArea(newName);
				}
				if (renameIntensity) {
					source.setIntensity(newName);
				}
				updateToolTips(currentInput);
			}
		}

		private void dataChange(IColumn<?> eCol) {
			// Only data changes in a bound column re-resolve the columns and notify listeners;
			// edits elsewhere in the table are ignored.
			if (eCol != null && ((xCol != null && xCol.equals(eCol)) || ((yCol != null && yCol.equals(eCol)))
					|| (areaCol != null && areaCol.equals(eCol)) || (intensityCol != null && intensityCol.equals(eCol)))) {
				updateColumns();
			}
		}
	};

	// keep the mapper, to calculate colors through series used in the area
	protected ColorMapper colorMapper;

	/**
	 * ITableReferenceObservable implementation
	 */
	@Override
	public void addTableReferenceListener(ITableReferenceListener l) {
		// Registration is delegated to seriesChangeManager, which both column updates and color
		// updates notify.
		seriesChangeManager.addTableReferenceListener(l);
	}

	@Override
	public void removeTableReferenceListener(ITableReferenceListener l) {
		seriesChangeManager.removeTableReferenceListener(l);
	}

	@Override
	public String toString() {
		// The series' display name is used as the text form, as read from its bubble properties.
		return source.getProperties_3().getName();
	}

}
