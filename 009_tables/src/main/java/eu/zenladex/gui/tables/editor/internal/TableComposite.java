/*
 * Shows the rows of an IView as a virtual, multi-select JFace table, with an optional toolbar, a
 * context menu, an optional edit mode with drag and drop, and pluggable extensions. Data columns
 * are rebuilt from the view's column list into two bimaps (SWT column to data column, and data
 * column to viewer column). The focus-cell highlighter, drag and drop, the table listener and the
 * extensions all read these maps. Selection is kept in step, in both directions, with the shared
 * selectedRows and highlightedRows references, guarded by one synchronizing flag so that a change
 * pushed from one side is not echoed back. An EraseItem listener paints the selection, highlight
 * and focus-cell frames, and cleanup actions are gathered in one disposable chain.
 */
package eu.zenladex.gui.tables.editor.internal;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Iterators;
import com.google.common.collect.Maps;

import eu.zenladex.gui.commons.TextAlignment;
import eu.zenladex.gui.tables.ITableComposite;
import eu.zenladex.gui.tables.ITableViewerExtension;
import eu.zenladex.gui.tables.ITableViewerExtension.IColumnExtension;
import eu.zenladex.gui.tables.ITableViewerExtension.IExternalExtension;
import eu.zenladex.gui.tables.ITableViewerExtension.IRowExtension;
import eu.zenladex.gui.tables.ITableViewerExtension.IViewExtension;
import eu.zenladex.gui.tables.editor.TableCompositeBuilder;
import eu.zenladex.gui.tables.metadata.RowsIndexingUtils;
import eu.zenladex.gui.tables.synchronization.RowsSynchronizationReference;
import eu.zenladex.gui.tables.synchronization.RowsSynchronizationUtils;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.gui.utils.dnd.DNDSupport;
import eu.zenladex.utils.BooleanReference;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IBooleanReference;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.ImmutableBooleanReference;
import eu.zenladex.utils.IntReference;
import eu.zenladex.utils.LambdaUtils;
import eu.zenladex.utils.ObjectReference;
import eu.zenladex.utils.ObjectReferenceNullable;
import eu.zenladex.utils.RangePredicate;
import eu.zenladex.utils.model.IListenerManager;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.IDerivedColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.ITableDynamic;
import eu.zenladex.utils.tabdata.ITableListener;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.impl.DerivedColumn;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.FocusCellHighlighter;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TableViewerFocusCellManager;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Widget;

public class TableComposite extends ITableComposite {

	/**
	 * Collects cleanup actions: listener removals, the extensions and the property subscriptions.
	 * It is registered with the parent in the constructor and disposed in dispose().
	 */
	private final IDisposableChain	chain = IDisposableChain.newInstance();
	private final ITable			tableData;
	/**
	 * The view currently shown, or null. Only setView replaces it, and setView moves the column
	 * and mask subscriptions from the old view to the new one.
	 */
	private IView					viewData;
	/**
	 * Mirrors viewData so that holders of getViewRef() can observe view changes.
	 */
	private final ObjectReferenceNullable<IView>	viewRef = new ObjectReferenceNullable<>();
	/**
	 * Shared with other components. The inner selection listener writes it, and the outer listener
	 * pushes it into the viewer.
	 */
	private final ObjectReference<ImmutableSet<Row>>	selectedRows;
	private final ObjectReference<ImmutableSet<Row>>	highlightedRows;
	private final RowsSynchronizationReference			synchRef;
	/**
	 * Width in pixels given to every newly created data column. When the toolbar slider changes
	 * it, the width is also applied to all existing data columns.
	 */
	private final IntReference		colWidth = new IntReference(100);
	/**
	 * All four colors are created in the constructor and disposed in dispose(). The EraseItem
	 * listener picks one of them by edit mode and highlight mode.
	 */
	private final Color	selectionColor;
	private final Color	editModeSelectionColor;
	private final Color	highlightingColor;
	private final Color	editModeHighlightingColor;
	/**
	 * Drives the enabled state of the composite, the table and the toolbar. updateColumns also
	 * switches it off temporarily while columns are rebuilt.
	 */
	private final BooleanReference	enabledRef = new BooleanReference(true);
	/**
	 * A mutable BooleanReference only when the builder allows editing, and the constant FALSE
	 * otherwise. The checks "instanceof BooleanReference" throughout this class therefore mean
	 * "editable".
	 */
	private final IBooleanReference	editRef;
	/**
	 * True while any mask range of the current view is enabled. It is set by maskListener and
	 * passed to the view toolbar contribution.
	 */
	private final BooleanReference	maskedRef;

	private final TableViewer	viewer;
	/**
	 * Present only on win32, where a zero-width, non-resizable first column is inserted before the
	 * row-number column.
	 */
	private final Optional<TableViewerColumn>	dummyWindowsColumn;
	/**
	 * The "#" column showing Row.getRowNumber(). updateColumns always orders it directly before
	 * the data columns.
	 */
	private final TableViewerColumn	rowNumber;
	private final TableCompositeCellHighligher	cellHighlighter;
	private final TableCompositeDNDSupport		dndSupport;

	/**
	 * Maps data columns only. The dummy and row-number columns are absent, which is how
	 * getCellColumn tells data cells from the others. Both maps are replaced together in
	 * updateColumns.
	 */
	private ImmutableBiMap<TableColumn, IColumn<?>>	colMap = ImmutableBiMap.of();
	private ImmutableBiMap<IColumn<?>, TableViewerColumn>	colViewerMap = ImmutableBiMap.of();

