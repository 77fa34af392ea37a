/*
 * Adapts a bubble series to the plot: it resolves the series' x, y, area and intensity column
 * names against the current view's table and serves per-row numbers, colors and tooltips.
 * inputChanged and the series' property events both drive updateColumns and updateAxis, and each
 * column re-resolution notifies table-reference listeners through seriesChangeManager. A listener
 * on the table turns column deletes and renames into setter calls on the series, which come back
 * through the same property path. Subclasses provide the color mapper and the default color.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.bubble;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.templates.ITableReferenceListener;
import eu.zenladex.gui.charts.templates.ITableReferenceObservable;
import eu.zenladex.gui.charts.templates.utils.ATooltipTableGraphProvider;
import eu.zenladex.gui.plot.AxisPropertiesExtended;
import eu.zenladex.gui.plot.cartesian.numeric.bubble.BubbleGraphProperties;
import eu.zenladex.gui.plot.cartesian.numeric.bubble.IBubbleGraphProvider;
import eu.zenladex.gui.plot.util.TooltipUtils;
import eu.zenladex.gui.utils.ColorMapper;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.IDisposable;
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

public abstract class ABubbleTableGraphProvider extends ATooltipTableGraphProvider implements IBubbleGraphProvider<IView, Row>, ITableReferenceObservable, IDisposable {

	/**
	 * Holds the column names; the resolved columns below are recomputed from it.
	 */
	protected final ABubbleTableSeries source;

	/**
	 * Cached numeric forms of the named columns, null until an input is set and after the input is
	 * cleared.
	 */
	private IColumn<? extends Number> xCol;
	protected IColumn<? extends Number> yCol;
	private IColumn<? extends Number> areaCol;
	private IColumn<? extends Number> intensityCol;

	/**
	 * View last passed to inputChanged; table lookups and tooltips read through it.
	 */
	private IView currentInput;

	protected final ITableReferenceObservable.ManagerImpl seriesChangeManager = new ITableReferenceObservable.ManagerImpl();

	/**
	 * Registered on the current input's table. Deletes and renames are written back to source,
	 * whose property listener then calls updateColumns; data changes call updateColumns directly.
	 */
	private final ITableListener viewListener = new ITableListener() {

		@Override
		public void tableUpdated(final ITableUpdate event) {
			final IColumn<?> eCol = event.getCol();
			final IView eView = event.getView();

			// update types: 0 data change, 2 column delete, 3 column rename, 6 view rename
			switch (event.getType()) {
				case 0:
					dataChange(eCol);
					break;
				case 2:
					columnDelete(eCol);
					break;
				case 3:
					columnRename(eCol, eCol.getName());
					break;
				case 6:
					viewRename(eView, eView.getName());
					break;
				default:
					break;
			}

		}

		// Keeps the series' view name in step when the displayed view is renamed; other views are
		// ignored.
		private void viewRename(final IView eView, final String newName) {
			if (eView != null && eView == currentInput) {
				source.setView(eView.getName());
			}
		}

		// Matches by identity, so a column bound to several roles clears each of them, e.g. one
		// column used for both x and area nulls both names.
		private void columnDelete(final IColumn<?> eCol) {
			if (eCol != null) {
				if (eCol == xCol) {
					source.setX(null);
				}
				if (eCol == yCol) {
					source.setY(null);
				}
				if (eCol == areaCol) {
					source.setArea(null);
				}
				if (eCol == intensityCol) {
					source.setIntensity(null);
				}
			}
		}

		private void columnRename(final IColumn<?> eCol, final String newName) {
			if (eCol != null) {
				if (eCol == xCol) {
					source.setX(newName);
				}
				if (eCol == yCol) {
					source.setY(newName);
				}
				if (eCol == areaCol) {
					source.setArea(newName);
				}
				if (eCol == intensityCol) {
					source.setIntensity(newName);
				}
			}
		}

		// Data changes in columns this series does not use are ignored.
		private void dataChange(final IColumn<?> eCol) {
			if (eCol != null) {
				if (eCol == xCol || eCol == yCol || eCol == areaCol || eCol == intensityCol) {
					updateColumns();
				}
			}
		}

	};

	protected final IDisposableChain chain = new IDisposableChain.Impl();

	protected ColorMapper colorMapper;

	public ABubbleTableGraphProvider(final ABubbleTableSeries source, final BubbleGraphProperties graphProperties) {
		super(source, graphProperties);
		this.source = source;
		// Disposing chain therefore also disposes seriesChangeManager.
		chain.addElementToDispose(seriesChangeManager);
		// Any change of a column name re-resolves columns and axes, then passes old and new name
		// to updateToolTipDataColumn, e.g. setX("b") after "a" gives ("a", "b").
		PropertyListeners.subscribeSome(new PropertyChangeListener() {

			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				updateColumns();
				updateAxis();
				updateToolTipDataColumn((String) evt.getOldValue(), (String) evt.getNewValue());
			}

		}, chain, new String[] { "x", "y", "area", "intensity" }).subscribe(source);
		// Called from the constructor, so a subclass override runs before that subclass's own
		// fields are initialized.
		updateColorMapper();
	}

	protected abstract void updateColorMapper();

	@Override
	public void inputChanged(final IView oldInput, final IView newInput) {
		super.inputChanged(oldInput, newInput);
		// update listening of view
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

	protected void updateColumns() {
		// update columns to fit new values
		if (currentInput != null) {
			final ITable table = currentInput.getTable();
			final IColumn<?> xCol = table.getColumn(source.getX());
			// Converted to double-valued columns so the getters can read any numeric column the
			// same way.
			this.xCol = TableUtils.convertToDouble(xCol);
			final IColumn<?> yCol = table.getColumn(source.getY());
			this.yCol = TableUtils.convertToDouble(yCol);
			final IColumn<?> areaCol = table.getColumn(source.getArea());
			this.areaCol = TableUtils.convertToDouble(areaCol);
			final IColumn<?> intensityCol = table.getColumn(source.getIntensity());
			this.intensityCol = TableUtils.convertToDouble(intensityCol);
		} else {
			// With no input every role is cleared, so all value getters return NaN.
			this.xCol = null;
			this.yCol = null;
			this.areaCol = null;
			this.intensityCol = null;
		}
		// Listeners are notified on every call, even when no column changed.
		seriesChangeManager.notifyTableReferenceListeners();
	}

	@Override
	protected void updateAxis() {
		// Axis formatting reads the raw columns, not the converted ones; with no input the axes
		// keep their last format.
		if (currentInput != null) {
			// update axis
			final ITable table = currentInput.getTable();
			// update x axis
			final IColumn<?> xCol = table.getColumn(source.getX());
			final AxisPropertiesExtended xAxis = ((BubbleGraphProperties) graphProperties).getAxisX();
			formatAxis(xCol, xAxis);
			final IColumn<?> yCol = table.getColumn(source.getY());
			final AxisPropertiesExtended yAxis = ((BubbleGraphProperties) graphProperties).getAxisY();
			formatAxis(yCol, yAxis);
		}
	}

	/**
	 * X and Y are required together: if only X resolves, getX also returns NaN.
	 */
	protected boolean isEnabled() {
		if (xCol != null && yCol != null) {
			return true;
		}
		return false;
	}

	protected boolean isAreaEnabled() {
		if (areaCol != null) {
			return true;
		}
		return false;
	}

	protected boolean isIntensityEnabled() {
		if (intensityCol != null) {
			return true;
		}
		return false;
	}

	@Override
	public double getX(final Row elem) {
		// NaN marks a missing value, both for an unresolved column and for a null cell.
		double value = Double.NaN;
		if (isEnabled()) {
			final Number v = xCol.get(elem);
			if (v != null) {
				value = v.doubleValue();
			}
		}
		return value;
	}

	@Override
	public double getY(final Row elem) {
		double value = Double.NaN;
		if (isEnabled()) {
			final Number v = yCol.get(elem);
			if (v != null) {
				value = v.doubleValue();
			}
		}
		return value;
	}

	@Override
	public double getArea(final Row elem) {
		double value = Double.NaN;
		if (isAreaEnabled()) {
			final Number v = areaCol.get(elem);
			if (v != null) {
				value = v.doubleValue();
			}
		}
		return value;
	}

	@Override
	public double getIntensity(final Row elem) {
		double value = Double.NaN;
		if (isIntensityEnabled()) {
			final Number v = intensityCol.get(elem);
			if (v != null) {
				value = v.doubleValue();
			}
		}
		return value;
	}

	/**
	 * Falls back to the default color when no intensity column is resolved or the mapper returns
	 * null; colorMapper is the one set by updateColorMapper.
	 */
	public RGBA calculateColor(final DoubleRange intensityRange, final double value) {
		if (isIntensityEnabled()) {
			final RGBA color = colorMapper.getColor(intensityRange, value, getDefaultColor());
			if (color != null) {
				return color;
			}
		}
		return getDefaultColor();
	}

	protected abstract RGBA getDefaultColor();

	@Override
	public String getTooltip(final Row e) {
		final List<String> columns = source.getStandardColumns();
		return buildTooltip(columns, e);
	}

	@Override
	public String getActivatedTooltip(final Row e) {
		// The activated tooltip is the standard tooltip followed by the advanced columns.
		final List<String> columns = source.getAdvancedColumns();
		return getTooltip(e).concat(buildTooltip(columns, e));
	}

	/**
	 * Each listed column adds three entries in order: role markers, column name and formatted
	 * value.
	 */
	private String buildTooltip(final List<String> columns, final Row e) {
		final ITable table = currentInput.getTable();
		final ImmutableList.Builder<String> builder = ImmutableList.builder();
		for (final String column : columns) {
			final StringBuilder innerBuilder = new StringBuilder("");
			if (xCol.getName().equals(column)) {
				innerBuilder.append("X ");
			}
			if (yCol.getName().equals(column)) {
				innerBuilder.append("Y ");
			}
			if (isAreaEnabled()) {
				if (areaCol.getName().equals(column)) {
					innerBuilder.append("A ");
				}
			}
			if (isIntensityEnabled()) {
				if (intensityCol.getName().equals(column)) {
					innerBuilder.append("C ");
				}
			}
			// Markers are joined with commas, e.g. a column used as X and area gives "X A " and
			// then "X,A"; a column with no role gives an empty string.
			final String references = innerBuilder.toString().trim().replace(" ", ",");
			@SuppressWarnings("unchecked")
			final IColumn<Object> curr = (IColumn<Object>) table.getColumn(column);
			// Listed names not found in the table are skipped.
			if (curr == null) {
				continue;
			}
			final Object v = curr.get(e);
			// Null cells are shown as "-".
			final String value = v != null ? curr.format(v) : "-";
			builder.add(references).add(column).add(value);
		}
		return TooltipUtils.encodeTooltip(builder.build().toArray(new String[0]));
	}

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

	@Override
	public void dispose() {
		// Releases everything registered with chain, including the source subscription and
		// seriesChangeManager.
		chain.dispose();
	}
}
