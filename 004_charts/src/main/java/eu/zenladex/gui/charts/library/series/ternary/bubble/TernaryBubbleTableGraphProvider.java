/*
 * Supplies a ternary bubble plot with per-row numbers read from a table: X, Y and Z coordinates,
 * an optional area and intensity, a colour derived from intensity, and tooltips. The series'
 * column names are resolved to numeric columns of the current view's table whenever the input
 * changes, a column property of the series changes, or data in a used column changes. Changes to
 * column properties and to gradient or colour properties are passed on to table reference
 * listeners through seriesChangeManager. A table listener keeps the series' column names in step
 * with renames and deletions, and those setters loop back through the property listener to
 * re-resolve the columns.
 */
package eu.zenladex.gui.charts.library.series.ternary.bubble;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.library.ITableReferenceListener;
import eu.zenladex.gui.charts.library.ITableReferenceObservable;
import eu.zenladex.gui.charts.library.utils.ATooltipTableSeriesGraphProvider;
import eu.zenladex.gui.charts.library.utils.ITableAxisFormatUpdater;
import eu.zenladex.gui.plot.axis.AxisProperties;
import eu.zenladex.gui.plot.series.ternary.bubble.ITernaryBubbleGraphProvider;
import eu.zenladex.gui.plot.series.ternary.bubble.TernaryBubbleSeriesProperties;
import eu.zenladex.gui.plot.templates.ternary.TernaryGraphProperties;
import eu.zenladex.gui.plot.util.Gradient;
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

