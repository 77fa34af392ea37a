/*
 * Provides a table-viewer extension with one toolbar action that opens a statistics dialog. The
 * dialog gets the view and column most recently passed to the change notifications. The menu
 * action list is always empty. init must run before the action getters, because they return fields
 * that init sets. The action's enabled state follows the negation of the edit reference, so it is
 * off while the table is being edited. That subscription is registered on the supplied disposable
 * chain.
 */
package eu.zenladex.gui.tables.stats.stats;

import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.tables.ITableViewerExtension;
import eu.zenladex.gui.tables.ImgTable;
import eu.zenladex.gui.utils.databindings.BooleanReferenceUtils;
import eu.zenladex.utils.BooleanReference;
import eu.zenladex.utils.IBooleanReference;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.IView;

import java.util.List;
import java.util.Optional;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

public class TableStatsExtension implements ITableViewerExtension.IExternalExtension {

	@Override
	public void init(final ITable tableData, final Shell shell, final TableViewer viewer,
			final TableColumn rowIdCol, final Optional<TableColumn> dummyWindowsColumn,
			final IDisposableChain chain, final BooleanReference tableEnabled,
			final IBooleanReference edit) {
		statistics = new Action("Table Statistic Analysis", ImgTable.EXT_TABLE_STATS.getImageDescriptor()) {
			@Override
			public void run() {
				// Uses whatever view and column were last notified; each field stays null until
				// its first notification arrives.
				ShowTableStats.openDoeStatsDialog(currentView, currentColumn);
			}
		};

		tableActions = ImmutableList.of();
		toolbarActions = ImmutableList.of(statistics);

		// statistics are only available while the table is not being edited
		final BooleanReference enabled = BooleanReferenceUtils.not(chain, edit);
		// Each change of the negated reference recomputes the enabled flag; the listener's
		// lifetime is bound to the chain passed to init.
		PropertyListeners.subscribeAll(e -> statistics.setEnabled(enabled.getValue()), chain)
				.subscribe(enabled);

		// Applies the current value once so the action starts in the right state before any change
		// event arrives.
		statistics.setEnabled(enabled.getValue());
	}

	private ImmutableList<Action> toolbarActions;

	@Override
	public List<Action> getToolbarActions() {
		return toolbarActions;
	}

	private ImmutableList<Action> tableActions;

	@Override
	public List<Action> getMenuActions() {
		return tableActions;
	}

	private Action statistics;

	/**
	 * Replaced on every notifyChangedColumn call and read only when the action runs.
	 */
	private IColumn<?> currentColumn;

	private IView currentView;

	@Override
	public void notifyChangedView(final IView newView,
			final ImmutableBiMap<TableColumn, IColumn<?>> colMap) {
		this.currentView = newView;
	}

	@Override
	public void notifyChangedColumn(final IColumn<?> activeColumn) {
		this.currentColumn = activeColumn;
	}

	@Override
	public void dispose() {
	}
}
