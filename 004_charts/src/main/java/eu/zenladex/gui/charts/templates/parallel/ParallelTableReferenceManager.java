package eu.zenladex.gui.charts.templates.parallel;

import eu.zenladex.gui.charts.templates.ITableReferenceListener;
import eu.zenladex.gui.charts.templates.ITableReferenceObservable;
import eu.zenladex.gui.charts.templates.utils.TableReference;
import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.IElementListener;
import eu.zenladex.utils.model.IListenerManager;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.ITableListener;
import eu.zenladex.utils.tabdata.IView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.NoSuchElementException;

/**
 * Helper class to manage a table/view reference for parallel plots.
 */
public class ParallelTableReferenceManager implements IParallelTableContentObservable, ITableReferenceObservable, IDisposable {

	/** Application table manager. */
	protected final ITableManager mgr;

	private final TableReference tableReference;
	/** Referenced table, may be null if not found. */
	private IGuiTable guiTable = null;
	/** Referenced table, may be null if not found. */
	protected ITable table = null;
	/** Referenced view, may be null if not found. */
	protected IView view = null;

	/** Utility disposable-chain. */
	protected final IDisposableChain disposableChain = new IDisposableChain.Impl();

	private final ITableReferenceObservable.ManagerImpl tableReferenceManager = new ITableReferenceObservable.ManagerImpl();
	private final IParallelTableContentObservable.ManagerImpl tableContentManager = new IParallelTableContentObservable.ManagerImpl();

	/** referenced table listener */
	protected final IElementListener<IGuiTable> tableListener;
	/** name listener */
	private final IListenerManager renameListenerManager;
	/** updates listener */
	protected final ITableListener updateListener;
	/** masked rows update listener */
	private final IListenerManager maskedRowsListener;

