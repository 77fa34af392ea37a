/*
 * Adds an "Align column" submenu to the table's context menu that sets the text alignment of the
 * currently selected column. notifyChangedColumn stores the column in activeColumn and calls
 * setTarget, which throws away the previous inner MenuManager and builds a new one whose title
 * names the column. The new submenu is hidden when no column is selected. MyMenuManager forwards
 * every IMenuManager call to whichever inner MenuManager is current, so getMenuContributions can
 * hand out one fixed item while the real submenu behind it is replaced on each column change. The
 * radio actions are rebuilt each time the submenu opens, so they always show the column's current
 * alignment.
 */
package eu.zenladex.gui.tables.editor.extensions;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.commons.TextAlignment;
import eu.zenladex.gui.tables.ITableViewerExtension;
import eu.zenladex.gui.tables.ImgTable;
import eu.zenladex.utils.BooleanReference;
import eu.zenladex.utils.IBooleanReference;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;

import java.util.List;
import java.util.Optional;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.IContributionManagerOverrides;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolBar;

/** An extension to align columns. 
 *
 */
public class ColumnAlignExtension implements ITableViewerExtension.IColumnExtension.Modify {

	/**
	 * Stable wrapper around a replaceable MenuManager: callers keep this object while setTarget
	 * swaps the menu it delegates to.
	 */
	class MyMenuManager implements IMenuManager {
		/**
		 * Stays null until the first setTarget call, and every forwarding method dereferences it,
		 * so setTarget (run from init) must happen before the menu is used.
		 */
		private MenuManager innerMenu = null;
		/**
		 * Assigned only through setParent and kept so that setTarget can detach the old inner menu
		 * from it and attach the new one.
		 */
		private IContributionManager parent = null;

		public void setTarget() {
			// Once an inner menu exists it is removed from the parent and disposed, so the parent
			// never holds two alignment submenus; this step relies on setParent having supplied a
			// parent.
			if (innerMenu != null) {
				parent.remove(innerMenu);
				innerMenu.dispose();
			}
			// A column named "Price" gives the title "Align column 'Price'"; with no selected
			// column the title is just "Align column".
			String title =  activeColumn != null ? "Align column '" + activeColumn.getName() + "'" : "Align column"; 
			innerMenu = new MenuManager(title, ImgTable.EXT_COLUMN_ALIGN.getImageDescriptor(), null);
			innerMenu.setParent(parent);
			// Hiding rather than omitting the submenu keeps the single contribution item valid
			// when no column is selected.
			innerMenu.setVisible(activeColumn != null);
			// Items are cleared before each display, so the listener below refills them and the
			// checked radio matches the column's alignment at that moment.
			innerMenu.setRemoveAllWhenShown(true);
			innerMenu.addMenuListener(new IMenuListener() {
				@Override
				public void menuAboutToShow(IMenuManager manager) {
					// One radio action per TextAlignment constant; the one equal to the column's
					// current alignment starts checked.
					for (final TextAlignment alignment: TextAlignment.values()) {
						manager.add(new Action("Align "+ alignment.toString(), IAction.AS_RADIO_BUTTON){{
							this.setImageDescriptor(alignment.getImageDescriptor());
							this.setChecked(activeColumn.getAlignment() == alignment);
							this.addPropertyChangeListener(new IPropertyChangeListener() {
								@Override
								public void propertyChange(PropertyChangeEvent evt) {
									// The listener sees every property change, and only the change
									// to the "checked" property that leaves this action checked
									// applies the alignment, so the radio being unchecked does
									// nothing.
									if (evt.getProperty() == "checked" && isChecked()) {
										activeColumn.setAlignment(alignment);
									}
								}
							});
						}});
					}
				}
			});
			// A forced update of the parent makes the displayed menu pick up the replacement
			// submenu; on the first call from init there is no parent yet, so this is skipped.
			if (parent != null)
				parent.update(true);
		}
		public IContributionManager getParent() {
			return innerMenu.getParent();
		}
		@Override
		public void add(IAction action) {
			innerMenu.add(action);
		}

		@Override
		public void add(IContributionItem item) {
			innerMenu.add(item);
		}

		@Override
		public void appendToGroup(String groupName, IAction action) {
			innerMenu.appendToGroup(groupName, action);
		}

		@Override
		public void appendToGroup(String groupName, IContributionItem item) {
			innerMenu.appendToGroup(groupName, item);
		}

		@Override
		public IContributionItem find(String id) {
			return innerMenu.find(id);
		}

		@Override
		public IContributionItem[] getItems() {
			return innerMenu.getItems();
		}

		@Override
		public IContributionManagerOverrides getOverrides() {
			return innerMenu.getOverrides();
		}

		@Override
		public void insertAfter(String id, IAction action) {
			innerMenu.insertAfter(id, action);
		}

