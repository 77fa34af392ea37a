/*
 * Adds a per-column "Format column" submenu to a table editor, plus a dialog that edits the
 * selected column's format. The editor reports the selected column through notifyChangedColumn,
 * which stores it and rebuilds the submenu held inside a MyMenuManager wrapper. The one
 * contribution returned by getMenuContributions therefore never changes while its inner
 * MenuManager is replaced. The submenu is visible only for columns that have a format; when opened
 * it lists the format's own actions and a Custom Formatting entry that opens FormatDialog. The
 * dialog works on the column's format object directly, revalidates after each change and restores
 * the original pattern on cancel.
 */
package eu.zenladex.gui.tables.editor.extensions;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Multimaps;

import eu.zenladex.block.project.utils.RecursiveChangeListenerManager;
import eu.zenladex.gui.ImgZenlaDex;
import eu.zenladex.gui.commons.CommonTitleAreaDialog;
import eu.zenladex.gui.dialogs.Dialogs;
import eu.zenladex.gui.tables.ITableViewerExtension;
import eu.zenladex.gui.tables.ImgTable;
import eu.zenladex.gui.types.IFormat;
import eu.zenladex.gui.utils.IActionable;
import eu.zenladex.gui.utils.IEditable;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.AdaptersUtils;
import eu.zenladex.utils.BooleanReference;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IBooleanReference;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.model.IValidationProvider;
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
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolBar;

public class ColumnFormatExtension implements ITableViewerExtension.IColumnExtension.Modify {
	/**
	 * Created before init, but its inner menu stays null until init calls notifyChangedColumn, so
	 * no delegated method may be used before that.
	 */
	private MyMenuManager menuFormat = new MyMenuManager();
	/**
	 * The one contribution handed to the editor; it refers to the wrapper, so replacing the inner
	 * menu does not change this list.
	 */
	private ImmutableList<IContributionItem> menuActions = ImmutableList.of(menuFormat);

	/**
	 * The column that the submenu and its actions act on; null when no column is selected, which
	 * also hides the submenu.
	 */
	private IColumn<?> activeColumn;

	/**
	 * IMenuManager that forwards every call to a MenuManager rebuilt by setTitle, and remembers
	 * the parent so that each rebuilt menu is attached to the same place.
	 */
	class MyMenuManager implements IMenuManager {

		private MenuManager innerMenu = null;
		/**
		 * Set through setParent and reused by setTitle to attach each new inner menu; null until a
		 * parent manager adopts the wrapper.
		 */
		private IContributionManager parent = null;

		/**
		 * Ignores its argument and reads activeColumn instead, so callers must assign that field
		 * first, as notifyChangedColumn does. The old inner menu is removed from the parent and
		 * disposed before a new one is built, so only one instance is attached at a time.
		 */
		public void setTitle(IColumn<?> column) {
			if (innerMenu != null) {
				parent.remove(innerMenu);
				innerMenu.dispose();
			}
			// For a column named Price the title reads Format column 'Price'; with no column it
			// falls back to the plain label.
			String title = activeColumn != null ? "Format column '" + activeColumn.getName() + '\'' : "Format column";
			innerMenu = new MenuManager(title, ImgTable.EXT_COLUMN_FORMAT.getImageDescriptor(), null);
			innerMenu.setParent(parent);
			// Hidden when there is no column or the column has no format, so the listener below is
			// meant only for formatted columns.
			innerMenu.setVisible(activeColumn != null ? activeColumn.getFormat().isPresent() : false);
			// Clears the entries before every show, so the listener rebuilds them each time and
			// picks up the actions of the current format.
			innerMenu.setRemoveAllWhenShown(true);
			innerMenu.addMenuListener(new IMenuListener() {

				// Created once per rebuilt menu and reused on every show; it reads activeColumn
				// when it runs, not when the menu was built.
				private final Action modifyColumnFormat = new Action("Custom Formatting",
						ImgTable.EXT_COLUMN_FORMAT.getImageDescriptor()) {
					/**
					 * Runs the action.
					 */
					@Override
					public void run() {
						// The returned OK flag is not used here.
						FormatDialog.openFormatDialog(activeColumn);
					}

				};

				@Override
				public void menuAboutToShow(IMenuManager manager) {
					// Actions from the format's IActionable adapter, if it has one, come first and
					// are followed by a separator; the generic dialog entry always comes last.
					activeColumn.getFormat().ifPresent(f -> {
						Optional<IActionable> actionable = AdaptersUtils.adapt(IActionable.class, f);
						actionable.ifPresent(a -> {
							for (IAction action : a.createActions()) {
								manager.add(action);
							}
							manager.add(new Separator());
						});
						manager.add(modifyColumnFormat);
					});
					// Throws IllegalStateException when the column has no format; the submenu is
					// built hidden for such columns.
					activeColumn.getFormat().orElseThrow(() -> new IllegalStateException());
				}
			});
			// Before the wrapper has a parent there is nothing to refresh; otherwise a forced
			// update makes the parent pick up the replaced menu.
			if (parent != null) {
				parent.update(true);
			}
		}

