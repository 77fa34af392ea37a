/*
 * Acts as the shared data provider for the table graph. It resolves an intensity column from the
 * current view and turns intensity values into colours through a ColorMapper built from the
 * graph's gradient settings. It listens to the graph's properties and to the current table, so
 * that renamed or deleted intensity columns and a renamed view are written back to the graph's
 * settings. Per-axis providers forward their input, axis-formatting and tooltip updates here.
 * Table reference listeners are notified whenever the intensity column is resolved again or the
 * colour mapper is rebuilt.
 */
package eu.zenladex.gui.charts.templates.parallel;

import eu.zenladex.gui.charts.internal.Gradient;
import eu.zenladex.gui.charts.templates.ITableReferenceListener;
import eu.zenladex.gui.charts.templates.ITableReferenceObservable;
import eu.zenladex.gui.charts.templates.utils.ATooltipTableGraphProvider;
import eu.zenladex.gui.plot.AxisProperties;
import eu.zenladex.gui.plot.parallel.IParallelGraphProvider;
import eu.zenladex.gui.plot.parallel.ParallelGraphProperties;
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

public class ParallelTableGraphProvider extends ATooltipTableGraphProvider implements IParallelGraphProvider<IView, Row>,
		ITableReferenceObservable, IDisposable {

	// ------- Disposable
	protected final IDisposableChain chain = new IDisposableChain.Impl();

	// ------- Members
	private final ParallelTableGraph source;
	/**
	 * This is the intensity column converted to double values, and it is null while there is no
	 * input.
	 */
	private IColumn<? extends Number> intensityCol;
	private IView currentInput;
	/**
	 * Assigned in the constructor through updateColorMapper and replaced whenever the gradient or
	 * either colour changes.
	 */
	protected ColorMapper colorMapper;

	// ------- Listeners
	private final ManagerImpl graphChangeManager = new ManagerImpl();
	private final ITableListener viewListener;

	public ParallelTableGraphProvider(final ParallelTableGraph source, final ParallelGraphProperties graphProperties) {
		super(source, graphProperties);

		chain.addElementToDispose(graphChangeManager);

		viewListener = new ITableListener() {
			@Override
			public void tableUpdated(ITableListener.ITableUpdate event) {

				IColumn<?> eCol = event.getCol();
				IView eView = event.getView();

				// The integer event type picks the handler: 0 goes to dataChange, 2 to
				// columnDelete, 3 to columnRename, and 6 to viewRename. Other types are ignored.
				switch (event.getType()) {
					case 0:
						dataChange(eCol);
						break;
					case 2:
						columnDelete(eCol);
						break;
					case 3:
						// The new name is read from the column itself, which the table has already
						// renamed when the event arrives.
						columnRename(eCol, eCol.getName());
						break;
					case 6:
						viewRename(eView, eView.getName());
						break;
				}
			}

			private void viewRename(IView eView, String newName) {
				if (eView != null) { 
					// Only a rename of the view currently shown is copied into the graph's view
					// setting.
					if (eView == currentInput) {
						source.setView(eView.getName());
					}
				}
			}

			private void columnDelete(IColumn<?> eCol) {
				if (eCol != null) {
					// Columns are matched by identity against the resolved intensity column.
					if (eCol == intensityCol) {
						source.setIntensity(null);
					}
				}
			}

			private void columnRename(IColumn<?> eCol, String newName) {
				if (eCol != null) {
					if (eCol == intensityCol) {
						source.setIntensity(newName);
					}
				}
			}

			// Data changes in other columns do not resolve the intensity column again.
			private void dataChange(IColumn<?> eCol) {
				if (eCol != null) {
					if (eCol == intensityCol) {
						updateColumns();
					}
				}
			}

		};

		this.source = source;

		chain.addElementToDispose(graphChangeManager);
		// A change of the intensity name resolves the column again, and a change to the gradient
		// or either colour rebuilds the mapper.
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				updateColumns();
			}
		}, chain, "intensity").subscribe(source);

		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				updateColorMapper();
			}
		}, chain, "gradient", "colorStart", "colorEnd").subscribe(source);

		// Building the mapper here means getDefaultColor and calculateColor work even before the
		// first property change or input.
		updateColorMapper();

	}

	@Override
	public void inputChanged(IView oldInput, IView newInput) {
		// After the inherited handling, the table listener moves from the old table to the new
		// one, so only the current table's events are handled.
		super.inputChanged(oldInput, newInput);

		if (oldInput != null) {
			oldInput.getTable().removeListener(viewListener);
		}
		currentInput = newInput;
		if (newInput != null) {
			newInput.getTable().registerListener(viewListener);
		}

		updateColumns();
	}

	/**
	 * Recalculates the intensity column from the current input and notifies the table reference listeners.
	 */
	protected void updateColumns() {
		if (this.currentInput != null) { // input defined
			ITable table = currentInput.getTable();
			// The local variable shadows the field. The raw column is looked up by name and then
			// converted to doubles before it is stored.
			IColumn<?> intensityCol = table.getColumn(source.getIntensity());
			this.intensityCol = TableUtils.convertToDouble(intensityCol);
		} else { // no input defined
			this.intensityCol = null;
		}
		graphChangeManager.notifyTableReferenceListeners();
	}

	@Override
	protected void updateAxis() {
		// Nothing to do. The axis are updated by the axis themselves.
	}

	void updateAxis(IColumn<?> col, AxisProperties axis) {
		// Axis formatting happens here through the inherited formatAxis, called for each axis with
		// its own column, since the overridden updateAxis above does nothing.
		formatAxis(col, axis);
	}

	protected boolean isEnabled() {
		return true;
	}

	protected boolean isIntensityEnabled() {
		if (intensityCol != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public double getIntensity(Row elem) {
		// The result is NaN when there is no intensity column or the cell is null.
		double value = Double.NaN;
		if (isIntensityEnabled()) {
			Number v = intensityCol.get(elem);
			if (v != null)
				value = v.doubleValue();
		}
		return value;
	}

	/**
	 * Without an intensity column, or when the mapper returns null, the result is the mapper's
	 * begin colour. The mapper also receives that colour as its own fallback.
	 */
	public RGBA calculateColor(DoubleRange intensityRange, double value) {
		if (isIntensityEnabled()) {
			RGBA color = colorMapper.getColor(intensityRange, value, getDefaultColor());
			if (color != null) return color;
		}
		return getDefaultColor();
	}

	protected void updateColorMapper() {
		Gradient gradient = source.getGradient();
		RGBA colorStart = source.getColorStart();
		RGBA colorEnd = source.getColorEnd();

		// With Gradient.NONE the mapper interpolates directly between the start and end colours.
		// For any other gradient, only the alpha values of those colours are used and the colours
		// themselves come from the gradient.
		if (gradient == Gradient.NONE) {
			colorMapper = new ColorMapper(colorStart, colorEnd);
		} else {
			colorMapper = gradient.getColorMapper(colorStart.getAlpha(), colorEnd.getAlpha());
		}
		graphChangeManager.notifyTableReferenceListeners();
	}

	protected RGBA getDefaultColor() {
		// The default colour follows the current mapper, so it changes whenever the gradient or
		// colours change.
		return colorMapper.getBeginColor();
	}

	// ------- Observability
	@Override
	public void addTableReferenceListener(ITableReferenceListener l) {
		graphChangeManager.addTableReferenceListener(l);
	}

	@Override
	public void removeTableReferenceListener(ITableReferenceListener l) {
		graphChangeManager.removeTableReferenceListener(l);
	}

	@Override
	public void dispose() {
		// The table listener is not part of the chain, so it is removed from the current table
		// explicitly before the chain is disposed.
		if (currentInput != null) {
			currentInput.getTable().removeListener(viewListener);
		}
		chain.dispose();
	}

}