		@Override
		public void insertAfter(String id, IContributionItem item) {
			innerMenu.insertAfter(id, item);
		}

		@Override
		public void insertBefore(String id, IAction action) {
			innerMenu.insertBefore(id, action);
		}

		@Override
		public void insertBefore(String id, IContributionItem item) {
			innerMenu.insertBefore(id, item);
		}

		@Override
		public boolean isDirty() {
			return innerMenu.isDirty();
		}

		@Override
		public boolean isEmpty() {
			return innerMenu.isEmpty();
		}

		@Override
		public void markDirty() {
			innerMenu.markDirty();
		}

		@Override
		public void prependToGroup(String groupName, IAction action) {
			innerMenu.prependToGroup(groupName, action);
		}

		@Override
		public void prependToGroup(String groupName, IContributionItem item) {
			innerMenu.prependToGroup(groupName, item);
		}

		@Override
		public IContributionItem remove(String id) {
			return innerMenu.remove(id);
		}

		@Override
		public IContributionItem remove(IContributionItem item) {
			return innerMenu.remove(item);
		}

		@Override
		public void removeAll() {
			innerMenu.removeAll();
		}

		@Override
		public void update(boolean force) {
			innerMenu.update(force);
		}

		@Override
		public void dispose() {
			innerMenu.dispose();
		}

		@Override
		public void fill(Composite parent) {
			innerMenu.fill(parent);
		}

		@Override
		public void fill(Menu parent, int index) {
			innerMenu.fill(parent, index);
		}

		@Override
		public void fill(ToolBar parent, int index) {
			innerMenu.fill(parent, index);
		}

		@Override
		public void fill(CoolBar parent, int index) {
			innerMenu.fill(parent, index);
		}

		@Override
		public String getId() {
			return innerMenu.getId();
		}

		@Override
		public boolean isDynamic() {
			return innerMenu.isDynamic();
		}

		@Override
		public boolean isGroupMarker() {
			return innerMenu.isGroupMarker();
		}

		@Override
		public boolean isSeparator() {
			return innerMenu.isSeparator();
		}

		@Override
		public boolean isVisible() {
			return innerMenu.isVisible();
		}

		@Override
		public void saveWidgetState() {
			innerMenu.saveWidgetState();
		}

		@Override
		public void setParent(IContributionManager parent) {
			this.parent = parent;
			innerMenu.setParent(parent);
		}

		@Override
		public void setVisible(boolean visible) {
			innerMenu.setVisible(visible);
		}

		@Override
		public void update() {
			innerMenu.update();
		}

		@Override
		public void update(String id) {
			innerMenu.update(id);
		}

		@Override
		public void addMenuListener(IMenuListener listener) {
			innerMenu.addMenuListener(listener);
		}

		@Override
		public IMenuManager findMenuUsingPath(String path) {
			return innerMenu.findMenuUsingPath(path);
		}

		@Override
		public IContributionItem findUsingPath(String path) {
			return innerMenu.findUsingPath(path);
		}

		@Override
		public boolean getRemoveAllWhenShown() {
			return innerMenu.getRemoveAllWhenShown();
		}

		@Override
		public boolean isEnabled() {
			return innerMenu.isEnabled();
		}

		@Override
		public void removeMenuListener(IMenuListener listener) {
			innerMenu.removeMenuListener(listener);
		}

		@Override
		public void setRemoveAllWhenShown(boolean removeAll) {
			innerMenu.setRemoveAllWhenShown(removeAll);
		}

		@Override
		public void updateAll(boolean force) {
			innerMenu.update(force);
		}

	}

	/**
	 * Created along with the extension, and wrapped once in menuActions, so getMenuContributions
	 * returns the same single item every time.
	 */
	private MyMenuManager menuFormat = new MyMenuManager();
	private ImmutableList<IContributionItem> menuActions = ImmutableList.of(menuFormat);

	/**
	 * Shared by setTarget and the radio actions; null means no column is selected, which hides the
	 * submenu.
	 */
	IColumn<?> activeColumn;



	@Override
	public void init(ITable table, Shell shell, TableViewer viewer, TableColumn rowId, Optional<TableColumn> dummyWinCol, final IDisposableChain chain, BooleanReference tableEnabled, IBooleanReference edit) {
		// The arguments are ignored; this only builds the first, hidden submenu.
		notifyChangedColumn(null);
	}

	@Override
	public void notifyChangedColumn(IColumn<?> column) {
		// Must be assigned before setTarget runs, because the title, visibility and radio states
		// all read it.
		activeColumn = column;
		menuFormat.setTarget();
	}

	@Override
	public List<IContributionItem> getMenuContributions() {
		return menuActions;
	}

	/**
	 * Nothing is released here; inner menus are disposed when setTarget replaces them or through
	 * MyMenuManager.dispose.
	 */
	@Override
	public void dispose() {
	}

}
