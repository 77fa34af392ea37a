/*
 * Supplies a 3D bubble plot with point positions, areas, intensities, colors and tooltips read
 * from the rows of a table view. The columns the series names for x, y, z, area and intensity are
 * looked up in the current input's table, converted to double columns and cached. The per-row
 * getters read only these cached columns. The cache is rebuilt when the input changes, when the
 * series changes one of those five names, or when the table reports a data change in a cached
 * column. Each rebuild notifies the table reference listeners.
 */
package eu.zenladex.gui.charts.library.series.cartesian3D.bubble;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.library.ITableReferenceListener;
import eu.zenladex.gui.charts.library.ITableReferenceObservable;
import eu.zenladex.gui.charts.library.utils.ATooltipTableSeriesGraphProvider;
import eu.zenladex.gui.charts.library.utils.ITableAxisFormatUpdater;
import eu.zenladex.gui.plot.axis.AxisProperties;
import eu.zenladex.gui.plot.series.bubble3D.IBubble3DGraphProvider;
import eu.zenladex.gui.plot.templates.cartesian3D.Cartesian3DGraphProperties;
import eu.zenladex.gui.plot.templates.cartesian3D.ICartesian3DGraphProvider;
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

/**
 * Abstract because subclasses must set up the color mapper and supply the default bubble color.
 */
