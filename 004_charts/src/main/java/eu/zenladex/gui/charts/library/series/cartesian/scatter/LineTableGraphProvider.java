/*
 * Feeds a scatter series from a table view. Each masked row becomes a point whose X is its 1-based
 * position among the masked rows and whose Y is the series' y column read as double. The provider
 * tracks the current view, listens to that view's table, and keeps the series' y name and view
 * name in step when the plotted column is renamed or deleted or the view is renamed. A change to
 * the y property re-resolves the column, reformats the Y axis, rebuilds the tooltips and notifies
 * the table reference listeners.
 */
package eu.zenladex.gui.charts.library.series.cartesian.scatter;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.library.ITableReferenceListener;
import eu.zenladex.gui.charts.library.ITableReferenceObservable;
import eu.zenladex.gui.charts.library.utils.ATooltipTableSeriesGraphProvider;
import eu.zenladex.gui.charts.library.utils.ITableAxisFormatUpdater;
import eu.zenladex.gui.plot.axis.AxisProperties;
import eu.zenladex.gui.plot.axis.IWithAxisYProperties;
import eu.zenladex.gui.plot.series.scatter.IScatterGraphProvider;
import eu.zenladex.gui.plot.util.TooltipUtils;
import eu.zenladex.utils.ErrorReport;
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

public class LineTableGraphProvider extends ATooltipTableSeriesGraphProvider implements IScatterGraphProvider<IView, Row>, ITableReferenceObservable, ITableAxisFormatUpdater {
	private final LineTableSeries source;

	private IColumn<? extends Number> yCol;
	
	private IView currentInput;
	
	/**
	 * Holds the table reference listeners and is added to the disposable chain, so it is disposed
	 * with the series.
	 */
	private final ManagerImpl seriesManager;