	/**
	 * Assigned from initializeExtensions' return value. The selection listener added inside that
	 * method reads this field only when an event arrives.
	 */
	private final ImmutableList<ITableViewerExtension>	tableExtensions;

	public TableComposite(Composite parent, TableCompositeBuilder b, ObjectReference<ImmutableSet<Row>> selectedRows, ObjectReference<ImmutableSet<Row>> highlightedRows, RowsSynchronizationReference synchRef,
			int style) {
		super(parent, style);



		// Ties the chain to the parent, so subscriptions and extensions are cleaned up with it.
		SwtUtils.registerForDisposal(parent, chain);
		GridLayout layout = new GridLayout(1, false);
		// Without SWT.BORDER, the horizontal margin is removed so that the toolbar and table sit
		// flush with the parent.
		if ((style & SWT.BORDER) == 0) layout.marginWidth = 0;
		setLayout(layout);
		this.selectedRows = selectedRows;
		this.highlightedRows = highlightedRows;
		this.synchRef = synchRef;

		tableData = b.getTable();
		// Paired with the removal registered on the next line, so the table stops calling back
		// into a disposed composite.
		tableData.registerListener(columnListener);
		chain.addElementToDispose(() -> tableData.removeListener(columnListener));

		editRef = b.isEditable() ? new BooleanReference() : ImmutableBooleanReference.FALSE;
		maskedRef = new BooleanReference();

		MenuManager menuManager = new MenuManager();
		ToolBarManager toolbarManager;
		if (b.isToolbarEnabled()) {
			ToolBar toolbar = new ToolBar(this, SWT.NONE);
			toolbar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			toolbarManager = new ToolBarManager(toolbar);
			// The view and edit contributions come first on the toolbar. Extension actions are
			// appended after them in initializeExtensions.
			if (b.isViewManagerEnabled()) toolbarManager.add(new ViewToolbarContribution(this, chain, editRef, maskedRef));
			if (editRef instanceof BooleanReference) toolbarManager.add(new EditToolbarContribution((BooleanReference) editRef, chain));
		} else {
			toolbarManager = null;
		}

		// SWT.VIRTUAL makes items be created on demand by the lazy content provider set below.
		int tableStyle = SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI | SWT.VIRTUAL;
		viewer = new TableViewer(this, tableStyle);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		viewer.getTable().setLayoutData(gridData);
		viewer.getTable().setHeaderVisible(true);
		viewer.getTable().setLinesVisible(true);
		Display display = viewer.getControl().getDisplay();
		// The product color if the product defines a valid "color" property, otherwise light grey
		// (see getProductColor).
		selectionColor = new Color(display, getProductColor().toSwt() );
		highlightingColor = new Color(display, 255, 136, 0 );
		editModeSelectionColor = new Color(display, 215, 235, 245);
		editModeHighlightingColor = new Color(display, 255, 204, 0 );


		// Must run before the content provider and drag-and-drop support are created, because both
		// receive cellHighlighter.
		cellHighlighter = addKeyboardNavigation();

		if (editRef instanceof BooleanReference) {
			viewer.getTable().addKeyListener(new KeyAdapter() {

				@Override
				public void keyPressed(KeyEvent e) {
					// ESC leaves edit mode. The editRef subscription below then refreshes the
					// viewer.
					if (e.keyCode == SWT.ESC) ((BooleanReference) editRef).setValue(false);
				}
			});

			// The lambda looks colMap up at call time, so drag and drop always sees the maps as
			// last rebuilt by updateColumns.
			dndSupport = new TableCompositeDNDSupport((ITableDynamic) tableData, viewer, (BooleanReference) editRef, cellHighlighter, column -> colMap.get(column));
			// A refresh on every edit-mode change repaints the rows with the edit-mode or normal
			// colors.
			PropertyListeners.subscribeSome(e -> viewer.refresh(), chain, "value").subscribe(editRef);
		} else {
			dndSupport = null;
		}

		viewer.getTable().addListener(SWT.EraseItem, modifyColorSelectionListener);
		viewer.setContentProvider(new TableLazyContentProvider(viewer, tableData, editRef, cellHighlighter));
		viewer.setUseHashlookup(true);

		ColumnViewerToolTipSupport.enableFor(viewer);

		if (Platform.getOS().equals("win32")) { // zero-width first column on Windows
			TableViewerColumn dummyColumn = new TableViewerColumn(viewer, SWT.NONE);
			dummyColumn.setLabelProvider(new ColumnLabelProvider());
			TableColumn col = dummyColumn.getColumn();
			col.setText("");
			col.setToolTipText("");
			col.setWidth(0);
			col.setResizable(false);
			col.setMoveable(false);

			dummyWindowsColumn = Optional.of(dummyColumn);
		} else {
			dummyWindowsColumn = Optional.empty();
		}

		// The row-number column is created after the dummy column and before any data column. The
		// width slider relies on this creation order to skip one or two leading columns.
		rowNumber = new TableViewerColumn(viewer, SWT.NONE);
		rowNumber.setLabelProvider(new ColumnLabelProvider() {

			@Override
			public String getText(Object element) {
				if (element instanceof Row) return String.valueOf(((Row) element).getRowNumber());
				return "";
			}
		});
		TableColumn col = rowNumber.getColumn();

		col.setText("#");
		col.setToolTipText("#");
		col.setAlignment(SWT.RIGHT);
		col.setWidth(50);
		col.setResizable(true);
		col.setMoveable(false);

		viewer.addSelectionChangedListener(innerSelectionChangedListener);
		// The change is applied through syncExec, so the enable state is set on the UI thread
		// whichever thread changes enabledRef.
		enabledRef.addPropertyChangeListener(e -> getDisplay().syncExec(() -> {
			boolean	enabled = enabledRef.getValue();
			super.setEnabled(enabled);
			viewer.getTable().setEnabled(enabled);
			if (toolbarManager != null) toolbarManager.getControl().setEnabled(enabled);
		}));


		// Extensions receive the viewer, the row-number column and the optional dummy column, so
		// these must exist first. tableExtensions must be assigned before setView, which iterates
		// over it.
		tableExtensions = initializeExtensions(parent.getShell(), b, chain, toolbarManager, menuManager, viewer.getTable());

		if (dndSupport != null) {
			// The separator is added only if extensions already put items in the menu, so the
			// drag-and-drop actions never start the menu with a separator.
			if (menuManager.getSize() != 0) menuManager.add(new Separator());
			dndSupport.getMenuActions().forEach(action -> menuManager.add(action));
		}

		// setView subscribes with sync, so the data columns are built here, before the shared
		// selection is applied below.
		setView(b.getView());

		// subscribeAndSync pushes the current shared rows into the viewer at once. The modality
		// listener is only subscribed and is first called on the next state change.
		outerSelectionChangedListener.subscribeAndSync(selectedRows);
		outerSelectionChangedListener.subscribeAndSync(highlightedRows);
		modalityChangeListener.subscribe(synchRef);
	}