public class TernaryBubbleTableGraphProvider extends ATooltipTableSeriesGraphProvider
		implements ITernaryBubbleGraphProvider<IView, Row>, ITableReferenceObservable, ITableAxisFormatUpdater {

	private final TernaryBubbleTableSeries series;
	/**
	 * These are numeric versions of the columns named by the series, rebuilt by updateColumns. All
	 * of them are null while there is no input.
	 */
	private IColumn<? extends Number> xCol;
	private IColumn<? extends Number> yCol;
	private IColumn<? extends Number> zCol;
	private IColumn<? extends Number> areaCol;
	private IColumn<? extends Number> intensityCol;
	/**
	 * This is the view last passed to inputChanged. Null means there is nothing to read, and
	 * updateColumns then clears every column.
	 */
	private IView currentInput;
	/**
	 * Rebuilt by updateColorMapper on every gradient or colour change and read by calculateColor.
	 * The constructor builds it once, so it is set before any colour is computed.
	 */
	protected ColorMapper colorMapper;
	private final ITableReferenceObservable.ManagerImpl seriesChangeManager;

	public TernaryBubbleTableGraphProvider(TernaryBubbleTableSeries source, IDisposableChain chain) {
		super(source);
		this.series = source;
		this.seriesChangeManager = new ITableReferenceObservable.ManagerImpl();
		chain.addElementToDispose(seriesChangeManager);
		// Any of the five column properties triggers the same sequence. Columns are resolved
		// before axes, tooltips and listeners run, so each of those steps sees the new columns.
		PropertyListeners
				.subscribeSome(new PropertyChangeListener() {
					
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						updateColumns();
						updateAxis();
						updateToolTips(currentInput);
						seriesChangeManager.notifyTableReferenceListeners();
					}
				}, chain, new String[] { "x", "y", "z", "area", "intensity" })
				.subscribe(source);
		// These subscriptions target the properties object, not the series, because the gradient
		// and colours live there.
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				updateColorMapper();
			}
		}, chain, new String[] { "gradient", "colorStart", "colorEnd" }).subscribe(source.getProperties_3());
		updateColorMapper();
	}

	/**
	 * The table listener moves from the old table to the new one. Without the removal, the old
	 * table would keep driving renames and deletions on this series.
	 */
	@Override
	public void inputChanged(IView oldInput, IView newInput) {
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
		if (currentInput != null) {
			ITable table = currentInput.getTable();
			IColumn<?> aCol = table.getColumn(series.getX());
			xCol = TableUtils.convertToDouble(aCol);
			IColumn<?> bCol = table.getColumn(series.getY());
			yCol = TableUtils.convertToDouble(bCol);
			IColumn<?> cCol = table.getColumn(series.getZ());
			zCol = TableUtils.convertToDouble(cCol);
			IColumn<?> arCol = table.getColumn(series.getArea());
			areaCol = TableUtils.convertToDouble(arCol);
			IColumn<?> inCol = table.getColumn(series.getIntensity());
			intensityCol = TableUtils.convertToDouble(inCol);
		} else {
			xCol = null;
			yCol = null;
			zCol = null;
			areaCol = null;
			intensityCol = null;
		}
	}

	protected void updateColorMapper() {
		TernaryBubbleSeriesProperties properties = series.getProperties_3();
		Gradient gradient = properties.getGradient();
		RGBA colorStart = properties.getColorStart();
		RGBA colorEnd = properties.getColorEnd();
		// With no gradient, the mapper runs between the two chosen colours. Otherwise it uses the
		// gradient's colours and keeps only the alpha values of the start and end colours.
		if (gradient == Gradient.NONE) {
			colorMapper = new ColorMapper(colorStart, colorEnd);
		} else {
			colorMapper = gradient.getColorMapper(colorStart.getAlpha(), colorEnd.getAlpha());
		}
		seriesChangeManager.notifyTableReferenceListeners();
	}

	/**
	 * All three coordinate columns are required. If any one is missing, getX, getY and getZ return
	 * NaN for every row.
	 */
	protected boolean isEnabled() {
		if (xCol == null || yCol == null || zCol == null) {
			return false;
		}
		return true;
	}
	
	protected boolean isAreaEnabled() {
		if (areaCol == null) {
			return false;
		}
		return true;
	}

	protected boolean isIntensityEnabled() {
		if (intensityCol == null) {
			return false;
		}
		return true;
	}
	
	/**
	 * The result is NaN when a coordinate column is missing or the cell is null. For example, a
	 * cell holding the integer 3 yields 3.0.
	 */
	@Override
	public double getX(Row elem) {
		double value = Double.NaN;
		if (!isEnabled()) {
			return value;
		}
		Number v = xCol.get(elem);
		if (v != null) {
			value = v.doubleValue();
		}
		return value;
	}

	@Override
	public double getY(Row elem) {
		double value = Double.NaN;
		if (!isEnabled()) {
			return value;
		}
		Number v = yCol.get(elem);
		if (v != null) {
			value = v.doubleValue();
		}
		return value;
	}
	
	@Override
	public double getZ(Row elem) {
		double value = Double.NaN;
		if (!isEnabled()) {
			return value;
		}
		Number v = zCol.get(elem);
		if (v != null) {
			value = v.doubleValue();
		}
		return value;
	}
	
	/**
	 * Area and intensity do not depend on isEnabled. Each is NaN only when its own column or cell
	 * is missing.
	 */
	@Override
	public double getArea(Row elem) {
		double value = Double.NaN;
		if (areaCol != null) {			
			Number v = areaCol.get(elem);
			if (v != null) {
				value = v.doubleValue();
			}
		}
		return value;
	}
	
	@Override
	public double getIntensity(Row elem) {
		double value = Double.NaN;
		if (intensityCol != null) {			
			Number v = intensityCol.get(elem);
			if (v != null) {
				value = v.doubleValue();
			}
		}
		return value;
	}

	/**
	 * With no intensity column, every bubble gets the begin colour. The begin colour is also the
	 * fallback when the mapper returns null for the value.
	 */
	public RGBA calculateColor(DoubleRange intensityRange, double value) {
		if (intensityCol != null) {
			RGBA color = colorMapper.getColor(intensityRange, value, colorMapper.getBeginColor());
			if (color != null) {
				return color;
			}
		}
		return colorMapper.getBeginColor();
	}

	@Override
	public String getTooltip(Row e) {
		List<String> columns = series.getStandardColumns();
		return buildTooltip(columns, e);
	}

	/**
	 * The standard entries are encoded first, and the advanced entries are encoded separately and
	 * appended to them.
	 */
	@Override
	public String getActivatedTooltip(Row e) {
		List<String> columns = series.getAdvancedColumns();
		return getTooltip(e).concat(buildTooltip(columns, e));
	}

	/**
	 * Each column that exists in the table adds three strings: its roles, its name and its
	 * formatted value. Names that are not found in the table are skipped.
	 */
	private String buildTooltip(List<String> columns, Row e) {
		ITable table = currentInput.getTable();
		ImmutableList.Builder<String> builder = ImmutableList.builder();
		for (String column : columns) {
			StringBuilder innerBuilder = new StringBuilder("");
			if (xCol != null && xCol.getName().equals(column)) {
				innerBuilder.append("X ");
			}
			if (yCol != null && yCol.getName().equals(column)) {
				innerBuilder.append("Y ");
			}
			if (zCol != null && zCol.getName().equals(column)) {
				innerBuilder.append("Z ");
			}
			if (isAreaEnabled() && areaCol.getName().equals(column)) {
				innerBuilder.append("A ");
			}
			if (isIntensityEnabled() && intensityCol.getName().equals(column)) {
				innerBuilder.append("C ");
			}
			// This turns roles into a comma list. For example, a column used as both X and colour
			// gives "X C " and then "X,C"; a column with no role gives an empty string.
			String references = innerBuilder.toString().trim().replace(" ", ",");
			IColumn<?> curr = table.getColumn(column);
			if (curr == null) {
				continue;
			}
			Object v = curr.get(e);
			// A null cell is shown as "-". The raw cast lets format accept the value as an Object.
			String value = v != null ? ((IColumn) curr).format(v) : "-";
			builder.add(references).add(column).add(String.valueOf(value));
		}
		return TooltipUtils.encodeTooltip(builder.build().toArray(new String[0]));
	}

	/**
	 * Columns are looked up again by name here, and these locals shadow the fields. The method
	 * does nothing when there is no graph or no input.
	 */
	@Override
	public void updateAxis() {
		getGraph().ifPresent(g -> {
			if (currentInput != null) {
				ITable table = currentInput.getTable();

				IColumn<?> xCol = table.getColumn(series.getX());
				AxisProperties xAxis = ((TernaryGraphProperties) g.getProperties()).getAxisX();
				formatAxis(xCol, xAxis);
				
				IColumn<?> yCol = table.getColumn(series.getY());
				AxisProperties yAxis = ((TernaryGraphProperties) g.getProperties()).getAxisY();
				formatAxis(yCol, yAxis);

				IColumn<?> zCol = table.getColumn(series.getZ());
				AxisProperties zAxis = ((TernaryGraphProperties) g.getProperties()).getAxisZ();
				formatAxis(zCol, zAxis);
			}
		});
	}

	private final ITableListener viewListener = new ITableListener() {
		@Override
		public void tableUpdated(ITableUpdate event) {
			IColumn<?> eCol = event.getCol();
			IView eView = event.getView();
			// update types: 0 data, 1 column added, 2 column deleted, 3 column renamed, 6 view renamed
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
				columnRename(eCol, eCol.getName());
				break;
			case 6:
				viewRename(eView, eView.getName());
				break;
			default:
				break;
			}
		}

		// Only a rename of the current view is copied into the series' view name.
		private void viewRename(IView eView, String newName) {
			if (eView != null && eView == currentInput) {
				series.setView(eView.getName());
			}
		}

		private void columnAdd(IColumn<?> eCol) {
			if (eCol != null) {
				updateToolTips(currentInput);
			}
		}

		// Each role that used the deleted column is cleared. The setter's property change then
		// re-resolves the columns through the constructor's listener.
		private void columnDelete(IColumn<?> eCol) {
			if (eCol != null) {
				if (xCol != null && xCol.equals(eCol)) {
					series.setX(null);
				}
				if (yCol != null && yCol.equals(eCol)) {
					series.setY(null);
				}
				if (zCol != null && zCol.equals(eCol)) {
					series.setZ(null);
				}
				if (areaCol != null && areaCol.equals(eCol)) {
					series.setArea(null);
				}
				if (intensityCol != null && intensityCol.equals(eCol)) {
					series.setIntensity(null);
				}
				updateToolTips(currentInput);
			}
		}

		// All flags are computed before any setter runs. Each setter triggers updateColumns, which
		// replaces the fields compared against here.
		private void columnRename(IColumn<?> eCol, String newName) {
			if (eCol != null) {
				boolean renameX = xCol != null && xCol.equals(eCol);
				boolean renameY = yCol != null && yCol.equals(eCol);
				boolean renameZ = zCol != null && zCol.equals(eCol);
				boolean renameArea = areaCol != null && areaCol.equals(eCol);
				boolean renameIntensity = intensityCol != null && intensityCol.equals(eCol);
				if (renameX) {
					series.setX(newName);
				}
				if (renameY) {
					series.setY(newName);
				}
				if (renameZ) {
					series.setZ(newName);
				}
				if (renameArea) {
					series.setArea(newName);
				}
				if (renameIntensity) {
					series.setIntensity(newName);
				}
				updateToolTips(currentInput);
			}
		}

		// Columns are re-resolved only when the changed column is one of the five in use. Changes
		// to other columns are ignored.
		private void dataChange(IColumn<?> eCol) {
			if (eCol != null) {
				if ((xCol != null && xCol.equals(eCol)) || (yCol != null && yCol.equals(eCol)) || (zCol != null && zCol.equals(eCol)) || (areaCol != null && areaCol.equals(eCol)) || (intensityCol != null && intensityCol.equals(eCol))) {
					updateColumns();
				}
			}
		}
	};

	@Override
	public void addTableReferenceListener(ITableReferenceListener l) {
		seriesChangeManager.addTableReferenceListener(l);
	}

	@Override
	public void removeTableReferenceListener(ITableReferenceListener l) {
		seriesChangeManager.removeTableReferenceListener(l);
	}

	/**
	 * Returns the display name held in the series properties.
	 */
	@Override
	public String toString() {
		return series.getProperties_3().getName();
	}

}
