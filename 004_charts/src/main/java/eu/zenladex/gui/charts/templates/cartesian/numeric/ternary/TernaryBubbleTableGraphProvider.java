/*
 * Turns a TernaryBubbleTableSeries and the table view it is bound to into per-row X, Y, Z, area
 * and intensity values, tooltips and bubble colours for the ternary bubble plot. The series names
 * five columns. Whenever those names or the input view change, updateColumns looks them up again
 * in the view's table and wraps each in a double-converting column, and updateAxis reformats the
 * three axes. A listener on the current table keeps the series names in step with column renames
 * and deletions. Registered table-reference listeners are told when bindings or colours change.
 * Changes to the colour properties rebuild the ColorMapper that calculateColor uses.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.ternary;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.internal.Gradient;
import eu.zenladex.gui.charts.templates.ITableReferenceListener;
import eu.zenladex.gui.charts.templates.ITableReferenceObservable;
import eu.zenladex.gui.charts.templates.utils.ATooltipTableGraphProvider;
import eu.zenladex.gui.plot.AxisPropertiesExtended;
import eu.zenladex.gui.plot.cartesian.numeric.ternary.ITernaryBubbleGraphProvider;
import eu.zenladex.gui.plot.cartesian.numeric.ternary.bubble.TernaryBubbleGraphProperties;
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

public class TernaryBubbleTableGraphProvider extends ATooltipTableGraphProvider implements
		ITernaryBubbleGraphProvider<IView, Row>, ITableReferenceObservable, IDisposable {

	/**
	 * Collects what must be released together: the listener manager and, through subscribeSome,
	 * both property subscriptions; dispose() releases them all.
	 */
	protected final IDisposableChain chain = new IDisposableChain.Impl();
	private final TernaryBubbleTableSeries series;
	/**
	 * Double-converted views of the bound columns; all are null while no input view is set.
	 */
	private IColumn<? extends Number> xCol, yCol;
	private IColumn<? extends Number> zCol;
	private IColumn<? extends Number> areaCol;
	private IColumn<? extends Number> intensityCol;
	/**
	 * Columns exactly as the table returned them, kept so viewListener can match event columns by
	 * identity.
	 */
	private IColumn<?> xRawCol, yRawCol, zRawCol, areaRawCol, intensityRawCol;
	private IView currentInput;

	/**
	 * Fans out table-reference notifications to listeners added through addTableReferenceListener.
	 */
	private final ManagerImpl seriesChangeManager = new ManagerImpl();
	protected ColorMapper colorMapper;

	public TernaryBubbleTableGraphProvider(final TernaryBubbleTableSeries source,
			TernaryBubbleGraphProperties graphProperties) {
		super(source, graphProperties);
		chain.addElementToDispose(seriesChangeManager);

		series = source;

		// The order matters: bindings are resolved again before the axes are reformatted and
		// before listeners are notified, so listeners see the new columns. The cast treats the old
		// and new values of these five properties as column-name strings.
		PropertyListeners.subscribeSome(new PropertyChangeListener() {

			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				updateColumns();
				updateAxis();
				updateToolTipDataColumn((String) evt.getOldValue(), (String) evt.getNewValue());
				seriesChangeManager.notifyTableReferenceListeners();
			}
		}, chain, "x", "y", "z", "area", "intensity").subscribe(source);

		PropertyListeners.subscribeSome(new PropertyChangeListener() {

			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				updateColorMapper();
			}
		}, chain, "gradient", "colorStart", "colorEnd").subscribe(source);

		// Builds the first mapper here so calculateColor works before any colour property changes.
		updateColorMapper();
	}

	@Override
	public void inputChanged(final IView oldInput, final IView newInput) {
		// The table listener moves from the old view's table to the new one, so only the current
		// table's events reach viewListener.
		super.inputChanged(oldInput, newInput);
		if (oldInput != null) {
			((IView) oldInput).getTable().removeListener(viewListener);
		}
		currentInput = newInput;
		if (newInput != null) {
			((IView) newInput).getTable().registerListener(viewListener);
		}
		updateColumns();
		updateAxis();
	}

	/**
	 * Resolves each series column name through the current table. With no input it clears all ten
	 * references, so isEnabled returns false and every getter returns NaN.
	 */
	protected void updateColumns() {
		if (currentInput != null) {
			ITable table = currentInput.getTable();

			IColumn<?> aCol = xRawCol = table.getColumn(series.getX());
			xCol = TableUtils.convertToDouble(aCol);

			IColumn<?> bCol = yRawCol = table.getColumn(series.getY());
			yCol = TableUtils.convertToDouble(bCol);

			IColumn<?> cCol = zRawCol = table.getColumn(series.getZ());
			zCol = TableUtils.convertToDouble(cCol);

			IColumn<?> arCol = areaRawCol = table.getColumn(series.getArea());
			areaCol = TableUtils.convertToDouble(arCol);

			IColumn<?> inCol = intensityRawCol = table.getColumn(series.getIntensity());
			intensityCol = TableUtils.convertToDouble(inCol);
		} else {
			xCol = null;
			yCol = null;
			zCol = null;
			areaCol = null;
			intensityCol = null;
			xRawCol = yRawCol = zRawCol = areaRawCol = intensityRawCol = null;
		}
	}

	/**
	 * Looks the columns up again by name for formatting. With no input it does nothing, and the
	 * axes keep their last format.
	 */
	@Override
	protected void updateAxis() {
		if (currentInput != null) {
			ITable table = currentInput.getTable();
			IColumn<?> xCol = table.getColumn(series.getX());
			AxisPropertiesExtended xAxis = ((TernaryBubbleGraphProperties) this.graphProperties).getAxisX();
			formatAxis(xCol, xAxis);
			IColumn<?> yCol = table.getColumn(series.getY());
			AxisPropertiesExtended yAxis = ((TernaryBubbleGraphProperties) this.graphProperties).getAxisY();
			formatAxis(yCol, yAxis);
			IColumn<?> zCol = table.getColumn(series.getZ());
			AxisPropertiesExtended zAxis = ((TernaryBubbleGraphProperties) this.graphProperties).getAxisZ();
			formatAxis(zCol, zAxis);
		}
	}

	/**
	 * With Gradient.NONE the mapper runs between the two chosen colours. Any other gradient
	 * supplies its own colours and takes only the alpha of the chosen start and end colours.
	 */
	protected void updateColorMapper() {
		Gradient temp = this.series.getGradient();
		RGBA colorStart = this.series.getColorStart();
		RGBA colorEnd = this.series.getColorEnd();

		if (temp == Gradient.NONE) {
			this.colorMapper = new ColorMapper(colorStart, colorEnd);
		} else {
			this.colorMapper = temp.getColorMapper(colorStart.getAlpha(), colorEnd.getAlpha());
		}

		// Listeners are notified first, and then the series' bubble colour is set to the mapper's
		// begin colour.
		this.seriesChangeManager.notifyTableReferenceListeners();
		this.series.getProperties().setBubbleColor(colorMapper.getBeginColor());
	}

	/**
	 * Only X, Y and Z are required, which matches the series' mandatory properties; area and
	 * intensity stay optional.
	 */
	protected boolean isEnabled() {
		if ((xCol != null) && (yCol != null) && (zCol != null)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns NaN when the coordinate columns are not all bound or the cell is null. For example,
	 * a null cell yields NaN rather than 0.
	 */
	@Override
	public double getX(Row elem) {
		double value = Double.NaN;
		if (isEnabled()) {
			Number v = xCol.get(elem);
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
			Number v = yCol.get(elem);
			if (v != null) {
				value = v.doubleValue();
			}
		}
		return value;
	}

	@Override
	public double getZ(Row elem) {
		double value = Double.NaN;
		if (isEnabled()) {
			Number v = zCol.get(elem);
			if (v != null) {
				value = v.doubleValue();

			}
		}
		return value;
	}

	/**
	 * Checks only the area column, so an area value can be returned even when the coordinates are
	 * unbound.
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
	 * Without an intensity column, or when the mapper yields null for the value, every bubble gets
	 * the mapper's begin colour.
	 */
	public RGBA calculateColor(DoubleRange intensityRange, double value) {
		RGBA color;
		if (intensityCol != null) {
			color = colorMapper.getColor(intensityRange, value, colorMapper.getBeginColor());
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
	 * Appends the encoded advanced-column tooltip to the encoded standard one.
	 */
	@Override
	public String getActivatedTooltip(Row e) {
		List<String> columns = series.getAdvancedColumns();

		return getTooltip(e).concat(buildTooltip(columns, e));
	}

	/**
	 * For each column name it emits a triple: role letters, name and formatted value. Names
	 * missing from the table are skipped, and a null cell shows "-". It expects a current input
	 * and bound X, Y and Z columns, since it dereferences them directly.
	 */
	private String buildTooltip(List<String> columns, Row e) {
		ITable table = currentInput.getTable();

		ImmutableList.Builder<String> builder = new ImmutableList.Builder<String>();
		for (String column : columns) {
			StringBuilder innerBuilder = new StringBuilder("");
			if (xCol.getName().equals(column)) {
				innerBuilder.append("X ");
			}
			if (yCol.getName().equals(column)) {
				innerBuilder.append("Y ");
			}
			if (zCol.getName().equals(column)) {
				innerBuilder.append("Z ");
			}
			if (areaCol != null && areaCol.getName().equals(column)) {
				innerBuilder.append("A ");
			}
			if (intensityCol != null && intensityCol.getName().equals(column)) {
				innerBuilder.append("C ");
			}
			// For example, a column bound to both X and intensity gives "X C " at first, then "X
			// C" after trimming, then "X,C"; a column with no role gives "".
			String references = innerBuilder.toString().trim().replace(" ", ",");

			@SuppressWarnings("rawtypes")
			IColumn curr = table.getColumn(column);
			if (curr == null) {
				continue;
			}

			@SuppressWarnings("unchecked")
			Object v = curr.get(e);

			String value = v != null ? curr.format(v) : "-";

			builder.add(references).add(column).add(String.valueOf(value));
		}

		return TooltipUtils.encodeTooltip(builder.build().toArray(new String[0]));
	}

	@Override
	public void addTableReferenceListener(ITableReferenceListener l) {
		this.seriesChangeManager.addTableReferenceListener(l);
	}

	@Override
	public void removeTableReferenceListener(ITableReferenceListener l) {
		this.seriesChangeManager.removeTableReferenceListener(l);
	}

	/**
	 * Dispatches each table event by its type code to one handler and ignores all other codes.
	 */
	private final ITableListener viewListener = new ITableListener() {

		@SuppressWarnings("unchecked")
		@Override
		public void tableUpdated(ITableUpdate event) {
			@SuppressWarnings("rawtypes")
			final IColumn eCol = event.getCol();
			final IView eView = event.getView();
			switch (event.getType()) {
				case 6:
					viewRename(eView, eView.getName());
					break;
				case 3:
					columnRename(eCol, eCol.getName());
					break;
				case 2:
					columnDelete(eCol);
					break;
				case 0:
					dataChange(eCol);
					break;
				default:
					break;
			}
		}

		// A match re-wraps the converted columns only; axes and table-reference listeners are not
		// refreshed here.
		@SuppressWarnings("unused")
		private void dataChange(IColumn<?> eCol) {
			// Minimize the update
			if (eCol != null) {
				// Identity comparison: only a change to one of the bound table columns
				// triggers a refresh.
				if ((eCol == xRawCol) || (eCol == yRawCol) || (eCol == zRawCol) || (eCol == areaRawCol)
						|| (eCol == intensityRawCol)) {
					updateColumns();
				}
			}
		}

		// Writing the new name into the series fires that series property, whose listener then
		// resolves the bindings again. A column bound to several roles updates each of them.
		@SuppressWarnings("unused")
		private void columnRename(IColumn<?> eCol, String newName) {
			if (eCol != null) {
				if (eCol == xRawCol) {
					series.setX(newName);
				}
				if (eCol == yRawCol) {
					series.setY(newName);
				}
				if (eCol == zRawCol) {
					series.setZ(newName);
				}
				if (eCol == areaRawCol) {
					series.setArea(newName);
				}
				if (eCol == intensityRawCol) {
					series.setIntensity(newName);
				}
			}
		}

		// Clearing a name fires the same property path as a rename, so the bindings are resolved
		// again without the deleted column.
		@SuppressWarnings("unused")
		private void columnDelete(IColumn<?> eCol) {
			if (eCol != null) {
				if (eCol == xRawCol) {
					series.setX(null);
				}
				if (eCol == yRawCol) {
					series.setY(null);
				}
				if (eCol == zRawCol) {
					series.setZ(null);
				}
				if (eCol == areaRawCol) {
					series.setArea(null);
				}
				if (eCol == intensityRawCol) {
					series.setIntensity(null);
				}
			}
		}

		// Reacts only to the view currently used as input and stores its name in the series.
		@SuppressWarnings("unused")
		private void viewRename(IView eView, String newName) {
			if (eView != null) {
				if (eView == currentInput) {
					series.setView(eView.getName());
				}
			}
		}
	};

	@Override
	public String toString() {
		return series.getProperties().getName();
	}

	/**
	 * Releases the property subscriptions and the listener manager; viewListener stays registered
	 * on the current table unless inputChanged is called with null first.
	 */
	@Override
	public void dispose() {
		this.chain.dispose();
	}
}