	/**
	 * Runs before each cell is painted. It replaces the native hover, focus and selection painting
	 * with the composite's own colors and a frame around the focus cell.
	 */
	private final Listener modifyColorSelectionListener = new Listener() {

		@Override
		public void handleEvent(final Event event) {
			// Clearing HOT and FOCUSED stops the platform from drawing its own hover and focus
			// feedback.
			event.detail &= ~SWT.HOT;
			event.detail &= ~SWT.FOCUSED;

			final int clientWidth = viewer.getTable().getClientArea().width;
			final GC gc = event.gc;

			Optional<Row> tableRow = LambdaUtils.castOptional(Optional.ofNullable(event.item).map(Widget::getData), Row.class);
			boolean eventSelected = (event.detail & SWT.SELECTED) != 0;
			// In highlight mode, rows in selectedRows keep a selection background even though the
			// viewer's SWT selection holds the highlighted rows.
			boolean rowSelected = synchRef.isHighlightMode() && tableRow.map(r -> selectedRows.getValue().contains(r)).orElse(false);
			// Only the single cell whose item and column index both match the focus cell gets the
			// frame.
			Optional<ViewerCell> thisActiveCell = Optional.ofNullable(cellHighlighter.getFocusCell()).filter(focusCell -> {
				if (focusCell.getItem() == event.item && focusCell.getColumnIndex() == event.index) return true;
				return false;
			});

			// A cell that is neither selected, nor a selected row, nor the focus cell is left to
			// native painting.
			if (!eventSelected && !rowSelected && !thisActiveCell.isPresent()) return;

			// Parsed as (eventSelected && tableRow.isPresent()) || rowSelected. Example: in
			// highlight mode and edit mode, an SWT-selected row gets editModeHighlightingColor. A
			// row that is only in selectedRows gets editModeSelectionColor.
			if (eventSelected && tableRow.isPresent() || rowSelected) {
				Color newBackground;
				if (eventSelected) newBackground = synchRef.isHighlightMode() ? (editRef.getValue()) ? editModeHighlightingColor : highlightingColor
						: (editRef.getValue()) ? editModeSelectionColor : selectionColor;
				else newBackground = (editRef.getValue()) ? editModeSelectionColor : selectionColor;

				final Color oldBackground = gc.getBackground();
				gc.setBackground(newBackground);
				// Fills the whole client width rather than just this cell, so the band spans the
				// row even past the last column.
				gc.fillRectangle(0, event.y, clientWidth, event.height);
				gc.setBackground(oldBackground);
			}

			thisActiveCell.ifPresent(cell -> {
				Rectangle r = cell.getBounds();
				int newLineWidth = 4;
				Color newForeground = event.display.getSystemColor(SWT.COLOR_BLACK);

				final int oldLineWidth = gc.getLineWidth();
				final Color oldForeground = gc.getForeground();
				gc.setLineWidth(newLineWidth);
				gc.setForeground(newForeground);
				// A 4-pixel black frame inset by one pixel, so it stays inside the cell bounds
				// that focusCellChanged redraws.
				gc.drawRectangle(r.x + 1, r.y + 1, r.width - 2, r.height - 2);
				gc.setForeground(oldForeground);
				gc.setLineWidth(oldLineWidth);
			});

			// Clearing SELECTED stops the platform from painting its selection over the custom
			// background.
			event.detail &= ~SWT.SELECTED;
		}
	};