public abstract class ABubble3DTableGraphProvider extends ATooltipTableSeriesGraphProvider
		implements IBubble3DGraphProvider<IView, Row>, ITableReferenceObservable, ITableAxisFormatUpdater {

	protected final ABubble3DTableSeries source;
	/**
	 * Cached double-converted column for each role, all null while no input is set; the getters
	 * treat a null column as an unset role.
	 */
	private IColumn<? extends Number> xCol;
	private IColumn<? extends Number> yCol;
	private IColumn<? extends Number> zCol;
	private IColumn<? extends Number> areaCol;
	private IColumn<? extends Number> intensityCol;
	/**
	 * View from the last inputChanged call; the table listener, the column cache, the tooltips and
	 * the axes all read their table through it.
	 */
	private IView currentInput;
	protected final ITableReferenceObservable.ManagerImpl seriesChangeManager;

	/**
	 * Registered on the input's table by inputChanged; it sends each table update to the handler
	 * for its type code and ignores any other code.
	 */
	private final ITableListener viewListener = new ITableListener() {

		@Override
		public void tableUpdated(ITableListener.ITableUpdate event) {
			final IColumn<?> eCol = event.getCol();
			final IView eView = event.getView();
			switch (event.getType()) {
			case 1:
				columnAdd(eCol);
				break;
			case 2:
				columnDelete(eCol);
				break;
			case 3:
				columnRename(eCol, eCol.getName());
				break;
			case 0:
				dataChange(eCol);
				break;
			case 6:
				viewRename(eView, eView.getName());
				break;
			}
		}

		private void viewRename(IView eView, String newName) {
			// Only a rename of the current input reaches the series, which then stores the view's
			// new name.
			if (eView != null && eView == currentInput) {
				source.setView(eView.getName());
			}
		}

		/**
		 * @param eCol
		 */
		private void columnAdd(final IColumn<?> eCol) {
			if (eCol != null)
				updateToolTips(currentInput);
		}

		/**
		 * @param eCol
		 */
		private void columnDelete(final IColumn<?> eCol) {
			// Every role whose cached column equals the deleted column has its name cleared on the
			// series, then the tooltips are rebuilt.
			if (eCol != null) {
				if (xCol != null && xCol.equals(eCol))
					source.setX(null);
				if (yCol != null && yCol.equals(eCol))
					source.setY(null);
				if (zCol != null && zCol.equals(eCol))
					source.setZ(null);
				if (areaCol != null && areaCol.equals(eCol))
					source.setArea(null);
				if (intensityCol != null && intensityCol.equals(eCol))
					source.setIntensity(null);
				updateToolTips(currentInput);
			}
		}

		/**
		 * @param eCol
		 * @param newName
		 */
		private void columnRename(final IColumn<?> eCol, final String newName) {
			if (eCol != null) {
				// All matches are taken before any setter runs. setArea, for instance, fires
				// PROPERTY_AREA, which the constructor's listener turns into updateColumns,
				// swapping the cached columns, so a later comparison would test the new columns
				// instead. One column may hold several roles, such as both x and area.
				boolean renameX = xCol != null && xCol.equals(eCol);
				boolean renameY = yCol != null && yCol.equals(eCol);
				boolean renameZ = zCol != null && zCol.equals(eCol);
				boolean renameArea = areaCol != null && areaCol.equals(eCol);
				boolean renameIntensity = intensityCol != null && intensityCol.equals(eCol);
				if (renameX)
					source.setX(newName);
				if (renameY)
					source.setY(newName);
				if (renameZ)
					source.setZ(newName);
				if (renameArea)
					source.setArea(newName);
				if (renameIntensity)
					source.setIntensity(newName);
				updateToolTips(currentInput);
			}
		}

		/**
		 * @param eCol
		 */
		private void dataChange(final IColumn<?> eCol) {
			// Only a change to one of the five cached columns triggers a rebuild, because values
			// in columns no role uses do not reach the plot.
			if (eCol != null && ((xCol != null && xCol.equals(eCol)) || (yCol != null && yCol.equals(eCol))
					|| (zCol != null && zCol.equals(eCol)) || (areaCol != null && areaCol.equals(eCol))
					|| (intensityCol != null && intensityCol.equals(eCol)))) {
				/* update the columns */
				updateColumns();
			}
		}

	};

	/** maps intensity values to colors. */
	protected ColorMapper colorMapper;

	public ABubble3DTableGraphProvider(ABubble3DTableSeries source, IDisposableChain chain) {
		super(source);
		this.source = source;
		this.seriesChangeManager = new ITableReferenceObservable.ManagerImpl();
		// Registering the manager with the chain disposes it along with the chain's other
		// elements.
		chain.addElementToDispose(seriesChangeManager);
		// A change to any of the five column names recomputes the cached columns, then the axis
		// formats, then the tooltips; the tooltips run last so their role labels see the new
		// columns.
		PropertyListeners.subscribeSome(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				updateColumns();
				updateAxis();
				updateToolTips(currentInput);
			}
		}, chain, "x", "y", "z", ABubble3DTableSeries.PROPERTY_AREA,
				ABubble3DTableSeries.PROPERTY_INTENSITY).subscribe(source);
		// Runs only after source and the manager are set.
		updateColorMapper();
	}

	/** overwrite to update the table series color mapper. */
	protected abstract void updateColorMapper();

	@Override
	public void inputChanged(IView oldInput, IView newInput) {
		// Moves the table listener from the old input's table to the new one. The new input is
		// stored before updateColumns and updateAxis, because both read currentInput.
		if (oldInput != null) {
			/* unregister from previous table */
			oldInput.getTable().removeListener(viewListener);
		}
		currentInput = newInput;
		/* listen for changes in the input table */
		if (newInput != null) {
			newInput.getTable().registerListener(viewListener);
		}
		updateColumns();
		updateAxis();
	}

	/** update the columns from the current input view. */
	protected void updateColumns() {
		/* check the input view */
		if (currentInput != null) {
			/* update columns if the input view is not null */
			final ITable table = currentInput.getTable();
			// Each role name from the series is resolved in the table and converted, so the
			// getters below can cast the cached columns to Number columns.
			final IColumn<?> xCol = table.getColumn(source.getX());
			this.xCol = TableUtils.convertToDouble(xCol);
			final IColumn<?> yCol = table.getColumn(source.getY());
			this.yCol = TableUtils.convertToDouble(yCol);
			final IColumn<?> zCol = table.getColumn(source.getZ());
			this.zCol = TableUtils.convertToDouble(zCol);
			final IColumn<?> areaCol = table.getColumn(source.getArea());
			this.areaCol = TableUtils.convertToDouble(areaCol);
			final IColumn<?> intensityCol = table.getColumn(source.getIntensity());
			this.intensityCol = TableUtils.convertToDouble(intensityCol);
		} else {
			xCol = null;
			yCol = null;
			zCol = null;
			areaCol = null;
			intensityCol = null;
		}
		// Listeners are notified in both branches, including when the input was cleared.
		seriesChangeManager.notifyTableReferenceListeners();
	}

	/** @return if the provider is enabled */
	protected boolean isEnabled() {
		// A position needs all three axis columns; area and intensity are optional and have their
		// own checks.
		if (xCol == null || yCol == null || zCol == null)
			return false;
		return true;
	}

	/** @return if the provider uses the area */
	protected boolean isAreaEnabled() {
		if (areaCol == null)
			return false;
		return true;
	}

	/** @return if the provider uses the intensity */
	protected boolean isIntensityEnabled() {
		if (intensityCol == null)
			return false;
		return true;
	}

	/**
	 * A single Point is reused by every getPoint call, so each call overwrites the point returned
	 * before; callers must copy its values before asking for another row.
	 */
	private final ICartesian3DGraphProvider.Point bubble = new ICartesian3DGraphProvider.Point();

	/** returns position of a given elem */
	@Override
	public ICartesian3DGraphProvider.Point getPoint(final Row elem) {
		if (isEnabled()) {
			@SuppressWarnings("unchecked")
			final Number x = ((IColumn<Number>) xCol).get(elem);
			// A null value becomes NaN. For example, a row with x=2.5, y=null and z=1 gives (2.5,
			// NaN, 1), and a disabled provider gives NaN on all three.
			bubble.x = x != null ? x.floatValue() : Float.NaN;
			@SuppressWarnings("unchecked")
			final Number y = ((IColumn<Number>) yCol).get(elem);
			bubble.y = y != null ? y.floatValue() : Float.NaN;
			@SuppressWarnings("unchecked")
			final Number z = ((IColumn<Number>) zCol).get(elem);
			bubble.z = z != null ? z.floatValue() : Float.NaN;
		} else
			bubble.x = bubble.y = bubble.z = Float.NaN;
		return bubble;
	}

	/** returns area of a given elem */
	@Override
	public double getArea(Row elem) {
		// NaN when the area role is unset or the row's value is null.
		double value = Double.NaN;
		if (isAreaEnabled()) {
			@SuppressWarnings("unchecked")
			final Number v = ((IColumn<Number>) areaCol).get(elem);
			if (v != null) {
				value = v.doubleValue();
			}
		}
		return value;
	}

	/** returns intensity of a given elem */
	@Override
	public double getIntensity(Row elem) {
		double value = Double.NaN;
		if (isIntensityEnabled()) {
			@SuppressWarnings("unchecked")
			final Number v = ((IColumn<Number>) intensityCol).get(elem);
			if (v != null) {
				value = v.doubleValue();
			}
		}
		return value;
	}

	/** @return returns default color if intensity property is not defined */
	public RGBA calculateColor(DoubleRange intensityRange, double value) {
		// The default color is returned when there is no intensity column or when the mapper
		// yields null; otherwise the range and value go to the mapper unchanged.
		if (isIntensityEnabled()) {
			final RGBA color = colorMapper.getColor(intensityRange, value, getDefaultColor());
			if (color != null)
				return color;
		}
		return getDefaultColor();
	}

	/** @return default color */
	protected abstract RGBA getDefaultColor();

	/** @return tooltip of a given row elem */
	@Override
	public String getTooltip(final Row e) {
		final List<String> columns = source.getStandardColumns();
		return buildTooltip(columns, e);
	}

	/** @return activated tooltip of a given row elem */
	@Override
	public String getActivatedTooltip(final Row e) {
		// The activated tooltip is the encoded standard tooltip followed by a separately encoded
		// tooltip for the advanced columns.
		final List<String> columns = source.getAdvancedColumns();
		return getTooltip(e).concat(buildTooltip(columns, e));
	}

	/** @return returns tooltip in a string format of a given row elem */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private String buildTooltip(final List<String> columns, final Row e) {
		/* get table */
		final ITable table = currentInput.getTable();
		/* rebuild tooltip */
		final ImmutableList.Builder<String> builder = ImmutableList.builder();
		for (String column : columns) {
			final StringBuilder innerBuilder = new StringBuilder("");
			// An axis whose column is unset or missing adds no label; an input must be set.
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
			// Role letters are joined by commas. For example, a column used for both Y and C gives
			// "Y C ", which becomes "Y,C", while a column with no role gives an empty string.
			final String references = innerBuilder.toString().trim().replace(" ", ",");
			// A name missing from the table is skipped even when it has role letters, so the
			// tooltip lists only existing columns.
			final IColumn<?> curr = table.getColumn(column);
			if (curr == null)
				/* skip the column */
				continue;
			/* get the value */
			Object v = curr.get(e);
			/* format it */
			String value = (v != null) ? ((IColumn) curr).format(v) : "-";
			/* add it to the builder */
			builder.add(references).add(column).add(value);
		}
		// The flat list holds one triple per column (references, name, formatted value or a dash
		// for null), in the order of the given names.
		return TooltipUtils.encodeTooltip(builder.build().toArray(new String[0]));
	}

	/** updates the x, y and z axis */
	@Override
	public void updateAxis() {
		// Does nothing until a graph is attached, or while no input is set.
		getGraph().ifPresent(g -> {
			/* check the input view */
			if (currentInput != null) {
				/* update axes if the input view is not null */
				final ITable table = currentInput.getTable();
				// The axes are formatted from the table's own columns found by name, not from the
				// cached double-converted ones, so each format follows the source column.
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

	@Override
	public void addTableReferenceListener(ITableReferenceListener l) {
		// A listener added here is notified at the end of every updateColumns call.
		seriesChangeManager.addTableReferenceListener(l);
	}

	@Override
	public void removeTableReferenceListener(ITableReferenceListener l) {
		seriesChangeManager.removeTableReferenceListener(l);
	}

	@Override
	public String toString() {
		// Uses the name from the series properties.
		return this.source.getProperties().getName();
	}
}