		/**
		 * Reads from innerMenu, so setTitle must have run at least once before this is called.
		 */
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

		/**
		 * Stored as well as forwarded, because setTitle later replaces the inner menu and the new
		 * one must get the same parent.
		 */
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

	@Override
	public void init(ITable tableData, Shell shell, TableViewer viewer, TableColumn rowId,
			Optional<TableColumn> dummyWindowsColumn, IDisposableChain chain, BooleanReference tableEnabled,
			IBooleanReference edit) {
		// Builds the first inner menu, titled and hidden as for no selection, so every delegated
		// method has a target from here on.
		notifyChangedColumn((IColumn<?>) null);
	}

	@Override
	public void notifyChangedColumn(IColumn<?> column) {
		// Must be assigned before setTitle runs, because setTitle reads this field rather than its
		// parameter.
		this.activeColumn = column;
		this.menuFormat.setTitle(activeColumn);
	}

	@Override
	public List<IContributionItem> getMenuContributions() {
		// Returns the same list on every call; the wrapper inside it stays valid while its inner
		// menu is swapped.
		return menuActions;
	}

	@Override
	public void dispose() {
	}

	/**
	 * Modal dialog that edits a column's format through the format's own editor, with a disabled
	 * combo that shows which format type applies.
	 */
	private static class FormatDialog extends CommonTitleAreaDialog {
		private static final String DESCRIPTION = "Change the data format to the cells of the column";
		private final IColumn<?> column;
		private final String initialPattern;
		private final Display display;

		/**
		 * Returns true only when the dialog closes with OK. An IllegalStateException comes from
		 * the constructor when the column has no format, or from create when no IFormat matches
		 * the column kind or the format has no IEditable adapter. In each case it is reported as a
		 * non-formattable column and false is returned.
		 */
		private static boolean openFormatDialog(IColumn<?> column) {
			try {
				Display display = Display.getCurrent();
				// A new modal shell on the current display is the dialog's parent;
				// Display.getCurrent returns null off the UI thread, so this must be called from
				// it.
				Shell shell = new Shell(display, SWT.APPLICATION_MODAL | SWT.DOUBLE_BUFFERED | SWT.CLOSE | SWT.TITLE | SWT.RESIZE);
				shell.setText("Format Dialog");
				shell.setImage(ImgZenlaDex.LOGO.getImage());
				FormatDialog dialog = new FormatDialog(shell, column);

				dialog.create();
				if (dialog.open() == Window.OK)
					return true;
				else
					return false;
			} catch (IllegalStateException ex) {
				ErrorReport.report("The column of type " + column.getKind().getName() + " is not formattable");
				return false;
			}
		}