	/**
	 * Initializes every extension, then builds the toolbar and the context menu from their actions
	 * and contributions, grouped by extension type. When a toolbar exists, it also adds the
	 * column-width slider.
	 */
	private ImmutableList<ITableViewerExtension>	initializeExtensions(final Shell shell, final TableCompositeBuilder builder, final IDisposableChain chain, final ToolBarManager toolbarManager, final MenuManager menuManager,
			final Table table) {
		// Forwards only the Row elements of each new selection. A failing extension is reported
		// without keeping the others from being notified.
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(final SelectionChangedEvent event) {
				ImmutableList<Row>	rows = ImmutableList.copyOf(Iterators.filter(((IStructuredSelection) event.getSelection()).iterator(), Row.class));
				for (ITableViewerExtension ext : tableExtensions)
					try {
						ext.notifyChangedSelection(rows);
					} catch (Exception exc) {
						ErrorReport.report(exc);
					}
			}
		});

		ImmutableList<ITableViewerExtension>	tableExtensions = ImmutableList.copyOf(builder.getExtensions());
		// The extensions are disposed with the chain, i.e. with the parent or with this composite.
		chain.addElementsToDispose(tableExtensions);

		for (ITableViewerExtension ext : tableExtensions)
			ext.init(tableData, shell, viewer, rowNumber.getColumn(), dummyWindowsColumn.map(TableViewerColumn::getColumn), chain, enabledRef, editRef);

		// Groups are visited in the fixed order of the list below. After a turn that added
		// anything, a separator is inserted at the start of the next turn. For example, view
		// actions followed by two empty column groups produce a single separator.
		boolean toolbarSeparatorNeeded = false;
		boolean menuSeparatorNeeded = false;
		for (Class<? extends ITableViewerExtension> type : ImmutableList.of(IViewExtension.class, IColumnExtension.Rename.class, IColumnExtension.Modify.class, IColumnExtension.Add.class,
				IColumnExtension.Remove.class, IRowExtension.class, IExternalExtension.class)) {
			if (toolbarManager != null) if (toolbarSeparatorNeeded) {
				toolbarManager.add(new Separator());
				toolbarSeparatorNeeded = false;
			}
			if (menuSeparatorNeeded) {
				menuManager.add(new Separator());
				menuSeparatorNeeded = false;
			}

			for (ITableViewerExtension ext : ITableViewerExtension.filter(tableExtensions, type)) {
				if (toolbarManager != null) for (Action toolbarAction : ext.getToolbarActions()) {
					toolbarManager.add(toolbarAction);
					toolbarSeparatorNeeded = true;
				}
				for (Action tableAction : ext.getMenuActions()) {
					menuManager.add(tableAction);
					menuSeparatorNeeded = true;
				}
				if (toolbarManager != null) for (IContributionItem toolbarContribution : ext.getToolbarContributions()) {
					toolbarManager.add(toolbarContribution);
					toolbarSeparatorNeeded = true;
				}
				for (IContributionItem menuContribution : ext.getMenuContributions()) {
					menuManager.add(menuContribution);
					menuSeparatorNeeded = true;
				}
			}
		}

		// The context menu is attached to the table control only, so it appears on rows and
		// headers and not on the toolbar.
		table.setMenu(menuManager.createContextMenu(this));

		if (toolbarManager != null) {
			toolbarManager.update(false);

			new ColumnSizeSlider(toolbarManager.getControl(), colWidth);

			PropertyListeners.subscribeSome(e -> {
				viewer.getTable().setRedraw(false);
				// Skips the leading non-data columns by creation index. With the Windows dummy
				// column, indices 0 and 1 are skipped, so index 2 is the first data column;
				// elsewhere index 1 is.
				int startColIndex = dummyWindowsColumn.isPresent() ? 2 : 1;
				for (int i = startColIndex; i < viewer.getTable().getColumnCount(); i++)
					viewer.getTable().getColumn(i).setWidth(colWidth.getValue());
				viewer.getTable().setRedraw(true);
			}, chain, "value").subscribe(colWidth);
		}
		return tableExtensions;
	}

	/**
	 * Like maskListener, this field is initialized before the constructor body runs, so the
	 * constructor's setView call can already subscribe it. syncExec moves the rebuild onto the UI
	 * thread when a view's columns change.
	 */
	private final IListenerManager	viewColumnListener = PropertyListeners.subscribeSome(new PropertyChangeListener() {

		@Override
		public void propertyChange(PropertyChangeEvent e) {
			Display display = viewer.getControl().getDisplay();
			display.syncExec(() -> updateColumns());
		}
	}, chain, "columns");

	/**
	 * ORs the enabled flags of all mask ranges. Example: three ranges with only the second enabled
	 * give true, and no ranges give false.
	 */
	private final IListenerManager	maskListener = PropertyListeners.subscribeSome(new PropertyChangeListener() {

		@Override
		public void propertyChange(final PropertyChangeEvent e) {
			boolean maskActive = false;
			for (RangePredicate range : viewData.getMask().getRanges())
				maskActive |= range.isEnabled();
			maskedRef.setValue(maskActive);

		}
	}, chain, "maskedRows");

	@Override
	public void setView(IView view) {
		// The old view is unsubscribed first, so only one view's changes ever reach updateColumns
		// and the mask flag.
		if (viewData != null) {
			viewColumnListener.unsubscribe(viewData);
			maskListener.unsubscribe(viewData);
		}

		viewData = view;
		viewRef.setValue(view);

		if (viewData != null) {
			// The columns are rebuilt before setInput, so the lazy content provider fills rows
			// into the final column layout.
			viewColumnListener.subscribeAndSync(viewData);
			maskListener.subscribeAndSync(viewData);

			viewer.setInput(view);

			for (ITableViewerExtension ext : tableExtensions)
				try {
					ext.notifyChangedView(view, colMap);
				} catch (Exception e) {
					ErrorReport.report(e);
				}
		} else viewer.setInput(null);
	}

	/**
	 * Brings the viewer columns in line with viewData's column list without recreating columns
	 * that are still present. It then puts the display order back to dummy, "#", then view order,
	 * and finally tells the extensions. viewData must be non-null here.
	 */
	private void updateColumns() {
		boolean wasEnabled = enabledRef.getValue();
		if (wasEnabled) {
			// Disabling the composite during the rebuild blocks user interaction with half-built
			// columns. The finally block re-enables it only if it was enabled before.
			enabledRef.setValue(false);
		}
		viewer.getTable().setRedraw(false); // to disable intermediate refresh
		try {

			BiMap<IColumn<?>, TableViewerColumn> newColViewerMap = HashBiMap.create(viewData.getColumns().size());

			ImmutableSet<IColumn<?>> newCols = ImmutableSet.copyOf(viewData.getColumns());
			// Reused viewer columns keep their current width. Columns that have left the view are
			// disposed, which removes them from the SWT table.
			for (Entry<IColumn<?>, TableViewerColumn> e : colViewerMap.entrySet()) { // keep the columns still in the view, dispose the others
				IColumn<?> tableCol = e.getKey();
				TableViewerColumn viewerCol = e.getValue();

				if (newCols.contains(tableCol)) {
					newColViewerMap.put(tableCol, viewerCol);
					continue;
				}

				viewerCol.getColumn().dispose();
			}

			// now add the new columns
			for (IColumn<?> tableCol : viewData.getColumns()) {
				if (newColViewerMap.containsKey(tableCol)) continue;
				// New viewer columns are always appended after the existing ones. The
				// setColumnOrder call below then fixes the visible order.
				TableViewerColumn colViewer = new TableViewerColumn(viewer, SWT.NONE);

				colViewer.setLabelProvider(new TableColumnLabelProvider(tableCol));

				// Only editable composites get editing support, and derived columns never do.
				if (editRef instanceof BooleanReference)
					if (!(tableCol instanceof IDerivedColumn)) colViewer.setEditingSupport(new ColEditingSupport(viewer, tableCol, editRef));

				colViewer.getColumn().setWidth(colWidth.getValue());
				colViewer.getColumn().setResizable(true);
				colViewer.getColumn().setMoveable(false);

				updateName(tableCol, colViewer.getColumn());
				updateDescription(tableCol, colViewer.getColumn());
				updateAlignment(tableCol, colViewer.getColumn());

				newColViewerMap.put(tableCol, colViewer);

			}
			// colMap is rebuilt as the inverse of colViewerMap, keyed by the SWT column.
			colViewerMap = ImmutableBiMap.copyOf(newColViewerMap);
			ImmutableBiMap.Builder<TableColumn, IColumn<?>>	builder = ImmutableBiMap.builder();
			for (Entry<IColumn<?>, TableViewerColumn> e : colViewerMap.entrySet())
				builder.put(e.getValue().getColumn(), e.getKey());
			colMap = builder.build();

			int n = viewer.getTable().getColumnCount();
			Map<TableColumn, Integer>	ordering = Maps.newHashMapWithExpectedSize(n);
			for (int i = 0; i < n; i++)
				ordering.put(viewer.getTable().getColumn(i), i);

			// Example: the table holds dummy 0, # 1, A 2, B 3, C 4 and the view becomes C, D, A. B
			// is disposed, leaving A 2 and C 3, and D is created at 4. The result is columnOrder =
			// [0, 1, 3, 4, 2].
			int i = 0;
			int[] columnOrder = new int[n];
			if (dummyWindowsColumn.isPresent()) columnOrder[i++] = ordering.getOrDefault(dummyWindowsColumn.get().getColumn(), -1).intValue();
			columnOrder[i++] = ordering.getOrDefault(rowNumber.getColumn(), -1).intValue();
			for (IColumn<?> c : viewData.getColumns())
				columnOrder[i++] = ordering.getOrDefault(colViewerMap.get(c).getColumn(), -1).intValue();
			// An index of -1 means a column was not found in the table. In that case the order is
			// left unchanged and reported.
			if (Arrays.stream(columnOrder).allMatch(v -> (v >= 0)))
				viewer.getTable().setColumnOrder(columnOrder);
			else
				ErrorReport.report(new StringBuilder("Invalid Column Order ").append(Arrays.toString(columnOrder)).toString());
		} catch (Exception e) {
			ErrorReport.report(e);
		} finally {
			// Runs even after an exception, so redraw and the enabled state are always restored
			// and the extensions always see the current maps.
			viewer.getTable().setRedraw(true);
			if (wasEnabled) enabledRef.setValue(true);
			for (ITableViewerExtension ext : tableExtensions)
				try {
					ext.notifyChangedView(viewData, colMap);
				} catch (Exception e) {
					ErrorReport.report(e);
				}
		}
	}

	ITable getTableData() {
		return tableData;
	}

	@Override
	public boolean setFocus() {
		return viewer.getTable().setFocus();
	}

	@Override
	public IView getView() {
		return viewData;
	}

	public DNDSupport getDNDSupport() {
		return dndSupport;
	}

	ObjectReferenceNullable<IView> getViewRef() {
		return viewRef;
	}

	/**
	 * Derived columns (class DerivedColumn) show their name in parentheses. Example: a derived
	 * column "total" of kind Integer gives the header "(total)" and the tooltip "(total)\nType:
	 * integer", with any description added after a blank line.
	 */
	private static void updateName(IColumn<?> tableCol, TableColumn swtCol) {
		String name = (tableCol instanceof DerivedColumn) ? new StringBuilder("(").append(tableCol.getName()).append(")").toString() : tableCol.getName();
		String kind = tableCol.getKind().getSimpleName().toLowerCase();
		Optional<String> description = tableCol.getDescription();

		swtCol.setText(name);
		swtCol.setToolTipText(new StringBuilder(String.valueOf(name)).append("\nType: ").append(kind).append(description.isPresent() ? new StringBuilder("\n\n").append(description.get()).toString() : "").toString());
	}

	/**
	 * Same tooltip text as updateName, but the header text is left unchanged.
	 */
	private static void updateDescription(IColumn<?> tableCol, TableColumn swtCol) {
		String name = (tableCol instanceof DerivedColumn) ? new StringBuilder("(").append(tableCol.getName()).append(")").toString() : tableCol.getName();
		String kind = tableCol.getKind().getSimpleName().toLowerCase();
		Optional<String> description = tableCol.getDescription();

		swtCol.setToolTipText(new StringBuilder(String.valueOf(name)).append("\nType: ").append(kind).append(description.isPresent() ? new StringBuilder("\n\n").append(description.get()).toString() : "").toString());
	}

	private static void updateAlignment(IColumn<?> tableCol, TableColumn swtCol) {
		TextAlignment alignment = tableCol.getAlignment();
		swtCol.setAlignment(alignment.toSWT());
	}

	/**
	 * Reads the product's "color" property as "r,g,b" and needs exactly three comma-separated
	 * integers. A missing product or property, a wrong part count, or a parse error (for example
	 * "10, 20, 30" with spaces) gives grey 200,200,200. Parse errors are also reported.
	 */
	private static RGB getProductColor() {
		RGB	fallbackColor = RGB.fromRGB(200, 200, 200);
		if (Platform.getProduct() == null) return fallbackColor;
		String	property = Platform.getProduct().getProperty("color"); //$NON-NLS-1$
		if (property == null) return fallbackColor;
		else
			try {
				String[] colors = property.split(","); //$NON-NLS-1$
				if (colors.length != 3) return fallbackColor;
				return RGB.fromRGB(Integer.valueOf(colors[0]), Integer.valueOf(colors[1]), Integer.valueOf(colors[2]));
			} catch (Exception e) {
				ErrorReport.report(e);
				return fallbackColor;
			}
	}

	@Override
	public void dispose() {
		// The colors are created by this composite, so it disposes them itself before running the
		// chain and disposing the widget.
		selectionColor.dispose();
		editModeSelectionColor.dispose();
		highlightingColor.dispose();
		editModeHighlightingColor.dispose();
		chain.dispose();
		super.dispose();
	}

	/**
	 * Reacts only to changes of columns currently shown. Header text, tooltip and alignment
	 * updates are posted to the default display with asyncExec, while a format change refreshes
	 * the viewer directly.
	 */
	final ITableListener	columnListener = new ITableListener() {

		@Override
		public void tableUpdated(ITableListener.ITableUpdate event) {
			IColumn<?>	tableCol = event.getCol();
			TableViewerColumn viewerCol = colViewerMap.get(tableCol);
			if (viewerCol == null) return;

			switch (event.getType()) {
			case ITableUpdate.COLUMN_METADATA_CHANGED: // column metadata changed (description, format, alignment)
				switch (event.getDetail()) {
				case "description":
					Display.getDefault().asyncExec(() -> updateDescription(tableCol, viewerCol.getColumn()));
					break;
				case "format":
					viewer.refresh();
					break;
				case "alignment":
					Display.getDefault().asyncExec(() -> updateAlignment(tableCol, viewerCol.getColumn()));
					break;
				}
				break;
			case ITableUpdate.COLUMN_RENAMED: // column renamed
				Display.getDefault().asyncExec(() -> updateName(tableCol, viewerCol.getColumn()));
			case ITableUpdate.COLUMN_ADDED:
			case ITableUpdate.COLUMN_REMOVED:
				// COLUMN_RENAMED falls through into COLUMN_ADDED and COLUMN_REMOVED, so a rename also
				// forces the focus cell to be re-notified after the header text is updated.
				Display.getDefault().asyncExec(() -> cellHighlighter.forceFocusCell(cellHighlighter.getFocusCell())); // force cell notification for derived columns
			}
		}
	};

	/**
	 * One guard shared by the inner, outer and modality listeners. compareAndSet makes any event
	 * raised while one of them is running, such as by their own setSelection or setValue calls,
	 * return at once instead of looping.
	 */
	final AtomicBoolean	synchronizing = new AtomicBoolean(false);

	/**
	 * Pushes user selection changes from the viewer into the shared references. In highlight mode
	 * the first selected row expands to all rows indexed with it. The viewer selection is replaced
	 * by those rows that belong to this table, and the full set goes to highlightedRows.
	 */
	@SuppressWarnings("unchecked")
	private final ISelectionChangedListener innerSelectionChangedListener = new ISelectionChangedListener() {

		@Override
		public void selectionChanged(final SelectionChangedEvent event) {
			if (!synchronizing.compareAndSet(false, true)) return; // shortcut if already synchronizing
			try {
				// selection could contain more than one row (when ctrl pressed for instance)
				ImmutableSet<Row> rows = ImmutableSet.copyOf(Iterators.filter(((IStructuredSelection) event.getSelection()).iterator(), Row.class));
				if (synchRef.isHighlightMode()) {
					// An empty selection in highlight mode clears the shared highlight.
					if (rows.isEmpty()) {
						highlightedRows.setValue(ImmutableSet.of());
					} else {
						Row row = Iterables.getFirst(rows, null);
						ImmutableSet<Row> rowsIndexed = RowsIndexingUtils.getRowsIndexedWith(row);
						viewer.setSelection(new StructuredSelection(RowsSynchronizationUtils.filterSelectionByTableToList(rowsIndexed, tableData)));
						highlightedRows.setValue(rowsIndexed);
					}
				} else {
					// merge the new selection into the shared selected rows
					selectedRows.setValue(RowsSynchronizationUtils.mergeSelection((Set<Row>) selectedRows.getValue(), rows, tableData));
				}
			} finally {
				synchronizing.set(false);
			}
		}
	};

	/**
	 * Applies shared row changes to the viewer, keeping only rows of this table. If both modes
	 * report true, selection mode wins because its check comes second. If neither does, the
	 * selection is cleared.
	 */
	private final IListenerManager outerSelectionChangedListener = PropertyListeners.subscribeSome(new PropertyChangeListener() {

		@SuppressWarnings("unchecked")
		@Override
		public void propertyChange(PropertyChangeEvent e) {
			if (!synchronizing.compareAndSet(false, true)) return; // shortcut if already synchronizing
			try {
				ImmutableSet<Row> rows = ImmutableSet.of();
				if (synchRef.isHighlightMode()) rows = highlightedRows.getValue();
				if (synchRef.isSelectionMode()) rows = selectedRows.getValue();
				viewer.setSelection(new StructuredSelection(RowsSynchronizationUtils.filterSelectionByTableToList(rows, tableData)));
			} finally {
				synchronizing.set(false);
			}
		}
	}, chain, "value");

	/**
	 * Runs on changes of the synchronization state. Entering HIGHLIGHT derives the highlight from
	 * the first selected row, or clears it when nothing is selected. Going from HIGHLIGHT back to
	 * SELECTION clears the highlight and restores the shared selection.
	 */
	final IListenerManager	modalityChangeListener = PropertyListeners.subscribeSome(new PropertyChangeListener() {

		@SuppressWarnings("unchecked")
		@Override
		public void propertyChange(PropertyChangeEvent e) {
			if (!synchronizing.compareAndSet(false, true)) return; // shortcut if already synchronizing
			try {
				// This branch runs whenever the new state is HIGHLIGHT, regardless of the previous
				// state.
				if (e.getNewValue() == RowsSynchronizationReference.State.HIGHLIGHT) if (selectedRows.getValue().isEmpty()) {
					highlightedRows.setValue(ImmutableSet.of());
					viewer.setSelection(new StructuredSelection(ImmutableSet.of()));
				} else {
					Row row = Iterables.getFirst(selectedRows.getValue(), null);
					ImmutableSet<Row> rows = RowsIndexingUtils.getRowsIndexedWith(row);
					highlightedRows.setValue(rows);
					viewer.setSelection(new StructuredSelection(RowsSynchronizationUtils.filterSelectionByTableToList(rows, tableData)));
				}

				if (e.getOldValue() == RowsSynchronizationReference.State.HIGHLIGHT && e.getNewValue() == RowsSynchronizationReference.State.SELECTION) {
					highlightedRows.setValue(ImmutableSet.of());
					viewer.setSelection(new StructuredSelection(RowsSynchronizationUtils.filterSelectionByTableToList(selectedRows.getValue(), tableData)));
				}

				// A refresh is needed because the EraseItem colors depend on the mode even when
				// the selection itself did not change.
				viewer.refresh();
			} finally {
				synchronizing.set(false);
			}
		}
	}, chain, "currentState");

	/**
	 * Focus-cell highlighter that keeps the focus on data columns. It moves the focus away from
	 * the dummy and row-number columns, and tells the extensions which data column is focused.
	 */
	class TableCompositeCellHighligher extends FocusCellHighlighter {

		/**
		 * Set right after construction by addKeyboardNavigation, because the manager itself needs
		 * this highlighter to be constructed.
		 */
		private TableViewerFocusCellManager	focusManager;

		private TableCompositeCellHighligher() {
			super(viewer);
		}

		/**
		 * Fetches a fresh ViewerCell for the same row and column and forces it, so the focus
		 * follows after rows are re-rendered.
		 */
		void refreshFocusCell() {
			ViewerCell focusCell = getFocusCell();
			if (focusCell != null) {
				ViewerCell	newCell = focusCell.getViewerRow().getCell(focusCell.getColumnIndex());
				forceFocusCell(newCell);
			}
		}

		/**
		 * Sets the focus cell through reflection on setFocusCell, declared by the superclass of
		 * the manager's class, after snapping the cell to a data column. A null cell stays null
		 * and is passed on. Accessibility is restored in finally if it was changed.
		 */
		void forceFocusCell(ViewerCell newCell) {
			ViewerCell	realNewCell = getValidCell(newCell);

			Method setFocusCellMethod;
			try {
				setFocusCellMethod = focusManager.getClass().getSuperclass().getDeclaredMethod("setFocusCell", ViewerCell.class);
			} catch (Exception e) {
				ErrorReport.report(e);
				return;
			}

			boolean wasAccessible = true;
			if (!setFocusCellMethod.isAccessible()) {
				setFocusCellMethod.setAccessible(true);
				wasAccessible = false;
			}
			try {
				setFocusCellMethod.invoke(focusManager, realNewCell);
			} catch (Exception e) {
				ErrorReport.report(e);
			} finally {
				if (!wasAccessible) setFocusCellMethod.setAccessible(false);
			}
		}

		@Override
		protected void focusCellChanged(ViewerCell newCell, ViewerCell oldCell) {
			super.focusCellChanged(newCell, oldCell);

			// Repaints the old cell's area one pixel taller to erase the 4-pixel frame. For column
			// index 0 the region is widened to start at x 0.
			if (oldCell != null) {
				Rectangle rect = oldCell.getBounds();
				int x = oldCell.getColumnIndex() == 0 ? 0 : rect.x;
				int width = oldCell.getColumnIndex() == 0 ? rect.x + rect.width : rect.width;

				oldCell.getControl().redraw(x, rect.y - 1, width, rect.height + 1, true);
			}
			if (newCell != null) {
				Optional<IColumn<?>> newCellColumn = getCellColumn(newCell);
				if (newCellColumn.isPresent()) {
					Rectangle rect = newCell.getBounds();
					int x = newCell.getColumnIndex() == 0 ? 0 : rect.x;
					int width = newCell.getColumnIndex() == 0 ? rect.x + rect.width : rect.width;
					newCell.getControl().redraw(x, rect.y - 1, width, rect.height + 1, true);
					for (ITableViewerExtension ext : tableExtensions)
						try {
							ext.notifyChangedColumn(newCellColumn.get());
						} catch (Exception exc) {
							ErrorReport.report(exc);
						}

				} else {
					// The new cell is not a data column, so the focus moves to the old cell's
					// column index. With no old cell, it moves to the first data column in
					// creation order, or to null when there is none.
					TableColumn[] cols = viewer.getTable().getColumns();
					Integer newColumnIndex = Optional.ofNullable(oldCell).map(ViewerCell::getColumnIndex).orElseGet(() -> { // otherwise the first data column
						for (int i = 0; i < cols.length; i++)
							if (colMap.containsKey(cols[i])) return i;
						return null;
					});
					ViewerCell	forcedCell = (newColumnIndex != null) ? newCell.getViewerRow().getCell(newColumnIndex.intValue()) : null;
					forceFocusCell(forcedCell);
				}
			}
		}

		/**
		 * Searches leftwards starting with the cell itself, then rightwards from its right
		 * neighbor, and returns the first data cell found or null. Example: with the focus on "#"
		 * (index 1) after the Windows dummy column (index 0), the left search fails and the right
		 * search finds the first data column.
		 */
		private ViewerCell getValidCell(ViewerCell cell) {
			if (cell == null) return null;
			ViewerCell ret;
			for (ret = cell; ret != null && !getCellColumn(ret).isPresent(); ret = ret.getNeighbor(ViewerCell.LEFT, true));
			if (ret != null) return ret;
			for (ret = cell.getNeighbor(ViewerCell.RIGHT, true); ret != null && !getCellColumn(ret).isPresent(); ret = ret.getNeighbor(ViewerCell.RIGHT, true));
			return ret;

		}

		/**
		 * Resolves the cell's column index against the table's columns in creation order through
		 * colMap. Indices out of range and non-data columns give empty.
		 */
		private Optional<IColumn<?>> getCellColumn(ViewerCell cell) {
			int idx = cell.getColumnIndex();
			TableColumn[] cols = viewer.getTable().getColumns();
			if (idx < cols.length) {
				IColumn<?> cellColumn = colMap.get(cols[idx]);
				return Optional.ofNullable(cellColumn);
			}
			return Optional.empty();
		}

		private void setFocusManager(TableViewerFocusCellManager focusManager) {
			this.focusManager = focusManager;
		}
	}

	/**
	 * Wires the focus manager, the editor activation strategy and the tabbing features into the
	 * viewer, and returns the highlighter. This must be done before the content provider and
	 * drag-and-drop support are created.
	 */
	private TableCompositeCellHighligher addKeyboardNavigation() {
		TableCompositeCellHighligher	highlighter = new TableCompositeCellHighligher();
		TableViewerFocusCellManager	focusCellManager = new TableViewerFocusCellManager(viewer, highlighter);
		highlighter.setFocusManager(focusCellManager);

		// activation events also switch the composite to edit mode
		ColumnViewerEditorActivationStrategy actSupport = new ColumnViewerEditorActivationStrategy(viewer) {

			@Override
			protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
				// Traversal, double-click selection, Enter and programmatic activation open an
				// editor and also switch the composite into edit mode. A non-editable composite
				// never activates editors.
				if (editRef instanceof BooleanReference) {
					boolean	isEditEvent = event.eventType == ColumnViewerEditorActivationEvent.TRAVERSAL
							|| event.eventType == ColumnViewerEditorActivationEvent.MOUSE_DOUBLE_CLICK_SELECTION
							|| event.eventType == ColumnViewerEditorActivationEvent.KEY_PRESSED && event.character == '\r'
							|| event.eventType == ColumnViewerEditorActivationEvent.PROGRAMMATIC;
					if (isEditEvent) ((BooleanReference) editRef).setValue(true);
					return isEditEvent;
				} else return false;
			}
		};

		// Tab moves horizontally, wraps to the neighboring row, and also moves vertically.
		// Keyboard activation allows Enter to start editing.
		int features = ColumnViewerEditor.TABBING_MOVE_TO_ROW_NEIGHBOR | ColumnViewerEditor.TABBING_HORIZONTAL
				| ColumnViewerEditor.TABBING_VERTICAL | ColumnViewerEditor.KEYBOARD_ACTIVATION;

		TableViewerEditor.create(viewer, focusCellManager, actSupport, features);
		return highlighter;
	}
}
