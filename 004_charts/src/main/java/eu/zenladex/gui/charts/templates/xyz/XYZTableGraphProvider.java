package eu.zenladex.gui.charts.templates.xyz;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.templates.ITableReferenceListener;
import eu.zenladex.gui.charts.templates.ITableReferenceObservable;
import eu.zenladex.gui.charts.templates.utils.ATooltipTableGraphProvider;
import eu.zenladex.gui.plot.AxisProperties;
import eu.zenladex.gui.plot.util.TooltipUtils;
import eu.zenladex.gui.plot.xyz.IXYZGraphProvider;
import eu.zenladex.gui.plot.xyz.XYZGraphProperties;
import eu.zenladex.utils.IDisposable;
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
 * Plots rows of the input view as 3D points from the columns named x, y and z in the series, and
 * tells table-reference listeners when those columns change.
 */
public class XYZTableGraphProvider extends ATooltipTableGraphProvider implements IXYZGraphProvider<IView, Row>,
		ITableReferenceObservable, IDisposable {

	protected final AXYZTableSeries source;

	/**
	 * Référence vers la colonne source X remplacée le cas échéant par une
	 * protection contre les valeurs aberrantes (Nan, valeur manquante, etc.).
	 */
	private IColumn<? extends Number> xCol;
	/**
	 * Référence vers la colonne source Y remplacée le cas échéant par une
	 * protection contre les valeurs aberrantes (Nan, valeur manquante, etc.).
	 */
	private IColumn<? extends Number> yCol;
	/**
	 * Référence vers la colonne source Z remplacée le cas échéant par une
	 * protection contre les valeurs aberrantes (Nan, valeur manquante, etc.).
	 */
	private IColumn<? extends Number> zCol;

	private IView currentInput;

	/**
	 * Owned by this provider: it is added to the dispose chain, so it is disposed along with it.
	 */
	protected final ManagerImpl seriesChangeManager = new ManagerImpl();

	@Override
	public void addTableReferenceListener(ITableReferenceListener l) {
		seriesChangeManager.addTableReferenceListener(l);
	}

	@Override
	public void removeTableReferenceListener(ITableReferenceListener l) {
		seriesChangeManager.removeTableReferenceListener(l);
	}

	/**
	 * Listener sur la table. Les modifications des colonnes ou de la vue
	 * sources sont répercutées sur la série.
	 */
	private final ITableListener viewListener = new ITableListener() {
		@Override
		public void tableUpdated(ITableUpdate event) {
			final IColumn<?> eCol = event.getCol();
			final IView eView = event.getView();

			// types d'événements : 0 données, 2 suppression, 3 renommage de
			// colonne, 6 renommage de vue
			switch (event.getType()) {
			// Data changes only matter when they touch one of the three plotted columns;
			// dataChange filters the others out.
			case 0:
				dataChange(eCol);
				break;
			case 2:
				columnDelete(eCol);
				break;
			case 3:
				// The series stores column names, so a rename has to be written back or the next
				// lookup by name would no longer find the column.
				columnRename(eCol, eCol.getName());
				break;
			case 6:
				viewRename(eView, eView.getName());
				break;
			}
		}

		private void viewRename(IView eView, String newName) {
			// Compared by identity, so a rename of any other view in the same table is ignored.
			if (eView != null && eView == currentInput) {
				source.setView(eView.getName());
			}
		}

		/**
		 * Réinitialisation du nom des columns source dans {@link #source} si
		 * on supprime la source d'une colonne
		 * 
		 * @param eCol
		 */
		private void columnDelete(IColumn<?> eCol) {
			if (eCol == null) {
				return;
			}

			// Not else-if: one column can be X, Y and Z at once, and every role it fills must be
			// reset.
			if (eCol == xCol) {
				source.setX(null);
			}
			if (eCol == yCol) {
				source.setY(null);
			}
			if (eCol == zCol) {
				source.setZ(null);
			}
		}

		private void columnRename(IColumn<?> eCol, String newName) {
			if (eCol == null) {
				return;
			}

			if (eCol == xCol) {
				source.setX(newName);
			}
			if (eCol == yCol) {
				source.setY(newName);
			}
			if (eCol == zCol) {
				source.setZ(newName);
			}
		}

		/**
		 * Mise à jour des colonnes, du type de sécurisation si on modifie une
		 * données dans une des colonnes source ou cible.
		 * 
		 * @param eCol
		 */
		private void dataChange(IColumn<?> eCol) {
			if (eCol == null) {
				return;
			}
			// The fields hold the converted columns, so this identity test only matches if the
			// conversion handed back the table's own column instance.
			if (eCol != xCol && eCol != yCol && eCol != zCol) {
				return;
			}

			updateColumns();
		}
	};

	protected final IDisposableChain chain = new IDisposableChain.Impl();

	public XYZTableGraphProvider(AXYZTableSeries source,
			XYZGraphProperties graphProperties) {
		super(source, graphProperties);

		this.source = source;

		// Disposing the chain also disposes the manager and the x/y/z subscription below.
		chain.addElementToDispose(seriesChangeManager);

		PropertyListeners.subscribeSome(
				new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						// Columns are refreshed before the tooltip columns are updated, so the new
						// references are already in place; the cast assumes x, y and z carry
						// String values.
						updateColumns();
						updateAxis();
						updateToolTipDataColumn((String) evt.getOldValue(),
								(String) evt.getNewValue());
					}
				}, chain, "x", "y", "z").subscribe(source);

	}

	/**
	 * Enregistre le listener sur les nouvelles input
	 */
	@Override
	public void inputChanged(IView oldInput, IView newInput) {
		super.inputChanged(oldInput, newInput);

		if (oldInput != null) {
			// Unregisters from the old table first, so no events from a table that is no longer
			// shown reach this provider.
			oldInput.getTable().removeListener(viewListener);
		}
		currentInput = newInput;
		if (newInput != null) {
			newInput.getTable().registerListener(viewListener);
		}
		// Also runs when the input becomes null, so the references are cleared and listeners are
		// still notified.
		updateColumns();
		updateAxis();

	}

	/**
	 * Notifie les listener tableRef que le graph a été modifié
	 */
	protected void updateColumns() {
		if (currentInput != null) {
			ITable table = currentInput.getTable();

			// A name with no matching column gives a column reference that isEnabled treats as
			// missing, and no point is drawn.
			final IColumn<?> xCol = table.getColumn(source.getX());
			this.xCol = TableUtils.convertToDouble(xCol);
			final IColumn<?> yCol = table.getColumn(source.getY());
			this.yCol = TableUtils.convertToDouble(yCol);
			final IColumn<?> zCol = table.getColumn(source.getZ());
			this.zCol = TableUtils.convertToDouble(zCol);
		} else {
			// Only X and Y are cleared here; zCol keeps its last value.
			xCol = null;
			yCol = null;
		}

		// le contenu associé à cette table a été modifié
		seriesChangeManager.notifyTableReferenceListeners();
	}

	/**
	 * Mise à jour des propriétés des axes suite à une modification des
	 * informations associées à l'input.
	 */
	@Override
	protected void updateAxis() {
		if (currentInput != null) {
			ITable table = currentInput.getTable();

			final IColumn<?> xCol = table.getColumn(source.getX());
			AxisProperties xAxis = ((XYZGraphProperties) graphProperties)
					.getAxisX();
			formatAxis(xCol, xAxis);

			final IColumn<?> yCol = table.getColumn(source.getY());
			AxisProperties yAxis = ((XYZGraphProperties) graphProperties)
					.getAxisY();
			formatAxis(yCol, yAxis);

			final IColumn<?> zCol = table.getColumn(source.getZ());
			AxisProperties zAxis = ((XYZGraphProperties) graphProperties)
					.getAxisZ();
			formatAxis(zCol, zAxis);
		}
	}

	protected boolean isEnabled() {
		// All three columns are needed; if one is missing, every coordinate comes out as NaN.
		if (xCol == null || yCol == null || zCol == null) {
			return false;
		}
		return true;
	}

	/**
	 * Objet unique contenant le point suivant
	 */
	private final Point point = new Point();

	@Override
	public Point getPoint(Row elem) {
		if (isEnabled()) {
			Number x = xCol.get(elem);
			// A missing value becomes NaN, so the point is not plotted instead of being shown at
			// zero.
			point.x = x != null ? x.floatValue() : Float.NaN;

			Number y = yCol.get(elem);
			point.y = y != null ? y.floatValue() : Float.NaN;

			Number z = zCol.get(elem);
			point.z = z != null ? z.floatValue() : Float.NaN;
		} else {
			point.x = point.y = point.z = Float.NaN;
		}
		return point;
	}

	@Override
	public String getTooltip(Row e) {
		List<String> columns = source.getStandardColumns();
		return buildTooltip(columns, e);
	}

	@Override
	public String getActivatedTooltip(Row e) {
		List<String> columns = source.getAdvancedColumns();
		// The advanced tooltip is the standard one followed by the advanced columns.
		return getTooltip(e).concat(buildTooltip(columns, e));
	}

	private String buildTooltip(List<String> columns, Row e) {
		// Needs an input and all three columns set, since the names are read with no null check.
		ITable table = currentInput.getTable();

		final ImmutableList.Builder<String> builder = ImmutableList.builder();

		for (String column : columns) {

			StringBuilder innerBuilder = new StringBuilder("");
			if (xCol.getName().equals(column))
				innerBuilder.append("X ");
			if (yCol.getName().equals(column))
				innerBuilder.append("Y ");
			if (zCol.getName().equals(column))
				innerBuilder.append("Z ");

			// A column that is both X and Z gives "X,Z"; one that is not plotted gives an empty
			// string.
			String references = innerBuilder.toString().trim()
					.replace(" ", ",");

			IColumn<?> curr = table.getColumn(column);

			// Configured columns missing from the table are skipped without adding anything.
			if (curr == null) {
				continue;
			}

			final Object v = curr.get(e);
			final String value = v != null ? ((IColumn) curr).format(v) : "-";

			// Each column adds three entries in order: references, name, value.
			builder.add(references).add(column).add(value);
		}

		return TooltipUtils.encodeTooltip(builder.build()
				.toArray(new String[0]));
	}

	@Override
	public String toString() {
		return source.getProperties().getName();
	}

	@Override
	public void dispose() {
		chain.dispose();
	}

}