	/**
	 * Constructor.
	 *
	 * @param mgr application table manager
	 * @param tableReference the managed reference to the table/view pair
	 */
	public ParallelTableReferenceManager(final ITableManager mgr, final TableReference tableReference) {
		// The reference and content listener managers are registered first so that disposing the
		// chain also releases their listeners.
		disposableChain.addElementToDispose(tableReferenceManager);
		disposableChain.addElementToDispose(tableContentManager);

		// listen to a table deletion
		tableListener = new IElementListener<IGuiTable>() {

			@Override
			public void elementRemoved(final IGuiTable guiTable) {
				// Identity comparison: only the removal of the exact table held by this manager
				// clears the reference.
				if (guiTable == ParallelTableReferenceManager.this.guiTable) {
					setView(null, null);
				}
			}

			@Override
			public void elementAdded(final IGuiTable table) {
				// A table added under the referenced full name is picked up again, so a reference
				// can recover after its table is deleted and recreated.
				if (table.getFullName().equals(ParallelTableReferenceManager.this.tableReference.getTable())) {
					updateTable(table);
				}
			}

		};

		// listen to a table name change
		renameListenerManager = PropertyListeners.subscribeSome(e -> {
			final String newValue = (String) e.getNewValue();
			if (newValue != null) {
				ParallelTableReferenceManager.this.tableReference.setTable(newValue);
			}
		}, disposableChain, "fullName");

		// listen to table updates
		updateListener = new ITableListener() {

			@Override
			public void tableUpdated(final ITableListener.ITableUpdate event) {

				// Event type codes are matched as raw integers; types 1 and any above 6 are
				// ignored.
				switch (event.getType()) {

				case 0:
					// update on content change
					tableContentManager.notifyTableContentListeners();
					break;

				case 2:
					// update on column remove
					tableContentManager.notifyTableColumnRemovedListeners();
					break;

				case 3:
					// update on column name modification
					final String name = event.getCol().getName();
					tableContentManager.notifyTableColumnRenamedListeners(name);
					break;

				case 4:
					// update on view editing
					if (tableReference.sameViewOf(event.getView())) {
						setView(table, event.getView());
					}
					break;

				case 5:
					// update on view deletion
					if (event.getView() == view) {
						setView(table, null);
					}
					break;

				case 6:
					// update on mask modification
					if (tableReference.sameViewOf(event.getView())) {
						tableContentManager.notifyTableContentListeners();
						tableContentManager.notifyTableColumnRemovedListeners();
					}
					break;

				default:
				}

			}
		};

		// listen to a view mask update
		maskedRowsListener = PropertyListeners.subscribeSome(e -> tableContentManager.notifyTableContentListeners(), disposableChain,
				"maskedRows");

		// The element listener is added here and its removal queued in the chain, so dispose
		// always detaches it from the manager.
		this.mgr = mgr;
		this.mgr.addElementListener(tableListener);
		disposableChain.addElementToDispose(() -> mgr.removeElementListener(tableListener));

		this.tableReference = tableReference;
		// A change of either the table or the view name re-resolves the whole pair by table name;
		// subscribeAndSync also runs it once now so the initial state is resolved during
		// construction.
		PropertyListeners.subscribeSome(new PropertyChangeListener() {

			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				updateTable(mgr.getTableByName(tableReference.getTable()));
			}

		}, disposableChain, "table", "view").subscribeAndSync(tableReference);
	}

	/**
	 * @return referenced table, may be null if not found
	 */
	public ITable getTable() {
		return table;
	}

	/**
	 * @return referenced view, may be null if not found
	 */
	public IView getView() {
		return view;
	}

	/**
	 * @return managed reference
	 */
	public TableReference getTableReference() {
		return tableReference;
	}

	@Override
	public void addTableReferenceListener(final ITableReferenceListener l) {
		tableReferenceManager.addTableReferenceListener(l);
	}

	@Override
	public void removeTableReferenceListener(final ITableReferenceListener l) {
		tableReferenceManager.removeTableReferenceListener(l);
	}

	@Override
	public void addTableContentListener(final IParallelTableContentListener l) {
		tableContentManager.addTableContentListener(l);
	}

	@Override
	public void removeTableContentListener(final IParallelTableContentListener l) {
		tableContentManager.removeTableContentListener(l);
	}

	/**
	 * Update the referenced table.
	 *
	 * @param guiTable new referenced table
	 */
	protected void updateTable(final IGuiTable guiTable) {
		// The rename subscription follows the held GUI table, so only its renames update the
		// reference.
		if (this.guiTable != null) {
			renameListenerManager.unsubscribe(this.guiTable);
		}
		this.guiTable = guiTable;
		if (this.guiTable != null) {
			renameListenerManager.subscribe(this.guiTable);
		}

		IView view = null;
		ITable table = null;

		if (guiTable != null) {
			table = guiTable.getTableData();
			if (table != null) {
				try {
					// An unknown view name leaves the view null while the table stays referenced.
					view = table.getView(tableReference.getView());
				} catch (final NoSuchElementException e) {
					// unknown view: the view stays null
				}

			} else {
				// A GUI table without data is reported and treated like a missing table, leaving
				// both table and view null.
				ErrorReport.report("Null table data in " + guiTable.getFullName());
			}

		}
		setView(table, view);
	}

	/**
	 * Sets the internal table/view.
	 *
	 * @param table the new referenced table
	 * @param view the new referenced view
	 * @return true if both view and table changed
	 */
	private boolean setView(final ITable table, final IView view) {
		// True only when both table and view differ; a change of view alone returns false even
		// though listeners are notified.
		final boolean changed = (this.table != table) && (this.view != view);

		// The update listener moves from the old table to the new one so that events from a table
		// no longer referenced are not handled.
		if (this.table != table) {
			if (this.table != null) {
				this.table.removeListener(updateListener);
			}
			this.table = table;
			if (this.table != null) {
				this.table.registerListener(updateListener);
			}
		}
		if (this.view != view) {
			if (this.view != null) {
				maskedRowsListener.unsubscribe(this.view);
			}
			this.view = view;
			if (this.view != null) {
				maskedRowsListener.subscribe(this.view);
			}
			// Reference listeners fire only when the view changes; a table change with the same
			// view, such as null to null, notifies nobody.
			tableReferenceManager.notifyTableReferenceListeners();
		}

		return changed;
	}

	@Override
	public void dispose() {
		// Clearing the view first unregisters the table and mask listeners before the chain
		// disposes the remaining subscriptions.
		setView(null, null);
		disposableChain.dispose();
	}

}
