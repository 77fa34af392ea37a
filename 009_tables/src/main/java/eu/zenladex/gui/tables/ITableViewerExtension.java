package eu.zenladex.gui.tables;

import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import eu.zenladex.utils.BooleanReference;
import eu.zenladex.utils.IBooleanReference;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.LambdaUtils;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Parent type for all extensions related to table viewers.<br>
 * The following interface are currently handled :
 * <ul>
 * <li>{@link IExternalExtension}: the extension is notified that the active
 * table selection is changed.</li>
 * <li>{@link IExclusiveExtension}: the extension manage some exclusive GUI
 * part, that is to say a part that can be present only in one viewer
 * extension.</li>
 * <li>{@link IViewExtension} : the extensions is notified that current view has
 * changed. If portions of the view changes, are managed by the others type of
 * extensions.</li>
 * <li>{@link IColumnExtension} : the extension is notified of some changes in
 * table columns.</li>
 * <li>{@link IRowExtension} : the extension is notified of some changes in
 * table rows.</li>
 * </ul>
 * <br>
 * Extensions are {@link IDisposable}.<br>
 * The default {@link #init} method does nothing, but implementations may
 * override it.<br>
 * Among the default methods there are some methods for all extensions that
 * contribute to the GUI : toolbar actions and menu actions and toolbar contribution
 * items and menu contribution items.
 * 
 */
public interface ITableViewerExtension extends IDisposable {

	/** Interface marker for an exclusive Table Viewer extension */
	public interface IExclusiveExtension extends ITableViewerExtension {

		/**
		 * @return <code>true</code> if the extension is present in the runtime,
		 *         <code>false</code> otherwise.
		 */
		public boolean isPresent();

		/**
		 * @return the priority used to define the extension that will get the
		 *         ownership [priority highest].
		 */
		public int getPriority();

	}

	/**
	 * Interface marker for an AbstractTableViewer extensions to be notified
	 * when a view is loaded or replaced in the viewer.
	 */
	public interface IViewExtension extends ITableViewerExtension {
		// USED ONLY AS MARKER
	}

	/**
	 * Interface marker for an AbstractTableViewer extensions to be notified
	 * when the table model or its visualization configuration is changed.
	 */
	public interface IExternalExtension extends ITableViewerExtension {
		// USED ONLY AS MARKER
	}

	/**
	 * Allow an {@link ITableViewerExtension} to be notified of <b>single</b>
	 * rows having changed.
	 */
	public interface IRowExtension extends ITableViewerExtension {
		// USED ONLY AS MARKER
	}

	/**
	 * An {@link ITableViewerExtension} that wants to be notified of columns:
	 * <ul>
	 * <li>added to a table (typically to the model, could be not visible)
	 * <li>modified (name and type)
	 * <li>removed (not just hide columns)
	 * </ul>
	 * Hide columns are not notified.
	 */
	public interface IColumnExtension extends ITableViewerExtension {
		/**
		 * Allow an {@link ITableViewerExtension} to be notified a column was
		 * added.
		 */
		public interface Add extends IColumnExtension {
			// USED ONLY AS MARKER
		}

		/**
		 * Allow an {@link ITableViewerExtension} to be notified a column was
		 * modified.
		 */
		public interface Modify extends IColumnExtension {
			// USED ONLY AS MARKER
		}

		/**
		 * Allow an {@link ITableViewerExtension} to be notified a column was
		 * removed.
		 */
		public interface Remove extends IColumnExtension {
			// USED ONLY AS MARKER
		}

		/**
		 * Interface marker for an {@link ITableViewerExtension} to be notified
		 * when a column is renamed.
		 */
		public interface Rename extends IColumnExtension, IExclusiveExtension {
			// USED ONLY AS MARKER
		}
	}

	/**
	 * Most times the initialization method do nothing. Only some method need
	 * initialization when for example the implementation needs to calculate
	 * some widget size depending on the table viewer.
	 * 
	 * @param data
	 *            the currently used table.
	 * @param shell
	 *            the parent shell.
	 * @param viewer
	 *            the viewer.
	 * @param rowNumberColumn
	 *            the column showing the row numbers.
	 * @param dummyWindowsColumn
	 *            an optional placeholder column.
	 * @param chain
	 *            a chain of disposable objects
	 * @param enabled
	 *            this reference is <code>true</code> only if the viewer is
	 *            enabled.
	 * @param edit
	 *            this reference is <code>true</code> only if an editor is
	 *            enabled.
	 */
	default void init(ITable data, Shell shell, TableViewer viewer,
			TableColumn rowNumberColumn,
			Optional<TableColumn> dummyWindowsColumn, IDisposableChain chain,
			BooleanReference enabled, IBooleanReference edit) {
		// Nothing to do
	}

	/**
	 * @return the list of actions this extension wish to add to the toolbar.
	 */
	default List<Action> getToolbarActions() {
		// Extensions that contribute nothing keep these empty defaults, so callers can always
		// iterate the result without a null check.
		return ImmutableList.of();
	}

	/**
	 * @return the list of actions this extension wish to add to the menu bar.
	 */
	default List<Action> getMenuActions() {
		return ImmutableList.of();
	}

	/**
	 * @return the list of contribution items this extension wish to add to the
	 *         toolbar.
	 */
	default List<IContributionItem> getToolbarContributions() {
		return ImmutableList.of();
	}

	/**
	 * @return the list of contribution items this extension wish to add to the
	 *         menu bar.
	 */
	default List<IContributionItem> getMenuContributions() {
		return ImmutableList.of();
	}

	/**
	 * Notify the active column changes.
	 * 
	 * @param activeColumn
	 *            the new active column (or <code>null</code> if no more active
	 *            column).
	 */
	default void notifyChangedColumn(IColumn<?> activeColumn) {
		// Nothing to do
	}

	/**
	 * Notify the active rows changes.
	 * 
	 * @param rows
	 *            the new active rows (or <code>null</code> if no more active
	 *            rows).
	 */
	default void notifyChangedSelection(ImmutableList<Row> rows) {
		// Nothing to do
	}

	/**
	 * Notify a change of the currently used view.
	 * 
	 * @param view
	 *            the new view setted
	 * @param colMap
	 *            a map from SWT column to table columns
	 */
	default void notifyChangedView(IView view,
			ImmutableBiMap<TableColumn, IColumn<?>> colMap) {
		// NOTHING TO DO
	}

	/**
	 * @param tableExtensions
	 *            the collection of present extensions. For
	 *            {@link IExclusiveExtension} types only the present extension
	 *            with the highest priority is returned.
	 * @param type
	 *            the type of the scanned extension.
	 * @return a collection containing all instances of a specified type among
	 *         the collection of extensions.
	 */
	@SuppressWarnings("unchecked")
	static <T extends ITableViewerExtension> Iterable<T> filter(
			Iterable<ITableViewerExtension> tableExtensions, Class<T> type) {
		// Exclusive types resolve to at most one instance. Other types return a lazy filtered view
		// of every matching extension.
		if (IExclusiveExtension.class.isAssignableFrom(type)) {
			// The list is copied first so that the stream runs over a fixed snapshot of the
			// extensions.
			T ext = ImmutableList.copyOf(tableExtensions).stream()
					.filter(LambdaUtils.typePredicate(type))
					.flatMap(LambdaUtils.instanceOf(IExclusiveExtension.class))
					.filter(e -> e.isPresent())
					.flatMap(LambdaUtils.instanceOf((Class<T>) type))
					.reduce(null, (result, element) -> {
						if (result == null) {
							return element;
						} else {
							// The comparison is strict, so on equal priority the earliest
							// extension in iteration order wins.
							if (((IExclusiveExtension) element).getPriority() > ((IExclusiveExtension) result)
									.getPriority()) {
								return element;
							}
						}
						return result;
					});
			// No present extension of the type gives an empty result instead of null.
			if (ext == null) {
				return Collections.emptyList();
			}
			return ImmutableList.of(ext);
		}
		return Iterables.filter(tableExtensions, type);
	}
}