		private FormatDialog(Shell parentShell, IColumn<?> column) {
			super(parentShell);
			display = parentShell.getDisplay();
			this.column = column;
			// Captured before any editing so that performCancel can restore it; throws when the
			// column has no format, which openFormatDialog catches.
			this.initialPattern = column.getFormat().map(f -> f.getPattern()).orElseThrow(IllegalStateException::new);
		}

		@Override
		protected Control createDialogArea(Composite parent) {
			setTitle("Format column '" + column.getName() + '\'');
			setMessage(DESCRIPTION);

			Composite area = (Composite) super.createDialogArea(parent);
			Composite mainComposite = new Composite(area, SWT.NONE);
			{
				mainComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
				mainComposite.setLayout(new GridLayout());
				// Read-only and disabled, so it only shows the format type for the column kind and
				// cannot switch it.
				ComboViewer combo = new ComboViewer(mainComposite, SWT.READ_ONLY);
				combo.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
				combo.getCombo().setEnabled(false);
				combo.setContentProvider(ArrayContentProvider.getInstance());
				combo.setInput(IFormat.list());
				combo.setSelection(new StructuredSelection(
						IFormat.get(column.getKind()).orElseThrow(IllegalStateException::new)));
				Composite detailsContainer = new Composite(mainComposite, SWT.BORDER);
				detailsContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
				detailsContainer.setLayout(new GridLayout());
				// INHERIT_FORCE makes the editor's child controls take the white background of
				// this container.
				detailsContainer.setBackgroundMode(SWT.INHERIT_FORCE);
				detailsContainer.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
				column.getFormat().ifPresent(f -> {
					// Calls updateUI whenever the format reports a change, so the validation
					// message follows each edit.
					RecursiveChangeListenerManager validationListener = new RecursiveChangeListenerManager(
							this::updateUI,
							"Validation listener on " + JavaUtils.getObjectID(column.getFormat()));
					validationListener.subscribeAndSync(f);
					// Unsubscribes when the dialog area is disposed, so the format holds no
					// listener into a closed dialog.
					SwtUtils.registerForDisposal(parent, () -> validationListener.unsubscribe(f));

					Optional<IEditable> editable = AdaptersUtils.adapt(IEditable.class, f);
					editable.ifPresent(e -> {
						Composite c = e.createEditor(detailsContainer);
						c.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
					});
					// Throws when the format offers no editor, which aborts create;
					// openFormatDialog reports this as not formattable.
					editable.orElseThrow(IllegalStateException::new);

				});
				// Throws for a column without a format; without this the ifPresent block above
				// would leave the area empty.
				column.getFormat().orElseThrow(IllegalStateException::new);

			}
			return area;
		}

		private void updateUI() {
			// Queues the refresh on the display instead of running it inside the change
			// notification, so it can run after the dialog has closed.
			display.asyncExec(this::update);
		}

		private void update() {
			// Guards a queued refresh that runs after the dialog has closed or before its area
			// exists.
			if (dialogArea == null || dialogArea.isDisposed()) {
				return;
			}
			Iterable<IValidationProvider.ValidationStatus> validation = column.getFormat().get().validate();
			// Statuses are grouped by level before being shown; a true result from the helper
			// marks the page incomplete.
			boolean errors = SwtUtils.showValidationMessage(Multimaps.index(validation, s -> s.getLevel()), this);
			setPageComplete(!errors);

			// If validation leaves no message, the column description is shown again.
			if (Strings.isNullOrEmpty(getMessage())) {
				setMessage(DESCRIPTION);
			}
		}

		@Override
		protected void performCancel() {
			// Writes the captured pattern back to the format, undoing pattern changes made while
			// the dialog was open; nothing else on the format is reset.
			column.getFormat().ifPresent(f -> {
				f.setPattern(initialPattern);
			});
		}

		@Override
		protected Point getInitialSize() {
			return Dialogs.getShellSmallSize();
		}
	}

}
