/*
 * Supplies each row's intensity and colour to a multi-axis graph built from a table view. It
 * listens to the source graph: an "intensity" change re-resolves the intensity column, and a
 * "gradient", "colorStart" or "colorEnd" change rebuilds the ColorMapper. Both paths then notify
 * the table-reference listeners. inputChanged moves viewListener from the old view's table to the
 * new one. viewListener keeps the source's intensity and view names in step when that column or
 * view is renamed or deleted.
 */
package eu.zenladex.gui.charts.library.templates.multiAxis;

import eu.zenladex.gui.charts.library.ITableReferenceListener;
import eu.zenladex.gui.charts.library.ITableReferenceObservable;
import eu.zenladex.gui.charts.library.utils.ATooltipTableAxisGraphProvider;
import eu.zenladex.gui.plot.IGraph;
import eu.zenladex.gui.plot.templates.multiAxis.IMultiAxisGraphProvider;
import eu.zenladex.gui.plot.util.Gradient;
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
import java.util.Optional;

public class MultiAxisTableGraphProvider extends ATooltipTableAxisGraphProvider  implements IMultiAxisGraphProvider<IView,Row>, ITableReferenceObservable {

	private final MultiAxisTableGraph source;
	private IColumn<? extends Number> 	intensityCol;
	private IView						currentInput;
	protected ColorMapper colorMapper;
	private final ITableReferenceObservable.ManagerImpl graphChangeManager;

	public MultiAxisTableGraphProvider(MultiAxisTableGraph source, IDisposableChain chain) {
		super(source);
		this.source = source;

		graphChangeManager = new ITableReferenceObservable.ManagerImpl();
		// The listener manager is tied to the caller's chain, so it is disposed with the owner.
		chain.addElementToDispose(graphChangeManager);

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
		// Builds the mapper once here, because the subscription above fires only on later changes
		// and getDefaultColor needs a non-null colorMapper.
		updateColorMapper();
	}

	/**
	 * Reacts only to events about the current intensity column or the current view; all other
	 * columns and event types are ignored.
	 */
	private final ITableListener viewListener = new ITableListener() {
		@Override
		public void tableUpdated(ITableUpdate event) {
			IColumn<?> eCol = event.getCol();
			IView eView = event.getView();

			switch (event.getType()) {
			case ITableUpdate.DATA_CHANGED : dataChange  (eCol); break;
			case ITableUpdate.COLUMN_REMOVED : columnDelete(eCol); break;
			// The new name is read back from the renamed column itself.
			case ITableUpdate.COLUMN_RENAMED : columnRename(eCol, eCol.getName()); break;
			case ITableUpdate.VIEW_RENAMED : viewRename  (eView, eView.getName()); break;
			default: break;
			}
		}

		private void viewRename(IView eView, String newName) {
			if (eView != null && eView == currentInput) {
				source.setView(eView.getName());
			}
		}

		private void columnDelete(IColumn<?> eCol) {
			// When the intensity column is deleted, the source's intensity name is set to null.
			if (eCol != null && intensityCol != null && intensityCol.equals(eCol)) source.setIntensity(null);
		}

		private void columnRename(IColumn<?> eCol, String newName) {
			if (eCol != null && intensityCol != null && intensityCol.equals(eCol)) source.setIntensity(newName);	
		}

		private void dataChange(IColumn<?> eCol) {
			// Only a data change in the intensity column triggers re-resolution.
			if (eCol != null && intensityCol != null && intensityCol.equals(eCol)) updateColumns();
		}

	};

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
	}

	protected void updateColumns() {
		if (currentInput != null) {
			ITable table = currentInput.getTable();
			// The column is looked up by name in the whole table behind the view, then converted
			// to a Double column.
			IColumn<?> intensityCol = table.getColumn(source.getIntensity());
			this.intensityCol = TableUtils.convertToDouble(intensityCol);
		} else {
			this.intensityCol = null;
		}
		// Notifies listeners even when the resolved column did not change.
		graphChangeManager.notifyTableReferenceListeners();
	}
	
	/**
	 * Returns whether this table is enabled.
	 */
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
		// Stays NaN when no intensity column is resolved or the row's cell is null. For example,
		// with intensityCol null, every row yields NaN.
		double value = Double.NaN;
		if (isIntensityEnabled()) {
			Number v = this.intensityCol.get(elem);
			if (v != null) value = v.doubleValue();
		}
		return value;
	}

	@Override
	public RGBA calculateColor(DoubleRange intensityRange, double value) {
		if (isIntensityEnabled()) {
			RGBA color = colorMapper.getColor(intensityRange, value, getDefaultColor()); 
			if (color != null) {
				return color;
			}
		} 
		return getDefaultColor();
	}

	protected void updateColorMapper() {
		Gradient gradient = source.getGradient();
		RGBA colorStart = source.getColorStart();
		RGBA colorEnd = source.getColorEnd();
		// With Gradient.NONE the mapper runs from the start colour to the end colour. Otherwise
		// the gradient supplies its own mapper, and only the alphas of the two colours are used.
		if (gradient == Gradient.NONE) {
			this.colorMapper = new ColorMapper(colorStart, colorEnd);
		} else {
			this.colorMapper = gradient.getColorMapper(colorStart.getAlpha(), colorEnd.getAlpha());
		}
		graphChangeManager.notifyTableReferenceListeners();
	}

	/**
	 * Because this reads the current mapper, the default colour changes whenever the gradient or
	 * the colours change.
	 */
	protected RGBA getDefaultColor() {
		return colorMapper.getBeginColor();
	}

	@Override
	protected Optional<IGraph> getGraph() {
		return super.getGraph();
	}

	@Override
	public void addTableReferenceListener(ITableReferenceListener l) {
		graphChangeManager.addTableReferenceListener(l);
	}

	@Override
	public void removeTableReferenceListener(ITableReferenceListener l) {
		graphChangeManager.removeTableReferenceListener(l);
	}

}