	public LineTableGraphProvider(LineTableSeries source, IDisposableChain chain) {
		super(source);
		this.source = source;

		seriesManager = new ITableReferenceObservable.ManagerImpl();
		chain.addElementToDispose(seriesManager);

		// Only "y" changes trigger this. The column is resolved first because the axis and tooltip
		// updates read it.
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				updateColumns();
				updateAxis();
				updateToolTips(currentInput);
				seriesManager.notifyTableReferenceListeners();
			}
		}, chain, new String[] { "y" }).subscribe(source);
	}

	@Override
	public void inputChanged(IView oldInput, IView newInput) {
		// Moves the table listener from the old view's table to the new one, so events from a
		// replaced view stop arriving.
		if (oldInput != null) oldInput.getTable().removeListener(viewListener);
		currentInput = newInput;
		if (newInput != null) newInput.getTable().registerListener(viewListener);
		updateColumns();
		updateAxis();
	}
	
	protected void updateColumns() {
		if (currentInput != null) {
			ITable table = currentInput.getTable();
			
			IColumn<?> yCol = table.getColumn(source.getY());
			// Stores the double-converted column so getY can read Number values, and listeners are
			// notified in both branches.
			this.yCol = TableUtils.convertToDouble(yCol);
		} else {
			this.yCol = null;
		}
		
		seriesManager.notifyTableReferenceListeners();
	}

	protected boolean isEnabled() {
		if (yCol != null) return true;
		else return false;
	}

	@Override
	public double getX(Row elem) {
		if (!isEnabled()) return Double.NaN;

		// Example: with masked rows [a, b, c], getX(b) is 2; each call scans the masked rows from
		// the start.
		int idx = 1;
		for (Row row : currentInput.getMaskedRows()) {
			if (row == elem) return idx;
			idx++;
		}
		// A row not among the masked rows is reported and placed at 0, not at NaN.
		ErrorReport.report("Row not in the current input");
		return 0;
	}

	@Override
	public double getY(Row elem) {
		double value = Double.NaN;

		if (this.isEnabled()) {
			Number v = this.yCol.get(elem);
			// A null cell and a disabled provider both yield NaN.
			value = (v == null) ? Double.NaN : v.doubleValue();
		}

		return value;
	}

	@Override
	public String getTooltip(Row e) {
		List<String> columns = source.getStandardColumns();
		
		ImmutableList.Builder<String> builder = ImmutableList.builder();
		
		// Each tooltip entry is three strings: a reference tag, a column name and a value. The X
		// entry uses "X" as its tag and an empty name.
		builder.add("X").add("").add(String.valueOf(getX(e)));
		
		String prefix = TooltipUtils.encodeTooltip(builder.build().toArray(new String[0]));
		
		return  prefix.concat(buildTooltip(columns, e));
	}	
	
	@Override
	public String getActivatedTooltip(Row e) {
		List<String> columns = source.getAdvancedColumns();
		// The advanced columns are appended after the complete standard tooltip.
		return getTooltip(e).concat(buildTooltip(columns, e));
	}
	
	private String buildTooltip(List<String> columns, Row e) {
		ITable table = currentInput.getTable();

		ImmutableList.Builder<String> builder = ImmutableList.builder();
		
		for (String column : columns) {
			StringBuilder innerBuilder = new StringBuilder("");
			// Only the column plotted as Y gets the "Y" tag. Columns missing from the table are
			// skipped, and null cells show as "-".
			if (yCol != null && yCol.getName().equals(column)) innerBuilder.append("Y");
			String references = innerBuilder.toString();
			
			IColumn<?> curr = table.getColumn(column);
			if (curr == null) continue;
			Object v = curr.get(e);
			String value = v != null ? ((IColumn)curr).format(v) : "-";
			
			builder.add(references).add(column).add(value);
		}
		
		return TooltipUtils.encodeTooltip(builder.build().toArray(new String[0]));
	}

	// manage the update of axis formats
	@Override
	public void updateAxis() {
		getGraph().ifPresent(g -> {
			if (currentInput != null) {
				ITable table = currentInput.getTable();
				// Looks the column up by name, not through the converted yCol field, before
				// passing it to the axis formatter.
				IColumn<?> yCol = table.getColumn(source.getY());
				AxisProperties yAxis = ((IWithAxisYProperties) g.getProperties()).getAxisY();
				formatAxis(yCol, yAxis);
			}
		});
	}


	private final ITableListener viewListener = new ITableListener() {
		
		@Override
		public void tableUpdated(ITableUpdate event) {
			IColumn<?> eCol = event.getCol();
			IView eView = event.getView();
			// Event types other than those handled below are ignored.
			switch (event.getType()) {
			case 0: // column data updated
				dataChange(eCol);
				break;
				
			case 1: // column added
				columnAdd(eCol);
				break;
				
			case 2: // column deleted
				columnDelete(eCol);
				break;

			case 3: // column renamed
				columnRename(eCol, eCol.getName());
				break;
				
			case 6: // view renamed
				viewRename(eView, eView.getName());
				break;
			}
		}
		
		private void viewRename(IView eView, String newName) {
			// Only a rename of the view being plotted updates the series' view name.
			if (eView != null && eView == currentInput) source.setView(eView.getName());
		}

		private void columnAdd(IColumn<?> eCol) {
			if (eCol != null) updateToolTips(currentInput);
		}

		private void columnDelete(IColumn<?> eCol) {
			if (eCol != null) {
				// Clearing y fires the series' "y" listener, which re-resolves the column to
				// nothing and refreshes the axis.
				if (yCol != null && yCol.equals(eCol)) source.setY(null);
				updateToolTips(currentInput);
			}
		}

		private void columnRename(IColumn<?> eCol, String newName) {
			if (eCol != null) {
				// Writing the new name to y keeps the series pointing at the same column and fires
				// the "y" listener again.
				if (yCol != null && yCol.equals(eCol)) source.setY(newName);
				updateToolTips(currentInput);
			}
		}
		
		private void dataChange(IColumn<?> eCol) {
			// Data changes in any column other than the plotted Y column are ignored.
			if (eCol != null && yCol != null && yCol.equals(eCol)) updateColumns();			
		}
	};

	@Override
	public void addTableReferenceListener(ITableReferenceListener l) {
		seriesManager.addTableReferenceListener(l);
	}

	@Override
	public void removeTableReferenceListener(ITableReferenceListener l) {
		seriesManager.removeTableReferenceListener(l);
	}	
	
	@Override
	public String toString() {
		return source.getProperties().getName();
	}
	
}
